/*
 * Opens the help line fragment from MainActivity's menu and checks the intent each text fires. A
 * phone number first asks for CALL_PHONE and places the call only once that is granted. A mail
 * address sends a mailto intent, and the website opens in the in-app web page. When offline, a
 * mail tap shows a snackbar instead.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.RalvoTia.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpLineTest {

    /**
     * The menu item swaps in a fragment, not a new activity, so the main looper must go idle
     * before the fragment's views can be found in MainActivity.
     */
    private static MainActivity helpLine() {
        MainActivity main = Screens.start();
        shadowOf(main).clickMenuItem(R.id.help_line);
        Screens.idle();
        return main;
    }

    @Test
    public void aNumberIsCalledOnceThePermissionIsGranted() {
        MainActivity main = helpLine();
        main.findViewById(R.id.txt_railway_enquiry_no).performClick();
        // Without the permission, the click starts the system permission request, which is checked
        // by its action and by an extra that lists only CALL_PHONE.
        Intent request = Screens.next();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));

        // After granting, a different number on the same screen is tapped, and its intent is a
        // direct call to that number.
        shadowOf(main).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.txt_railway_customer_careno_one).performClick();
        Intent call = Screens.next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-6610661", call.getDataString());
    }

    @Test
    public void aMailAddressOpensAMailAndTheWebsiteOpensInTheApp() {
        MainActivity main = helpLine();
        main.findViewById(R.id.txt_railway_mail2).performClick();
        Intent mail = Screens.next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("etickets@irctc.co.in", mail.getData().getSchemeSpecificPart());

        main.findViewById(R.id.txt_railway_website).performClick();
        // loadedUrl follows the started PureSaffron activity and reads the last URL its WebView
        // loaded.
        assertEquals("https://www.irctc.co.in", Screens.loadedUrl());
    }

    @Test
    public void offlineAMailTapShowsASnackbar() {
        MainActivity main = helpLine();
        // offline clears the active network info, so the tap reports no connection instead of
        // starting a mail intent.
        Screens.offline();
        main.findViewById(R.id.txt_railway_mail1).performClick();
        assertEquals("No Internet Connection Available.", Screens.snackbar(main.findViewById(R.id.coordinateLayout_helpline)));
    }
}
