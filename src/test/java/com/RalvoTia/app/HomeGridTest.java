/*
 * Taps tiles of MainActivity's nine-item home grid and checks the first three. They open Home,
 * share the app's store link through a chooser, and open its store page. When offline, the share
 * and store tiles show a snackbar instead.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.RalvoTia.app.activity.Home;
import com.RalvoTia.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    private static void tap(MainActivity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // No real child view is passed; the position picks the tile and the id gets the same
        // value.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void firstTilesOpenHomeShareTheLinkAndOpenTheStorePage() {
        MainActivity main = Screens.start();
        assertEquals(9, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());

        tap(main, 0);
        Screens.follow(Home.class);

        tap(main, 1);
        Intent chooser = Screens.next();
        // The share intent travels inside the chooser as its EXTRA_INTENT extra, so it is
        // unwrapped before its action and text are checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.RalvoTia.app"));

        tap(main, 2);
        assertEquals("market://details?id=com.RalvoTia.app", Screens.next().getDataString());
    }

    @Test
    public void offlineTheShareAndStoreTilesShowASnackbar() {
        MainActivity main = Screens.start();
        Screens.offline();
        // Both offline taps are expected to show the same text in the grid fragment's coordinator.
        View coordinator = main.findViewById(R.id.coordinateLayout_gridview_fragment);
        tap(main, 1);
        assertEquals("No Internet Connection!", Screens.snackbar(coordinator));
        tap(main, 2);
        assertEquals("No Internet Connection!", Screens.snackbar(coordinator));
    }
}
