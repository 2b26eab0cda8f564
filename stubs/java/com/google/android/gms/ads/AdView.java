/*
 * Stand-in for Google Mobile Ads' banner AdView, which no registry serves: an empty view usable
 * from XML. loadAd loads no ad and sends nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
