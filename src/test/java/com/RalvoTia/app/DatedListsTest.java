/*
 * Covers the screens whose results depend on a date or the time of day: seat availability per day,
 * cancelled and rescheduled trains for a picked date, and trains due at a station in the next four
 * hours. Each test starts from the home screen, fills fields by picking suggestions or typing, and
 * either follows into a detail activity or waits for a list on the same screen to fill. Expected
 * values are fixed strings from the served data. The live station test is the exception: it asks
 * RailwayApiServer.answer for the same path the app uses and compares the screen with that answer.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoTia.app.activity.CancelTrainsActivity;
import com.RalvoTia.app.activity.LiveStationInfoActivity;
import com.RalvoTia.app.activity.LiveStationInfoDetailScreenActivity;
import com.RalvoTia.app.activity.ReschedulTrainsActivity;
import com.RalvoTia.app.activity.SeatAvailabilityActivity;
import com.RalvoTia.app.activity.SeatAvailibilityDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import railwayapi.RailwayApiServer;

/** Seat availability, cancelled and rescheduled trains and live station, through the API's replacement. */
@RunWith(RobolectricTestRunner.class)
public class DatedListsTest {

    @Test
    public void seatsLeftByDateAndTheBookingPage() throws Exception {
        SeatAvailabilityActivity search = Screens.open(Screens.start(), R.id.seat_availability, SeatAvailabilityActivity.class);
        // Each field is filled by picking the suggestion for a two-letter prefix rather than
        // typing a full name.
        Screens.pick(search, (AutoCompleteTextView) search.findViewById(R.id.edt_trainNo), "Gr");
        Screens.pick(search, (AutoCompleteTextView) search.findViewById(R.id.edt_source), "Ag");
        Screens.pick(search, (AutoCompleteTextView) search.findViewById(R.id.edt_destination), "Na");
        Screens.pickDate(search, R.id.iv_date_calender, 2027, 1, 10);
        // pickDate takes months counted from 1, so 2027, 1, 10 shows as 10-01-2027, day first.
        assertEquals("10-01-2027", Screens.text(search, R.id.txt_selectDate));

        SeatAvailibilityDetailsActivity seats = Screens.pressAndFollow(search, R.id.btn_chkAvail, SeatAvailibilityDetailsActivity.class);
        assertEquals("Grand Trunk Express", Screens.text(seats, R.id.txt_train_name));
        ListView days = (ListView) seats.findViewById(R.id.lv_classes_avail);
        // The list holds one row per day, so the first two rows show consecutive counts, 359 and
        // 360.
        assertEquals("AVAILABLE 359", Screens.text(days.getAdapter().getView(0, null, days), R.id.txt_status));
        assertEquals("AVAILABLE 360", Screens.text(days.getAdapter().getView(1, null, days), R.id.txt_status));

        seats.findViewById(R.id.btn_book).performClick();
        // The book button loads the booking web page inside the app.
        assertEquals("https://www.irctc.co.in/eticketing/loginHome.jsf", Screens.loadedUrl());

        search = Screens.open(Screens.start(), R.id.seat_availability, SeatAvailabilityActivity.class);
        // A second search with bare codes typed by hand gives the same first row as the picked
        // suggestions.
        Screens.type(search, (TextView) search.findViewById(R.id.edt_trainNo), "12616");
        Screens.type(search, (TextView) search.findViewById(R.id.edt_source), "AGC");
        Screens.type(search, (TextView) search.findViewById(R.id.edt_destination), "NGP");
        Screens.pickDate(search, R.id.iv_date_calender, 2027, 1, 10);
        seats = Screens.pressAndFollow(search, R.id.btn_chkAvail, SeatAvailibilityDetailsActivity.class);
        days = (ListView) seats.findViewById(R.id.lv_classes_avail);
        assertEquals("AVAILABLE 359", Screens.text(days.getAdapter().getView(0, null, days), R.id.txt_status));
    }

    @Test
    public void anEmptyTrainIsSaid() throws Exception {
        SeatAvailabilityActivity search = Screens.open(Screens.start(), R.id.seat_availability, SeatAvailabilityActivity.class);
        Screens.type(search, (TextView) search.findViewById(R.id.edt_trainNo), "");
        // An empty train number stops the search with a snackbar instead of opening the details
        // screen.
        assertEquals("Enter Train No.", Screens.pressForSnackbar(search, R.id.btn_chkAvail, R.id.coordinateLayout_seat_avail));
    }

    @Test
    public void cancelledTrainsOfAPickedDate() throws Exception {
        CancelTrainsActivity cancelled = Screens.open(Screens.start(), R.id.cancel_trains, CancelTrainsActivity.class);
        ListView list = (ListView) cancelled.findViewById(R.id.lv_cancel_train);
        View empty = cancelled.findViewById(R.id.txt_empty_list);
        // Waits for the first load of the screen to settle, either empty or filled, so it cannot
        // overwrite the result for the date picked next.
        Screens.waitUntil(() -> empty.getVisibility() == View.VISIBLE || list.getAdapter() != null);

        Screens.pickDate(cancelled, R.id.img_cal, 2026, 12, 24);
        cancelled.findViewById(R.id.btn_change_date).performClick();
        Screens.waitUntil(() -> list.getAdapter() != null);
        // On 24 Dec 2026 two trains are cancelled, and row 1 shows their names and stations.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Grand Trunk Express", Screens.text(row, R.id.txt_train_name));
        assertEquals("New Delhi", Screens.text(row, R.id.txt_source));
        assertEquals("Nagpur Junction", Screens.text(row, R.id.txt_dest));

        Screens.pickDate(cancelled, R.id.img_cal, 2026, 12, 25);
        cancelled.findViewById(R.id.btn_change_date).performClick();
        Screens.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // On 25 Dec 2026 nothing is cancelled: the empty text shows and the list is removed from
        // the layout.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void rescheduledTrainsOfAPickedDate() throws Exception {
        ReschedulTrainsActivity rescheduled = Screens.open(Screens.start(), R.id.reschedule_trains, ReschedulTrainsActivity.class);
        ListView list = (ListView) rescheduled.findViewById(R.id.lv_reschedule_train);
        Screens.pickDate(rescheduled, R.id.img_cal, 2026, 12, 31);
        rescheduled.findViewById(R.id.btn_change_date).performClick();
        // The wait also requires the list to be visible, since an adapter alone does not show the
        // list has been shown for this date.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mumbai Rajdhani Express", Screens.text(row, R.id.txt_train_name));
        assertEquals("New Delhi", Screens.text(row, R.id.txt_source));
        // Row 0 of 31 Dec 2026 shows 01:30 in txt_reschedule_by and 18:25 in txt_reschedule_time.
        assertEquals("01:30", Screens.text(row, R.id.txt_reschedule_by));
        assertEquals("18:25", Screens.text(row, R.id.txt_reschedule_time));

        // 30 Dec 2026 has no rescheduled trains, so the empty text is expected instead.
        Screens.pickDate(rescheduled, R.id.img_cal, 2026, 12, 30);
        rescheduled.findViewById(R.id.btn_change_date).performClick();
        View empty = rescheduled.findViewById(R.id.txt_empty_list);
        Screens.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void trainsDueAtAStationInTheNextFourHours() throws Exception {
        LiveStationInfoActivity live = Screens.open(Screens.start(), R.id.live_station, LiveStationInfoActivity.class);
        // The trains due depend on the time of day: take a station where some are due now.
        String code = null;
        // Keeps the first candidate with at least one train due; if none has any, code stays null
        // and the test fails at the substring call below.
        for (String candidate : new String[]{"NDLS", "AGC", "JHS", "BPL", "NGP", "KOTA", "BRC", "BCT", "HWH", "DHN", "ALD", "CNB", "LKO"}) {
            if (code == null && RailwayApiServer.answer("/arrivals/station/" + candidate + "/hours/4/").getInt("total") > 0) {
                code = candidate;
            }
        }
        AutoCompleteTextView field = (AutoCompleteTextView) live.findViewById(R.id.autoComp_station_name);
        // The first two letters of the code bring up suggestions, and the loop sets the text to
        // the suggestion ending in the code in brackets, such as "(AGC)" for AGC; with several
        // matches, the last one wins.
        Screens.pick(live, field, code.substring(0, 2));
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).toString().endsWith("(" + code + ")")) {
                field.setText(field.getAdapter().getItem(i).toString());
            }
        }
        LiveStationInfoDetailScreenActivity due = Screens.pressAndFollow(live, R.id.btn_get_live_station_info, LiveStationInfoDetailScreenActivity.class);
        // The same path is asked again to get the expected list and total.
        JSONObject expected = RailwayApiServer.answer("/arrivals/station/" + code + "/hours/4/");
        ListView list = (ListView) due.findViewById(R.id.lv_live_station_info);
        assertEquals(expected.getInt("total"), list.getAdapter().getCount());
        // The header is the total followed by a fixed phrase and the station code, spelling and
        // trailing space included.
        assertEquals(expected.getInt("total") + " Trains departing from arraiving at " + code + " in next 4 Hrs. ", Screens.text(due, R.id.txt_no_of_train));
        View row = list.getAdapter().getView(0, null, list);
        JSONObject first = expected.getJSONArray("train").getJSONObject(0);
        assertEquals(first.getString("name"), Screens.text(row, R.id.txt_train_name));
        // The departure time shown is the answer's actdep; the scheduled arrival is only required
        // to be non-empty.
        assertEquals(first.getString("actdep"), Screens.text(row, R.id.txt_east_dept_time));
        assertTrue(!Screens.text(row, R.id.txt_sched_arr_time).isEmpty());
    }

    @Test
    public void anEmptyStationIsSaid() throws Exception {
        LiveStationInfoActivity live = Screens.open(Screens.start(), R.id.live_station, LiveStationInfoActivity.class);
        Screens.type(live, (TextView) live.findViewById(R.id.autoComp_station_name), "");
        // An empty station name stops the request with a snackbar.
        assertEquals("Enter station name.", Screens.pressForSnackbar(live, R.id.btn_get_live_station_info, R.id.coordinateLayout_live_station_info));
    }
}
