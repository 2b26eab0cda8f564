/*
 * Shows a list of theme thumbnails, one for each drawable id in the given array, with a check
 * circle beside each. The chosen theme is stored under the "bg_img" preference key as its position
 * string, "0" to "4". getView reads that preference on every call to decide which circle appears
 * checked. Both click listeners write the new choice, set the matching background on the caller's
 * layout and call notifyDataSetChanged, so every row is redrawn from the stored value. Rows are
 * linked to each other only through that preference and the shared layout.
 */
package com.RalvoTia.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.RalvoTia.app.R;

public class SelectAppThemeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Drawable resource ids for the thumbnails, in row order; the array length is the row count.
     */
    int[] imagArray;
    boolean check_bg = false;
    /**
     * Layout owned by the caller whose background changes when a theme is picked; the adapter only
     * sets its background resource.
     */
    LinearLayout linear_bg_select_app_theme;

    public SelectAppThemeAdapter(Context context, int[] imagArray, LinearLayout linear_bg_select_app_theme) {
        this.context = context;
        this.imagArray = imagArray;
        this.linear_bg_select_app_theme = linear_bg_select_app_theme;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imagArray.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the drawable id at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A recycled row keeps its old thumbnail and check image until the calls below overwrite
        // them.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_select_app_theme_child, null);
        }
        // Uses the preference file named after the package, the same one the click listeners
        // commit to, so the next getView sees a new choice.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // With nothing stored, the default "railway" equals none of "0" to "4", so every row shows
        // the unchecked circle.
        String str_bg_img = sharedPreferences.getString("bg_img", "railway");
        ImageView iv_bg_small_theme = (ImageView) view.findViewById(R.id.iv_bg_small_theme);
        final ImageView iv_check_uncheck_circle = (ImageView) view.findViewById(R.id.iv_check_uncheck_circle);
        iv_bg_small_theme.setImageResource(imagArray[i]);

        // Each branch checks row i only when the stored string equals its position. For example, a
        // stored "2" checks row 2 and unchecks rows 0, 1, 3 and 4. Positions above 4 match no
        // branch, so they keep whatever check image the view already had.
        if (i == 0) {
                if (str_bg_img.equals("0")) {
                    iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                } else {
                    iv_check_uncheck_circle.setImageResource(R.drawable.check_circle);
                }
            }

            if (i == 1) {
                if (str_bg_img.equals("1")) {
                    iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                } else {
                    iv_check_uncheck_circle.setImageResource(R.drawable.check_circle);
                }
            }

            if (i == 2) {
                if (str_bg_img.equals("2")) {
                    iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                } else {
                    iv_check_uncheck_circle.setImageResource(R.drawable.check_circle);
                }
            }

            if (i == 3) {
                if (str_bg_img.equals("3")) {
                    iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                } else {
                    iv_check_uncheck_circle.setImageResource(R.drawable.check_circle);
                }
            }

            if (i == 4) {
                if (str_bg_img.equals("4")) {
                    iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                } else {
                    iv_check_uncheck_circle.setImageResource(R.drawable.check_circle);
                }
            }

        // The listener captures this call's position, editor and circle view, so it acts on the
        // row as it was when last bound.
        iv_check_uncheck_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The position picks a fixed background: 0 uses default_bg, 1 bg_three, 2
                    // bg_four, 3 bg_five and 4 bg_six. imagArray is not consulted here, so the
                    // background matches the tapped thumbnail only if the array lists its images
                    // in that same order.
                    if (i == 0) {
                        iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                        linear_bg_select_app_theme.setBackgroundResource(R.drawable.default_bg);
                        check_bg = true;
                        editor.putString("bg_img", "0");
                        // commit writes synchronously, so the redraw that follows reads the new
                        // value rather than the old one.
                        editor.commit();
                        // Redrawing every row is what unchecks the previously chosen circle,
                        // because only this row's circle was set directly.
                        notifyDataSetChanged();
                    }


                    if (i == 1) {
                        iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                        linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_three);
                        check_bg = true;
                        editor.putString("bg_img", "1");
                        editor.commit();
                        notifyDataSetChanged();
                    }

                    if (i == 2) {
                        iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                        linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_four);
                        check_bg = true;
                        editor.putString("bg_img", "2");
                        editor.commit();
                        notifyDataSetChanged();
                    }

                    if (i == 3) {
                        iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                        linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_five);
                        check_bg = true;
                        editor.putString("bg_img", "3");
                        editor.commit();
                        notifyDataSetChanged();
                    }

                    if (i == 4) {
                        iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                        linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_six);
                        check_bg = true;
                        editor.putString("bg_img", "4");
                        editor.commit();
                        notifyDataSetChanged();
                    }
            }
        });

        // A tap on the thumbnail has the same effect as a tap on the circle at the same position.
        iv_bg_small_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (i==0) {
                    iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.default_bg);
                    check_bg = true;
                    editor.putString("bg_img", "0");
                    editor.commit();
                    notifyDataSetChanged();
                }
                if (i==1) {
                    iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_three);
                    check_bg = true;
                    editor.putString("bg_img", "1");
                    editor.commit();
                    notifyDataSetChanged();
                }
                if (i==2) {
                    iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_four);
                    check_bg = true;
                    editor.putString("bg_img", "2");
                    editor.commit();
                    notifyDataSetChanged();
                }
                if (i==3) {
                    iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_five);
                    check_bg = true;
                    editor.putString("bg_img", "3");
                    editor.commit();
                    notifyDataSetChanged();
                }
                if (i==4) {
                    iv_check_uncheck_circle.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_six);
                    check_bg = true;
                    editor.putString("bg_img", "4");
                    editor.commit();
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }
}
