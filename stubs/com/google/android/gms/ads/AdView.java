package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import w2.f_2;
import w2.n_2;

/**
 * Stand-in for the ad SDK, which no registry serves: no ad network, no real ads.
 * The banner: it stays empty unless a test has turned serving on.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner. */
    public void b(f_2 request) {
        // Fetches nothing, unlike the SDK banner; serving on only paints the view grey.
        if (n_2.isServing()) {
            setBackgroundColor(Color.LTGRAY);
        }
    }
}
