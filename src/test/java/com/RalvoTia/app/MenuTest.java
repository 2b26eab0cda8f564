/*
 * Walks MainActivity's options menu: the share item, every item that starts an activity, and the
 * three items that swap in a fragment. Menu ids and expected results sit in parallel arrays
 * matched by index, so a new entry must go into both at the same position. For each item,
 * Screens.open asserts that the started intent names the expected class, then builds that
 * activity.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.RalvoTia.app.activity.BookOrCancelTicketsActivity;
import com.RalvoTia.app.activity.CancelTrainsActivity;
import com.RalvoTia.app.activity.DestinationAlarmActivity;
import com.RalvoTia.app.activity.FareEnquiryActivity;
import com.RalvoTia.app.activity.FeedbackFormActivity;
import com.RalvoTia.app.activity.LiveStationInfoActivity;
import com.RalvoTia.app.activity.LiveTrainStatusActivity;
import com.RalvoTia.app.activity.MainActivity;
import com.RalvoTia.app.activity.PnrStatusActivity;
import com.RalvoTia.app.activity.ReschedulTrainsActivity;
import com.RalvoTia.app.activity.SeatAvailabilityActivity;
import com.RalvoTia.app.activity.SeatMapActivity;
import com.RalvoTia.app.activity.TrainScheduleActivity;
import com.RalvoTia.app.activity.TrainsRoutesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void theMenuSharesTheLinkAndOpensEveryScreenAndFragment() {
        MainActivity main = Screens.start();
        shadowOf(main).clickMenuItem(R.id.share);
        // The share item starts a chooser, and the sent text is read from the intent it wraps.
        Intent share = Screens.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.RalvoTia.app", share.getStringExtra(Intent.EXTRA_TEXT));

        // Thirteen menu ids in the same order as the thirteen classes below; a length mismatch
        // would either skip classes or throw ArrayIndexOutOfBoundsException.
        int[] items = {R.id.trains_routes, R.id.fare_enquiry, R.id.live_train_status, R.id.train_schedule,
                R.id.pnr_status, R.id.seat_availability, R.id.cancel_trains, R.id.reschedule_trains,
                R.id.book_or_cancel, R.id.seat_map, R.id.live_station, R.id.destination_alarm, R.id.feedback};
        Class<?>[] screens = {TrainsRoutesActivity.class, FareEnquiryActivity.class, LiveTrainStatusActivity.class,
                TrainScheduleActivity.class, PnrStatusActivity.class, SeatAvailabilityActivity.class,
                CancelTrainsActivity.class, ReschedulTrainsActivity.class, BookOrCancelTicketsActivity.class,
                SeatMapActivity.class, LiveStationInfoActivity.class, DestinationAlarmActivity.class,
                FeedbackFormActivity.class};
        for (int i = 0; i < items.length; i++) {
            // asSubclass gives the Class<? extends Activity> that Screens.open needs; one
            // MainActivity serves every item, since each open only clicks and reads the next
            // started intent.
            Activity screen = Screens.open(main, items[i], screens[i].asSubclass(Activity.class));
            // Every started screen must have inflated a layout that contains a toolbar view.
            assertNotNull(screen.findViewById(R.id.toolbar));
        }
        // These items replace MainActivity's content with a fragment, so views[i] is looked for in
        // main itself after clicking fragments[i].
        int[] fragments = {R.id.help_line, R.id.app_theme, R.id.grid_home};
        int[] views = {R.id.coordinateLayout_helpline, R.id.gridview_select_app_theme, R.id.gridview};
        for (int i = 0; i < fragments.length; i++) {
            shadowOf(main).clickMenuItem(fragments[i]);
            // The fragment transaction runs on the main looper, so it must go idle before
            // findViewById can see the new views.
            Screens.idle();
            assertNotNull(main.findViewById(views[i]));
        }
    }
}
