/*
 * Starts the home screen on a prepared device and checks what each button starts, through the next
 * started intent. Results are fed back with receiveResult. The looper is idled or advanced so
 * posted and delayed work runs before checks. Scenarios cover the online ad wait versus an
 * immediate offline start, the storage permission request, camera and gallery results, and the
 * exit screen's result. The exit-screen round trip builds ExitPage from the very intent the home
 * screen requested.
 */
package com.raldefen.calendarphotoframes2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start(boolean online) {
        Devices.prepare(online);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the start finish any work it posted before the test checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void offlineStartBindsTheScreenAtOnce() {
        MainActivity main = start(false);

        // Offline, no dialog is ever shown, and the buttons work at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ViewFilesAct.class.getName(), click(main, R.id.imageButton3).getComponent().getClassName());
    }

    @Test
    public void onlineStartWaitsForTheInterstitialThenBindsTheScreen() throws Exception {
        MainActivity main = start(true);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While the ad dialog shows, the buttons are not yet bound, so a click starts nothing.
        assertNull(click(main, R.id.imageButton3));

        Devices.waitForAdDialog();
        // After the dialog closes, the screen's timercount must be 15.
        assertEquals(15, main.timercount);
        assertEquals(ViewFilesAct.class.getName(), click(main, R.id.imageButton3).getComponent().getClassName());
    }

    @Test
    public void grantingStorageOnFirstStartContinuesTheStart() {
        Devices.prepare(false);
        // Only the read permission is revoked, which is enough to make the start ask for it.
        shadowOf(RuntimeEnvironment.getApplication())
                .denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1153, request.requestCode);
        // Any activity started during setup is cleared, so the click check below sees only what
        // the click itself starts.
        shadowOf(main).clearNextStartedActivities();
        assertNull(click(main, R.id.imageButton3));

        // A denial leaves the screen unbound.
        main.onRequestPermissionsResult(1153, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(click(main, R.id.imageButton3));

        // A grant for the same request code continues the start, and the buttons then work.
        main.onRequestPermissionsResult(1153, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(click(main, R.id.imageButton3));
    }

    @Test
    public void cameraOpensTheEditorOnlyWhenThePhotoWasWritten() throws Exception {
        Devices.prepare(false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        File photo = new File(Environment.getExternalStorageDirectory(), "tempcamera/cameraimg.jpg");

        Intent capture = click(main, R.id.imageButton1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera must be told to write to the same fixed file the editor later reads.
        assertEquals(Uri.fromFile(photo), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // No file has been written yet. Even after 300 ms of looper time, a successful result must
        // not open the editor.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(main).getNextStartedActivity());

        capture = click(main, R.id.imageButton1);
        // The photo now exists before the result arrives, so the editor must open with its path
        // and mode 1.
        Devices.writeImage(photo, Color.RED, Bitmap.CompressFormat.JPEG);
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("Url"));
        assertEquals(1, editor.getIntExtra("Imageget", 0));

        capture = click(main, R.id.imageButton1);
        Devices.writeImage(photo, Color.RED, Bitmap.CompressFormat.JPEG);
        // The activity is recreated between the capture and the result. The photo path must still
        // reach the editor, so it cannot depend only on the old instance's state.
        main = home.recreate().get();
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(photo.toString(), shadowOf(main).getNextStartedActivity().getStringExtra("Url"));
    }

    @Test
    public void galleryPickOpensTheEditorWithTheDataPath() {
        MainActivity main = start(false);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The path need not exist. Only the DATA column value is expected to pass through as
        // "Url".
        Devices.galleryHolds(picked, new File("/storage/photos/beach.jpg"));

        Intent pick = click(main, R.id.imageButton2);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/storage/photos/beach.jpg", editor.getStringExtra("Url"));
        assertEquals(2, editor.getIntExtra("Imageget", 0));
    }

    @Test
    public void linksOpenTheirPages() {
        MainActivity main = start(false);

        assertEquals(main.moreApps, click(main, R.id.imageButton4).getDataString());
        assertEquals(main.rating, click(main, R.id.rating).getDataString());
        assertEquals(main.privacy_policy, click(main, R.id.privacy).getDataString());
    }

    @Test
    public void shareWritesThePictureAndSharesIt() {
        MainActivity main = start(false);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();

        // The fb button writes LatestShare.jpg into the public Pictures folder, which is created
        // above, and then starts a chooser.
        Intent chooser = click(main, R.id.fb);

        File written = new File(pictures, "LatestShare.jpg");
        assertTrue(written.length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(written), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text must include the rating link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.rating));
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity main = start(false);

        main.onBackPressed();
        ShadowActivity.IntentForResult exitPage = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ExitPage.class.getName(), exitPage.intent.getComponent().getClassName());

        // Cancel returns RESULT_OK, which must leave the home screen open.
        assertEquals(Activity.RESULT_OK, answer(exitPage, R.id.cancel_button, main));
        assertFalse(main.isFinishing());

        // Exit returns 17, which must finish the home screen.
        assertEquals(17, answer(exitPage, R.id.exit_button, main));
        assertTrue(main.isFinishing());
    }

    /** Opens the exit screen the home screen asked for, taps a button and hands its result back. */
    private int answer(ShadowActivity.IntentForResult request, int button, MainActivity main) {
        ExitPage exit = Robolectric.buildActivity(ExitPage.class, request.intent).setup().get();
        exit.findViewById(button).performClick();
        assertTrue(exit.isFinishing());
        int code = shadowOf(exit).getResultCode();
        // The exit screen's own result code and intent are passed back to the home screen under
        // the original request.
        shadowOf(main).receiveResult(request.intent, code, shadowOf(exit).getResultIntent());
        return code;
    }
}
