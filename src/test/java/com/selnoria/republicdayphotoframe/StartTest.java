/*
 * Robolectric tests of the first start: the launcher activity hands over to the frame grid with
 * the single frame type and finishes, and the grid marks frames locked from a stored comma list.
 * startApp() and locked() are shared with the unlock and share tests.
 */
package com.selnoria.republicdayphotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.Map;

import preferences.PrefKeys;
import preferences.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the launcher as Android would and opens the activity it starts. */
    static ActivityController<DisplayFramesActivity> startApp() {
        forgetFileProviderRoots();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DisplayFramesActivity.class, next).setup().visible();
    }

    /** FileProvider keeps the roots it has read in a static cache, which outlives each test's folders. */
    static void forgetFileProviderRoots() {
        // Reaches FileProvider's private static field by reflection, so a rename of that field
        // breaks every test that calls this.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static boolean locked(DisplayFramesActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview);
        // Builds the cell fresh from the adapter rather than from the laid-out grid, so cells off
        // screen can be checked too.
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(R.id.img_lock).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstStartSeedsTheLockedFramesAndOpensTheGrid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayFramesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("single", next.getStringExtra("frame_type"));
        assertEquals(true, main.isFinishing());

        DisplayFramesActivity activity = Robolectric.buildActivity(DisplayFramesActivity.class, next).setup().visible().get();
        // Commas around every number make contains match whole positions only, so 3 does not match
        // inside 31; positions 3 to 31 in steps of 4 start locked, and no other of the first 35.
        String lockedList = ",3,7,11,15,19,23,27,31,";
        for (int position = 0; position < 35; position++) {
            assertEquals("cell " + position, lockedList.contains("," + position + ","), locked(activity, position));
        }

        // The screen as it opens, for a person to look at.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        // Written under target, relative to the working directory, which must already exist or
        // opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aStoredListIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored list replaces the seeded one: with only 5 among its numbers, 5 is locked and 3,
        // locked on a first start, is open.
        new PrefManager(context, PrefKeys.PREFS_NAME).putString(PrefKeys.KEY_SQUARE, "-1,5,-1");
        DisplayFramesActivity activity = startApp().get();
        assertEquals(true, locked(activity, 5));
        assertEquals(false, locked(activity, 3));
    }
}
