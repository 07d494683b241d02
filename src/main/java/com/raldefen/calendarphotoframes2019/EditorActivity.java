/*
 * Runs the photo-frame editor screen. A MultiTouchView holds the user's picture, loaded from a
 * path passed in by the launcher or picked from the gallery. A toolbar lets the user pick another
 * photo, open the StickersView screen, switch on finger drawing, add draggable text, save or
 * share. Bitmaps are decoded with a power-of-two sample size based on the screen, and save and
 * share render the home layout through its drawing cache into a timestamped PNG on external
 * storage. When a network is present, the frame and text actions first show a full-screen waiting
 * dialog while an interstitial ad loads, and the listener's close handler later resumes the action
 * named in fromClick. State is shared through fields and several statics (drawMode, the picture
 * view, canvas and paint) across the click listeners, the touch handler and the activity results.
 */
package com.raldefen.calendarphotoframes2019;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class EditorActivity extends Activity implements OnTouchListener {
    /**
     * Touch-drawing switch read by onTouch. The third toolbar button sets it to 1, and the frame,
     * gallery, save and share clicks write 0 back. It is static, so it outlives this instance.
     */
    static int drawMode = 0;
    private static final float MAX_ZOOM=1.0f;
    private static final float MIN_ZOOM =1.0f;
    private static final String TAG = "Touch";
    RelativeLayout OuterFramell;
    public TextView textView;
    private GestureDetector gestureDetector;
    private static final int FRAME = 3;
    static ImageView txtImage, biImageView;
    FrameLayout TextFrame;
    Timer timer;
    TimerTask timerTask;
    public int timercount;
    private String imgPath;
    /**
     * Colour names given to a spinner adapter in onCreate; the first entry is a prompt, not a
     * colour.
     */
    String[] mycolors = {"SELECT", "BLACK", "BLUE", "CYAN", "DARKGRAY", "GRAY", "GREEN", "LIGHTGRAY", "MAGENTA", "RED", "WHITE", "YELLOW"};
    static ImageView tempImage;
    RelativeLayout.LayoutParams layoutParams;
    /**
     * When this is -1, the frame, gallery and save clicks first load the transparent drawable into
     * the picture view; the photo loaders and the frame click set it back to 0.
     */
    int temp = 0;
    public static final String BITMAP = "bitmap";
    /**
     * Screen size in pixels, read from display metrics in onCreate; it is used as the decode bound
     * in getBitmapFromPath and as the size of the ad waiting dialog.
     */
    int width;
    int height;
    LinearLayout linearC;
    private InterstitialAd interstitialAd;
    String[] arr, arrname, arrayOfString;
    /**
     * Uri that imageFromCamera reads the captured picture from.
     */
    Uri imageUri;
    private static final int IMAGE_CAPTURE = 2;
    private static final int EDIT_PICTURE = 3;
    static MultiTouchView Mview;
    static Bitmap mImage;
    private static final int IMAGE_PICK = 1;
    private int mAlpha = 255;
    private float mFocusX = 0.0f;
    private float mFocusY = 0.0f;
    FrameLayout photoWithFrame;
    private int mImageWidth, mImageHeight;
    private Matrix mMatrix = new Matrix();
    private float mRotationDegrees = 0.f;
    private ScaleGestureDetector mScaleDetector;
    private float mScaleFactor = .40f;
    Button camera, gallery, save, playstore, share, delete, textedt, frame;
    private File photoFile;
    Dialog dialogmain;
    PopupWindow popupWindow;
    String rateing = "https://play.google.com/store/apps/details?id=com.arcgroup.ganeshphotoframesnew&hl=en";
    int setting_popup = 0;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    private String msg = "textDrag";
    int mode = NONE;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    static Bitmap image1;
    Uri mUri;
    Uri selectedImage;
    private InterstitialAd interstitial;
    private AdView mAdView;
    static Paint paint = new Paint();
    Bitmap alteredBitmap;
    static Canvas canvas;
    float downx = 0;
    float downy = 0;
    float upx = 0;
    float upy = 0;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    boolean isnetPresent = false;

    /**
     * Created while the activity is constructed on the main thread, so it posts to that thread;
     * timer ticks go through it so that ad and dialog calls run on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Names the action to resume when the ad wait ends: "frame", "save", "exit" or "text".
     * onAdClosed compares it ignoring case.
     */
    String fromClick = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);


        // Checked once at creation to decide whether the frame and text actions go through the
        // interstitial wait; a later network change is not seen.
        isnetPresent = new NetIdentifier(this).isInterNetExist();

        gestureDetector = new GestureDetector(this, new SingleTapConfirm());
        biImageView = findViewById(R.id.selPhoto1);
        frame = findViewById(R.id.button1);
        photoWithFrame = findViewById(R.id.photoWithFrame);
        OuterFramell = findViewById(R.id.home);
        Intent intent = getIntent();
        // getExtras() must not be null here, so the launcher has to supply the "Imageget" int.
        // Values 1 and 2 both decode the file whose path is in "Url"; any other value skips the
        // load.
        int imageGet = intent.getExtras().getInt("Imageget");

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        // Full display size; getBitmapFromPath later uses the width for both of its decode limits.
        height = displaymetrics.heightPixels;

        Display display = getWindowManager().getDefaultDisplay();
        mFocusX = display.getWidth() / 2.0f;
        mFocusY = display.getHeight() / 2.0f;


        Mview = findViewById(R.id.selPhoto);
        // Routing the picture view's touches through this activity's onTouch is what lets draw
        // mode paint on it.
        Mview.setOnTouchListener(this);
        Mview.setVisibility(View.VISIBLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditorActivity.this,
                android.R.layout.simple_spinner_item, mycolors);
        adapter
                .setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);

        if (imageGet == 1) {
            Bitmap bm = getBitmapFromPath(intent.getExtras().getString("Url"));
            Mview.setPinchWidget(bm);
        }

        if (imageGet == 2) {
            Bitmap bm = getBitmapFromPath(intent.getExtras().getString("Url"));
            Mview.setPinchWidget(bm);
        }

        frame.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                drawMode = 0;
                // With temp at -1, the app's transparent drawable is decoded at a quarter of its
                // width and height (inSampleSize 4) and set as the picture; any failure is
                // silently ignored.
                if (temp == -1) {

                    try {

                        String Package = getPackageName();
                        Log.d("Package", Package);
                        // get image URI
                        Uri imageUri = Uri
                                .parse("android.resource://" + Package + "/drawable/transparent");
                        Log.d("PackageURI", imageUri.toString());
                        // get InputStream
                        InputStream ims = getContentResolver().openInputStream(
                                imageUri);

                        // info object
                        BitmapFactory.Options op = new BitmapFactory.Options();
                        op.inDither = false;
                        op.inSampleSize = 4;
                        // decode stream
                        Bitmap bm = BitmapFactory.decodeStream(ims, null, op);
                        Mview.setPinchWidget(bm);

                    } catch (Exception e) {

                    }
                }
                Mview.setVisibility(View.VISIBLE);

                // textView stays null until the first addText, so this check avoids touching a
                // missing view; the text is hidden, not removed, and stays in the layout.
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }

                temp = 0;

                fromClick = "frame";
                // With a network, the ad wait runs first, and its close handler starts
                // StickersView for a result with request code FRAME. Offline, StickersView is
                // started directly with no result. Request code 3 has no case in onActivityResult,
                // so that result falls to default.
                if (isnetPresent)
                    loadInterstialAd();
                else {
                    Intent frame = new Intent(EditorActivity.this, StickersView.class);
                    startActivity(frame);
                }
            }

        });

        gallery = findViewById(R.id.button2);
        gallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                drawMode = 0;
                // Same transparent reload as in the frame click.
                if (temp == -1) {

                    try {

                        String Package = getPackageName();
                        Log.d("Package", Package);
                        // get image URI
                        Uri imageUri = Uri
                                .parse("android.resource://" + Package + "/drawable/transparent");
                        Log.d("PackageURI", imageUri.toString());
                        // get InputStream
                        InputStream ims = getContentResolver().openInputStream(
                                imageUri);

                        // info object
                        BitmapFactory.Options op = new BitmapFactory.Options();
                        op.inDither = false;
                        op.inSampleSize = 4;
                        // decode stream
                        Bitmap bm = BitmapFactory.decodeStream(ims, null, op);
                        Mview.setPinchWidget(bm);

                    } catch (Exception e) {

                    }
                }
                // The gallery's answer comes back to onActivityResult under IMAGE_PICK and is
                // loaded by image().
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, IMAGE_PICK);
            }
        });

        findViewById(R.id.button3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This only sets the flag; the drawing itself happens in onTouch. The frame,
                // gallery, save and share clicks turn it off again, but the text button does not.
                drawMode = 1;
            }
        });

        textedt = findViewById(R.id.button4);
        textedt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(EditorActivity.this, TextWriteAct.class);
                // Request code 102 is matched in onActivityResult, which reads the text, colour,
                // font and size extras from the result.
                startActivityForResult(i, 102);
            }
        });


        save = findViewById(R.id.button5);
        save.setOnClickListener(new OnClickListener() {


            public void onClick(View v) {

                drawMode = 0;

                if (temp == -1) {

                    try {
                        String Package = getPackageName();
                        Log.d("Package", Package);
                        Uri imageUri = Uri
                                .parse("android.resource://" + Package + "/drawable/transparent");

                        Log.d("PackageURI", imageUri.toString());

                        InputStream ims = getContentResolver().openInputStream(imageUri);
                        BitmapFactory.Options op = new BitmapFactory.Options();
                        op.inDither = false;
                        op.inSampleSize = 4;
                        Bitmap bm = BitmapFactory.decodeStream(ims, null, op);
                        Mview.setPinchWidget(bm);

                    } catch (Exception e) {

                    }
                }

                Mview.setVisibility(View.VISIBLE);
                // Turning the cache off and then on drops any earlier capture, so getDrawingCache
                // renders the layout as it is now, including any text view added to it.
                OuterFramell.setDrawingCacheEnabled(false);
                OuterFramell.setDrawingCacheEnabled(true);
                Bitmap b = Bitmap.createBitmap(OuterFramell.getDrawingCache());

                // Folder named after the app at the root of external storage. mkdirs creates
                // missing parents; if it returns false and the folder does not exist, the else
                // branch shows a toast instead.
                File dirFile = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name));

                if (dirFile.exists() || dirFile.mkdirs()) {

                    // The millisecond timestamp gives each save its own file name, so earlier
                    // saves are not overwritten.
                    String fileName = "DiwaliPhoto" + System.currentTimeMillis() + ".png";
                    String path = dirFile.getPath() + File.separator + fileName;
                    File newFile = new File(path);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(newFile);
                        // PNG is lossless, so the quality argument 10 does not change the output.
                        b.compress(Bitmap.CompressFormat.PNG, 10, fos);
                        fos.flush();
                        fos.close();
                        OuterFramell.invalidate();

                        Toast.makeText(getApplicationContext(),
                                getString(R.string.imagesaved)
                                        + path, Toast.LENGTH_SHORT)
                                .show();


                    } catch (Exception e) {
                        // A write failure is only logged, with no toast; the finally block still
                        // turns the cache off.
                        e.printStackTrace();
                    } finally {
                        // This runs on success and on failure alike, so the next save or share
                        // starts with the cache off.
                        OuterFramell.setDrawingCacheEnabled(false);
                    }
                } else {
                    Log.d("", "Can't create directory to save image.");
                    Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_SHORT).show();
                }


            }

        });

        share = findViewById(R.id.button6);
        share.setOnClickListener(new OnClickListener() {

            @SuppressLint("SdCardPath")
            public void onClick(View v) {


                // Share repeats the save capture, but writes into the app-named folder under the
                // public DCIM directory instead of the storage root, and then offers the file to a
                // chooser.
                drawMode = 0;
                Mview.setVisibility(View.VISIBLE);
                OuterFramell.setDrawingCacheEnabled(false);
                OuterFramell.setDrawingCacheEnabled(true);
                Bitmap b = Bitmap.createBitmap(OuterFramell.getDrawingCache());

                File dirFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), getResources().getString(R.string.app_name));

                if (dirFile.exists() || dirFile.mkdirs()) {

                    String fileName = "DiwaliPhoto" + System.currentTimeMillis() + ".png";
                    File newFile = new File(dirFile.getPath() + File.separator + fileName);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(newFile);
                        b.compress(Bitmap.CompressFormat.PNG, 10, fos);
                        fos.flush();
                        fos.close();
                        OuterFramell.invalidate();

                        // The shared URI names newFile written above.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The wildcard image type lets any app that accepts images appear in the
                        // chooser.
                        intent.setType("image/*");
                        Uri uri = Uri.fromFile(newFile);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent,
                                getString(R.string.share)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        OuterFramell.setDrawingCacheEnabled(false);
                    }
                } else {
                    Log.d("", "Can't create directory to save image.");
                    Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        mAdView = findViewById(R.id.adView);
        // The banner request is made every time the screen is created, whatever the network check
        // above found.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Decodes the file at path scaled to roughly the screen width. A bounds-only pass reads the
     * size, calculateInSampleSize picks a power of two, and a second pass decodes the pixels.
     * Example: a 4000 x 3000 photo on a 1080-pixel-wide screen gets inSampleSize 2 and becomes a
     * 2000 x 1500 bitmap. A file that cannot be decoded yields null from the second pass.
     */
    Bitmap getBitmapFromPath(String path) {
        Bitmap bitmap;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, width, width);
            // decoding bounds only yields no bitmap
            if (bitmap != null)
                bitmap.recycle();
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(path, options);

        } catch (Exception | OutOfMemoryError e) {
            // If the sized decode throws or runs out of memory, fixed sample sizes 3, then 5, then 7
            // are tried. The last attempt has no catch, so its error leaves this method.
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 3;
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Exception | OutOfMemoryError e1) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 5;
                    bitmap = BitmapFactory.decodeFile(path, options);
                } catch (Exception | OutOfMemoryError e2) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 7;
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
            }

        }
        return bitmap;

    }

    /**
     * Doubles the sample size while half of each dimension, divided by it, still reaches the
     * request. The result is a power of two, and the decoded image stays at least as large as the
     * request. Trace for 4000 x 3000 with a 1080 x 1080 request: the halves are 2000 and 1500; at
     * 1 both reach 1080, so the size becomes 2; at 2, 1000 is below 1080 and the loop stops,
     * returning 2. An image no larger than the request keeps 1.
     */
    int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.e("samplesize", "" + inSampleSize);
        return inSampleSize;
    }

    @Override
    public void onPause() {
        // The ad view follows the activity lifecycle: it is paused before super.onPause and
        // resumed after super.onResume.
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        // Cancelling the timer stops it from scheduling more ticks once the activity is being
        // destroyed.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * Shows a non-cancellable, full-screen, transparent dialog, starts the 500 ms polling timer
     * and then requests an interstitial. The action in fromClick resumes only from onAdClosed,
     * which runs either when the user closes the ad or when the timer gives up. Each call replaces
     * dialogmain, timer and interstitial with new objects.
     */
    public void loadInterstialAd() {


        dialogmain = new Dialog(this);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.ads_dialog_layout);
        dialogmain.setCancelable(false);
        dialogmain.show();
        // Sized from the metrics read in onCreate so the dialog covers the whole screen; width and
        // height must already be set.
        dialogmain.getWindow().setLayout(width, height);
        dialogmain.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);


        // The timer starts before the ad request and its first tick runs at once; until isLoaded
        // turns true, the ticks only count.
        timer = new Timer();
        timercount = 0;
        initializeTimerTask();
        timer.schedule(timerTask, 0, 500);

        interstitial = new InterstitialAd(EditorActivity.this);
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.setAdUnitId(getResources().getString(R.string.full_ad_unit_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {


            public void onAdClosed() {

                dialogmain.dismiss();

                // A "text" value matches no branch, so after a text edit the close only dismisses
                // the dialog.
                if (fromClick.equalsIgnoreCase("save")) {

                    Intent iViewImage = new Intent(EditorActivity.this,
                            ViewImage.class);
                    iViewImage.putExtra("filepath", arr);
                    iViewImage.putExtra("filename", arrname);
                    iViewImage.putExtra("position", 0);
                    startActivity(iViewImage);
                } else if (fromClick.equalsIgnoreCase("frame")) {
                    Intent frame = new Intent(EditorActivity.this, StickersView.class);
                    // Here StickersView is started for a result with request code FRAME, unlike
                    // the offline path in the frame click.
                    startActivityForResult(frame, FRAME);
                } else if (fromClick.equalsIgnoreCase("exit")) {
                    finish();
                }


            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });
    }

    /**
     * Builds the task the timer runs. Each run moves to the main thread through handler, so
     * timercount, the interstitial and the dialog are only touched on that thread. It must be
     * called before timer.schedule, which reads timerTask.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        timercount = timercount + 1;

                        // Once the ad has loaded, it is shown and the timer is cancelled and
                        // cleared so no further ticks are scheduled; closing the ad then reaches
                        // onAdClosed through the listener.
                        if (interstitial.isLoaded()) {

                            interstitial.show();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                        }

                        // Ticks run at 0, 500, 1000 ms and so on, so the count reaches 15 at 7000
                        // ms. If no ad has loaded by then, the wait ends as if the ad had closed:
                        // the dialog goes and the action stored in fromClick goes on.
                        if (timercount > 14) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                            interstitial.getAdListener().onAdClosed();
                        }

                    }
                });
            }
        };
    }

    /**
     * Copies bm into a new mutable bitmap of the same size and config and stores a Canvas on it in
     * the static canvas field. onTouch draws lines on that canvas with the green, 5-pixel paint,
     * and the copy is shown as biImageView's background. A null bm changes nothing and leaves any
     * earlier canvas in place.
     */
    protected void ImagePaint(Bitmap bm) {

        if (bm != null) {
            alteredBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                    bm.getConfig());
            canvas = new Canvas(alteredBitmap);
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(5);
            matrix = new Matrix();
            canvas.drawBitmap(bm, matrix, paint);

            BitmapDrawable drawable = new BitmapDrawable(alteredBitmap);
            biImageView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Finger drawing is active only while drawMode is 1 and mImage is set. Otherwise returning false
     * passes the event on to the view's own touch handling. Every toolbar click resets drawMode to 0.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (mImage == null || drawMode != 1) {
            return false;
        }

        // Each move draws a segment from the last point to the new one and then makes the new
        // point the start, so a drag becomes a chain of short lines. Lifting the finger draws the
        // last segment without moving the start.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                downx = event.getX();
                downy = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                upx = event.getX();
                upy = event.getY();
                canvas.drawLine(downx, downy, upx, upy, paint);
                Mview.invalidate();
                downx = upx;
                downy = upy;
                break;

            case MotionEvent.ACTION_UP:

                upx = event.getX();
                upy = event.getY();
                canvas.drawLine(downx, downy, upx, upy, paint);
                Mview.invalidate();

                break;

        }
        return true;

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, capture or text edit leaves the editor as it was.
        if (resultCode == RESULT_CANCELED)
            return;

        // Gallery and camera results are loaded only on RESULT_OK; other non-cancel codes are
        // ignored for those requests.
        switch (requestCode) {
            case IMAGE_PICK:

                if (resultCode == RESULT_OK) {
                    try {
                        image(resultCode, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case IMAGE_CAPTURE:

                if (resultCode == RESULT_OK) {
                    try {
                        imageFromCamera(resultCode, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 102:


                // With a network, the ad wait covers the screen while the text below is added at
                // once; the ad's close handler has no "text" branch.
                fromClick = "text";

                if (isnetPresent)
                    loadInterstialAd();

                Log.d("cME1", "GDAJSFHDFKASJHFA");
                if (data != null) {
                    Log.d("cME", "GDAJSFHDFKASJHFA");
                    String text = data.getStringExtra("text");
                    String textcolor = data.getStringExtra("textcolor");
                    String textfont = data.getStringExtra("textfont");
                    // The size falls back to 16 when the result carries no size extra.
                    int textsize = data.getIntExtra("textsize", 16);

                    // Removing the previous text view first keeps a single text in the layout at a
                    // time.
                    OuterFramell.removeView(textView);
                    addText(text, textcolor, textfont, textsize);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds a new TextView from the result extras, adds it to the home layout and makes it
     * draggable. It replaces the textView field, which the drag listener reads on every event, so
     * drops move the newest text. textcolor must be a colour string that Color.parseColor accepts,
     * and textfont the base name of a .ttf file in assets; otherwise the call throws.
     */
    public void addText(String text, String textcolor, String textfont, int textsize) {
        textView = new TextView(EditorActivity.this);
        textView.setText(text);
        // The tag carries the text so the drag can put it into the ClipData.
        textView.setTag(text);
        textView.setTextColor(Color.parseColor(textcolor));
        textView.setTextSize(textsize);
        Typeface tp = Typeface.createFromAsset(getAssets(), textfont + ".ttf");
        textView.setTypeface(tp);
        OuterFramell.addView(textView);

        // Any touch on the text, not only a press, starts a platform drag with a shadow of the
        // text view; returning true consumes the event, so the text gets no click.
        textView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {

                ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());

                String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                ClipData dragData = new ClipData(v.getTag().toString(),
                        clipDescription, item);
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(
                        textView);

                v.startDrag(dragData,  // the data to be dragged
                        myShadow,  // the drag shadow builder
                        null,      // no need to use local data
                        0          // flags (not currently used, set to 0)
                );

                return true;
            }
        });


        // The listener is set on the home layout again for each text, and each call replaces the
        // last one. Returning true for every event, including ACTION_DRAG_STARTED, keeps the
        // layout receiving the drag's events up to the drop.
        OuterFramell.setOnDragListener(new View.OnDragListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onDrag(View v, DragEvent event) {

                layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                switch (event.getAction()) {

                    case DragEvent.ACTION_DRAG_STARTED:
                        Log.d(msg, "Action is DragEvent.ACTION_DRAG_STARTED");
                        break;

                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.d(msg, "Action is DragEvent.ACTION_DRAG_ENTERED");
                        int x_cord = (int) event.getX();
                        int y_cord = (int) event.getY();
                        break;

                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.d(msg, "Action is DragEvent.ACTION_DRAG_EXITED");
                        x_cord = (int) event.getX();
                        y_cord = (int) event.getY();
                        break;

                    case DragEvent.ACTION_DRAG_LOCATION:
                        Log.d(msg, "Action is DragEvent.ACTION_DRAG_LOCATION");
                        x_cord = (int) event.getX();
                        y_cord = (int) event.getY();

                        break;

                    case DragEvent.ACTION_DRAG_ENDED:
                        Log.d(msg, "Action is DragEvent.ACTION_DRAG_ENDED");
                        break;

                    // The listener sits on the picture, so a drop centres the text on the drop
                    // point in the picture's coordinates.
                    case DragEvent.ACTION_DROP:
                        Log.d(msg, "ACTION_DROP event");
                        x_cord = (int) event.getX();
                        y_cord = (int) event.getY();
                        textView.setX((x_cord - textView.getWidth() / 2));
                        textView.setY((y_cord - textView.getHeight() / 2));
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Decodes a photo using the screen-based calculateInSampleSize. With isCamera true it ignores
     * the Uri: it reads imgPath, turns the picture upright from its EXIF orientation and writes
     * the result back over imgPath as a JPEG. Otherwise it treats the Uri's string form as a file
     * path. Any exception yields null.
     */
    private Bitmap decodeFileFromUri(Uri selectedImageUri, boolean isCamera) {

        Bitmap bitmap = null;

        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            if (isCamera) {


                BitmapFactory.decodeFile(imgPath, o);

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both height and width larger than the requested height and width.
                o.inSampleSize = calculateInSampleSize(o);
                // Decode bitmap with inSampleSize set
                o.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imgPath, o);


                // READ ROTATION FROM EXIF AND ROTATE THE BITMAP USING A MATRIX
                ExifInterface exif = new ExifInterface(imgPath);
                String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                int rotate = 0;
                if (exifOrientation != null)
                    rotate = Integer.parseInt(exifOrientation);


                // EXIF orientation values 6, 3 and 8 map to 90, 180 and 270 degrees of clockwise
                // rotation.
                if (rotate == 6) {
                    rotate = 90;
                }
                if (rotate == 3) {
                    rotate = 180;
                }
                if (rotate == 8) {
                    rotate = 270;
                }
                System.out.println("ROTATION ANGLE  =   " + rotate);


                Matrix matrix = new Matrix();
                // The rotation is about the bitmap's centre. createBitmap with the matrix computes
                // new bounds, so a 90-degree turn swaps width and height; true asks for filtered
                // sampling.
                matrix.setRotate(rotate, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, o.outWidth, o.outHeight, matrix, true);


                // Save again the bitmap with the correct rotation

                FileOutputStream out = null;

                try {
                    // Overwriting imgPath means later reads of the file get the upright pixels.
                    out = new FileOutputStream(imgPath);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } else {

                BitmapFactory.decodeFile(String.valueOf(selectedImageUri), o);

                o.inSampleSize = calculateInSampleSize(o);
                // Decode bitmap with inSampleSize set
                o.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(String.valueOf(selectedImageUri), o);
            }

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Picks a power-of-two sample size from the display instead of a given size. In landscape the
     * longer screen side becomes the width limit and in portrait the shorter one, and the width
     * limit is then cut to two thirds. Example: a portrait 1080 x 1920 screen gives a width limit
     * of 720. The loop uses strict comparisons, so a half size exactly equal to a limit stops the
     * doubling.
     */
    private int calculateInSampleSize(

            BitmapFactory.Options options) {
        Resources r1 = this.getResources();
        DisplayMetrics displayMetric = r1.getDisplayMetrics();

        int maxHeight, maxWidth;
        if (r1.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxHeight = Math.min(displayMetric.widthPixels,
                    displayMetric.heightPixels);
            maxWidth = Math.max(displayMetric.widthPixels,
                    displayMetric.heightPixels);
        } else {
            maxWidth = Math.min(displayMetric.widthPixels,
                    displayMetric.heightPixels);
            maxHeight = Math.max(displayMetric.widthPixels,
                    displayMetric.heightPixels);
        }

        int reqwidth = maxWidth;
        int reqHeight = maxHeight;
        reqwidth = (int) (reqwidth / 1.5);
        reqHeight = (int) (reqwidth / 1.5);
        int inSampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqwidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2
            // and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqwidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Loads a gallery pick. It asks the content resolver for the MediaStore DATA column of the
     * picked Uri to get a file path, then decodes that file at full resolution, with no sample
     * size, into the picture view. The cursor is moved to its first row before reading and is
     * closed before the decode.
     */
    private void image(int resultCode, Intent data) throws IOException {
        image1 = null;

        Uri selectedImageUri = data.getData(); // Get the Image Data and its Uri

        Mview.setVisibility(View.VISIBLE);

        Log.d("Url", selectedImageUri.toString());
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor imageCursor = getContentResolver().query(selectedImageUri,
                filePathColumn, null, null, null);
        imageCursor.moveToFirst();

        int columnIndex = imageCursor.getColumnIndex(filePathColumn[0]);
        String picturePath = imageCursor.getString(columnIndex);
        imageCursor.close();

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inDither = false;
        Bitmap bm = BitmapFactory.decodeFile(picturePath, op);
        Mview.setPinchWidget(bm);
        // Resetting temp makes later toolbar clicks skip the transparent reload.
        temp = 0;
    }

    /**
     * Loads a camera capture from imageUri. A quarter-size decode goes into image1, while the
     * picture view gets a full decode of the file path found through MediaStore: for imageUri, or,
     * when the condition below fails, for the Uri in the result's "data" extra. Only a missing
     * file is caught here; any other IOException goes up to onActivityResult.
     */
    private void imageFromCamera(int resultCode, Intent data) throws IOException {
        image1 = null;
        Mview.setVisibility(View.VISIBLE);

        ContentResolver cr = getContentResolver();
        InputStream is;
        try {
            is = cr.openInputStream(imageUri);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // inSampleSize 4 keeps a quarter of the width and height, about 1/16 of the pixels.
            o.inSampleSize = 4;
            image1 = BitmapFactory.decodeStream(is, null, o);

            if ((imageUri != null) && (imageUri.toString() != "")) {
                Log.d("Url", imageUri.toString());
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor imageCursor = getContentResolver().query(imageUri,
                        filePathColumn, null, null, null);
                imageCursor.moveToFirst();

                int columnIndex = imageCursor.getColumnIndex(filePathColumn[0]);
                String picturePath = imageCursor.getString(columnIndex);
                imageCursor.close();

                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inDither = false;
                Bitmap bm = BitmapFactory.decodeFile(picturePath, op);
                Mview.setPinchWidget(bm);

            } else {

                imageUri = (Uri) data.getExtras().get("data"); // Get the Image Data and its Uri
                Log.d("Url", imageUri.toString());
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor imageCursor = getContentResolver().query(imageUri,
                        filePathColumn, null, null, null);
                imageCursor.moveToFirst();

                int columnIndex = imageCursor.getColumnIndex(filePathColumn[0]);
                String picturePath = imageCursor.getString(columnIndex);
                imageCursor.close();

                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inDither = false;
                Bitmap bm = BitmapFactory.decodeFile(picturePath, op);
                Mview.setPinchWidget(bm);

            }

            temp = 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog titled with the app name and a single OK button. The empty handler relies on
     * the dialog closing itself when a button is pressed. It is static, so any Context that can
     * show dialogs may call it.
     */
    public static void displayAlert(Context _context, String message) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);
        alertbox.setTitle(_context.getString(R.string.app_name));
        alertbox.setMessage(message);
        alertbox.setPositiveButton(_context.getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertbox.show();
    }

    /**
     * Returns the file path from the MediaStore DATA column for uri. getColumnIndexOrThrow throws
     * if the column is absent, and managedQuery leaves the cursor for the activity to manage.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Returns true for every single tap up, so a GestureDetector using this listener reports each
     * tap as handled.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Converts the EXIF orientation tag of the file at path to clockwise degrees: 90, 180 or 270
     * for the rotate tags, and 0 for a normal or missing tag, any other value such as a mirrored
     * one, and any read failure.
     */
    public static int getOrientation(Context context, String path) {
        int rotate = 0;
        try {
            File imageFile = new File(path);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.v("", "Exif orientation: " + orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }
}
