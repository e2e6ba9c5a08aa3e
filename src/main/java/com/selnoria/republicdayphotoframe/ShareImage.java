/*
 * Shows a finished image, received as a URI string in the "imageToShare-uri" extra, and offers a
 * system share chooser, direct sends to the Instagram and Facebook apps, and setting it as the
 * wallpaper. onCreate sets up the fullscreen layout and starts the banner, native and interstitial
 * ads. It shows the rate dialog until a flag in the "FirstTime" preferences matches firstTimeKey,
 * decodes the image once for the wallpaper button, and wires the buttons. Each share method reads
 * the URI from the launching intent again rather than from a field. onDestroy deletes the app
 * cache directory.
 */
package com.selnoria.republicdayphotoframe;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import common.InterstitialAdLoader;
import common.NativeAdBinder;
import w2.e_2;
import w2.f_2;
import w2.k_2;
import w2.l_2;

public class ShareImage extends AppCompatActivity {

    ImageButton facebookButton, instagramButton, wallpaperButton;
    ImageButton multipleButton;
    RelativeLayout setWallpaperLayout;

    Context context;
    /**
     * Used both as the value stored when the user taps rate now and as the value compared against
     * in onCreate, so the rate dialog keeps appearing while the stored "isFirstTime" string
     * differs from it or is absent.
     */
    String firstTimeKey;
    private AdView adView;
    String adUnitId;
    /**
     * Assigned in loadAd and read inside that same loader's ad-loaded callback, so the callback
     * sees the loader that produced the ad.
     */
    e_2 adLoader;
    /**
     * Holds the most recently loaded native ad; each new load replaces it after the previous one
     * has been passed to its a() call.
     */
    NativeAd nativeAd;
    CardView cardView;
    String category;


    public ShareImage() {
        // The activity aliases itself so the dialog, toast and helper calls can share one Context
        // reference.
        this.context = this;
        this.firstTimeKey = "IsFirstTimeclicked";
    }

    /**
     * Sends the image straight to the Facebook app, and only when this app's task is on top;
     * otherwise the tap does nothing.
     */
    private void shareToFacebook() {

        // only share while this app is in the foreground
        if (!isOtherAppInForeground(this)) {

            Uri uri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
            Intent share;
            try {
                share = new Intent();
                // Pinning the package makes startActivity throw ActivityNotFoundException when
                // that app is absent, which the catch below turns into a browser fallback.
                share.setPackage("com.facebook.katana");
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");

                // Prepare share intent
                share.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selnoria.republicdayphotoframe");
                share.putExtra(Intent.EXTRA_SUBJECT, "Created by " + getResources().getString(R.string.app_name) + " app");
                share.setType("image/*");

                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(share);


            } catch (Exception e) {
                e.printStackTrace();
                // Any failure of the direct send opens a web share page through ACTION_VIEW,
                // carrying the same extras.
                share = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=com.selnoria.republicdayphotoframe"));
                share.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selnoria.republicdayphotoframe");
                share.putExtra(Intent.EXTRA_SUBJECT, "Created by " + getResources().getString(R.string.app_name) + " app");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(share);

            }
        }

    }

    public void Instagram(View view) {
        PackageManager manager = getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity, which selects the toast branch.
        Intent i = manager.getLaunchIntentForPackage("com.instagram.android");


        if (i != null) {


            Intent shareLinkIntent = new Intent();
            shareLinkIntent.setAction(Intent.ACTION_SEND);
            Uri uri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
            shareLinkIntent.setPackage("com.instagram.android");
            shareLinkIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareLinkIntent.setType("image/*");
            startActivity(shareLinkIntent);

        } else {

            Toast.makeText(context, "Instagram not installed, please try later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any exception during deletion is swallowed, so a partly cleared cache is left as it is.
     */
    public static void clearCache(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            deleteRecursive(cacheDir);
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes depth first and stops at the first failure: for a cache with files a and b, it
     * deletes a, then b, then the directory, but if a fails, false is returned and b is never
     * tried.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                for (int i = 0; i < children.length; i++) {

                    boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                    if (!success) {
                        return false;
                    }
                }
                // The directory is removed only after its children, because File.delete cannot
                // remove a non-empty directory.
                return fileOrDirectory.delete();
            } else if (fileOrDirectory.isFile()) {
                return fileOrDirectory.delete();
            }
        }
        // Reached for a null argument or a path that is neither a directory nor a file, such as
        // one that does not exist.
        return false;
    }

    /**
     * Builds a native ad loader for adUnitId with a loaded listener and a failure listener, then
     * starts a request. Each call creates a fresh loader and replaces the field.
     */
    public void loadAd() {
        this.adLoader = new e_2.a_2(this, this.adUnitId).c(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                if (adLoader.a()) {
                    cardView.setVisibility(View.INVISIBLE);
                }else {
                    if (nativeAd != null) {
                        nativeAd.a();
                    }

                    nativeAd = unifiedNativeAd;
                    FrameLayout adPlaceHolder = findViewById(R.id.fl_adplaceholder);
                    // A new ad view is inflated for every load rather than reused.
                    NativeAdView adView = (NativeAdView) ShareImage.this.getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                    if (nativeAd != null) {
                        cardView.setVisibility(View.VISIBLE);
                        new NativeAdBinder(unifiedNativeAd, adView);
                        // Clearing the placeholder first keeps only the latest ad on screen.
                        adPlaceHolder.removeAllViews();
                        adPlaceHolder.addView(adView);
                    }
                }
            }
        }).e(new w2.c_2() {
            @Override
            public void g(l_2 errorCode) {
                // On failure the card stays hidden, matching its initial INVISIBLE state from
                // onCreate.
                cardView.setVisibility(View.INVISIBLE);
            }
        }).f(new l3.b_2.a_2().a()).a();
        adLoader.b(new f_2.a_2()
                .c());
    }

    /**
     * Shows the rate-us dialog. Each of its three buttons closes it and requests a native ad, and
     * the cancel listener requests one as well.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(context,R.style.Theme_DialogCustom);
        dialog.setContentView(R.layout.dialogbox_rateus);

        final Button btnSuggestion = dialog.findViewById(R.id.suggestions);
        final Button btnRateNow = dialog.findViewById(R.id.rate_now);

        final ImageButton btnClose = dialog.findViewById(R.id.close_view);

        // Showing a dialog for an activity that is already finishing can fail, so it is shown only
        // while the activity is alive.
        if (!isFinishing()) {
            dialog.show();
        }

        btnClose.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.cancel();
                        loadAd();
                    }
                });

        // send a feedback mail through Gmail
        btnSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Republic Day Photo Frame app");
                i.putExtra(Intent.EXTRA_TEXT, " Your suggestion here....");
                i.putExtra(Intent.EXTRA_CC, "cc@mail.example");
                i.setType("text/html");
                i.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(i, "Send mail"));

                dialog.cancel();
                loadAd();
            }
        });

        // google play rate now link/url
        btnRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Storing the key as the value makes the onCreate check false from then on, so the
                // dialog stops appearing after rate now is tapped.
                setFirstTimeFlag(firstTimeKey);
                final String appPackageName = "com.selnoria.republicdayphotoframe";
                try {
                    // The market scheme needs a store app to handle it; when none does,
                    // ActivityNotFoundException falls back to the web store page.
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }

                dialog.cancel();
                loadAd();
            }
        });

        // Cancel listener called when the dialog is closed
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Also covers closing by back press or an outside touch, so an ad is requested however
            // the dialog goes away.
            @Override
            public void onCancel(DialogInterface dialog) {
                loadAd();
            }
        });
    }

    public String getFirstTimeFlag() {
        SharedPreferences flagPreference = getSharedPreferences("FirstTime", MODE_PRIVATE);
        // Returns null until setFirstTimeFlag has run once, which the onCreate comparison treats
        // as not yet rated.
        return flagPreference.getString("isFirstTime", null);
    }

    public void setFirstTimeFlag(String isFirstTime) {
        SharedPreferences flagPreference = getSharedPreferences("FirstTime", MODE_PRIVATE);
        //create editable preferences
        SharedPreferences.Editor editablePrefs = flagPreference.edit();
        //put the value using the same key
        editablePrefs.putString("isFirstTime", isFirstTime);
        //save the new preference
        editablePrefs.apply();
        editablePrefs.commit();
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to another package.
     * An empty task list or any exception yields false, so callers then behave as if this app is
     * in front.
     */
    public boolean isOtherAppInForeground(Context context) {
        boolean status = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> running_tasks = activityManager.getRunningTasks(1);
            if (running_tasks.isEmpty()) {
                return status;
            }
                if (!running_tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    status = true;
                } else {
                    status = false;
                }
            } catch(Exception e){
                return status;
            }
            return status;
        }

        /**
         * Returns true as soon as any reported network is in the CONNECTED state, and false when
         * there is no ConnectivityManager or no network info.
         */
        public Boolean isNetworkConnected () {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++)
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                }
            }

            return false;
        }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // reset the VM policy to an empty one
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A VM policy built with no detections turns off the StrictMode VM checks, including the
        // one on file-scheme URIs passed in intents, for the share intents sent from this screen.
        StrictMode.setVmPolicy(builder.build());

        adView = findViewById(R.id.adView);

        // Create an ad request.
        f_2 adRequest = new f_2.a_2().c();

        // Start loading the ad in the background.
        adView.b(adRequest);

        adUnitId = getResources().getString(R.string.native_ad_share_screen);

        cardView = findViewById(R.id.card_view);
        // Stays hidden until a native ad loads, and hidden again if loading fails.
        cardView.setVisibility(View.INVISIBLE);

        loadAd();

        // For example, with a network up and no stored flag, null does not equal
        // "IsFirstTimeclicked", so the dialog shows; once the flag is stored, it is skipped.
        if (isNetworkConnected() && !firstTimeKey.equals(getFirstTimeFlag())) {
            showRateDialog();
        }

        // if minimized then don't display Ad
        if (!isOtherAppInForeground(this)) {
            try {
                // Reuses the interstitial held in the static field when present, and otherwise
                // constructs a loader. A callback then constructs a fresh loader from its b()
                // method.
                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.e(this);
                } else {
                    new InterstitialAdLoader(this);
                }

                InterstitialAdLoader.interstitialAd.c(new k_2() {
                    @Override
                    public void b() {
                        new InterstitialAdLoader(ShareImage.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        facebookButton = findViewById(R.id.facebook);
        instagramButton = findViewById(R.id.instagram);

        wallpaperButton = findViewById(R.id.wallpaper);

        multipleButton = findViewById(R.id.multiple);

        final LinearLayout relPreview = findViewById(R.id.relPreview);

        setWallpaperLayout = findViewById(R.id.rel_setwallpaper);
        final Uri uri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        category = getIntent().getStringExtra("category");

        // For the "gif" category the preview and the wallpaper option are hidden, and the other
        // categories show the image in the zoomable view.
        if (category.equals("gif")) {
            setWallpaperLayout.setVisibility(View.GONE);
            relPreview.setVisibility(View.GONE);
        } else {
            setWallpaperLayout.setVisibility(View.VISIBLE);
            relPreview.setVisibility(View.VISIBLE);
            SubsamplingScaleImageView imageViewApplyFrame = findViewById(R.id.imageView);
            imageViewApplyFrame.setImage(ImageSource.uri(uri));
        }

        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(uri);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The button listeners are attached only when the URI could be opened, so if it could not,
        // all four buttons have no click handlers.
        if (imageStream != null) {
            // Decoded once here and captured by the wallpaper listener, so later taps reuse this
            // bitmap.
            final Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            multipleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(v);
                }
            });

            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Instagram(v);
                }
            });

            wallpaperButton.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                    try {
                        wallpaperManager.setBitmap(bitmap);
                        // The toast shows only when setBitmap returns without an IOException.
                        Toast.makeText(getApplicationContext(), "Image set into WallPaper", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToFacebook();
                }
            });
        }

        TextView txtPath = findViewById(R.id.pathTxt);
        String path;
        // android version 10
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = "Path->  /Pictures/RepublicDayFrame";
        } else {
            path = "Path-> /RepublicDayFrame";
        }
        txtPath.setText(path);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        // Removes the whole cache directory, the directory itself included, each time this screen
        // is destroyed.
        ShareImage.clearCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Offers the image to any app through the system chooser, granting URI access so the receiving
     * app can open it.
     */
    public void shareImage(View v) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        Uri uri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));

        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Created by " + getResources().getString(R.string.app_name) + " app");
        // A second EXTRA_TEXT replaces the app-name text set above, so receivers get the store
        // link.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selnoria.republicdayphotoframe");


        // setFlags replaces any existing flags with the read grant, and addFlags then adds the
        // write grant on top.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, "Republic Day Photo Frame"));
    }

}
