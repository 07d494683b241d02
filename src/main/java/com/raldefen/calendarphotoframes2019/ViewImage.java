/*
 * Reads the index and both arrays from the intent and shows the name and full-size picture found
 * at that index.
 */
package com.raldefen.calendarphotoframes2019;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the picture at "position" of the "filepath" array, with its name from "filename".
 */
public class ViewImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewimage);

		// Defaults to the first entry when no position is given.
		int position = getIntent().getIntExtra("position", 0);
		String[] filepath = getIntent().getStringArrayExtra("filepath");
		String[] filename = getIntent().getStringArrayExtra("filename");

		((TextView) findViewById(R.id.imagename)).setText(filename[position]);
		((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(filepath[position]));
	}
}
