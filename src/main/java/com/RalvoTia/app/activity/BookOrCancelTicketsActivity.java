/*
 * Shows a screen with three ticket options (book, cancel and booking history), and each one opens
 * the same in-app web page once a network check passes. onCreate binds the views in init before
 * anything touches them. It then loads a banner ad, applies the saved background, gives the
 * toolbar a back arrow that returns to MainActivity, wires the click listeners and logs a
 * screen-view event. The activity itself is the click listener, and onClick routes by view id to
 * call_website.
 */
package com.RalvoTia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BookOrCancelTicketsActivity extends AppCompatActivity implements View.OnClickListener{

    AdView adView;
    Context context;
    LinearLayout linear_bg_book_cancel;
    Toolbar toolbar;
    CoordinatorLayout coordinateLayout_book_cancel;
    TextView txt_screen_lable,txt_book_tickets,txt_cancel_tickets,txt_view_book_history;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs a VIEW_ITEM event tagged with this screen's class name.
     */
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookOrCancelTicketsActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_or_cancel);
        this.context=this;
        // init must run first, because addGoogleAddmob, setAppTheme and the toolbar calls all
        // dereference fields it assigns and would throw NullPointerException otherwise.
        init();
        addGoogleAddmob();
        setAppTheme();
        toolbar.setTitle("");
        txt_screen_lable.setText("Book / Cancel Tickets");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts MainActivity explicitly and finishes this activity, so this screen
                // does not stay on the back stack.
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        setListeners();
        //Analytics
        googleAnalytics();
    }

    private void addGoogleAddmob() {
        // DEVICE_ID_EMULATOR registers emulators as test devices, so they receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    private void setAppTheme() {
        // Reads the background key from the package-named preferences file and falls back to
        // "railway" when none was saved.
        String str_bg_img=context.getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("bg_img","railway");
        Utility.setAppTheme(linear_bg_book_cancel,str_bg_img);
    }

    private void setListeners() {
        txt_book_tickets.setOnClickListener(this);
        txt_cancel_tickets.setOnClickListener(this);
        txt_view_book_history.setOnClickListener(this);
    }

    private void init() {
        adView = (AdView)findViewById(R.id.adView);
        linear_bg_book_cancel=(LinearLayout)findViewById(R.id.linear_bg_book_cancel);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        coordinateLayout_book_cancel=(CoordinatorLayout)findViewById(R.id.coordinateLayout_book_cancel);
        txt_screen_lable=(TextView)findViewById(R.id.txt_screen_lable);
        txt_book_tickets=(TextView)findViewById(R.id.txt_book_tickets);
        txt_cancel_tickets=(TextView)findViewById(R.id.txt_cancel_tickets);
        txt_view_book_history=(TextView)findViewById(R.id.txt_view_book_history);
    }

    @Override
    public void onClick(View view) {
        // All three options lead to the same call, and any other id is ignored.
        switch (view.getId()) {
            case R.id.txt_book_tickets:
                call_website();
                break;
            case R.id.txt_cancel_tickets:
                call_website();
                break;
            case R.id.txt_view_book_history:
                call_website();
                break;
            default:
                break;
        }
    }

    public void call_website(){
        // Checks connectivity before starting PureSaffron; when offline, a snackbar appears on the
        // coordinator layout instead.
        if(Utility.isInternetConnectionAvailable(context)) {
            Intent websiteIntent = new Intent(context, PureSaffron.class);
            // Passes the fixed booking page address under the website_url key.
            websiteIntent.putExtra("website_url", "https://www.irctc.co.in/eticketing/loginHome.jsf");
            startActivity(websiteIntent);
        }else
        {
            Utility.showSnackBarForCoordinateLayout(coordinateLayout_book_cancel,"No Internet Connection!");
        }
    }
}
