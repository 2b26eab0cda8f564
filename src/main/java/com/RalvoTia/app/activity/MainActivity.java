/*
 * The launcher and hub. Shows GridViewFragment first under a toolbar that serves as the action
 * bar. The options menu shares the app link, swaps the shown fragment and opens every screen that
 * nothing else opens. select_theme is hidden here; SelectAppThemeFragment shows and handles it.
 */
package com.RalvoTia.app.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.RalvoTia.app.R;
import com.RalvoTia.app.fragment.GridViewFragment;
import com.RalvoTia.app.fragment.HelpLineFragment;
import com.RalvoTia.app.fragment.SelectAppThemeFragment;

public class MainActivity extends AppCompatActivity {

    Context context;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // The toolbar can only be found after setContentView has set the layout, and
        // setSupportActionBar is what makes it the bar that shows the menu from
        // onCreateOptionsMenu.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        // On recreation, such as after rotation, the fragment manager restores the fragment that
        // was shown. Adding the grid again then would override the user's last menu choice.
        if (savedInstanceState == null) {
            showFragment(new GridViewFragment());
        }
    }

    /**
     * replace removes whatever fragment R.id.container holds before adding this one, so menu
     * choices swap the shown fragment rather than stacking them. No back-stack entry is added, so
     * Back leaves the activity instead of returning to the previous fragment.
     */
    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * The started screen opens on top of this activity, which stays underneath, so Back from that
     * screen returns here. It needs context, so it must not run before onCreate has set it.
     */
    private void openScreen(Class<?> screen) {
        startActivity(new Intent(context, screen));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_main items appear in the toolbar's menu.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every matched case returns true to mark the item handled. Any other id reaches super,
        // whose result lets the framework offer the item to the shown fragment next.
        switch (item.getItemId()) {
            case R.id.share:
                // The shared text is the store page address ending in this app's package name, so
                // it stays right under any package name. The chooser asks the user for a target
                // app each time instead of using a default.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                return true;
            // Each fragment case builds a new instance, so state in the replaced fragment is lost.
            // Picking grid_home while the grid is already shown still rebuilds it.
            case R.id.grid_home:
                showFragment(new GridViewFragment());
                return true;
            case R.id.help_line:
                showFragment(new HelpLineFragment());
                return true;
            case R.id.app_theme:
                showFragment(new SelectAppThemeFragment());
                return true;
            case R.id.trains_routes:
                openScreen(TrainsRoutesActivity.class);
                return true;
            case R.id.fare_enquiry:
                openScreen(FareEnquiryActivity.class);
                return true;
            case R.id.live_train_status:
                openScreen(LiveTrainStatusActivity.class);
                return true;
            case R.id.train_schedule:
                openScreen(TrainScheduleActivity.class);
                return true;
            case R.id.pnr_status:
                openScreen(PnrStatusActivity.class);
                return true;
            case R.id.seat_availability:
                openScreen(SeatAvailabilityActivity.class);
                return true;
            case R.id.cancel_trains:
                openScreen(CancelTrainsActivity.class);
                return true;
            case R.id.reschedule_trains:
                openScreen(ReschedulTrainsActivity.class);
                return true;
            case R.id.book_or_cancel:
                openScreen(BookOrCancelTicketsActivity.class);
                return true;
            case R.id.seat_map:
                openScreen(SeatMapActivity.class);
                return true;
            case R.id.live_station:
                openScreen(LiveStationInfoActivity.class);
                return true;
            case R.id.destination_alarm:
                openScreen(DestinationAlarmActivity.class);
                return true;
            case R.id.feedback:
                openScreen(FeedbackFormActivity.class);
                return true;
        }
        // select_theme is left to SelectAppThemeFragment.
        return super.onOptionsItemSelected(item);
    }
}
