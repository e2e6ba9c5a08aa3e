/*
 * Shows a grid of square frame thumbnails, lets the user take or pick a photo and crop it, then
 * hands the saved crop to DpActivity along with the chosen frame's 1-based position. A
 * comma-separated list of grid indices in preferences marks some frames as locked, and tapping one
 * of them offers a video ad through showRewardedAd. The override f then rewrites that index to -1
 * in the stored list and rebinds the grid. Tapping an unlocked frame records selectedPosition and
 * shows pickerLayout. onActivityResult decodes and scales the camera (request 1888) or gallery
 * (request 20) result into the crop view, and the done button saves the crop to a private file.
 * onResume rereads the lists from preferences and rebuilds the adapter, while frameType and
 * frameShape, set in onCreate or performAction, steer both getView and the done handler.
 */
package com.selnoria.republicdayphotoframe;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import preferences.PrefKeys;
import preferences.PrefManager;
import w2.f_2;
import w2.k_2;
import w2.n_2;
import w2.q_2;

/**
 * Implements q_2 so it can pass itself as the second argument to interstitialAd1.d and
 * interstitialAd2.d; its override f is where a locked square frame gets recorded as unlocked.
 */
public class DisplayFramesActivity extends AppCompatActivity implements q_2
{

    /**
     * Recreated in onCreate, onResume and performAction; f calls notifyDataSetChanged on whichever
     * instance is current at that moment.
     */
    FrameAdapter frameAdapter;
    GridView gridView;
    RelativeLayout cropLayout;
    CropImageView cropImageView;
    LinearLayout singleLayout;
    Bitmap selectedBitmap;

    /**
     * frameShape is the drawable name prefix and frameCount the cell count, so "square" with 35
     * maps cells to the drawables square_1 through square_35.
     */
    String frameShape = "square";
    int frameCount = 35, screenWidth, screenHeight;
    String frameName;
    String category;
    TextView squareLabel;
    String frameType;
    Button freeSizeButton, squareCropButton, rotateButton, doneButton;
    /**
     * Resolved again for each cell in getView; it is 0 when no drawable has the built name.
     */
    int frameResId;
    int rotation = 0;
    /**
     * Content Uri given to the camera as EXTRA_OUTPUT in dispatchCameraIntent; onActivityResult
     * reads the photo back from it, and it survives recreation under the key "picUri".
     */
    private Uri photoUri = null;
    /**
     * Absolute path of the last file made by createImageFile.
     */
    String photoPath;
    ImageButton cameraButton, galleryButton, cancelButton;
    RelativeLayout pickerLayout;
    /**
     * Compared with KITKAT to pick the camera flow: at or below it Camera runs with no output
     * file, above it dispatchCameraIntent uses a FileProvider Uri; onActivityResult repeats the
     * same test to know where the photo is.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * 1-based: a tap on grid index 4 stores 5, matching the drawable suffix in square_5; f
     * subtracts 1 to get back to the index form used in lockedSquares.
     */
    int selectedPosition;
    String manufacturer;
    PrefManager prefs;
    /**
     * Comma-separated grid indices of locked square frames, loaded from PrefKeys.KEY_SQUARE;
     * getView parses it for every cell and f rewrites one entry to -1.
     */
    String lockedSquares = "";
    String lockedSetB = "", lockedSetC = "",lockedSetD = "";
    /**
     * Scratch flag shared by all getView calls; it is set when the current position is in
     * lockedSquares and reset to false right after the lock icon is shown, so the next cell starts
     * unlocked.
     */
    boolean frameLockedFlag = false;
    /**
     * Assigned only by the success callbacks in loadRewardedInterstitial1 and
     * loadRewardedInterstitial2; showRewardedAd tries the first one, then the second.
     */
    p3.a_2 interstitialAd1,interstitialAd2;

    /**
     * Shared by both dialog buttons; only BUTTON_POSITIVE acts, so CANCEL just dismisses the
     * dialog.
     */
    DialogInterface.OnClickListener dialogListener;
    private AdView adView;

    boolean adLoadedFlag = false;
    boolean adShownFlag = false;
    boolean rewardPendingFlag = false;
    /**
     * Set to "sq" on any square-frame tap; f rewrites lockedSquares only while it holds that
     * value.
     */
    String pendingUnlockType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_frames);

        adView = findViewById(R.id.adView);
        f_2 adRequest = new f_2.a_2().c();
        adView.b(adRequest);


        // The same four lists are read again in onResume, so values written while another screen
        // was in front are picked up there.
        prefs = new PrefManager(this, PrefKeys.PREFS_NAME);
        lockedSquares = prefs.getString(PrefKeys.KEY_SQUARE, "");
        lockedSetB = prefs.getString(PrefKeys.KEY_SET_B, "");
        lockedSetC = prefs.getString(PrefKeys.KEY_SET_C, "");
        lockedSetD = prefs.getString(PrefKeys.KEY_SET_D, "");
        gridView = findViewById(R.id.gridview);
        squareLabel = findViewById(R.id.square);
        singleLayout = findViewById(R.id.linear_single);
        freeSizeButton = findViewById(R.id.free_size);
        squareCropButton = findViewById(R.id.square_crop);
        rotateButton = findViewById(R.id.rotate);
        doneButton = findViewById(R.id.done);
        cropLayout = findViewById(R.id.Crop_Activity);
        // Stays hidden until onActivityResult has a bitmap larger than 10 px on each side to show
        // in it.
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = findViewById(R.id.CropImageView);
        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);
        cancelButton = findViewById(R.id.cancel);
        pickerLayout = findViewById(R.id.rel_c_g);

        // Pixel sizes that getView uses to size the grid cells.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // The launching intent must carry extras: cat_name is passed on to DpActivity, and
        // frame_type selects the grid setup here and in getView, the done handler and onResume.
        category = getIntent().getExtras().getString("cat_name");
        frameType = getIntent().getExtras().getString("frame_type");
        // Only "single" is handled; it shows singleLayout for the square grid of 35 frames.
        switch (frameType)
        {
            case "single":
                frameShape = "square";
                frameCount = 35;
                singleLayout.setVisibility(View.VISIBLE);
                resetSquareTextColor();
                break;
        }
        // Built here so the grid has an adapter at once; onResume, which runs right after
        // onCreate, replaces it with a fresh one.
        frameAdapter = new FrameAdapter(this);
        gridView.setAdapter(frameAdapter);

        manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer" + manufacturer);

        cameraButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Up to KITKAT the camera returns its image in the result intent; above that it
                // writes the photo to a FileProvider file.
                if (sdkVersion <= Build.VERSION_CODES.KITKAT){
                    Camera(view);
                }else {
                    dispatchCameraIntent();
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                openGallery(view);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                pickerLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Free size is the starting crop mode, so its label starts out highlighted.
        freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(View view)
                                                            {
                                                                // Frees the crop aspect ratio and swaps the label
                                                                // colours so that only free size looks selected.
                                                                cropImageView.setFixedAspectRatio(false);
                                                                squareCropButton.setTextColor(getResources().getColor(R.color.default_color));
                                                                freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
                                                            }
                                                        }
        );

        findViewById(R.id.square_crop).setOnClickListener(new View.OnClickListener()
                                                          {
                                                              @Override
                                                              public void onClick(View view)
                                                              {
                                                                  // Locks the crop box to a fixed aspect ratio and
                                                                  // moves the highlight to the square label.
                                                                  cropImageView.setFixedAspectRatio(true);
                                                                  squareCropButton.setTextColor(getResources().getColor(R.color.selected_color));
                                                                  freeSizeButton.setTextColor(getResources().getColor(R.color.default_color));
                                                              }
                                                          }
        );

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener()
                                                     {
                                                         @Override
                                                         public void onClick(View view)
                                                         {
                                                             // Highlights the button for 200 ms as tap feedback,
                                                             // using a Handler on the main thread.
                                                             rotateButton.setTextColor(getResources().getColor(R.color.selected_color));
                                                             new Handler().postDelayed(new Runnable()
                                                             {
                                                                 @Override
                                                                 public void run() {
                                                                     rotateButton.setTextColor(getResources().getColor(R.color.default_color));
                                                                 }
                                                             }, 200);
                                                             // rotateBy is rotation plus 90; with rotation at its
                                                             // start value of 0 this gives 90.
                                                             int rotateBy = rotation + 90;

                                                             if (rotation == 360) {
                                                                 rotation = 0;
                                                             }

                                                             cropImageView.m(rotateBy);
                                                         }
                                                     }
        );

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Disabled so that repeated taps during the 400 ms delay cannot run the crop and
                // the launch twice; onResume enables it again when this screen comes back.
                doneButton.setEnabled(false);
                doneButton.setTextColor(getResources().getColor(R.color.selected_color));
                // The crop, save and launch run 400 ms after the tap, on the main thread.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Bitmap croppedImage = cropImageView.getCroppedImage();
                        // saveTempBitmap writes the crop to one fixed file, so each crop
                        // overwrites the previous one; the string it returns, the directory's
                        // absolute path, is sent as image_Uri.
                        String path = saveTempBitmap(croppedImage);

                        switch (frameType)
                        {
                            case "single":
                                switch (frameShape)
                                {
                                    case "square":
                                        System.out.println("######");
                                        // sub_cat_name carries the shape prefix and position the
                                        // 1-based selectedPosition, so together they name the same
                                        // square_N drawable that was tapped in the grid.
                                        Intent intent = new Intent(DisplayFramesActivity.this, DpActivity.class);
                                        intent.putExtra("image_Uri", path);
                                        System.out.println("####@@@"+path);
                                        intent.putExtra("category", category);
                                        intent.putExtra("sub_cat_name", frameShape);
                                        intent.putExtra("position", selectedPosition);
                                        startActivity(intent);
                                        break;
                                }
                                break;
                        }
                        // Hidden after the launch so the crop view is closed when the user comes
                        // back.
                        cropLayout.setVisibility(View.INVISIBLE);
                        doneButton.setTextColor(getResources().getColor(R.color.default_color));
                    }
                }, 400);
            }
        });
        // The callback passed to n_2.a starts both rewarded loads; showRewardedAd also starts them
        // again before each attempt to show an ad.
        n_2.a(this, new c3.c_2()
        {
            @Override
            public void a(@NonNull c3.b_2 initializationStatus)
            {

                loadRewardedInterstitial1();
                loadRewardedInterstitial2();
            }
        });

        dialogListener= new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        showRewardedAd();

                        break;
                }
            }
        };

    }

    /**
     * Creates an empty file in the app's external Pictures directory, named JPEG_ plus the current
     * time in yyyyMMdd_HHmmss, an underscore, random digits added by createTempFile and .jpg;
     * photoPath keeps its absolute path.
     */
    private File createImageFile() throws IOException
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,".jpg",storageDir);
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the camera only if some activity handles ACTION_IMAGE_CAPTURE and the output file
     * could be created; if createImageFile throws, photoFile stays null and nothing is launched.
     */
    private void dispatchCameraIntent()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            File photoFile = null;
            try
            {
                photoFile = createImageFile();
                System.out.println("#### photoFile " + photoFile);
            }
            catch (IOException ex)
            {
            }

            if (photoFile != null)
            {
                // The authority must match a FileProvider declared for this package, otherwise
                // getUriForFile throws IllegalArgumentException.
                photoUri =  FileProvider.getUriForFile(this,
                        "com.selnoria.republicdayphotoframe.fileprovider", photoFile);
                // With EXTRA_OUTPUT the camera writes the full photo to photoUri, so
                // onActivityResult reads it from there rather than from the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                // 1888 is the camera request code that onActivityResult checks; Camera uses the
                // same code.
                startActivityForResult(takePictureIntent, 1888);
            }
        }
    }

    /**
     * Binds one thumbnail per position from 0 to frameCount minus one. Its size, lock icon and tap
     * action depend on frameType, frameShape and lockedSquares.
     */
    public class FrameAdapter extends BaseAdapter
    {

        private Context context;

        LayoutInflater inflater = null;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        /**
         * frameCount is read on every call, so setting it before a new adapter is built changes
         * the grid size.
         */
        @Override
        public int getCount()
        {

            return frameCount;
        }

        /**
         * Items are just their own positions; getView does not call getItem.
         */
        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is reused when one is supplied; a new grid_layout is inflated only when
            // it is null.
            View view = convertView;

            if (view == null) {

                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.grid_layout, null);
            }

            // A new holder is made on every call and only looks up the two image views of the
            // cell, whether that cell is new or reused.
            final ViewHolder holder = new ViewHolder();

            holder.frameImage = view.findViewById(R.id.img_frame);
            holder.lockIcon= view.findViewById(R.id.img_lock);

            switch (frameType)
            {
                case "single":
                    switch (frameShape)
                    {
                        case "square":
                            // Cell sizes by index, for a 1080 by 2340 screen: indices 0 to 23 are
                            // 540 by 540, 24 and 25 are 540 by 390, and 26 to 34 are 540 by 780;
                            // any other index keeps the size from the layout.
                            switch (position)
                            {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                    holder.frameImage.getLayoutParams().width = screenWidth/2;
                                    holder.frameImage.getLayoutParams().height = screenWidth /2;
                                    break;
                                case 24:
                                case 25:
                                    holder.frameImage.getLayoutParams().width = screenWidth /2;
                                    holder.frameImage.getLayoutParams().height = screenHeight / 6;
                                    break;
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 30:
                                case 31:
                                case 32:
                                case 33:
                                case 34:
                                    holder.frameImage.getLayoutParams().width = screenWidth /2;
                                    holder.frameImage.getLayoutParams().height = screenHeight /3;
                                    break;
                            }
                            // Frames whose index is in the stored list show the lock icon
                            String[] lockedArrSq = lockedSquares.split(",");
                            // Every entry goes through Integer.parseInt, so each one must be an
                            // integer; a -1 entry can never equal a position from 0 to 34 and so
                            // marks nothing.
                            int[] lockedIdsSq = new int[lockedArrSq.length];
                            for (int i = 0; i < lockedIdsSq.length; i++)
                            {
                                lockedIdsSq[i] = Integer.parseInt(lockedArrSq[i]);
                                if (position == lockedIdsSq[i])
                                {
                                    frameLockedFlag = true;
                                    break;
                                }
                            }
                            // The flag is cleared in the else branch because it is a field; left
                            // set, it would put a lock on every cell bound after this one.
                            if (!frameLockedFlag)
                            {
                                holder.lockIcon.setVisibility(View.GONE);
                            }
                            else
                            {
                                holder.lockIcon.setVisibility(View.VISIBLE);
                                frameLockedFlag = false;
                                System.out.println("Sq value : "+lockedSquares);
                            }
                            break;
                    }
                    break;
            }

            // Positions are 0-based but the drawables are 1-based: index 0 loads square_1 and
            // index 34 loads square_35.
            frameName = frameShape + "_" + (position + 1);

            System.out.println("!!!!!!! frame " + frameName);

            // getIdentifier searches this package's drawables for the name and returns 0 if it is
            // absent.
            frameResId = getApplicationContext().getResources().getIdentifier(frameName, "drawable", getApplicationContext().getPackageName());
            Glide.with(DisplayFramesActivity.this).load(frameResId).into(holder.frameImage);
            holder.frameImage.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v) {


                    // Stored 1-based; both the position extra sent to DpActivity and the
                    // subtraction in f depend on this offset.
                    selectedPosition = position + 1;


                    switch (frameType) {
                        case "single":
                            // The lock icon's visibility, set above from lockedSquares, decides
                            // the branch: a locked cell asks the user to watch an ad, while an
                            // unlocked one opens the camera and gallery picker in free crop mode.
                            if ((holder.lockIcon.getVisibility() == View.VISIBLE)) {

                                new AlertDialog.Builder(DisplayFramesActivity.this)
                                        .setTitle("Unlock with Video Ad")
                                        .setMessage("To use this Frame you need to watch Video Ad")
                                        .setPositiveButton("OK", dialogListener)
                                        .setNegativeButton("CANCEL", dialogListener)
                                        .show();


                            } else {
                                pickerLayout.setVisibility(View.VISIBLE);
                                cropImageView.setFixedAspectRatio(false);
                                freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
                            }

                            // Runs for locked and unlocked taps alike, so pendingUnlockType is
                            // "sq" whenever a square frame was the last one tapped.
                            switch (frameShape){
                                case "square":
                                    pendingUnlockType="sq";
                                    break;
                            }

                            break;
                    }
                }
            });
            return view;
        }

        public class ViewHolder {
            ImageView frameImage;
            ImageView lockIcon;
        }
    }

    /**
     * Camera path up to KitKat: no output file is given, so onActivityResult takes the image from
     * the result's data Uri or from its "data" extra.
     */
    public void Camera(View view)
    {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(i, 1888);
    }

    /**
     * Requests a rewarded ad with the unit id from R.string.rewarded_interstitial1_id. The success
     * callback stores it in interstitialAd1 and attaches a k_2 whose overrides only log, while the
     * failure callback only logs and leaves interstitialAd1 as it was.
     */
    private void loadRewardedInterstitial1()
    {
        // Use an activity context to get the rewarded video instance.
        p3.a_2.b(this, getResources().getString(R.string.rewarded_interstitial1_id), new f_2.a_2().c(), new p3.b_2()
        {
            @Override
            public void b(@NonNull p3.a_2 rewardedInterstitialAd) {
                interstitialAd1 = rewardedInterstitialAd;
                rewardedInterstitialAd.c(new k_2()
                {
                    @Override
                    public void b()
                    {
                        // Called when ad is dismissed.
                        Log.i("TAG--", "onAdDismissedFullScreenContent");
                    }

                    @Override
                    public void c(w2.a_2 adError) {
                        // Called when ad fails to show.
                        Log.i("TAG--", "onAdFailedToShowFullScreenContent");
                    }

                    @Override
                    public void e() {
                        // Called when ad is shown.
                        Log.i("TAG--", "onAdShowedFullScreenContent");
                    }
                });
            }

            @Override
            public void a(@NonNull w2.l_2 adError) {
                Log.e("TAG--", "onAdFailedToLoad");
            }
        });
    }
    /**
     * Same steps as loadRewardedInterstitial1, but with rewarded_interstitial2_id and the log tag
     * TAG--2, storing the result in interstitialAd2.
     */
    private void loadRewardedInterstitial2()
    {
        // Use an activity context to get the rewarded video instance.
        p3.a_2.b(this,getResources().getString(R.string.rewarded_interstitial2_id), new f_2.a_2().c(), new p3.b_2()
        {
            @Override
            public void b(@NonNull p3.a_2 rewardedInterstitialAd) {
                interstitialAd2 = rewardedInterstitialAd;
                rewardedInterstitialAd.c(new k_2()
                {
                    @Override
                    public void b()
                    {
                        // Called when ad is dismissed.
                        Log.i("TAG--2", "onAdDismissedFullScreenContent");
                    }

                    @Override
                    public void c(w2.a_2 adError) {
                        // Called when ad fails to show.
                        Log.i("TAG--2", "onAdFailedToShowFullScreenContent");
                    }

                    @Override
                    public void e() {
                        // Called when ad is shown.
                        Log.i("TAG--2", "onAdShowedFullScreenContent");
                    }
                });
            }

            @Override
            public void a(@NonNull w2.l_2 adError) {
                Log.e("TAG--2", "onAdFailedToLoad");
            }
        });
    }

    /**
     * Looks at the single most recent task from getRunningTasks(1) and returns true if its top
     * activity belongs to another package; an empty list or any exception gives false.
     */
    public boolean isOtherAppOnTop(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (!runningTaskInfos.isEmpty()) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                if (!runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true as soon as any NetworkInfo from getAllNetworkInfo is CONNECTED; a null
     * ConnectivityManager or a null array gives false.
     */
    public Boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null)
                for (int i = 0; i < infos.length; i++)
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) return true;

        }
        return false;
    }

    /**
     * Writes bmp as a PNG, for which the quality value 100 has no effect, to temp_img.png in the
     * private app directory ValentinesDayFrames, replacing any earlier file, and returns the
     * directory's absolute path.
     */
    private String saveTempBitmap(Bitmap bmp) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("ValentinesDayFrames", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Offline, it only shows a toast. Online, it first starts fresh loads of both ads, then shows
     * interstitialAd1 if it is set, otherwise interstitialAd2, otherwise it toasts and starts the
     * loads once more.
     */
    private void showRewardedAd()
    {
        if(isNetworkConnected())
        {
            loadRewardedInterstitial1();
            loadRewardedInterstitial2();

            // These null checks see the fields as earlier load callbacks left them, since the
            // fields are assigned only inside those callbacks.
            if (interstitialAd1 != null)
            {
                // While another package's activity is on top, nothing is shown and no message
                // appears.
                if (isOtherAppOnTop(DisplayFramesActivity.this))
                {
                } else
                {
                    // The second argument is this activity in its role as a q_2, whose override f
                    // handles the unlock.
                    interstitialAd1.d(this, this);

                }
            }
            else if(interstitialAd2 != null)
            {
                if (isOtherAppOnTop(DisplayFramesActivity.this))
                {
                } else {
                    interstitialAd2.d(this, this);
                }
            }
            else {

                Toast.makeText(this, "There is no ad, Please try later", Toast.LENGTH_LONG).show();
                loadRewardedInterstitial1();
                loadRewardedInterstitial2();

            }

        }
        else
        {
            Toast.makeText(this, "Please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Unlocks the frame from the last tap. For "sq" it replaces the entry for selectedPosition
     * minus 1 with -1, stores the list and rebinds the grid; for example, selectedPosition 5 turns
     * ",4," into ",-1,". Only an entry with a comma on each side matches, and every matching entry
     * is replaced.
     */
    @Override
    public void f(@NonNull o3.a_2 rewardItem) {
        Log.i("TAG--", "onUserEarnedReward");
        Toast.makeText(this,"Frame Unlocked.",Toast.LENGTH_SHORT).show();
        if (pendingUnlockType.equals("sq"))
        {

            // Replace the frame's index in the stored list with -1 so it is no longer locked
            lockedSquares = lockedSquares.replace(","+(selectedPosition-1)+",",",-1,");
            System.out.println("Sq value : "+lockedSquares);
            // Saving here keeps the unlock in place when onResume reads the list back from
            // preferences.
            prefs.putString(PrefKeys.KEY_SQUARE, lockedSquares);
        }
        // Rebinding makes getView reread lockedSquares, so the unlocked cell drops its lock
        // icon.
        frameAdapter.notifyDataSetChanged();
    }


    public void resetSquareTextColor()
    {
        squareLabel.setTextColor(getResources().getColor(R.color.default_color));
    }

    /**
     * Camera (1888) and gallery (20) results end the same way after decoding: each is scaled to
     * fit the screen width and the screen height minus 50 dp, then shown in the crop view only if
     * both sides exceed 10 px. The picker is hidden for any result, including a cancelled one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        pickerLayout.setVisibility(View.INVISIBLE);

        if (requestCode == 1888 && resultCode == RESULT_OK)
        {
            // Up to KitKat the image comes back in the result intent: a Uri when the camera app
            // supplies one, otherwise a bitmap under the "data" extra.
            if(sdkVersion <= Build.VERSION_CODES.KITKAT) {
                try {
                    Uri picUri = data.getData();
                    if (picUri != null) {

                        InputStream inputStream = null;
                        try {
                            inputStream = getContentResolver().openInputStream(picUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        selectedBitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) inputStream.close();

                    } else {
                        selectedBitmap = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    }

                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // 50 dp in pixels; at density 3.0 this is 150, so on a 1080 by 2340 screen the
                    // bitmap must fit within 1080 by 2190.
                    int px = (int) ((50) * getResources().getDisplayMetrics().density);

                    // If decodeStream returned null, scaleBitmap throws on it and the catch below
                    // turns that into the Incompatible image toast.
                    selectedBitmap = scaleBitmap(selectedBitmap, width, height - px);

                    if (selectedBitmap != null) {
                        // A bitmap of 10 px or less on either side is dropped without a message,
                        // and the crop view stays hidden.
                        if (selectedBitmap.getWidth() > 10 && selectedBitmap.getHeight() > 10) {
                            cropLayout.setVisibility(View.VISIBLE);
                            cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                            cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                            System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                            cropImageView.setImageBitmap(selectedBitmap);
                            cropImageView.n(5, 5);
                            cropImageView.setFixedAspectRatio(false);
                            squareCropButton.setTextColor(getResources().getColor(R.color.default_color));
                            freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
                        }

                    }

                } catch (Exception e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! !! ee" + e.getMessage());
                }
            }else{
                if (requestCode == 1888 && resultCode == RESULT_OK) {
                    try {
                        InputStream inputStream = null;
                        try {
                            // The full-size photo is read from photoUri, where the camera wrote it
                            // through EXTRA_OUTPUT; after recreation photoUri comes from
                            // onRestoreInstanceState.
                            inputStream = getContentResolver().openInputStream(photoUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        selectedBitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) inputStream.close();
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = getResources().getDisplayMetrics().heightPixels;
                        int px = (int) ((50) * getResources().getDisplayMetrics().density);

                        selectedBitmap = scaleBitmap(selectedBitmap, width, height - px);

                        if (selectedBitmap != null) {
                            if (selectedBitmap.getWidth() > 10 && selectedBitmap.getHeight() > 10) {
                                cropLayout.setVisibility(View.VISIBLE);
                                cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                                cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                                System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                                cropImageView.setImageBitmap(selectedBitmap);
                                cropImageView.n(5, 5);
                                cropImageView.setFixedAspectRatio(false);
                                squareCropButton.setTextColor(getResources().getColor(R.color.default_color));
                                freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
                            }

                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Gallery result from openGallery; unlike the camera paths, this one also toasts for a
        // null or tiny bitmap.
        if (requestCode == 20 && resultCode == RESULT_OK)
        {
            Uri selectedImage = data.getData();
            InputStream inputStream = null;
            if (selectedImage != null)
            {
                try
                {
                    try {
                        inputStream = getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    selectedBitmap = BitmapFactory.decodeStream(inputStream);
                    if (inputStream != null) inputStream.close();

                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    int px = (int) ((50) * getResources().getDisplayMetrics().density);

                    selectedBitmap = scaleBitmap(selectedBitmap, width, height - px);

                    if (selectedBitmap != null)
                    {
                        if (selectedBitmap.getWidth() > 10 && selectedBitmap.getHeight() > 10)
                        {
                            cropLayout.setVisibility(View.VISIBLE);
                            cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                            cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                            System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                            cropImageView.setImageBitmap(selectedBitmap);
                            cropImageView.n(5, 5);
                            cropImageView.setFixedAspectRatio(false);
                            squareCropButton.setTextColor(getResources().getColor(R.color.default_color));
                            freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
                        }
                        else
                        {
                            Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
                catch (OutOfMemoryError e){
                    Toast.makeText(this, "Error loading! Choose any other image", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Scales by the smaller of the two ratios so the result fits inside wantedWidth by
     * wantedHeight with the aspect ratio kept. For example, 4000 by 3000 into 1080 by 2190 gives
     * ratios 0.27 and 0.73, so 0.27 is used and the result is 1080 by 810. The int casts truncate,
     * so a side can come out one pixel short.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (height != wantedHeight || width != wantedWidth) {
            // Fit inside the wanted size while keeping the aspect ratio
            float f1 = (float) wantedWidth / (float) width;
            float f2 = (float) wantedHeight / (float) height;
            if (f1 < f2)
                f2 = f1;
            else
                f1 = f2;
            wantedHeight = (int) (height * f1);
            wantedWidth = (int) (width * f1);
        }
        return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
    }

    public void openGallery(View v) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String pictureDirectoryPath = pictureDirectory.getPath();
        Uri data = Uri.parse(pictureDirectoryPath);
        intent.setDataAndType(data, "image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Image"), 20);
    }

    /**
     * Back closes the crop view first, then the picker, and leaves the activity only when neither
     * is visible.
     */
    @Override
    public void onBackPressed() {
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.INVISIBLE);
        } else if (pickerLayout.getVisibility() == View.VISIBLE) {
            pickerLayout.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resets the square label colour and applies the settings for the tapped view id; only
     * R.id.square is handled, giving 35 square frames. It then installs a new adapter so the grid
     * is rebuilt with those settings.
     */
    public void performAction(View view)
    {
        resetSquareTextColor();
        switch (view.getId())
        {
            case R.id.square:
                frameCount = 35;
                frameShape = "square";
                break;
        }
        frameAdapter = new FrameAdapter(this);
        gridView.setAdapter(frameAdapter);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output Uri so that a request 1888 result can still be read if the
        // activity was recreated while the camera was open.
        photoUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // clear() drops everything super just saved, so picUri is the only entry left in the
        // bundle.
        outState.clear();
        outState.putParcelable("picUri", photoUri);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Re-enables done, which its click handler disabled, whenever this screen returns from
        // DpActivity or anywhere else.
        doneButton.setEnabled(true);

        // Rereads the locked lists on every resume so changes written to preferences while away
        // take effect.
        prefs = new PrefManager(this, PrefKeys.PREFS_NAME);
        lockedSquares = prefs.getString(PrefKeys.KEY_SQUARE, "");
        lockedSetB = prefs.getString(PrefKeys.KEY_SET_B, "");
        lockedSetC = prefs.getString(PrefKeys.KEY_SET_C, "");
        lockedSetD = prefs.getString(PrefKeys.KEY_SET_D, "");
        switch (frameType)
        {
            case "single":
                switch (frameShape)
                {
                    case "square":
                        singleLayout.setVisibility(View.VISIBLE);
                        resetSquareTextColor();
                }
                break;
        }
        // A fresh adapter makes the grid rebind every cell against the lockedSquares value just
        // reread.
        frameAdapter = new FrameAdapter(this);
        gridView.setAdapter(frameAdapter);
    }
}
