/*
 * Robolectric tests of the start screen. A fake media store answers image queries with two photo
 * rows, and the tests check the recent-photo strip and the permission requests behind the strip,
 * gallery and camera. They also check the intents the share and more buttons start, and the
 * service that posts a notification while the main screen is gone. Grants are toggled on the
 * shadow application, and results come back through direct calls to onRequestPermissionsResult or
 * receiveResult. Request codes 0, 1 and 2 belong to camera, strip and gallery, and 101 and 102 to
 * capture and pick.
 */
package com.telnono.editorphotos;

import static com.telnono.editorphotos.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import com.telnono.editorphotos.activities.EditImageActivity;
import com.telnono.editorphotos.activities.MainActivity;
import com.telnono.editorphotos.services.OpenAppService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The Robolectric application, used for permission grants, strings and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The media store, holding two photos, newest first. */
    public static class TwoPhotos extends ContentProvider {
        /**
         * Projection, selection and order are ignored: every query gets the same three columns and
         * two rows, so the strip always counts 2.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{"/sdcard/DCIM/new.jpg", "DCIM", "new.jpg"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/old.jpg", "DCIM", "old.jpg"});
            return cursor;
        }

        /**
         * Reports a successful create; inserts return null and updates and deletes touch 0 rows,
         * since the tests only query.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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
    }

    @Before
    public void mediaStoreHoldsTwoPhotos() {
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY routes the app's media queries to TwoPhotos for
        // each test.
        Robolectric.buildContentProvider(TwoPhotos.class).create(media);
    }

    private MainActivity start() {
        return TestSupport.start(MainActivity.class, null);
    }

    private static int stripSize(MainActivity activity) {
        // Reads the adapter's item count rather than laid-out children, so it counts loaded photos
        // even before layout.
        return ((RecyclerView) activity.findViewById(R.id.rec_device_photos)).getAdapter().getItemCount();
    }

    @Test
    public void tappingAPhotoOfTheStripOpensItInTheEditor() {
        // Granted before start, so the strip can fill as soon as the screen opens.
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = start();
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rec_device_photos);
        assertEquals(2, strip.getChildCount());

        // Child 1 is the second row, old.jpg, whose path reaches the editor as a scheme-less Uri.
        strip.getChildAt(1).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.parse("/sdcard/DCIM/old.jpg"), editor.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutPermissionTheStripWaitsForTheGrant() {
        MainActivity activity = start();
        assertEquals(0, stripSize(activity));
        // Without the grant the strip stays empty and storage is requested with code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED; a denial shows the allow-permission
        // toast and leaves the strip empty.
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{-1});
        assertEquals(app.getString(R.string.please_allow_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stripSize(activity));

        shadowOf(app).grantPermissions(STORAGE);
        // The grant is made before the callback, so the strip then fills to 2.
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{0});
        assertEquals(2, stripSize(activity));
    }

    @Test
    public void galleryAsksForStorageThenPicksAndAPickedUriOpensTheEditor() {
        MainActivity activity = start();
        click(activity, R.id.btn_gallery);
        // The gallery button asks for storage with code 2 instead of picking at once.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{0});
        // A grant for code 2 fills the strip as well and then starts the pick with code 102.
        assertEquals(2, stripSize(activity));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(102, pick.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick.intent, MainActivity.RESULT_OK, new Intent().setData(picked));
        // The picked content Uri reaches the editor unchanged as EXTRA_STREAM.
        assertEquals(picked, shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cameraAsksForItsPermissionThenCaptures() {
        MainActivity activity = start();
        click(activity, R.id.btn_camera);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(app.getString(R.string.please_allow_permission), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the camera granted, a second click starts the capture directly, with code 101.
        click(activity, R.id.btn_camera);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(101, capture.requestCode);
    }

    @Test
    public void shareAndMoreAppsStartTheirIntents() {
        MainActivity activity = start();
        click(activity, R.id.btn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text doubles as the failure message; it must begin with the app name, a newline and
        // the share text, and anything may follow.
        assertTrue(text, text.startsWith(app.getString(R.string.app_name) + "\n" + app.getString(R.string.share_app_text)));

        click(activity, R.id.btn_more);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the presence of "developer" in the data string is checked.
        assertTrue(more.getDataString().contains("developer"));
    }

    @Test
    public void openAppServiceNotifiesWhileTheMainScreenIsGone() {
        // Opening the main screen stops OpenAppService, which the shadow records as the next
        // stopped service.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(OpenAppService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the screen starts the service again.
        main.destroy();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OpenAppService.class.getName(), started.getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<OpenAppService> service =
                Robolectric.buildService(OpenAppService.class, started).create().startCommand(0, 1);
        assertEquals(1, shadowOf(notifications).size());
        // The single notification's content intent reopens MainActivity.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Destroying the service removes its notification.
        service.destroy();
        assertEquals(0, shadowOf(notifications).size());
    }
}
