/*
 * Shows a grid of menu tiles whose images come from a fixed drawable list and whose titles and
 * subtitles come from two string-array resources, and acts on taps on the first three tiles.
 * onCreateView must keep its order: views are looked up before the saved background is applied to
 * one of them, and the arrays are built before the adapter receives them. Tile 0 opens Home. Tile
 * 1 shares a store link as plain text. Tile 2 opens the app's store page. Tiles 1 and 2 need a
 * network connection and otherwise show a snackbar.
 */
package com.RalvoTia.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.RalvoTia.app.R;
import com.RalvoTia.app.activity.Home;
import com.RalvoTia.app.adapter.GridviewAdapter;
import com.RalvoTia.app.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GridViewFragment extends Fragment {
    private static final int PERMISSION_REQUEST_CODE = 1;
    private View view;
    Context context;
    CoordinatorLayout coordinateLayout_gridview_fragment;
    int[] imagArray;
    String[] nameArray,nameArraySub;
    GridView gridView;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    LinearLayout linear_bg_gridview;

    public static String FACEBOOK_URL = "hhttps://www.facebook.com/PMOIndia";
    public static String FACEBOOK_PAGE_ID = "\nEPFOf";
    private Activity activity;
    private FirebaseAnalytics mFirebaseAnalytics;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS=124;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gridview,container,false);
        // Calls getContext on container, so this assumes the fragment is attached with a non-null
        // parent view.
        context = container.getContext();
        inItUi(view);
        googleAnalytics();
        setAppTheme();
        prepareDataForGridAdapter();
        gridView.setAdapter(new GridviewAdapter(context,imagArray,nameArray,nameArraySub));
        setListners();
        return view;

    }
    /**
     * Logs a view_item event for this screen to Firebase Analytics*/
    private void googleAnalytics(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Fragment");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"GridViewFragment");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);
    }

    private void setAppTheme(){
        // Uses the preferences file named after the package and the "bg_img" key, the same pair
        // SelectAppThemeFragment reads. When nothing has been saved, "railway" is passed to
        // Utility.setAppTheme.
        SharedPreferences sharedPreferences= context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        String str_bg_img= sharedPreferences.getString("bg_img","railway");
        Utility.setAppTheme(linear_bg_gridview,str_bg_img);
    }
    private void prepareDataForGridAdapter() {
        // Nine drawables, handed to the adapter together with the two string arrays, so adding or
        // reordering a tile means changing all three in the same order.
        imagArray = new int[] { R.drawable.grid_train_route,R.drawable.grid_fare,
                R.drawable.grid_live_status, R.drawable.grid_train_schedule,
                R.drawable.grid_pnr_status, R.drawable.grid_seat_avail,
                R.drawable.grid_cancell, R.drawable.grid_book,
                R.drawable.grid_seat_map };

        nameArray =getResources().getStringArray(R.array.gridItemNameArray);
        nameArraySub =getResources().getStringArray(R.array.gridItemNameArraySub);

    }

    private void inItUi(View view) {
        linear_bg_gridview=(LinearLayout)view.findViewById(R.id.linear_bg_gridview);
        coordinateLayout_gridview_fragment=(CoordinatorLayout) view.findViewById(R.id.coordinateLayout_gridview_fragment);
        gridView=(GridView) view.findViewById(R.id.gridview);
    }
    private  void setListners(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions 3 and above have no case, so a tap on those tiles does nothing.
                switch(position){
                    case 0:

                        Intent intent= new Intent(context, Home.class);
                        startActivity(intent);
                        break;

                    case 1:
                        // The connectivity check runs on every tap, so the share sheet is never
                        // opened while offline.
                        boolean isAvailablePM_Achievement= Utility.isInternetConnectionAvailable(context);
                        if(isAvailablePM_Achievement){
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // The package name is appended at run time, so the shared link always
                            // points to whatever application id this build carries.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Online Transfer Claim Portal - https://play.google.com/store/apps/details?id="+ context.getPackageName());
                            sendIntent.setType("text/plain");
                            // createChooser shows the app picker on every tap, even if the user
                            // has chosen a default app before.
                            startActivity(Intent.createChooser(sendIntent,"Share via"));
                        }else {
                            String message="No Internet Connection!";
                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_gridview_fragment,message);
                        }
                        break;
                    case 2:
                        boolean isAvailableLikeus=Utility.isInternetConnectionAvailable(context);
                        if(isAvailableLikeus){
                            // The market scheme is tried first. NO_HISTORY keeps the store screen
                            // out of the back stack, and MULTIPLE_TASK with NEW_DOCUMENT opens it
                            // in its own task each time.
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent googlePlay = new Intent(Intent.ACTION_VIEW, uri);
                            googlePlay.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                            try {
                                startActivity(googlePlay);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }
                        }else {
                            String message="No Internet Connection!";
                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_gridview_fragment,message);
                        }
                        break;

                }

            }
        });
    }

    //method to get the right URL to use in the intent
    private String getFacebookPageURL(AdapterView.OnItemClickListener onItemClickListener) {
        // Chooses a link form from the installed version of the package queried below. If that
        // package is absent, NameNotFoundException gives the plain web URL. The listener argument
        // is not read.
        PackageManager packageManager = context.getPackageManager();

        String url="";
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            // Version codes at or above this threshold get the href form wrapping the web URL;
            // lower ones get the page-id form.
            if (versionCode >= 3002850) { //newer versions of fb app
                url= "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                url= "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            url= FACEBOOK_URL; //normal web url
        }
        return url;
    }


}
