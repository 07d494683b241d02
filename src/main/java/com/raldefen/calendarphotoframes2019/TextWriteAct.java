/*
 * Builds three spinners from fixed arrays through one helper. It reads the typed text and the
 * three selections only when OK is tapped, then finishes with RESULT_OK. Each selection is
 * returned exactly as its array entry, so the arrays decide the values the editor receives.
 */
package com.raldefen.calendarphotoframes2019;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Lets the user type a text and pick its colour, font and size. OK returns them to the editor
 * as "text", "textcolor", "textfont" (an asset .ttf without its ending) and "textsize".
 */
public class TextWriteAct extends Activity {
	/**
	 * The chosen entry is sent as it is, so each value must be a name the editor can turn into a
	 * colour.
	 */
	static final String[] COLORS = {"BLACK", "BLUE", "CYAN", "DARKGRAY", "GRAY", "GREEN", "LIGHTGRAY", "MAGENTA", "RED", "WHITE", "YELLOW"};
	/**
	 * Each entry is returned as the font name, so it must match an asset file's name.
	 */
	static final String[] FONTS = {"DejaVuSansMono", "DejaVuSansMono-Oblique", "DejaVuSerifCondensed-Bold"};
	static final Integer[] SIZES = {16, 20, 24, 32, 40, 48};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textwrite);

		final EditText text = findViewById(R.id.text);
		final Spinner color = spinner(R.id.textcolor, COLORS);
		final Spinner font = spinner(R.id.textfont, FONTS);
		final Spinner size = spinner(R.id.textsize, SIZES);

		findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("text", text.getText().toString());
				data.putExtra("textcolor", (String) color.getSelectedItem());
				data.putExtra("textfont", (String) font.getSelectedItem());
				// The selected item is an Integer from SIZES. It is unboxed so the extra is stored
				// as an int, not as a boxed object.
				data.putExtra("textsize", (int) (Integer) size.getSelectedItem());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Every spinner gets the platform's plain item and drop-down layouts over the given array. The
	 * item's type is whatever the array holds.
	 */
	private Spinner spinner(int id, Object[] items) {
		Spinner spinner = findViewById(id);
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		return spinner;
	}
}
