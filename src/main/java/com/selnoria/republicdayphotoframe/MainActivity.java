/*
 * Entry point that seeds the locked-frame list once and then hands over to the frame grid. The
 * empty-string check means a stored list is never overwritten, even one that unlocks have changed
 * since. finish takes this activity off the back stack, so leaving the grid does not return here.
 */
package com.selnoria.republicdayphotoframe;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import preferences.PrefKeys;
import preferences.PrefManager;

/**
 * Launcher. On the first run it stores the list of locked frames, then opens the frame grid.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Indices of the frames locked behind the video ad. Each index has a comma on both sides, as
     * the unlock in DisplayFramesActivity replaces ",index," with ",-1,".
     */
    static final String LOCKED_SQUARES = "-1,3,7,11,15,19,23,27,31,-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefManager prefs = new PrefManager(this, PrefKeys.PREFS_NAME);
        if (prefs.getString(PrefKeys.KEY_SQUARE, "").isEmpty()) {
            prefs.putString(PrefKeys.KEY_SQUARE, LOCKED_SQUARES);
        }
        // The grid opens on the republic_day category, which DpActivity later passes on to the
        // share screen.
        Intent intent = new Intent(this, DisplayFramesActivity.class);
        intent.putExtra("cat_name", "republic_day");
        intent.putExtra("frame_type", "single");
        startActivity(intent);
        finish();
    }
}
