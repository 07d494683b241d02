/*
 * Test helpers that set up the emulated device before an activity starts: storage permissions,
 * mounted storage, online state and gallery contents. They also write small solid-colour images,
 * wait out the ad dialog, and capture a view's drawn pixels. The tests call prepare first, then
 * start their activity, so the activity sees this device state from its first lifecycle call.
 */
package com.raldefen.calendarphotoframes2019;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** What a device gives the app before a test starts it, and what a user sees of it. */
final class Devices {
    private Devices() {
    }

    /** A device with storage access granted, storage mounted, and online or offline. */
    static void prepare(boolean online) {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted. A test that needs a denial revokes one afterwards.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (!online) {
            // An active network of null makes NetIdentifier report offline, so the screens skip
            // their ad paths.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
    }

    /** Lets the ad wait dialog's real-time polls run until it closes; fails after 15 s. */
    static void waitForAdDialog() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The deadline is on the wall clock, 15000 ms from now. The loop sleeps 20 ms between
        // passes and idles the main looper on each one, so queued dialog work can run.
        long end = System.currentTimeMillis() + 15000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reaching the deadline with the dialog still open fails the test.
        if (dialog.isShowing()) {
            throw new AssertionError("the ad wait dialog is still showing");
        }
    }

    /** The device's gallery: each picked content URI resolves to its file path in the DATA column. */
    static void galleryHolds(final Uri picked, final File file) {
        // Registered under the picked URI's authority, so any query to that authority reaches this
        // provider.
        ShadowContentResolver.registerProviderInternal(picked.getAuthority(), new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                // Only the exact picked URI returns a row. Any other URI gets an empty cursor with
                // the DATA column.
                if (uri.equals(picked)) {
                    cursor.addRow(new Object[]{file.getPath()});
                }
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                // Every URI reports the same image type. Insert, delete and update do nothing.
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    static File writeImage(File file, int color, Bitmap.CompressFormat format) throws IOException {
        // Parent folders are created first, so a path like tempcamera/cameraimg.jpg can be written
        // on a fresh device.
        file.getParentFile().mkdirs();
        // A fixed 160x120 (4:3) image filled with one colour, so any pixel inside the drawn photo
        // has that colour.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    static Bitmap snapshot(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
