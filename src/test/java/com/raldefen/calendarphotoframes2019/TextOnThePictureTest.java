/*
 * Robolectric tests of putting text on the editor's picture. Each test opens an EditorActivity
 * through EditorActivityTest.open and taps the text button. Robolectric only records that start,
 * so the test builds the TextWriteAct itself from the captured intent and passes its result back
 * with receiveResult. The checks cover the one TextView added to the picture, its style, moving it
 * by a drop, the pixels of the saved file, and that cancelling leaves the editor unchanged.
 */
package com.raldefen.calendarphotoframes2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.DragEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextOnThePictureTest {

    /** Taps Text in the editor, fills in the text screen, taps OK and hands its result back. */
    private static void writeText(EditorActivity editor, String text, String color, String font, int size) {
        editor.findViewById(R.id.button4).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The editor must start the text screen with request code 102; the result is later routed
        // back under that same intent.
        assertEquals(102, request.requestCode);
        // The screen is built from the editor's own intent, so it sees whatever extras the editor
        // put there.
        TextWriteAct screen = Robolectric.buildActivity(TextWriteAct.class, request.intent).setup().get();
        ((EditText) screen.findViewById(R.id.text)).setText(text);
        ((Spinner) screen.findViewById(R.id.textcolor)).setSelection(Arrays.asList(TextWriteAct.COLORS).indexOf(color));
        ((Spinner) screen.findViewById(R.id.textfont)).setSelection(Arrays.asList(TextWriteAct.FONTS).indexOf(font));
        ((Spinner) screen.findViewById(R.id.textsize)).setSelection(Arrays.asList(TextWriteAct.SIZES).indexOf(size));
        screen.findViewById(R.id.ok).performClick();
        // OK must finish the screen; its recorded result code and intent are then what the editor
        // is handed.
        assertTrue(screen.isFinishing());
        // Delivers the screen's result to the editor's onActivityResult, as the framework would on
        // return.
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Counts pixels exactly equal to color, alpha included, so blended anti-aliased edge pixels
     * never count and text scores far fewer hits than its box.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void theChosenTextShowsOnThePictureAndIsSaved() throws Exception {
        EditorActivity editor = open();
        ViewGroup picture = editor.findViewById(R.id.home);
        // Child count before any text is written, so a second write can be shown to reuse the view
        // added by the first.
        int views = picture.getChildCount();

        writeText(editor, "Happy", "RED", "DejaVuSansMono", 40);
        assertEquals("Happy", editor.textView.getText().toString());
        assertEquals(Color.RED, editor.textView.getCurrentTextColor());
        // assertSame needs the very same Typeface object, so this holds only if createFromAsset
        // returns a cached instance for a given asset path.
        assertSame(Typeface.createFromAsset(editor.getAssets(), "DejaVuSansMono.ttf"), editor.textView.getTypeface());
        writeText(editor, "New Year", "BLUE", "DejaVuSerifCondensed-Bold", 48);

        // Two writes add only one view, so the second write changed the first text instead of
        // stacking a new one.
        assertEquals(views + 1, picture.getChildCount());
        TextView text = editor.textView;
        assertSame(picture, text.getParent());
        assertEquals("New Year", text.getText().toString());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        // getTextSize is in pixels, so 48 matches only if the size was set in pixels or the screen
        // density is 1.
        assertEquals(48f, text.getTextSize(), 0.01f);
        assertSame(Typeface.createFromAsset(editor.getAssets(), "DejaVuSerifCondensed-Bold.ttf"), text.getTypeface());

        // Lets posted layout run so the text has a size and position before the picture is saved.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap png = BitmapFactory.decodeFile(EditorActivityTest.save(editor).getPath());
        // Some exact blue pixels must reach the saved file, while none of the replaced red text
        // may remain.
        assertTrue(count(png, Color.BLUE) > 20);
        assertEquals(0, count(png, Color.RED));
    }

    @Test
    public void aDroppedTextIsCentredWhereItIsDropped() throws Exception {
        EditorActivity editor = open();
        writeText(editor, "Drag me", "BLACK", "DejaVuSansMono-Oblique", 20);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = editor.textView;

        ViewGroup picture = editor.findViewById(R.id.home);
        // Start, drop at (200, 150) and end, in the order a real drag delivers them.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            picture.dispatchDragEvent(DragEvent.obtain(action, 200, 150, 0, 0, 0, null, null, null, null, null, true));
        }

        // Centre is left edge plus half the width: text 120 px wide dropped at x 200 must sit at x
        // 140; one pixel of slack absorbs rounding.
        assertEquals(200f, text.getX() + text.getWidth() / 2f, 1f);
        assertEquals(150f, text.getY() + text.getHeight() / 2f, 1f);
    }

    @Test
    public void backFromTheTextScreenChangesNothing() throws Exception {
        EditorActivity editor = open();
        editor.findViewById(R.id.button4).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        TextWriteAct screen = Robolectric.buildActivity(TextWriteAct.class, request.intent).setup().get();

        // Back without OK must finish the screen with RESULT_CANCELED.
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // textView still null after the cancelled result means no text view was made, and the
        // editor stays open.
        assertNull(editor.textView);
        assertFalse(editor.isFinishing());
    }

    private static EditorActivity open() throws Exception {
        return EditorActivityTest.open(false, EditorActivityTest.PHOTO, 1);
    }
}
