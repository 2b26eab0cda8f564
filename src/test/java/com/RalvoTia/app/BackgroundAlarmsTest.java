/*
 * Exercises the two background services the app starts from its screens: PNRStatusAlarmService,
 * which queries saved PNRs again on a repeating alarm, and AppLocationService, which compares the
 * device position with saved destinations. Each test builds a service from the intent the screen
 * actually started, where it can, and drives startCommand by hand. Results are read back from the
 * app's Sqlite tables and from the shadow notification manager. PNRStatusAlarmService.counter is a
 * static field shared by all tests, so the PNR tests reset it before starting. One test rewrites
 * the railway data JSON file for a while and restores it in a finally block.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.RalvoTia.app.activity.DestinationAlarmActivity;
import com.RalvoTia.app.activity.PnrStatusActivity;
import com.RalvoTia.app.activity.PnrStatusDetailsActivity;
import com.RalvoTia.app.model.PNRStatusAlarmGetterSetter;
import com.RalvoTia.app.utility.AppLocationService;
import com.RalvoTia.app.utility.PNRStatusAlarmService;
import com.RalvoTia.app.utility.Sqlite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** The PNR status alarm and the destination alarm, run as Android starts their services. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAlarmsTest {

    /**
     * The Robolectric application context, used for the database, the system services and the
     * started-service checks.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads every row of check_pnr_status; the tests index the result by insertion order, so row 0
     * is the first PNR saved.
     */
    private static List<PNRStatusAlarmGetterSetter> savedPnrs() {
        return new Sqlite(app()).fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status");
    }

    /**
     * Returns every notification posted since the test started, so an empty list means nothing at
     * all has been posted yet.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Each call opens a fresh PNR screen from a new home screen, types the number and follows into
     * the details activity; the test below relies on each lookup leaving a saved row, in lookup
     * order.
     */
    private static void lookUp(String pnr) throws Exception {
        PnrStatusActivity screen = Screens.open(Screens.start(), R.id.pnr_status, PnrStatusActivity.class);
        Screens.type(screen, (TextView) screen.findViewById(R.id.edt_pnr_no), pnr);
        Screens.pressAndFollow(screen, R.id.btn_get_status, PnrStatusDetailsActivity.class);
    }

    @Test
    public void theSwitchedOnPnrIsAskedAgainAndAChangedStatusIsStoredAndNotified() throws Exception {
        // The counter keeps its value between tests, so it is set to 0 before the assertions that
        // expect 1 and then 0.
        PNRStatusAlarmService.counter = 0;
        lookUp("4521678903");
        lookUp("2614083357");
        PnrStatusActivity screen = Screens.open(Screens.start(), R.id.pnr_status, PnrStatusActivity.class);
        Screens.idle();
        ListView list = (ListView) screen.findViewById(R.id.lv_pnr_status_alarm);
        ((Switch) list.getChildAt(1).findViewById(R.id.togglebtn_pnr_alarm)).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Building the service from the intent the screen started keeps any extras the screen put
        // on it.
        ServiceController<PNRStatusAlarmService> service = Robolectric.buildService(PNRStatusAlarmService.class, start).create();

        // The first start schedules the repeating alarm checked below and begins a status query.
        service.startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) service.get().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm repeats every fifteen minutes, its first trigger lies ahead on the
        // elapsed-realtime clock, and its pending intent targets the same service.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() > SystemClock.elapsedRealtime());
        assertEquals(PNRStatusAlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The counter is 1 right after the start and falls back to 0 once the query has finished;
        // the status is still WL 3, so no notification is posted.
        assertEquals(1, PNRStatusAlarmService.counter);
        Screens.waitUntil(() -> PNRStatusAlarmService.counter == 0);
        assertTrue(notifications().isEmpty());
        assertEquals("WL 3", savedPnrs().get(1).getCurrent_status());

        // The data file is edited so the next poll sees new statuses: the second PNR's pair ends
        // in CNF/S4/22 instead of WL 3, and the first PNR's pair ends in CAN.
        Path data = Paths.get("stubs/railwayapi/railwayapi/railway-data.json");
        byte[] original = Files.readAllBytes(data);
        try {
            String changed = new String(original, StandardCharsets.UTF_8)
                    .replace("[\"WL 12\", \"WL 3\"]", "[\"WL 12\", \"CNF/S4/22\"]")
                    .replace("[\"CNF/B2/34/LB\", \"CNF/B2/34/LB\"]", "[\"CNF/B2/34/LB\", \"CAN\"]");
            Files.write(data, changed.getBytes(StandardCharsets.UTF_8));
            // A second start runs the query again against the edited file; the wait ends as soon
            // as any notification appears.
            service.startCommand(0, 2);
            Screens.waitUntil(() -> !notifications().isEmpty());
        } finally {
            // Restores the original bytes even if the wait failed, so later tests and later runs
            // see the unchanged data.
            Files.write(data, original);
        }
        assertEquals("PNR Status", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The expected text has two spaces before the number, matching the app's message exactly.
        assertEquals("Status of PNR  2614083357 has been updated.", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("CNF/S4/22", savedPnrs().get(1).getCurrent_status());
        // The first PNR keeps CNF/B2/34/LB although the edited data ends in CAN, which shows that
        // only the switched-on row was queried.
        assertEquals("CNF/B2/34/LB", savedPnrs().get(0).getCurrent_status());
    }

    /**
     * Rows are inserted directly, without the screen, and the service is started twice in a row.
     * The 1111111111 row keeps WL 1, while each of the other two rows ends with its own status:
     * 4521678903 gets CNF/B2/34/LB and 2614083357 gets WL 3. The counter ends at 0 once both
     * starts have finished.
     */
    @Test
    public void aPnrWithoutPassengersOrASecondStartKeepsEachStatusOnItsOwnRow() throws Exception {
        PNRStatusAlarmService.counter = 0;
        Screens.start();
        Sqlite sqlite = new Sqlite(app());
        sqlite.insertPNRStatusAlarmData("Y", "Unknown", "10-01-2027", "1111111111", "WL 1");
        sqlite.insertPNRStatusAlarmData("Y", "Mumbai Rajdhani", "10-01-2027", "4521678903", "WL 9");
        sqlite.insertPNRStatusAlarmData("Y", "Grand Trunk Express", "10-01-2027", "2614083357", "WL 9");
        ServiceController<PNRStatusAlarmService> service = Robolectric.buildService(PNRStatusAlarmService.class).create();
        service.startCommand(0, 1);
        service.startCommand(0, 2);
        Screens.waitUntil(() -> "CNF/B2/34/LB".equals(savedPnrs().get(1).getCurrent_status())
                && "WL 3".equals(savedPnrs().get(2).getCurrent_status()));
        assertEquals("WL 1", savedPnrs().get(0).getCurrent_status());
        assertEquals(0, PNRStatusAlarmService.counter);
    }

    /**
     * Sets whether the GPS provider is enabled before the screen opens, since the add button's
     * result depends on it, as the last test shows.
     */
    private static DestinationAlarmActivity destinationAlarm(boolean gps) throws Exception {
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        return Screens.open(Screens.start(), R.id.destination_alarm, DestinationAlarmActivity.class);
    }

    /**
     * Builds a network-provider fix stamped with the current time, to match the network provider
     * enabled before the fixes are simulated.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aSavedDestinationNotifiesOnceTheDeviceIsNearer() throws Exception {
        // Granting fine location up front lets the add button start the service straight away
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DestinationAlarmActivity screen = destinationAlarm(true);
        Screens.pick(screen, (AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView_destionation_alaram_station_name), "Ag");
        ((SeekBar) screen.findViewById(R.id.seekbar_distance_display)).setProgress(50);
        screen.findViewById(R.id.btn_add_alarm).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppLocationService.class.getName(), start.getComponent().getClassName());
        ListView list = (ListView) screen.findViewById(R.id.lv_dest_places_alarm);
        // The saved list gets its adapter after the add, not during the click, so the test waits
        // for it.
        Screens.waitUntil(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Agra Cantt (AGC)", Screens.text(row, R.id.txt_station_name));
        assertEquals("50 km", Screens.text(row, R.id.txt_distance_ahead));

        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The service is started with the intent the screen sent, after the network provider is
        // turned on, so it can receive the simulated fixes.
        Robolectric.buildService(AppLocationService.class, start).create().startCommand(0, 1);
        shadowOf(locations).simulateLocation(at(28.6430, 77.2194));
        Screens.idle();
        // This first fix lies outside the 50 km radius: nothing is posted and the saved row stays.
        assertTrue(notifications().isEmpty());
        assertEquals(1, new Sqlite(app()).fetchDestData("SELECT * FROM dest_places").size());

        shadowOf(locations).simulateLocation(at(27.30, 77.90));
        Screens.idle();
        assertEquals("Agra Cantt (AGC) 50 km far.", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // The second fix lies inside the radius: the notification names the station and distance,
        // and the row is deleted, so the alarm fires once.
        assertTrue(new Sqlite(app()).fetchDestData("SELECT * FROM dest_places").isEmpty());
    }

    @Test
    public void aStationCodeTypedByHandIsSavedAndCanBeDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DestinationAlarmActivity screen = destinationAlarm(true);
        // A station code typed by hand, without picking a suggestion, is still accepted and saved.
        Screens.type(screen, (TextView) screen.findViewById(R.id.autoCompleteTextView_destionation_alaram_station_name), "KOTA");
        screen.findViewById(R.id.btn_add_alarm).performClick();
        ListView list = (ListView) screen.findViewById(R.id.lv_dest_places_alarm);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getChildAt needs the list to have laid out its rows, so pending work is run first.
        Screens.idle();
        list.getChildAt(0).findViewById(R.id.img_clear_list_item).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new Sqlite(app()).fetchDestData("SELECT * FROM dest_places").isEmpty());
    }

    @Test
    public void withoutLocationPermissionTheAppAsksAndStartsTheServiceOnceGranted() throws Exception {
        DestinationAlarmActivity screen = destinationAlarm(true);
        Screens.pick(screen, (AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView_destionation_alaram_station_name), "Lu");
        screen.findViewById(R.id.btn_add_alarm).performClick();
        // Without a grant, the add button asks for fine and then coarse location, in that order.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked);
        // The result is passed by calling onRequestPermissionsResult directly with code 139 and
        // both grants, after which the service is expected to start.
        screen.onRequestPermissionsResult(139, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(AppLocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anEmptyStationOrGpsOffIsSaid() throws Exception {
        DestinationAlarmActivity screen = destinationAlarm(true);
        Screens.type(screen, (TextView) screen.findViewById(R.id.autoCompleteTextView_destionation_alaram_station_name), "");
        assertEquals("Enter Destination!", Screens.pressForSnackbar(screen, R.id.btn_add_alarm, R.id.coordinateLayout_destination_alaram));

        screen = destinationAlarm(false);
        Screens.type(screen, (TextView) screen.findViewById(R.id.autoCompleteTextView_destionation_alaram_station_name), "Agra Cantt (AGC)");
        // With GPS off, even a full station name is refused with a snackbar rather than saved.
        assertEquals("Enable Internet And GPS!", Screens.pressForSnackbar(screen, R.id.btn_add_alarm, R.id.coordinateLayout_destination_alaram));
    }
}
