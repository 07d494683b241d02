/*
 * Reaches the creations grid the way a user does: home screen, then the imageButton3 intent, then
 * ViewFilesAct built from that intent. It checks an empty start, then two pictures saved through
 * the editor. It requires that they are listed with the earlier save first, and that tapping the
 * second opens ViewImage with both paths, the right name and the right pixels.
 */
package com.raldefen.calendarphotoframes2019;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationsTest {

    private static GridView myCreations() {
        Devices.prepare(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageButton3).performClick();
        // Using the intent the home screen really started checks that button's target as well.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ViewFilesAct files = Robolectric.buildActivity(ViewFilesAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return files.findViewById(R.id.gridview);
    }

    @Test
    public void opensEmptyBeforeAnythingIsSaved() {
        // Nothing has been saved, so the folder is missing and the grid must have no entries.
        assertEquals(0, myCreations().getAdapter().getCount());
    }

    @Test
    public void listsTheSavedPicturesAndShowsTheTappedOne() throws Exception {
        File first = EditorActivityTest.save(EditorActivityTest.open(false, Color.BLUE, 1));
        // Advances the main looper's clock five seconds between the saves, so the second save
        // happens later than the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        File second = EditorActivityTest.save(EditorActivityTest.open(false, Color.RED, 1));

        GridView grid = myCreations();
        assertEquals(2, grid.getAdapter().getCount());
        // Both rows must be laid out as children, so getChildAt(1) is a real view for the click.
        assertEquals(2, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent intent = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        // Both whole path arrays are passed, ordered with the blue save first and the red second.
        assertArrayEquals(new String[]{first.getPath(), second.getPath()}, intent.getStringArrayExtra("filepath"));
        ViewImage view = Robolectric.buildActivity(ViewImage.class, intent).setup().get();
        assertEquals(second.getName(), ((TextView) view.findViewById(R.id.imagename)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.image)).getDrawable()).getBitmap();
        // Position 1 is the red save, so the centre of the full-size picture must be red.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
