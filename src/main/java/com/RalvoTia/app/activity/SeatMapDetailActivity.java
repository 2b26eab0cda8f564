/*
 * Shows one coach layout image, chosen by the integer position extra sent from the seat-map list,
 * with a matching title in the toolbar label. onCreate finds the views, logs the screen view and
 * applies the saved background before it reads the position. setImage then maps positions 0 to 9
 * onto a fixed title and drawable. The back arrow starts a fresh SeatMapActivity and finishes this
 * one.
 */
package com.RalvoTia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SeatMapDetailActivity extends AppCompatActivity {

    int position;
    ImageView img_map_imgage;
    Context context;
    LinearLayout linear_bg_seatmap_detail;
    private FirebaseAnalytics mFirebaseAnalytics;

    TextView txt_screen_lable;
    Toolbar toolbar;

    private void googleAnalytics() {
        // google analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SeatMapDetailActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        // end analytics
    }

    /**
     * The toolbar's own title is blanked because the visible title comes from txt_screen_lable,
     * which only setImage fills; init must run before both, since they use the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_map_detail);
        context = this;
        init();
        googleAnalytics();
        setAppTheme();

        // Action Bar
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SeatMapActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // End Action Bar

        position = getIntent().getIntExtra("position", 0);
        setImage();
    }

    // apply the saved background theme
    private void setAppTheme() {
        // Same package-named preferences file and bg_img key as the other screens, so the
        // background matches them, with "railway" when unset.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // Get the value by key, here the key is bg_img.
        String str_bg_img = sharedPreferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_seatmap_detail, str_bg_img);
    }

    private void init() {
        linear_bg_seatmap_detail = (LinearLayout) findViewById(R.id.linear_bg_seatmap_detail);
        img_map_imgage = (ImageView) findViewById(R.id.img_map_imgage);

        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
    }

    /**
     * Each case sets the label and the image together; for example, position 5 shows
     * R.drawable.map_cc titled "CC - Shatabdi". A position outside 0 to 9 matches no case, which
     * leaves the label empty and the image view as the layout defines it.
     */
    private void setImage() {
        switch (position) {
            case 0:
                txt_screen_lable.setText("Sleeper");
                img_map_imgage.setImageResource(R.drawable.map_sleeper);
                break;
            case 1:
                txt_screen_lable.setText("Garib Rath");
                img_map_imgage.setImageResource(R.drawable.map_garib_path);
                break;
            case 2:
                txt_screen_lable.setText("3 Tier Sleeper");
                img_map_imgage.setImageResource(R.drawable.map_three_tier);
                break;
            case 3:
                txt_screen_lable.setText("2 Tier Sleeper");
                img_map_imgage.setImageResource(R.drawable.map_two_tier);
                break;
            case 4:
                txt_screen_lable.setText("1 Tier Sleeper");
                img_map_imgage.setImageResource(R.drawable.map_one_tier);
                break;
            case 5:
                txt_screen_lable.setText("CC - Shatabdi");
                img_map_imgage.setImageResource(R.drawable.map_cc);
                break;
            case 6:
                txt_screen_lable.setText("EC - Shatabdi");
                img_map_imgage.setImageResource(R.drawable.map_ec);
                break;
            case 7:
                txt_screen_lable.setText("Second Sitting");
                img_map_imgage.setImageResource(R.drawable.map_second_sitting);
                break;
            case 8:
                txt_screen_lable.setText("First Class");
                img_map_imgage.setImageResource(R.drawable.map_first_class);
                break;
            case 9:
                txt_screen_lable.setText("Double Deker");
                img_map_imgage.setImageResource(R.drawable.map_dd);
                break;
        }
    }
}
