/*
 * Looks up PNR numbers through the RailwayApiServer and follows what the app keeps in the Sqlite
 * table check_pnr_status. A lookup shows the train and its passengers and stores one row. The PNR
 * screen then lists that row; opening it again adds no second row, and its switch sets the stored
 * alarm flag to Y or N and starts PNRStatusAlarmService when it is set. Clearing the row deletes
 * it from the table. Other tests cover the food status dialog and the snackbars for an empty or
 * unknown PNR.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.RalvoTia.app.activity.PnrStatusActivity;
import com.RalvoTia.app.activity.PnrStatusDetailsActivity;
import com.RalvoTia.app.model.PNRStatusAlarmGetterSetter;
import com.RalvoTia.app.utility.PNRStatusAlarmService;
import com.RalvoTia.app.utility.Sqlite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {


    /**
     * Each call opens a new Sqlite helper on the test application and reads every stored row, so
     * the asserts see what the activities wrote to the table.
     */
    private static List<PNRStatusAlarmGetterSetter> saved() {
        return new Sqlite(RuntimeEnvironment.getApplication()).fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status");
    }

    private static PnrStatusActivity pnrScreen() {
        return Screens.open(Screens.start(), R.id.pnr_status, PnrStatusActivity.class);
    }

    /**
     * Types the number so the field holds the focus, then waits for the details screen that the
     * API answer starts.
     */
    private static PnrStatusDetailsActivity lookUp(String pnr) throws Exception {
        PnrStatusActivity screen = pnrScreen();
        Screens.type(screen, (TextView) screen.findViewById(R.id.edt_pnr_no), pnr);
        return Screens.pressAndFollow(screen, R.id.btn_get_status, PnrStatusDetailsActivity.class);
    }

    @Test
    public void aLookedUpPnrIsShownSavedRecheckedSwitchedAndDeleted() throws Exception {
        PnrStatusDetailsActivity details = lookUp("4521678903");
        assertEquals("12952", Screens.text(details, R.id.txt_train_no));
        assertEquals("Mumbai Rajdhani Express", Screens.text(details, R.id.txt_train_name));
        assertEquals("3A", Screens.text(details, R.id.txt_class));
        ListView passengers = (ListView) details.findViewById(R.id.lv_status);
        assertEquals(2, passengers.getAdapter().getCount());
        View second = passengers.getAdapter().getView(1, null, passengers);
        assertEquals("WL 5", Screens.text(second, R.id.txt_booking_status));
        assertEquals("RAC 2", Screens.text(second, R.id.txt_current_status));
        // The lookup alone stores a single row, and the row keeps the current status CNF/B2/34/LB.
        assertEquals(1, saved().size());
        assertEquals("CNF/B2/34/LB", saved().get(0).getCurrent_status());

        // A fresh PNR screen reads the stored rows, so its alarm list is visible.
        PnrStatusActivity screen = pnrScreen();
        ListView list = (ListView) screen.findViewById(R.id.lv_pnr_status_alarm);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Idling lets the list lay out, so getChildAt(0) is a real row whose switch and clear icon
        // are clicked later.
        Screens.idle();
        View row = list.getChildAt(0);
        assertEquals("PNR :  4521678903", Screens.text(row, R.id.txt_pnr_no));

        list.performItemClick(row, 0, 0);
        PnrStatusDetailsActivity again = Screens.awaitScreen(PnrStatusDetailsActivity.class);
        // Opening the saved entry runs the lookup again, and the count staying at one shows a
        // repeated lookup stores no duplicate.
        assertEquals(1, saved().size());
        again.findViewById(R.id.btn_order_food).performClick();
        // Order food opens the in-app web page with the PNR appended as the last query parameter.
        assertTrue(Screens.loadedUrl().endsWith("&pnr=4521678903"));

        // The switch belongs to the row on the earlier PNR list screen, which is still in use
        // after the details screen was opened.
        Switch alarm = (Switch) row.findViewById(R.id.togglebtn_pnr_alarm);
        alarm.performClick();
        assertEquals("Y", saved().get(0).getPnr_status_alarm());
        // Setting Y also starts the alarm service, which is checked by the class name of the next
        // started service.
        assertEquals(PNRStatusAlarmService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        alarm.performClick();
        assertEquals("N", saved().get(0).getPnr_status_alarm());

        // Clearing removes the row from the adapter and from the table.
        row.findViewById(R.id.img_clear_list_item).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void theFoodStatusDialogCallsMailsAndClosesLater() throws Exception {
        PnrStatusDetailsActivity details = lookUp("2614083357");
        details.findViewById(R.id.btn_food_status).performClick();
        // The food status button shows an AlertDialog whose text views act as buttons.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_love_app).performClick();
        // As on the help line, the first tap without CALL_PHONE only requests the permission, and
        // after granting the same tap starts the call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.next().getAction());

        shadowOf(details).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.txt_love_app).performClick();
        assertEquals(Intent.ACTION_CALL, Screens.next().getAction());

        dialog.findViewById(R.id.txt_feedback).performClick();
        // The feedback text starts a chooser, and remind later dismisses the dialog.
        assertEquals(Intent.ACTION_CHOOSER, Screens.next().getAction());

        dialog.findViewById(R.id.txt_remind_later).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anEmptyOrUnknownPnrIsSaid() throws Exception {
        PnrStatusActivity screen = pnrScreen();
        // An empty number gives the prompt snackbar, and the API does not know 1111111111, which
        // gives the not-responding snackbar and stores nothing.
        Screens.type(screen, (TextView) screen.findViewById(R.id.edt_pnr_no), "");
        assertEquals("Enter PNR status.", Screens.pressForSnackbar(screen, R.id.btn_get_status, R.id.coordinateLayout_pnr_status));

        screen = pnrScreen();
        Screens.type(screen, (TextView) screen.findViewById(R.id.edt_pnr_no), "1111111111");
        assertEquals("The IndianRail server is not responding.", Screens.pressForSnackbar(screen, R.id.btn_get_status, R.id.coordinateLayout_pnr_status));
        assertTrue(saved().isEmpty());
    }
}
