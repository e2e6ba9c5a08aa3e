/*
 * Robolectric tests of the share screen. open() saves a 64 x 48 PNG under external storage, turns
 * it into a content URI through the app's FileProvider, and starts ShareImage with that URI as a
 * string plus a category. Tests then click views and read what the activity started from its
 * shadow. handle() makes the shadow package manager resolve an intent, so an app counts as
 * installed. The ad switch and the loaded interstitial are static and are reset after each test.
 */
package com.selnoria.republicdayphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import common.InterstitialAdLoader;
import w2.n_2;

@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {
    Uri uri;

    /**
     * Both are static, so without this a test that turns serving on could leave ads for the tests
     * after it.
     */
    @After
    public void stopServing() {
        n_2.setServing(false);
        InterstitialAdLoader.interstitialAd = null;
    }

    /** Opens the share screen for a saved 64 x 48 picture, as DpActivity does. */
    ActivityController<ShareImage> open(String category) throws Exception {
        // Cleared first, since roots cached by an earlier test could name other storage folders
        // and getUriForFile would then reject this file.
        StartTest.forgetFileProviderRoots();
        File directory = new File(Environment.getExternalStorageDirectory(), "Pictures/RepublicDayFrame");
        directory.mkdirs();
        File file = new File(directory, "saved.png");
        DisplayFramesActivityTest.writePicture(new FileOutputStream(file), 64, 48);
        // The authority must match the app's provider; the URI is kept so tests can compare it
        // with the stream extra the screen sends.
        uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.selnoria.republicdayphotoframe.fileprovider", file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImage.class)
                .putExtra("imageToShare-uri", uri.toString())
                .putExtra("category", category);
        // setup() runs create, start and resume, and visible() then attaches the window so views
        // lay out and take clicks as on a device.
        return Robolectric.buildActivity(ShareImage.class, intent).setup().visible();
    }

    /**
     * Registers a made-up activity for this exact intent, so the shadow package manager finds an
     * app that handles it.
     */
    static void handle(ShareImage activity, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "some.app";
        info.activityInfo.name = "some.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Each call removes the intent it returns, so null means nothing further was started.
     */
    Intent nextStarted(ShareImage activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void thePreviewShowsThePictureAndThePath() throws Exception {
        ShareImage activity = open("republic_day").get();
        assertEquals("Path->  /Pictures/RepublicDayFrame", ((TextView) activity.findViewById(R.id.pathTxt)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_setwallpaper).getVisibility());
        SubsamplingScaleImageView preview = activity.findViewById(R.id.imageView);
        // The view decodes off the main thread and posts its result back, so this idles the main
        // looper in 20 ms steps for at most 200 rounds, about 4 seconds; if it never gets ready,
        // the width check fails.
        for (int i = 0; i < 200 && !preview.isReady(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(64, preview.getSWidth());

        activity = open("gif").get();
        assertEquals(View.GONE, activity.findViewById(R.id.relPreview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_setwallpaper).getVisibility());
    }

    @Test
    public void shareSendsThePictureThroughTheChooser() throws Exception {
        ShareImage activity = open("republic_day").get();
        activity.findViewById(R.id.multiple).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser and is read back from the chooser's
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("https://play.google.com/store/apps/details?id=com.selnoria.republicdayphotoframe", send.getStringExtra(Intent.EXTRA_TEXT));
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void instagramSharesOnlyWhenInstalled() throws Exception {
        ShareImage activity = open("republic_day").get();
        activity.findViewById(R.id.instagram).performClick();
        assertEquals("Instagram not installed, please try later", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        // A launcher activity registered for the Instagram package is what makes Instagram count
        // as installed.
        handle(activity, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android"));
        activity.findViewById(R.id.instagram).performClick();
        Intent send = nextStarted(activity);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void facebookAndRateNowFallBackToWebLinksWhenNoAppHandlesThem() throws Exception {
        ShareImage activity = open("republic_day").get();
        // Kept now, while the dialog shown on opening is the latest, for the rate now click below.
        Dialog rate = ShadowDialog.getLatestDialog();
        // Robolectric does not check started activities by default, so the Facebook intent starts
        // even though no Facebook app exists.
        activity.findViewById(R.id.facebook).performClick();
        Intent send = nextStarted(activity);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // From here an intent that nothing resolves throws on start, so the screen takes its
        // fallbacks; the two intents registered next must match the web links it falls back to.
        shadowOf(activity.getApplication()).checkActivities(true);
        handle(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=com.selnoria.republicdayphotoframe")));
        handle(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selnoria.republicdayphotoframe")));
        activity.findViewById(R.id.facebook).performClick();
        assertEquals("www.facebook.com", nextStarted(activity).getData().getHost());
        rate.findViewById(R.id.rate_now).performClick();
        // The market link has no handler, so rate now falls back to the https store page.
        assertEquals("https", nextStarted(activity).getData().getScheme());
    }

    @Test
    public void wallpaperSetsThePicture() throws Exception {
        ShareImage activity = open("republic_day").get();
        activity.findViewById(R.id.wallpaper).performClick();
        assertEquals("Image set into WallPaper", ShadowToast.getTextOfLatestToast());
        // A width of 64 shows the saved picture itself became the system wallpaper.
        assertEquals(64, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void theRateDialogShowsWhileOnlineUntilRateNow() throws Exception {
        ShareImage activity = open("republic_day").get();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.close_view).performClick();
        assertFalse(rate.isShowing());

        activity = open("republic_day").get();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.suggestions).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertFalse(rate.isShowing());

        activity = open("republic_day").get();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_now).performClick();
        assertEquals("market://details?id=com.selnoria.republicdayphotoframe", nextStarted(activity).getDataString());
        assertFalse(rate.isShowing());

        // Clearing the record lets a null latest dialog prove that this open showed none after
        // rate now was tapped.
        ShadowDialog.reset();
        open("republic_day");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineThereIsNoRateDialog() throws Exception {
        UnlockTest.goOffline(RuntimeEnvironment.getApplication());
        open("republic_day");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAdCardShowsAServedNativeAdAndHidesOtherwise() throws Exception {
        ShareImage activity = open("republic_day").get();
        // With no ad served the card is invisible, keeping its space, rather than gone.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.card_view).getVisibility());

        n_2.setServing(true);
        activity = open("republic_day").get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view).getVisibility());
        ViewGroup placeholder = activity.findViewById(R.id.fl_adplaceholder);
        // The stub loader names its headline after the ad unit id, so this checks that the screen
        // asked for native-share-screen and put the ad view first in the placeholder.
        TextView headline = placeholder.getChildAt(0).findViewById(R.id.ad_headline);
        assertEquals("Ad native-share-screen", headline.getText().toString());
    }

    @Test
    public void aLoadedInterstitialIsShownAndAnotherLoaded() throws Exception {
        n_2.setServing(true);
        ShareImage first = open("republic_day").get();
        // The first open only loads an interstitial into the static holder, without showing it.
        x3.a_2 loaded = InterstitialAdLoader.interstitialAd;
        assertNotNull(loaded);
        assertFalse(loaded.isShown());

        open("republic_day");
        assertTrue(loaded.isShown());
        // The stub reports shown and dismissed through the main looper; after that a new ad is
        // loaded, so the holder changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(loaded, InterstitialAdLoader.interstitialAd);
    }

    @Test
    public void leavingTheScreenEmptiesTheCache() throws Exception {
        ActivityController<ShareImage> controller = open("republic_day");
        File cache = controller.get().getCacheDir();
        // A nested file checks that clearing reaches into subfolders, not only the top level.
        new File(cache, "tiles").mkdirs();
        new FileOutputStream(new File(cache, "tiles/one")).close();
        controller.pause().stop().destroy();
        assertFalse(new File(cache, "tiles").exists());
    }
}
