/*
 * Shows a bug/feedback screen where the user types a topic beside labels filled with the device
 * maker and model, the radio version string and the app's version name. onCreate binds the views
 * in init before setText writes to them, then sets up the toolbar and logs a view event. Choosing
 * the mail menu item hides the keyboard. If a connection is reported, it opens a mail composer
 * whose body is built from the current text of the topic field and the three labels; otherwise it
 * shows a snackbar.
 */
package com.RalvoTia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FeedbackFormActivity extends AppCompatActivity {

    EditText edt_topic;
    TextView txt_device_name, txt_android_version, txt_app_version;
    Toolbar toolbar;
    TextView txt_screen_lable;
    Context context;
    CoordinatorLayout coordinateLayout_feedback_rating;
    private FirebaseAnalytics mFirebaseAnalytics;// Google Analytics


    /**
     * Logs a VIEW_ITEM event that tags this screen as an "Activity" item, so each visit is
     * recorded once per onCreate.
     */
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "FeedbackFormActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);

        // Assigned before anything else because the navigation listener and hide_keyboard both
        // read it.
        context = this;
        // init must come before setText, since setText writes into the views that init looks up.
        init();
        setText();

//        ToolBar
        toolbar.setTitle("");
        txt_screen_lable.setText("Bug / Feedback");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts MainActivity afresh and finishes this screen instead of
                // returning to whatever screen opened it.
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        googleAnalytics();
    }

    private void init() {
        edt_topic = (EditText) findViewById(R.id.edt_topic);
        txt_device_name = (TextView) findViewById(R.id.txt_device_name);
        txt_android_version = (TextView) findViewById(R.id.txt_android_version);
        txt_app_version = (TextView) findViewById(R.id.txt_app_version);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        coordinateLayout_feedback_rating = (CoordinatorLayout) findViewById(R.id.coordinateLayout_feedback_rating);
    }

    private void setText() {
        txt_device_name.setText(Build.MANUFACTURER + " " + Build.MODEL);
        // The Android release, such as "9".
        txt_android_version.setText(Build.VERSION.RELEASE);

        PackageInfo pInfo = null;
        try {
            // Flags of 0 ask only for the basic package record, which is enough to read
            // versionName.
            pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        txt_app_version.setText(version);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.mail:
                hide_keyboard();
                if (Utility.isInternetConnectionAvailable(this)) {

                    // ACTION_SENDTO with a mailto URI built from the address in resources limits
                    // the chooser to mail apps.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", getResources().getString(R.string.feedback_mail), null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");

                    // Each entry ends with two newlines, so the mail body has a blank line between
                    // the topic, device, Android, name and version lines.
                    String str_topic = "Topic : " + edt_topic.getText().toString() + "\n\n";
                    String str_device = "Device : " + txt_device_name.getText().toString() + "\n\n";
                    String str_android = "Android : " + txt_android_version.getText().toString() + "\n\n";
                    String str_name = "Name : " + "IRCTC Rail Booking Online\n\n";
                    String str_app_version = "Version : " + txt_app_version.getText().toString() + "\n\n";

                    intent.putExtra(Intent.EXTRA_TEXT, str_topic + str_device + str_android + str_name + str_app_version);
                    startActivity(intent);
                } else {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_feedback_rating, "No Internet Available!");
                }

                break;

            default:
                break;
        }

        // Both switch branches reach here, so the mail item is also passed on to the superclass
        // handler after it has been handled.
        return super.onOptionsItemSelected(item);
    }

    private void hide_keyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs the window token of the view that currently has focus;
        // with nothing focused, the keyboard is left as it is.
        if (this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
