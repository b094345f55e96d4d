/*
 * Robolectric tests of the screen shown after an edit is saved. Before each test, DoneEditActivity
 * starts on a fresh green image Uri passed as EXTRA_STREAM. The tests click its buttons and read
 * back the intents it started, the toasts it showed and the clip it put on the clipboard. The
 * shadow activity queues started intents, so nextStarted takes them in the order the clicks fired.
 */
package com.telnono.editorphotos;

import static com.telnono.editorphotos.TestSupport.click;
import static com.telnono.editorphotos.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.telnono.editorphotos.activities.DoneEditActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoneEditActivityTest {

    private Uri saved;
    private DoneEditActivity done;

    @Before
    public void openOnASavedImage() throws Exception {
        // Rebuilt before every test and handed over as EXTRA_STREAM, so every share, copy and view
        // assertion compares against this same Uri.
        saved = TestSupport.photo("saved.png", 40, 30, Color.GREEN, Color.GREEN);
        done = TestSupport.start(DoneEditActivity.class, new Intent().putExtra(Intent.EXTRA_STREAM, saved));
    }

    private Intent nextStarted() {
        // Removes and returns the oldest intent the activity started, or null when nothing was
        // started since the last call.
        return shadowOf(done).getNextStartedActivity();
    }

    @Test
    public void eachShareButtonSendsTheImageToItsAppOrSaysItIsMissing() {
        // Buttons and package names are paired by index, so both arrays must keep the same order
        // and length.
        int[] buttons = {R.id.iv_share_instagram, R.id.iv_share_facebook, R.id.iv_share_whats, R.id.iv_share_twitter};
        String[] apps = {"com.instagram.android", "com.facebook.katana", "com.whatsapp", "com.twitter.android"};
        for (int i = 0; i < buttons.length; i++) {
            click(done, buttons[i]);
            // While the target package is not installed, the click starts nothing and shows the
            // not-installed toast instead.
            assertNull(nextStarted());
            assertEquals(done.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());

            PackageInfo app = new PackageInfo();
            app.packageName = apps[i];
            // Installing the package in the shadow package manager turns the same button from a
            // toast into a targeted send; each app stays installed for the rest of the loop.
            shadowOf(done.getPackageManager()).installPackage(app);
            click(done, buttons[i]);
            Intent send = nextStarted();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i], send.getPackage());
            assertEquals("image/*", send.getType());
            assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
            // Only the read-grant bit is tested, since other flags may be set alongside it.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }

        // The plain share button names no package and wraps its send intent in a chooser, under
        // EXTRA_INTENT.
        click(done, R.id.iv_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(saved, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void showsCopiesAndViewsTheImageAndBackCloses() {
        // A non-null drawable shows the saved image was loaded into the preview.
        assertNotNull(((ImageView) done.findViewById(R.id.img_done_edit)).getDrawable());

        click(done, R.id.iv_copy);
        ClipboardManager clipboard = (ClipboardManager) done.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds the Uri itself, not image data.
        assertEquals(saved, clipboard.getPrimaryClip().getItemAt(0).getUri());
        assertEquals(done.getString(R.string.image_copied), ShadowToast.getTextOfLatestToast());

        click(done, R.id.img_done_edit);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved, view.getData());

        Toolbar toolbar = (Toolbar) done.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is found as its ImageButton child; idle runs posted work
        // before isFinishing is read.
        TestSupport.find(toolbar, ImageButton.class).performClick();
        idle();
        assertTrue(done.isFinishing());
    }
}
