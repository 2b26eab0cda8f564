/*
 * Lets the user pick an app background from five preview images in a grid, after first applying
 * the currently saved background to the screen's root layout. The adapter receives the images
 * together with that root layout. The options menu shows the select_theme item and hides share.
 * Choosing select_theme starts MainActivity and finishes the host activity.
 */
package com.RalvoTia.app.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.RalvoTia.app.R;
import com.RalvoTia.app.activity.MainActivity;
import com.RalvoTia.app.adapter.SelectAppThemeAdapter;
import com.RalvoTia.app.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SelectAppThemeFragment extends Fragment {
    Context context;
    GridView gridview_select_app_theme;
    int[] imagArray;
    LinearLayout linear_bg_select_app_theme;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs a view_item event for this screen to Firebase Analytics*/
    private void googleAnalytics(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Fragment");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"SelectAppThemeFragment");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_select_app_theme, container,false);
        // Calls getContext on container, so this assumes a non-null parent view.
        context = container.getContext();
        setHasOptionsMenu(true);
        inItUi(view);
        googleAnalytics();
        // Runs after inItUi because it needs linear_bg_select_app_theme to be found first.
        setAppTheme();

        // Five previews, shown in the grid in this array's order.
        imagArray= new int[]{R.drawable.bg_small_default,R.drawable.bg_small_three,
                R.drawable.bg_small_four,R.drawable.bg_small_five,R.drawable.bg_small_six};

        gridview_select_app_theme.setAdapter(new SelectAppThemeAdapter(context,imagArray,linear_bg_select_app_theme));
        return view;
    }
    private void setAppTheme(){
        SharedPreferences sharedPreferences= context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Reads the same package-named file and "bg_img" key as GridViewFragment, falling back to
        // "railway" when nothing is saved.
        String str_bg_img=sharedPreferences.getString("bg_img","railway");
        Utility.setAppTheme(linear_bg_select_app_theme,str_bg_img);
    }

    private void inItUi(View view) {
        linear_bg_select_app_theme=(LinearLayout)view.findViewById(R.id.linear_bg_select_app_theme);
        gridview_select_app_theme=(GridView) view.findViewById(R.id.gridview_select_app_theme);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items must exist in the host's menu, since findItem returns null otherwise and the
        // setVisible calls would throw.
        menu.findItem(R.id.share).setVisible(false);
        menu.findItem(R.id.select_theme).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.select_theme:
                Intent intent= new Intent(context, MainActivity.class);
                startActivity(intent);
                // Finishing the host leaves only the new MainActivity, so Back does not return to
                // this screen. The super call then returns false, so the item is not reported as
                // consumed.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
