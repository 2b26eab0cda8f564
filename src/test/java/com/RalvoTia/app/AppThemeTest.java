/*
 * Drives the theme picker from the home menu through to another screen. Choosing app_theme swaps
 * which toolbar items are visible. Tapping a tile saves that tile's position as the bg_img
 * preference and moves the check mark, and select_theme replaces MainActivity with a fresh one so
 * that later screens draw the chosen background.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.RalvoTia.app.activity.MainActivity;
import com.RalvoTia.app.activity.SeatMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppThemeTest {

    /**
     * Robolectric records the resource id each drawable was created from, so images are compared
     * by id rather than by pixels.
     */
    private static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPickedBackgroundIsSavedCheckedAndShownOnOtherScreens() {
        MainActivity main = Screens.start();
        shadowOf(main).clickMenuItem(R.id.app_theme);
        Screens.idle();
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.select_theme).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.share).isVisible());

        GridView grid = (GridView) main.findViewById(R.id.gridview_select_app_theme);
        ListAdapter adapter = grid.getAdapter();
        // The picker offers five tiles; position 2 is used so the saved value and the checked row
        // can be told apart from position 0.
        assertEquals(5, adapter.getCount());
        View row = adapter.getView(2, null, grid);
        row.findViewById(R.id.iv_bg_small_theme).performClick();

        // The preference holds the position as a string, so tapping tile 2 stores "2".
        assertEquals("2", RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.RalvoTia.app", Context.MODE_PRIVATE).getString("bg_img", null));
        // Asking the adapter for fresh row views shows that row 2 now draws the checked circle and
        // row 0 the empty circle.
        assertEquals(R.drawable.checked_circle, resourceOf((ImageView) adapter.getView(2, null, grid).findViewById(R.id.iv_check_uncheck_circle)));
        assertEquals(R.drawable.check_circle, resourceOf((ImageView) adapter.getView(0, null, grid).findViewById(R.id.iv_check_uncheck_circle)));

        shadowOf(main).clickMenuItem(R.id.select_theme);
        // select_theme finishes the current MainActivity and starts a new one, which the test
        // follows so the next screen opens from the restarted instance.
        MainActivity restarted = Screens.follow(MainActivity.class);
        assertTrue(main.isFinishing());

        SeatMapActivity seatMap = Screens.open(restarted, R.id.seat_map, SeatMapActivity.class);
        // In this test the tile at position 2 appears on the seat map screen as bg_four.
        assertEquals(R.drawable.bg_four, shadowOf(seatMap.findViewById(R.id.linear_bg_seatmap).getBackground()).getCreatedFromResId());
    }
}
