/*
 * Robolectric tests of unlocking a locked frame with a rewarded video ad. Each test starts the app
 * through StartTest.startApp(), taps locked frame 7 and answers the unlock dialog. The outcome is
 * read from toasts, from the stored comma list of locked positions and from the lock icons. The
 * static ad switch is turned off after each test.
 */
package com.selnoria.republicdayphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import preferences.PrefKeys;
import preferences.PrefManager;
import w2.n_2;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    ActivityController<DisplayFramesActivity> controller;
    DisplayFramesActivity activity;

    @Before
    public void start() {
        controller = StartTest.startApp();
        activity = controller.get();
    }

    @After
    public void stopServing() {
        n_2.setServing(false);
    }

    /** Taps locked frame 7 and answers the dialog with the given button. */
    AlertDialog tapLockedFrame(int button) {
        GridView grid = activity.findViewById(R.id.gridview);
        grid.getAdapter().getView(7, null, grid).findViewById(R.id.img_frame).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Unlock with Video Ad", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Idling lets work posted by the answer, such as the stub ad's callbacks, run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Marks every network the shadow connectivity manager knows as disconnected; the share screen
     * tests use it too.
     */
    static void goOffline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void withoutAnAdOrANetworkTheFrameStaysLocked() {
        AlertDialog dialog = tapLockedFrame(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rel_c_g).getVisibility());

        tapLockedFrame(DialogInterface.BUTTON_POSITIVE);
        // Online but with serving off, the stub reports a failed load, the screen answers with
        // this toast, and the frame stays locked.
        assertEquals("There is no ad, Please try later", ShadowToast.getTextOfLatestToast());
        assertEquals(true, StartTest.locked(activity, 7));

        // Offline, with serving also off, the connection toast is the one shown, so the network
        // check wins.
        goOffline(activity);
        tapLockedFrame(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
        assertEquals(true, StartTest.locked(activity, 7));
    }

    @Test
    public void theRewardOfAServedAdUnlocksTheFrame() {
        n_2.setServing(true);
        tapLockedFrame(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Frame Unlocked.", ShadowToast.getTextOfLatestToast());
        // Unlocking replaces 7 in the stored list with -1 while the other positions keep their
        // places, so 3 stays locked.
        assertEquals("-1,3,-1,11,15,19,23,27,31,-1",
                new PrefManager(activity, PrefKeys.PREFS_NAME).getString(PrefKeys.KEY_SQUARE, ""));
        assertEquals(false, StartTest.locked(activity, 7));
        assertEquals(true, StartTest.locked(activity, 3));

        // The frame stays open after a pause and resume, not only until the next redraw.
        controller.pause().resume();
        assertEquals(false, StartTest.locked(activity, 7));
    }
}
