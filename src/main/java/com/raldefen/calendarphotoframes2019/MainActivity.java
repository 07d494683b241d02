/*
 * Home screen. On start it checks the storage read permission, then either shows a full-screen
 * waiting dialog while an interstitial ad loads or, when offline, calls init directly to wire the
 * buttons and banner. Buttons open store and privacy pages, share a bundled image, capture a
 * camera photo into a fixed file, pick a gallery image or open the saved-creations screen. Camera
 * and gallery results become a file path passed to EditorActivity under "Url", with "Imageget" set
 * to 1 for camera or 2 for gallery. Back opens ExitPage for a result, and a returned 17 closes
 * this screen.
 */
package com.raldefen.calendarphotoframes2019;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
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
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements OnClickListener{
	int width;
	int height;
	private Animation animation;
	/**
	 * Request codes told apart in onActivityResult. EXIT_APP also appears there and matches the
	 * result code ExitPage sends on exit.
	 */
	private static final int IMAGE_CAPTURE = 2;
	private static final int IMAGE_PICK = 1;
	Dialog dialogmain;
	Uri selectedImage;
	/**
	 * Static, so the decoded bitmap outlives this instance. imageFromCamera writes it at a quarter
	 * of each side.
	 */
	static Bitmap image1;
	ImageButton cameraButton;
	ImageButton galleryButton;
	ImageButton creationsButton;
	ImageButton moreAppsButton;
	ImageButton rateButton;
	ImageButton shareButton;
	ImageButton privacyButton;
	private int shareImage = R.drawable.share_image;
	private Dialog dialog;
	private static final int EXIT_APP = 17;

	String moreApps = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
	String rating = "https://play.google.com/store/apps/details?id=com.raldefen.calendarphotoframes2019";
	String privacy_policy = "http://developer.example/privacy-policy";

	/**
	 * Target file for the camera app. takePicture sets it, onSaveInstanceState stores it, onCreate
	 * restores it, and the IMAGE_CAPTURE branch reads it back.
	 */
	File mFileTemp;
	
	/**
	 * Single entry. onCreate checks index 0, and onRequestPermissionsResult reads only
	 * grantResults[0].
	 */
	private final String[] Runtime_permissions =
			{
					"android.permission.READ_EXTERNAL_STORAGE",
			};
	private InterstitialAd interstitial;
	private AdRequest adRequest;
	Timer timer;
	TimerTask timerTask;
	private AdView mAdView;
	/**
	 * Sampled once in onCreate. It picks the ad path or direct init, both there and after a
	 * permission grant.
	 */
	boolean isnetPresent = false;
	final Handler handler = new Handler();
	/**
	 * Counts half-second ticks of the ad poll and is reset to 0 before each schedule.
	 */
	public int timercount=0;
	Uri imageUri;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera may run while the system recreates this screen; its file comes back here.
		if (savedInstanceState != null) {
			mFileTemp = (File) savedInstanceState.getSerializable("mFileTemp");
		}
		getSupportActionBar().hide();
		setContentView(R.layout.main);

		isnetPresent = new NetIdentifier(MainActivity.this).isInterNetExist();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		// From API 23 on, storage read access needs a runtime grant. If it is missing, only the
		// prompt runs in this branch: the start goes on in onRequestPermissionsResult once granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Runtime_permissions[0]) != PackageManager.PERMISSION_GRANTED)
			{
				Toast.makeText(this, "Please Exable Storage permissions to Edit Your Photos", Toast.LENGTH_SHORT).show();
				// 1153 must match the check in onRequestPermissionsResult. If the grant is
				// refused, neither init nor the ad path runs, and the buttons get no listeners.
				requestPermissions(Runtime_permissions, 1153);
			}
			else
			{
				if(isnetPresent) {
					loadInterstialAd();
				}else
				{
					init();
				}
			}
		}
		else
		{
			if(isnetPresent) {
				loadInterstialAd();
			}else
			{
				init();
			}
		}


	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Continues start-up only for request 1153 with a granted first permission. Any other
		// outcome does nothing.
		if (requestCode == 1153 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (isnetPresent) {
				loadInterstialAd();
			} else {
				init();
			}
		}
	}

	/**
	 * The dialog covers the screen and cannot be cancelled. A timer polls every 500 ms while the
	 * ad loads. The wait ends either when the shown ad is closed or after 15 ticks, and each path
	 * dismisses the dialog and calls init once.
	 */
	public void loadInterstialAd(){

		dialogmain = new Dialog(MainActivity.this);
		dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogmain.setContentView(R.layout.ads_dialog_layout);
		dialogmain.setCancelable(false);
		dialogmain.show();
		// Stretches the dialog to the full display size measured in onCreate.
		dialogmain.getWindow().setLayout(width, height);
		dialogmain.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		timer = new Timer();
		timercount=0;
		initializeTimerTask();
		// With delay 0 and period 500 ms, tick n runs at (n-1)×500 ms. The count first exceeds 14
		// at tick 15, so the give-up path runs at about 7000 ms.
		timer.schedule(timerTask, 0, 500);

		interstitial = new InterstitialAd(MainActivity.this);
		adRequest = new AdRequest.Builder().build();
		interstitial.setAdUnitId(getResources().getString(R.string.full_ad_unit_id));
		interstitial.loadAd(adRequest);
		// Runs after a shown ad is dismissed. The poll was already cancelled when the ad was
		// shown, so init must be called here.
		interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				dialogmain.dismiss();
				init();
			}
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();							
			}
		});
	}

	/**
	 * Polls every half second: shows the interstitial once loaded,
	 * or gives up after 15 ticks and continues without it.
	 */
	public void initializeTimerTask() {

		timerTask = new TimerTask() {
			public void run() {

				// TimerTask runs on the Timer's own thread. The Handler was created with this
				// activity on the main thread, so posting moves the ad checks and dialog work
				// there.
				handler.post(new Runnable() {
					public void run() {

						timercount =timercount+1;
						if (interstitial.isLoaded()) 
						{
							// After showing, the timer is cancelled and nulled, so no later tick
							// reaches the give-up branch and onAdClosed continues start-up.
							interstitial.show();
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
						if(timercount > 14){
							if (timer != null) {
								timer.cancel();
							}
							timer = null;

							dialogmain.dismiss();
							init();
						}
					}
				});
			}
		};
	}
	/**
	 * Until this runs, taps do nothing. It binds every home button to onClick and starts the
	 * banner request.
	 */
	public void init(){
		cameraButton = findViewById(R.id.imageButton1);
		galleryButton = findViewById(R.id.imageButton2);
		creationsButton = findViewById(R.id.imageButton3);
		moreAppsButton = findViewById(R.id.imageButton4);
		rateButton = findViewById(R.id.rating);
		shareButton = findViewById(R.id.fb);
		privacyButton = findViewById(R.id.privacy);

		mAdView = findViewById(R.id.adView);

		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		// Load ads into Banner Ads
		mAdView.loadAd(adRequest);

		Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade);

		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		creationsButton.setOnClickListener(this);
		moreAppsButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		privacyButton.setOnClickListener(this);
	}
	@Override
	public void onPause() {
		// mAdView is null before init runs, which is why the lifecycle hooks check for null.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable, and onCreate restores it under the same key.
		outState.putSerializable("mFileTemp", mFileTemp);
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		// Stops further ticks if the screen is torn down during the ad wait.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void takePicture() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {

			// Builds <external storage>/tempcamera/cameraimg.jpg and creates the folder if it is
			// missing.
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"tempcamera");

			if (!mFileTemp.exists()) {
				mFileTemp.mkdir();
			}

			mFileTemp = new File(mFileTemp, "cameraimg.jpg");
			// Deletes any older capture, so the later exists() check only succeeds when the camera
			// wrote a new file.
			if (mFileTemp.exists()) {
				mFileTemp.delete();
			}

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
			intent.putExtra("return-data", true);

			// If no app handles the capture intent, ActivityNotFoundException is only logged and
			// nothing opens.
			startActivityForResult(intent, IMAGE_CAPTURE);
		} catch (ActivityNotFoundException e) {

			Log.d("camera", "cannot take picture", e);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.rating:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rating)));
				break;
			case R.id.privacy:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacy_policy)));
				break;
			case R.id.fb:
				// Save the share image to the public Pictures folder and share it with a link to the app
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), shareImage);
				String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						+ "/LatestShare.jpg";
				File file = new File(path);
				try {
					OutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
				} catch (Exception e) {
					// A write failure is only printed, and the share intent is still sent with the
					// same path.
					e.printStackTrace();
				}
				path = file.getPath();
				Uri bmpUri = Uri.parse("file://" + path);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						"Beautiful " + getString(R.string.app_name) + " app, download it at " + rating);
				shareIntent.setType("image/*");
				startActivity(Intent.createChooser(shareIntent, "Share with"));
				break;
			case R.id.imageButton1:
				takePicture();
				break;
			case R.id.imageButton2:
				startActivityForResult(new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_PICK);
				break;
			case R.id.imageButton3:
				startActivity(new Intent(MainActivity.this,ViewFilesAct.class));
				break;
			case R.id.imageButton4:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps)));
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent imagereturnintent) {

		super.onActivityResult(requestcode, resultcode, imagereturnintent);
		switch (requestcode) {

			case IMAGE_PICK:
				// Only RESULT_OK proceeds, so a cancelled pick or capture does nothing.
				if (resultcode == RESULT_OK) {
					try {
						image(resultcode, imagereturnintent);

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;

			case IMAGE_CAPTURE:
				if (resultcode == RESULT_OK) {

					// Checks the capture file after 300 ms. If it is missing, only the path is
					// logged and the editor does not open.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mFileTemp.exists()) {
								Intent intent = new Intent(MainActivity.this, EditorActivity.class);
								Log.d("Url", mFileTemp.toString());
								intent.putExtra("Url", mFileTemp.toString());
								// 1 marks a camera image and 2 a gallery image for EditorActivity.
								intent.putExtra("Imageget", 1);
								startActivity(intent);
							}
							else
							{
								Log.d("Url", mFileTemp.toString());
							}
						}



					}, 300);

				}
				break;
			case EXIT_APP:
				// Only ExitPage's exit button sends 17. Its cancel button or a plain back leave
				// this screen open.
				if (resultcode == EXIT_APP) {
					finish();

				}

				break;
		}
	}

	private void image(int resultcode, Intent imagereturnintent) throws IOException {
		// Resolves the picked content Uri to a file path by reading the DATA column of the first
		// cursor row, and passes that path to the editor.
		Uri selectedImage = imagereturnintent.getData();

		Log.d("Url", selectedImage.toString());
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		// Get the cursor
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		// Move to first row
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String imgDecodableString = cursor.getString(columnIndex);
		cursor.close();

		Intent intent = new Intent(MainActivity.this, EditorActivity.class);
		Log.d("Url", selectedImage.toString());
		intent.putExtra("Url", imgDecodableString);
		intent.putExtra("Imageget", 2);
		startActivity(intent);

	}
	/**
	 * Decodes imageUri with inSampleSize 4, so a 4000×3000 photo becomes 1000×750, and stores it
	 * in image1. It then forwards imageUri's string, or the intent's "data" extra when the Uri
	 * check fails.
	 */
	private void imageFromCamera(int resultcode, Intent imagereturnintent) throws IOException {

		ContentResolver cr = getContentResolver();
		try {
			InputStream in = cr.openInputStream(imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			image1 = BitmapFactory.decodeStream(in, null, options);

			Intent intent = new Intent(MainActivity.this, EditorActivity.class);
			if (imageUri != null && imageUri.toString() != "") {
				Log.d("Url", imageUri.toString());
				intent.putExtra("Url", imageUri.toString());
			} else {
				imageUri = (Uri) imagereturnintent.getExtras().get("data");
				Log.d("Url", imageUri.toString());
				intent.putExtra("Url", imageUri.toString());
			}

			intent.putExtra("Imageget", 1);
			startActivity(intent);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Targets a fixed activity class inside another app's package, so the intent resolves only
	 * where that app is installed.
	 */
	public void shareFacebook() {//Shares the app link through the Facebook app.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setClassName("com.facebook.katana",
				"com.facebook.katana.ShareLinkActivity");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, rating);
		startActivity(sharingIntent);
	}

	@Override
	public void onBackPressed() {

		// Back does not close directly. It opens ExitPage, and the EXIT_APP case in
		// onActivityResult decides whether this screen finishes.
		Intent intent = new Intent(MainActivity.this, ExitPage.class);
		startActivityForResult(intent, EXIT_APP);

	}
}
