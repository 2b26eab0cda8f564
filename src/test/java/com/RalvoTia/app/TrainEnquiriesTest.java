/*
 * Each enquiry screen is reached through MainActivity's menu. Every enquiry is tried both by
 * picking the first suggestion and by typing a number or code, and both ways must give the same
 * result. The failure tests check the snackbar for an empty age, an unknown train and an empty
 * train field.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoTia.app.activity.FareEnquiryActivity;
import com.RalvoTia.app.activity.FareEnquiryDetailScreenActivity;
import com.RalvoTia.app.activity.LiveTrainStatusActivity;
import com.RalvoTia.app.activity.TrainScheduleActivity;
import com.RalvoTia.app.activity.TrainScheduleDeatilActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fare enquiry, live train status and train schedule, through the railway API's replacement. */
@RunWith(RobolectricTestRunner.class)
public class TrainEnquiriesTest {


    /**
     * Fills train, source and destination by picking the first suggestion for "Ra", "De" and "Ko"
     * on a freshly started MainActivity, and leaves the age to each caller.
     */
    private static FareEnquiryActivity fareEnquiry() throws Exception {
        FareEnquiryActivity fare = Screens.open(Screens.start(), R.id.fare_enquiry, FareEnquiryActivity.class);
        Screens.pick(fare, (AutoCompleteTextView) fare.findViewById(R.id.edt_trainNo), "Ra");
        Screens.pick(fare, (AutoCompleteTextView) fare.findViewById(R.id.autoComp_source), "De");
        Screens.pick(fare, (AutoCompleteTextView) fare.findViewById(R.id.autoComp_destination), "Ko");
        return fare;
    }

    /**
     * The stops arrive only after the API answers, so the adapter is null at first; waitUntil
     * idles and polls every 50 ms for up to 200 tries before failing.
     */
    private static ListView stopsOf(TrainScheduleDeatilActivity schedule) throws Exception {
        ListView stops = (ListView) schedule.findViewById(R.id.lv_train_schedule);
        Screens.waitUntil(() -> stops.getAdapter() != null);
        return stops;
    }

    @Test
    public void theFareOfEachClassFollowsTheDistanceAndAge() throws Exception {
        FareEnquiryActivity fare = fareEnquiry();
        // The age is typed last, so the age field holds the focus when the button is pressed.
        Screens.type(fare, (TextView) fare.findViewById(R.id.edt_age), "30");
        FareEnquiryDetailScreenActivity fares = Screens.pressAndFollow(fare, R.id.btn_get_fare, FareEnquiryDetailScreenActivity.class);
        ListView classes = (ListView) fares.findViewById(R.id.lv_classes_avail);
        // Three classes are priced, and for age 30 the first row is 1A at 1993.
        assertEquals(3, classes.getAdapter().getCount());
        View first = classes.getAdapter().getView(0, null, classes);
        assertEquals("1A", Screens.text(first, R.id.txt_classes));
        assertEquals("1993", Screens.text(first, R.id.txt_fare));

        fare = fareEnquiry();
        // The same journey with an age of 8 gives 1017 for 1A, so the fare depends on the age
        // entered.
        Screens.type(fare, (TextView) fare.findViewById(R.id.edt_age), "8");
        fares = Screens.pressAndFollow(fare, R.id.btn_get_fare, FareEnquiryDetailScreenActivity.class);
        classes = (ListView) fares.findViewById(R.id.lv_classes_avail);
        assertEquals("1017", Screens.text(classes.getAdapter().getView(0, null, classes), R.id.txt_fare));

        // Here the train number and station codes are typed instead of picked, and for the same
        // age they must reach the same 1A fare as the picked names.
        fare = Screens.open(Screens.start(), R.id.fare_enquiry, FareEnquiryActivity.class);
        Screens.type(fare, (TextView) fare.findViewById(R.id.edt_trainNo), "12952");
        Screens.type(fare, (TextView) fare.findViewById(R.id.autoComp_source), "NDLS");
        Screens.type(fare, (TextView) fare.findViewById(R.id.autoComp_destination), "KOTA");
        Screens.type(fare, (TextView) fare.findViewById(R.id.edt_age), "30");
        fares = Screens.pressAndFollow(fare, R.id.btn_get_fare, FareEnquiryDetailScreenActivity.class);
        classes = (ListView) fares.findViewById(R.id.lv_classes_avail);
        assertEquals("1993", Screens.text(classes.getAdapter().getView(0, null, classes), R.id.txt_fare));
    }

    @Test
    public void anEmptyAgeIsSaid() throws Exception {
        FareEnquiryActivity fare = fareEnquiry();
        // An empty age gives its prompt snackbar instead of opening the fares screen.
        Screens.type(fare, (TextView) fare.findViewById(R.id.edt_age), "");
        assertEquals("Enter Age.", Screens.pressForSnackbar(fare, R.id.btn_get_fare, R.id.coordinateLayout_fare_enquiry));
    }

    @Test
    public void theLiveStatusShowsTheTrainsRoute() throws Exception {
        LiveTrainStatusActivity live = Screens.open(Screens.start(), R.id.live_train_status, LiveTrainStatusActivity.class);
        // The suggestion reads "Name (number)", while the route header below shows "number -
        // Name".
        assertEquals("Bhopal Shatabdi Express (12002)", Screens.pick(live, (AutoCompleteTextView) live.findViewById(R.id.autoCompleteTextView_train_live_status), "Sh"));
        TrainScheduleDeatilActivity route = Screens.pressAndFollow(live, R.id.btn_get_status, TrainScheduleDeatilActivity.class);
        assertEquals("12002 - Bhopal Shatabdi Express", ((TextView) route.findViewById(R.id.txt_train_name_no)).getText().toString());
        ListView stops = stopsOf(route);
        assertEquals(4, stops.getAdapter().getCount());
        assertEquals("Agra Cantt", Screens.text(stops.getAdapter().getView(1, null, stops), R.id.txt_station_name));

        live = Screens.open(Screens.start(), R.id.live_train_status, LiveTrainStatusActivity.class);
        // Typing only the train number must find the same four-stop route.
        Screens.type(live, (TextView) live.findViewById(R.id.autoCompleteTextView_train_live_status), "12002");
        route = Screens.pressAndFollow(live, R.id.btn_get_status, TrainScheduleDeatilActivity.class);
        assertEquals(4, stopsOf(route).getAdapter().getCount());
    }

    @Test
    public void anUnknownTrainGetsTheNotFoundAnswer() throws Exception {
        LiveTrainStatusActivity live = Screens.open(Screens.start(), R.id.live_train_status, LiveTrainStatusActivity.class);
        // The text has the suggestion's "Name (number)" form, but the API does not know the
        // number, so the no-data snackbar appears.
        Screens.type(live, (TextView) live.findViewById(R.id.autoCompleteTextView_train_live_status), "Unknown (99999)");
        assertEquals("No data Regarding this request.", Screens.pressForSnackbar(live, R.id.btn_get_status, R.id.coordinateLayout_train_live_status));
    }

    @Test
    public void theScheduleListsEveryStop() throws Exception {
        TrainScheduleActivity search = Screens.open(Screens.start(), R.id.train_schedule, TrainScheduleActivity.class);
        // Picking from the digits "12" still gives a suggestion, here by train number.
        assertEquals("Mumbai Rajdhani Express (12952)", Screens.pick(search, (AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView_train_schedule), "12"));
        ListView stops = stopsOf(Screens.pressAndFollow(search, R.id.btn_get_schedule, TrainScheduleDeatilActivity.class));
        assertEquals(4, stops.getAdapter().getCount());
        // The second stop, at position 1, is Kota Junction with an arrival time of 21:40.
        View kota = stops.getAdapter().getView(1, null, stops);
        assertEquals("Kota Junction", Screens.text(kota, R.id.txt_station_name));
        assertEquals("21:40", Screens.text(kota, R.id.txt_train_arr_time));

        search = Screens.open(Screens.start(), R.id.train_schedule, TrainScheduleActivity.class);
        // With the number typed instead, the same schedule must again list Kota Junction as its
        // second stop.
        Screens.type(search, (TextView) search.findViewById(R.id.autoCompleteTextView_train_schedule), "12952");
        stops = stopsOf(Screens.pressAndFollow(search, R.id.btn_get_schedule, TrainScheduleDeatilActivity.class));
        assertEquals("Kota Junction", Screens.text(stops.getAdapter().getView(1, null, stops), R.id.txt_station_name));
    }

    @Test
    public void anEmptyTrainIsSaid() throws Exception {
        TrainScheduleActivity search = Screens.open(Screens.start(), R.id.train_schedule, TrainScheduleActivity.class);
        // With the field empty, the button shows the prompt snackbar and starts no screen.
        Screens.type(search, (TextView) search.findViewById(R.id.autoCompleteTextView_train_schedule), "");
        assertEquals("Select Train Name Or Number.", Screens.pressForSnackbar(search, R.id.btn_get_schedule, R.id.coordinateLayout_train_schedule));
    }
}
