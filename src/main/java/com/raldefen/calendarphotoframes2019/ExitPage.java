/*
 * Exit prompt shown on top of the home screen. It loads a banner ad, and image1 to image6 and the
 * rate button open store pages through ACTION_VIEW intents. The exit and cancel buttons end the
 * screen with a result the caller reads. Exit returns result code 17 with extra "result"="ok", and
 * the caller finishes too when both its request code and this result code are 17. Cancel returns
 * RESULT_OK with "cancel", so the caller stays open.
 */
package com.raldefen.calendarphotoframes2019;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ExitPage extends Activity implements OnClickListener 
{
	/**
	 * Sent back as a result code, not used as a request code. It must equal the caller's own
	 * EXIT_APP, because the caller closes only when both numbers match.
	 */
	private static final int EXIT_APP = 17;	
	private InterstitialAd interstitial;
	private AdRequest adRequest;
	private AdView mAdView;
	private ImageView cancel,exit,rate_us,image1,image2,image3,image4,image5,image6,image7,image8,image9,image10;
	

	/**
	 * rating goes with the rate button, and url1 to url6 go with image1 to image6 in the same
	 * order, so url3 opens when image3 is tapped.
	 */
	String rating = "https://play.google.com/store/apps/details?id=com.raldefen.calendarphotoframes2019";
	String url1 = "https://play.google.com/store/apps/details?id=com.raldefen.goodmorningimages";
	String url2 = "https://play.google.com/store/apps/details?id=com.raldefen.christmasphotocollage";
	String url3 = "https://play.google.com/store/apps/details?id=com.raldefen.valentinesdayphotoframes2018";
	String url4 = "https://play.google.com/store/apps/details?id=com.raldefen.coupleweddingsuit";
	String url5 = "https://play.google.com/store/apps/details?id=com.raldefen.lovephotocollage";
	String url6 = "https://play.google.com/store/apps/details?id=com.raldefen.newyearphotoframesportrait2019";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_layout);

		image1=findViewById(R.id.image1);
		image2=findViewById(R.id.image2);
		image3=findViewById(R.id.image3);
		image4=findViewById(R.id.image4);
		image5=findViewById(R.id.image5);
		image6=findViewById(R.id.image6);
		exit = findViewById(R.id.exit_button);
		cancel = findViewById(R.id.cancel_button);
		rate_us = findViewById(R.id.rate_button);

		// The loaded animation is not kept or applied to any view.
		AnimationUtils.loadAnimation(this, R.anim.fade);

		mAdView = findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	    // Every view looked up above uses this one listener, and onClick tells them apart by view
	    // id.
	    image1.setOnClickListener(this);
	    image2.setOnClickListener(this);
	    image3.setOnClickListener(this);
	    image4.setOnClickListener(this);
	    image5.setOnClickListener(this);
	    image6.setOnClickListener(this);
	    exit.setOnClickListener(this);
	    cancel.setOnClickListener(this);
	    rate_us.setOnClickListener(this);
	}

	
	
	
	@Override
	public void onClick(View v) 
	{
		// Ids not listed below fall through the switch and do nothing.
		switch(v.getId())
		{
		case R.id.image1:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url1)));
			break;
		case R.id.image2:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url2)));
			break;
		case R.id.image3:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url3)));
			break;
		case R.id.image4:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url4)));
			break;
		case R.id.image5:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url5)));
			break;
		case R.id.image6:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url6)));
			break;
		case R.id.exit_button:
			Intent intent2 = new Intent();
			intent2.putExtra("result", "ok");
			// Only this branch reports 17, so only the exit button makes the home screen close as
			// well.
			setResult(EXIT_APP, intent2);
			finish();
			break;
		case R.id.rate_button:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rating)));
			break;
		case R.id.cancel_button:
			Intent intent = new Intent();
			intent.putExtra("result", "cancel");
			// Under this request the caller checks only for 17, so RESULT_OK here leaves the home
			// screen running.
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}
}
