/*
 * Opens the seat map screen and checks that it lists ten coach types. It then taps the third one,
 * at position 2, and checks that the detail screen shows the three tier sleeper label and map. The
 * map is compared by the drawable resource id that Robolectric's drawable shadow records.
 */
package com.RalvoTia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoTia.app.activity.SeatMapActivity;
import com.RalvoTia.app.activity.SeatMapDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeatMapTest {

    @Test
    public void theThirdCoachTypeShowsTheThreeTierLayout() {
        SeatMapActivity seatMap = Screens.open(Screens.start(), R.id.seat_map, SeatMapActivity.class);
        ListView list = (ListView) seatMap.findViewById(R.id.lv_seat_map);
        assertEquals(10, list.getAdapter().getCount());
        // The tap starts the detail screen directly with no API call, so follow is used without
        // waiting.
        list.performItemClick(null, 2, 2);

        SeatMapDetailActivity detail = Screens.follow(SeatMapDetailActivity.class);
        assertEquals("3 Tier Sleeper", ((TextView) detail.findViewById(R.id.txt_screen_lable)).getText().toString());
        ImageView map = (ImageView) detail.findViewById(R.id.img_map_imgage);
        assertEquals(R.drawable.map_three_tier, shadowOf(map.getDrawable()).getCreatedFromResId());
    }
}
