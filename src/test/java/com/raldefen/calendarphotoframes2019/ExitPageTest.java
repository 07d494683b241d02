/*
 * Opens the exit screen on its own and clicks every link. Each click must start an activity whose
 * data string is exactly the URL held in the matching public field.
 */
package com.raldefen.calendarphotoframes2019;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitPageTest {

    @Test
    public void eachThumbnailOpensItsOwnPageAndRateOpensTheListing() {
        ExitPage exit = Robolectric.buildActivity(ExitPage.class).setup().get();
        int[] thumbnails = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6};
        // Thumbnail i must open url i+1, so the two arrays are paired by index.
        String[] urls = {exit.url1, exit.url2, exit.url3, exit.url4, exit.url5, exit.url6};

        for (int i = 0; i < thumbnails.length; i++) {
            exit.findViewById(thumbnails[i]).performClick();
            assertEquals(urls[i], shadowOf(exit).getNextStartedActivity().getDataString());
        }
        exit.findViewById(R.id.rate_button).performClick();
        assertEquals(exit.rating, shadowOf(exit).getNextStartedActivity().getDataString());
    }
}
