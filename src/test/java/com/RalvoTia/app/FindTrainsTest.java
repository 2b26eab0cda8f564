/*
 * Tests the train search, starting from the menu and going through the results list, one train's
 * schedule and its seat availability, and checks the rows that the adapters build from
 * RailwayApiServer answers. Each test opens the search screen with search(), fills source and
 * destination, and presses the find button. A field is filled either by picking the first
 * suggestion or by typing a station code. The overflow helper reaches the schedule and seat
 * screens through the popup menu on the first result row. The last test checks the snackbar text
 * for a missing source and for a station pair with no train.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.RalvoTia.app.activity.SeatAvailibilityDetailsActivity;
import com.RalvoTia.app.activity.TrainRoutesDetailsActivity;
import com.RalvoTia.app.activity.TrainScheduleDeatilActivity;
import com.RalvoTia.app.activity.TrainsRoutesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindTrainsTest {

    /**
     * Each call builds a fresh MainActivity through Screens.start and follows its trains_routes
     * menu item, so a test can call it again to begin from an empty form, as the last test does.
     */
    private static TrainsRoutesActivity search() {
        return Screens.open(Screens.start(), R.id.trains_routes, TrainsRoutesActivity.class);
    }


    /** Opens a train's overflow menu and picks its item at the given position. */
    private static <T extends Activity> T overflow(ListView list, int item, Class<T> next) throws Exception {
        // The idle before the click runs pending main-looper work so the first row can be found,
        // and the idle after it lets the popup show before it is read as the latest popup window.
        Screens.idle();
        list.getChildAt(0).findViewById(R.id.overflow).performClick();
        Screens.idle();
        // The popup's content is cast to a ListView of menu entries, and performItemClick passes
        // the same value for position and id, so 0 opens the schedule and 1 opens seat
        // availability in the first test.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(null, item, item);
        return Screens.awaitScreen(next);
    }

    @Test
    public void trainsBetweenTwoStationsWithTheirScheduleAndSeats() throws Exception {
        TrainsRoutesActivity search = search();
        // pick appends "D" then "e", waits for suggestions and writes the first one back into the
        // field, so this assert also fixes which station comes first in the suggestions.
        assertEquals("New Delhi (NDLS)", Screens.pick(search, (AutoCompleteTextView) search.findViewById(R.id.edt_source), "De"));
        assertEquals("Nagpur Junction (NGP)", Screens.pick(search, (AutoCompleteTextView) search.findViewById(R.id.edt_destination), "Na"));

        TrainRoutesDetailsActivity trains = Screens.pressAndFollow(search, R.id.btn_find_trains, TrainRoutesDetailsActivity.class);
        ListView list = (ListView) trains.findViewById(R.id.listView_train_routes_detail_data);
        // The API's data has exactly one train for this pair, so the adapter holds a single row.
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row from the adapter, so the checks
        // don't depend on the ListView having laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Grand Trunk Express (12616)", Screens.text(row, R.id.txt_train_name));
        assertEquals("16:10 NDLS", Screens.text(row, R.id.txt_arraival_time));
        assertEquals("Travel time - 15:15", Screens.text(row, R.id.txt_travel_time));
        // Color.parseColor turns the hex string into the same ARGB int that getCurrentTextColor
        // returns, so the Sunday label's color is compared as a plain int.
        assertEquals(Color.parseColor("#078668"), ((TextView) row.findViewById(R.id.txt_sun)).getCurrentTextColor());
        assertEquals("SL : Y", Screens.text(row, R.id.txt_classes_SL));
        assertEquals("1A : Y", Screens.text(row, R.id.txt_classes_1a));

        TrainScheduleDeatilActivity schedule = overflow(list, 0, TrainScheduleDeatilActivity.class);
        ListView stops = (ListView) schedule.findViewById(R.id.lv_train_schedule);
        // The schedule adapter is set only after the API answers, so the test polls for it before
        // counting the five stops.
        Screens.waitUntil(() -> stops.getAdapter() != null);
        assertEquals(5, stops.getAdapter().getCount());
        assertEquals("Bhopal Junction", Screens.text(stops.getAdapter().getView(3, null, stops), R.id.txt_station_name));

        // The list variable still refers to the results screen's ListView, so the same first row's
        // overflow menu can be opened again, this time picking item 1.
        SeatAvailibilityDetailsActivity seats = overflow(list, 1, SeatAvailibilityDetailsActivity.class);
        ListView days = (ListView) seats.findViewById(R.id.lv_classes_avail);
        assertEquals(6, days.getAdapter().getCount());
        assertEquals("AVAILABLE 10", Screens.text(days.getAdapter().getView(0, null, days), R.id.txt_status));
    }

    @Test
    public void aDatePickedWithNothingFocusedAndCodesTypedByHand() throws Exception {
        TrainsRoutesActivity search = search();
        // pickDate takes a 1-based month and passes month - 1 to the picker, so the 1 here selects
        // the picker's first month; no text field has focus yet.
        Screens.pickDate(search, R.id.iv_calender, 2027, 1, 10);
        // Codes typed straight in, without picking a suggestion, must find the same train as the
        // named stations in the first test.
        Screens.type(search, (TextView) search.findViewById(R.id.edt_source), "NDLS");
        Screens.type(search, (TextView) search.findViewById(R.id.edt_destination), "NGP");
        TrainRoutesDetailsActivity trains = Screens.pressAndFollow(search, R.id.btn_find_trains, TrainRoutesDetailsActivity.class);
        ListView list = (ListView) trains.findViewById(R.id.listView_train_routes_detail_data);
        assertEquals("Grand Trunk Express (12616)", Screens.text(list.getAdapter().getView(0, null, list), R.id.txt_train_name));
    }

    @Test
    public void anotherPairOfStationsGivesOtherTrains() throws Exception {
        TrainsRoutesActivity search = search();
        Screens.pick(search, (AutoCompleteTextView) search.findViewById(R.id.edt_source), "ka");
        Screens.pick(search, (AutoCompleteTextView) search.findViewById(R.id.edt_destination), "Lu");
        TrainRoutesDetailsActivity trains = Screens.pressAndFollow(search, R.id.btn_find_trains, TrainRoutesDetailsActivity.class);
        ListView list = (ListView) trains.findViewById(R.id.listView_train_routes_detail_data);
        assertEquals("Lucknow Swarna Shatabdi (12004)", Screens.text(list.getAdapter().getView(0, null, list), R.id.txt_train_name));
        // The results heading joins the picked source and destination names with " - ".
        assertEquals("Kanpur Central (CNB) - Lucknow Charbagh (LKO)", ((TextView) trains.findViewById(R.id.txt_source_to_destination_name)).getText().toString());
    }

    @Test
    public void anEmptySourceOrNoTrainBetweenTheStationsIsSaid() throws Exception {
        TrainsRoutesActivity search = search();
        // Only the destination is filled, so the button shows the missing-source snackbar instead
        // of starting a screen.
        Screens.type(search, (TextView) search.findViewById(R.id.edt_destination), "Mumbai Central (BCT)");
        assertEquals("Select source first.", Screens.pressForSnackbar(search, R.id.btn_find_trains, R.id.coordinateLayout_find_trains));

        // A fresh search screen is opened so the second case starts without the first case's
        // destination text.
        search = search();
        Screens.pick(search, (AutoCompleteTextView) search.findViewById(R.id.edt_source), "Mu");
        Screens.pick(search, (AutoCompleteTextView) search.findViewById(R.id.edt_destination), "De");
        // The stations suggested for "Mu" and "De" have no direct train in the API's data, and
        // that is reported in the same coordinator.
        assertEquals("No direct trains found.", Screens.pressForSnackbar(search, R.id.btn_find_trains, R.id.coordinateLayout_find_trains));
    }
}
