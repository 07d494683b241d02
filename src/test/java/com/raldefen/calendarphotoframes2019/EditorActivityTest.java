/*
 * Starts the editor on a solid-colour photo, either online or offline. Each test then drives the
 * editor with clicks, synthetic touches, started-activity intents and returned results. Outcomes
 * are checked by sampling pixels from drawn views, from the frame background bitmap, and from
 * files the editor writes. open and save are shared with MyCreationsTest. Frame picks go through
 * the real StickersView grid, using the intent the editor started.
 */
package com.raldefen.calendarphotoframes2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
    /**
     * An opaque colour unlikely to occur in frames or backgrounds, so finding it at a pixel means
     * the photo is drawn there.
     */
    static final int PHOTO = Color.rgb(200, 120, 40);

    @Before
    public void freshEditor() {
        // These are static and outlive one activity, so each test resets them to start with no
        // image and draw mode 0.
        EditorActivity.mImage = null;
        EditorActivity.drawMode = 0;
    }

    static EditorActivity open(boolean online, int color, int imageGet) throws Exception {
        Devices.prepare(online);
        // The file is PNG data under a .jpg name. BitmapFactory decodes by content, so the name
        // does not matter.
        File photo = Devices.writeImage(new File(Environment.getExternalStorageDirectory(), "tempcamera/cameraimg.jpg"),
                color, Bitmap.CompressFormat.PNG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("Url", photo.getPath()).putExtra("Imageget", imageGet);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // Runs work the editor posted during setup before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    static int pixel(View view, int x, int y) {
        return Devices.snapshot(view).getPixel(x, y);
    }

    private static View photo(Activity editor) {
        return editor.findViewById(R.id.selPhoto);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (x, y) with no meta state, timed now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void twoFingers(View view, int action, float span) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            // The two pointers sit span apart, centred on the view horizontally and vertically, so
            // the finger spacing equals span.
            coords[i].x = view.getWidth() / 2f + (i == 0 ? -span : span) / 2;
            coords[i].y = view.getHeight() / 2f;
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers, pointer ids 0 and 1, precision 1, with the action taken as given,
        // including any pointer index bits.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Opens the frame grid from the editor and picks the frame at position. */
    static void pickFrame(EditorActivity editor, int position) {
        // The editor must have started the frame grid itself. Building StickersView from that same
        // intent tests the real hand-off.
        Intent grid = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickersView.class.getName(), grid.getComponent().getClassName());
        StickersView stickers = Robolectric.buildActivity(StickersView.class, grid).setup().get();
        GridView gridView = stickers.findViewById(R.id.gridview);
        assertEquals(15, gridView.getAdapter().getCount());
        gridView.performItemClick(null, position, position);
        // Picking a frame must finish the grid so the result returns to the editor.
        assertTrue(stickers.isFinishing());
    }

    private static Bitmap frameBitmap(EditorActivity editor) {
        // The chosen frame is stored as the background of selPhoto1, so its bitmap can be read
        // directly.
        return ((BitmapDrawable) editor.findViewById(R.id.selPhoto1).getBackground()).getBitmap();
    }

    @Test
    public void opensThePhotoNamedByTheCameraOrGalleryPath() throws Exception {
        EditorActivity camera = open(false, PHOTO, 1);
        // Mode 1 (camera) and mode 2 (gallery) must both show the photo at the "Url" path.
        assertEquals(PHOTO, pixel(photo(camera), photo(camera).getWidth() / 2, photo(camera).getHeight() / 2));

        EditorActivity gallery = open(false, Color.BLUE, 2);
        assertEquals(Color.BLUE, pixel(photo(gallery), photo(gallery).getWidth() / 2, photo(gallery).getHeight() / 2));
    }

    @Test
    public void aDragMovesThePhotoAndAPinchScalesIt() throws Exception {
        View photo = photo(open(false, PHOTO, 1));
        int x = photo.getWidth() / 2;
        // With the 4:3 test image fitted to the view width, its drawn height is width*3/4. The top
        // edge therefore sits width*3/8 above the centre; a 480-wide view puts it 180 px above.
        // The two samples straddle that edge.
        int top = photo.getHeight() / 2 - photo.getWidth() * 3 / 8;
        assertEquals(PHOTO, pixel(photo, x, top + 5));
        assertNotEquals(PHOTO, pixel(photo, x, top - 5));

        // Dragging from y=200 to 260 pans 60 px down. The edge moves to top+60, so top+55 is no
        // longer photo and top+65 is.
        touch(photo, MotionEvent.ACTION_DOWN, x, 200);
        touch(photo, MotionEvent.ACTION_MOVE, x, 260);
        touch(photo, MotionEvent.ACTION_UP, x, 260);
        assertNotEquals(PHOTO, pixel(photo, x, top + 55));
        assertEquals(PHOTO, pixel(photo, x, top + 65));

        // The first finger goes down, then pointer index 1 joins at a spacing of 100. The move to
        // 200 doubles the zoom about the shifted centre. The edge rises to centre+60-width*3/4,
        // which is above top-20 once the width is over about 213 px.
        touch(photo, MotionEvent.ACTION_DOWN, x - 50, photo.getHeight() / 2f);
        twoFingers(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        twoFingers(photo, MotionEvent.ACTION_MOVE, 200);
        assertEquals(PHOTO, pixel(photo, x, top - 20));
    }

    @Test
    public void frameOpensTheGridAndPutsThePickedFrameOnThePicture() throws Exception {
        EditorActivity editor = open(false, PHOTO, 1);
        editor.findViewById(R.id.button1).performClick();
        pickFrame(editor, 4);

        // The test expects grid position 4 to give frm5. Corner pixel (2, 2) is compared in the
        // resource, in the frame bitmap and in the composed picture.
        int frame = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frm5).getPixel(2, 2);
        assertEquals(frame, frameBitmap(editor).getPixel(2, 2));
        View picture = editor.findViewById(R.id.home);
        assertEquals(frame, pixel(picture, 2, 2));
        // The photo must still show through the frame at the picture's centre.
        assertEquals(PHOTO, pixel(picture, picture.getWidth() / 2, picture.getHeight() / 2));
    }

    @Test
    public void onlineFrameOpensTheGridAfterTheAdWait() throws Exception {
        EditorActivity editor = open(true, PHOTO, 1);
        editor.findViewById(R.id.button1).performClick();
        Devices.waitForAdDialog();
        pickFrame(editor, 0);
    }

    @Test
    public void galleryReplacesThePhoto() throws Exception {
        EditorActivity editor = open(false, PHOTO, 1);
        // A media-store-style URI that the fake gallery maps to the blue PNG written below.
        Uri picked = Uri.parse("content://media/external/images/media/9");
        Devices.galleryHolds(picked, Devices.writeImage(new File(Environment.getExternalStorageDirectory(), "DCIM/blue.png"),
                Color.BLUE, Bitmap.CompressFormat.PNG));

        editor.findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands the pick back as if the gallery returned it, with the URI as the result data.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        View photo = photo(editor);
        assertEquals(Color.BLUE, pixel(photo, photo.getWidth() / 2, photo.getHeight() / 2));
    }

    /** Saves the picture and returns the PNG, checking the toast that names it. */
    static File save(EditorActivity editor) {
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        // The file count before saving, so exactly one new file can be required. A folder that
        // does not exist yet counts as zero.
        int before = folder.exists() ? folder.list().length : 0;
        editor.findViewById(R.id.button5).performClick();
        File[] saved = folder.listFiles();
        assertEquals(before + 1, saved.length);
        // The new file is taken to be the last one in path order.
        Arrays.sort(saved);
        File png = saved[saved.length - 1];
        // The toast must be the "image saved" text followed by the saved file's full path.
        assertEquals(editor.getString(R.string.imagesaved) + png.getPath(), ShadowToast.getTextOfLatestToast());
        return png;
    }

    @Test
    public void saveWritesAPngOfThePicture() throws Exception {
        EditorActivity editor = open(false, PHOTO, 1);
        View picture = editor.findViewById(R.id.home);

        Bitmap png = BitmapFactory.decodeFile(save(editor).getPath());

        // The PNG is the same width as the composed picture view.
        assertEquals(picture.getWidth(), png.getWidth());
        assertEquals(PHOTO, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
    }

    @Test
    public void shareSharesTheFileItWrote() throws Exception {
        EditorActivity editor = open(false, PHOTO, 1);

        editor.findViewById(R.id.button6).performClick();

        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file to share travels as EXTRA_STREAM inside the chooser's wrapped intent. The test
        // requires a file URI, since its path is read as a local file.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File written = new File(stream.getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                editor.getString(R.string.app_name)), written.getParentFile());
        // Pixel (160, 200) is expected to lie inside the photo in the shared image.
        assertEquals(PHOTO, BitmapFactory.decodeFile(written.getPath()).getPixel(160, 200));
    }

    @Test
    public void drawPaintsGreenStrokesOnTheFrameUntilAnotherToolIsPicked() throws Exception {
        EditorActivity editor = open(false, PHOTO, 1);
        editor.findViewById(R.id.button1).performClick();
        pickFrame(editor, 0);
        View photo = photo(editor);

        // Draw mode starts. The stroke runs from x=50 to 250 along y=100, so points 100 and 200 on
        // it must turn green in the frame bitmap and in the composed view.
        editor.findViewById(R.id.button3).performClick();
        touch(photo, MotionEvent.ACTION_DOWN, 50, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 150, 100);
        touch(photo, MotionEvent.ACTION_UP, 250, 100);
        assertEquals(Color.GREEN, frameBitmap(editor).getPixel(100, 100));
        assertEquals(Color.GREEN, frameBitmap(editor).getPixel(200, 100));
        assertEquals(Color.GREEN, pixel(editor.findViewById(R.id.home), 100, 100));

        // Saving counts as picking another tool. A later drag along y=150 must then leave the
        // frame unpainted.
        editor.findViewById(R.id.button5).performClick();
        touch(photo, MotionEvent.ACTION_DOWN, 50, 150);
        touch(photo, MotionEvent.ACTION_MOVE, 250, 150);
        assertNotEquals(Color.GREEN, frameBitmap(editor).getPixel(150, 150));
    }
}
