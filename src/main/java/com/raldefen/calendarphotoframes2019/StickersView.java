/*
 * Grid picker for 15 frame drawables, each cell drawn by a recycling adapter. A tap sets the
 * chosen frame as the background of EditorActivity's static biImageView. The code then captures
 * that view's drawing cache into EditorActivity.mImage, passes it to ImagePaint and closes. State
 * is shared with the editor only through those static fields and pos, so biImageView must already
 * exist when a cell is tapped. A banner ad follows the activity's pause, resume and destroy.
 */
package com.raldefen.calendarphotoframes2019;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StickersView extends Activity 
{
	/**
	 * Holds the same 15 ids in the same order as mThumbIds. The adapter takes its cell count from
	 * mThumbIds but draws from stickers, so the two arrays must keep matching length and order.
	 */
	public static int[] stickers =
    {
			R.drawable.frm1,R.drawable.frm2,R.drawable.frm3,R.drawable.frm4,
           R.drawable.frm5,R.drawable.frm6,R.drawable.frm7,R.drawable.frm8,R.drawable.frm9,
			  R.drawable.frm10,R.drawable.frm11,R.drawable.frm12,R.drawable.frm13,
			  R.drawable.frm14,R.drawable.frm15
		
		
	    };
	/**
	 * Static, so the last tapped index stays readable after this screen finishes.
	 */
	static int pos;
	private AdRequest adRequest;
	private AdView mAdView;
	static Integer[] mThumbIds1;
	EditorActivity editor = new EditorActivity();
	Bitmap localBitmap = null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickersview);
		
		GridView gridView = findViewById(R.id.gridview);
		mAdView = findViewById(R.id.adView);
		
				// Request for Ads
				 adRequest = new AdRequest.Builder().build();				
		// Load ads into Banner Ads
				mAdView.loadAd(adRequest);
		    
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(new ImageAdapter(this,R.layout.grid_item, mThumbIds));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
				{
						pos = position;
						Log.d("Pos", pos+"");
						// The order is required: set the background, build the cache, then read
						// the cache. Reading first would hand ImagePaint a stale or empty bitmap.
						EditorActivity.biImageView.setBackgroundResource(stickers[position]);
						EditorActivity.biImageView.buildDrawingCache();
						EditorActivity.mImage = EditorActivity.biImageView.getDrawingCache();
						editor.ImagePaint(EditorActivity.mImage);
						StickersView.this.finish();
				}
			});
	}
	
	/** Called when leaving the activity */
	@Override
	public void onPause() {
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

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
	
	

	/**
	 * Backing array for the adapter. Its 15 entries set how many cells the grid shows.
	 */
	static Integer[] mThumbIds =
			{
					R.drawable.frm1,R.drawable.frm2,R.drawable.frm3,R.drawable.frm4,
					R.drawable.frm5,R.drawable.frm6,R.drawable.frm7,R.drawable.frm8,
					R.drawable.frm9, R.drawable.frm10,R.drawable.frm11,R.drawable.frm12,
					R.drawable.frm13,R.drawable.frm14,R.drawable.frm15


			};
	 public class ImageAdapter extends ArrayAdapter<Object> {
	        private int resource;
	        String TAG= "ImageAdapter";
	        private String[] mTitleText;
	        private Integer[] mImgGrid;
	        
	        public ImageAdapter(Context context, int resource, Integer[] imgGrid) {
	            super(context, resource,  imgGrid);
	            this.resource = resource;
	            this.mImgGrid = imgGrid;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent)
	        {
	    		View view = convertView;
				Log.d("convertView",  convertView+"");
				ViewHolder holder;
				// Inflates only when there is no recycled view and keeps the holder in the tag, so
				// later calls reuse the looked-up ImageView.
				if ( view == null )
				{
				 view = LayoutInflater.from(getContext()).inflate(
                            resource, parent, false);

                    holder = new ViewHolder();
                    holder.imgGrid = view.findViewById(R.id.imageView1);
                
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
				try
				{
					// If this throws, the error is printed and a recycled cell keeps whatever
					// image it showed before.
					holder.imgGrid.setImageResource(stickers[position]);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
				}

	            return view;
	        }
	        
	        /**
	         * Only imgGrid is assigned. The title and second image fields stay null.
	         */
	        public class ViewHolder {
	        	
				private TextView txtTitle;
				private ImageView imgGrid;
				private ImageView imgGrid1;

			}

	    }
	

	
}
