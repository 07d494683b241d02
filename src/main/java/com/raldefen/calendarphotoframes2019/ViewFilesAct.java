/*
 * Lists the app's folder once when the screen is created and turns it into two parallel arrays,
 * full paths and bare names, that share an index. The grid shows a downsampled thumbnail for each
 * path. A tap passes both whole arrays plus the tapped index, so ViewImage gets everything it
 * needs from the intent alone.
 */
package com.raldefen.calendarphotoframes2019;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/**
 * My creations: a grid of the pictures the editor saved under <external storage>/<app_name>/,
 * oldest first. A tap opens ViewImage on that picture.
 */
public class ViewFilesAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewfiles);

		File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
		// listFiles returns null when the folder is missing or cannot be read. Treating that as
		// empty gives an empty grid instead of a crash.
		if (files == null) {
			files = new File[0];
		}
		// Files sort by their path names, and both arrays are filled after sorting, so grid
		// position i always matches filepath[i] and filename[i].
		Arrays.sort(files);
		final String[] filepath = new String[files.length];
		final String[] filename = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			filepath[i] = files[i].getAbsolutePath();
			filename[i] = files[i].getName();
		}

		GridView gridView = findViewById(R.id.gridview);
		gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.grid_item, filepath) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// The row view is inflated only when the grid has none to reuse. The image is set
				// on every call either way.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.grid_item, parent, false);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height. A 160x120 picture
				// becomes a 40x30 thumbnail.
				options.inSampleSize = 4;
				((ImageView) view.findViewById(R.id.imageView1)).setImageBitmap(BitmapFactory.decodeFile(filepath[position], options));
				return view;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent iViewImage = new Intent(ViewFilesAct.this, ViewImage.class);
				iViewImage.putExtra("filepath", filepath);
				iViewImage.putExtra("filename", filename);
				iViewImage.putExtra("position", position);
				startActivity(iViewImage);
			}
		});
	}
}
