/*
 * Robolectric tests, drawing with native graphics, of the crop round trip. The editor opens on a
 * generated two-color photo, and its crop button must start BasicCropActivity for request 103. The
 * crop screen then runs on that very intent, and its result is fed back to the editor. One test
 * resizes and moves the frame and checks both the cropped file and the editor's new photo; the
 * other presses back and checks that the photo keeps its width. startCrop stores the editor in a
 * field that photo() reads.
 */
package com.telnono.editorphotos;

import static com.telnono.editorphotos.TestSupport.click;
import static com.telnono.editorphotos.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.telnono.editorphotos.activities.BasicCropActivity;
import com.telnono.editorphotos.activities.EditImageActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicCropActivityTest {

    private EditImageActivity editor;

    /** Opens the editor on a 200x100 photo, red on the left, blue on the right, and starts a crop. */
    private ShadowActivity.IntentForResult startCrop() throws Exception {
        Intent intent = new Intent().putExtra(Intent.EXTRA_STREAM,
                TestSupport.photo("crop.png", 200, 100, Color.RED, Color.BLUE));
        editor = TestSupport.start(EditImageActivity.class, intent);
        click(editor, R.id.btn_crop_img);
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(BasicCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(103, crop.requestCode);
        return crop;
    }

    /**
     * A single ACTION_MOVE gives the crop listener the whole offset in one step. The events go
     * straight to the view, so the points are in its own coordinates.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    private Bitmap photo() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_edit)).getDrawable()).getBitmap();
    }

    @Test
    public void aResizedAndMovedFrameCropsThatRegionIntoTheEditor() throws Exception {
        ShadowActivity.IntentForResult request = startCrop();
        BasicCropActivity crop = TestSupport.start(BasicCropActivity.class, request.intent);
        View container = crop.findViewById(R.id.crop_container);
        View frame = crop.findViewById(R.id.crop_frame);
        float left = frame.getX();
        float top = frame.getY();
        float right = left + frame.getWidth();
        float bottom = top + frame.getHeight();
        // The frame starts over the whole shown image, so it keeps the photo's 2:1 shape.
        assertEquals(2f, frame.getWidth() / (float) frame.getHeight(), 0.05f);

        // the lower right corner to the middle: the red half; then the frame far right: the blue half
        drag(container, right - 2, bottom - 2, (left + right) / 2 - 2, bottom - 2);
        drag(container, left + 5, top + 5, right + 500, top + 5);
        shadowOf(crop).clickMenuItem(R.id.menu_done);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(((Uri) result.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Half of the 200x100 photo is 100x100 pixels, and the tolerance of 2 allows for rounding
        // in setFrame and crop().
        assertEquals(100, cropped.getWidth(), 2);
        assertEquals(100, cropped.getHeight(), 2);
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));

        // Delivers the crop's result to the editor as if the crop screen had returned.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(cropped.getWidth(), photo().getWidth());
        assertEquals(Color.BLUE, photo().getPixel(5, 5));
    }

    @Test
    public void backLeavesThePhotoAsItWas() throws Exception {
        ShadowActivity.IntentForResult request = startCrop();
        BasicCropActivity crop = TestSupport.start(BasicCropActivity.class, request.intent);
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(200, photo().getWidth());
    }
}
