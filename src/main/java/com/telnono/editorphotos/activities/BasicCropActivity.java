/*
 * Crop screen. It shows the image whose Uri comes in EXTRA_STREAM under a crop frame, which the
 * user moves by dragging inside it and resizes by dragging its lower right corner. Done returns
 * RESULT_OK with the cropped image's Uri in EXTRA_STREAM; back returns RESULT_CANCELED.
 */
package com.telnono.editorphotos.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.telnono.editorphotos.R;
import com.telnono.editorphotos.util.Constants;
import com.telnono.editorphotos.util.ContentManager;

import java.io.IOException;

/**
 * Listens on crop_container: ACTION_DOWN picks move or resize and records the start, and each
 * ACTION_MOVE rebuilds the frame from that start.
 */
public class BasicCropActivity extends AppCompatActivity implements View.OnTouchListener {

    /** How near to the frame's lower right corner, in dp, a drag resizes instead of moving. */
    private static final int CORNER_DP = 32;

    private Bitmap bitmap;
    private ImageView cropImage;
    private View cropFrame;
    /** Where the image shows, in the image view's coordinates; the frame stays inside it. */
    private final RectF imageRect = new RectF();
    /** CORNER_DP in pixels: also the smallest side the frame can be resized to. */
    private int corner;
    /**
     * Touch point and frame at ACTION_DOWN. Each move adds the whole offset since the down to
     * frameAtDown, so rounding in setFrame never builds up.
     */
    private float downX, downY;
    private RectF frameAtDown;
    private boolean resizing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_crop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.crop);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));

        // If the image cannot be read, the screen closes, and the return keeps the setup below,
        // which needs bitmap, from running.
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        } catch (IOException e) {
            Toast.makeText(this, R.string.error_get_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImage = (ImageView) findViewById(R.id.img_crop);
        cropImage.setImageBitmap(bitmap);
        cropFrame = findViewById(R.id.crop_frame);
        corner = Constants.convertDpToPixel(CORNER_DP, this);
        // The listener sits on the container, not the frame, so a drag that starts just outside
        // the frame near its corner still reaches onTouch.
        findViewById(R.id.crop_container).setOnTouchListener(this);

        // Once the image is laid out, the frame starts over the whole image.
        cropImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once because setFrame changes layout params, which brings another
                // layout pass that would otherwise reset the frame to the whole image.
                cropImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // With a scale of 2 and a shift of 50 down, a 200x100 bitmap maps to 0,50 to
                // 400,250.
                cropImage.getImageMatrix().mapRect(imageRect);
                setFrame(imageRect);
            }
        });
    }

    /**
     * Size comes from the layout params, which setFrame writes at once, while getWidth() only
     * changes after the next layout pass.
     */
    private RectF getFrame() {
        ViewGroup.LayoutParams params = cropFrame.getLayoutParams();
        return new RectF(cropFrame.getX(), cropFrame.getY(),
                cropFrame.getX() + params.width, cropFrame.getY() + params.height);
    }

    private void setFrame(RectF frame) {
        cropFrame.setX(frame.left);
        cropFrame.setY(frame.top);
        ViewGroup.LayoutParams params = cropFrame.getLayoutParams();
        params.width = Math.round(frame.width());
        params.height = Math.round(frame.height());
        cropFrame.setLayoutParams(params);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                frameAtDown = getFrame();
                // Resize when the touch is within corner px of the lower right corner on both
                // axes: with corner 64 and the corner at 400,300, a touch at 380,350 resizes.
                resizing = Math.abs(downX - frameAtDown.right) < corner && Math.abs(downY - frameAtDown.bottom) < corner;
                // The gesture is taken only when it starts in that corner square or inside the
                // frame.
                return resizing || frameAtDown.contains(downX, downY);
            case MotionEvent.ACTION_MOVE:
                RectF frame = new RectF(frameAtDown);
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (resizing) {
                    // Each edge is held between left or top plus corner and the image's edge: with
                    // left 100, right 300, corner 64 and dx -250, the right edge goes to 164, not
                    // 50.
                    frame.right = Math.max(frame.left + corner, Math.min(frame.right + dx, imageRect.right));
                    frame.bottom = Math.max(frame.top + corner, Math.min(frame.bottom + dy, imageRect.bottom));
                } else {
                    // The shift is clamped so the frame keeps its size and stays inside imageRect:
                    // with the image from 0 to 400, a frame from 100 to 300 and dx 500, the shift
                    // is 100 and the frame ends at 200 to 400.
                    frame.offset(
                            Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right)),
                            Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom)));
                }
                setFrame(frame);
                return true;
        }
        return true;
    }

    /** The part of the bitmap under the frame. */
    private Bitmap crop() {
        Matrix toBitmap = new Matrix();
        // The inverted image matrix maps the frame back to bitmap pixels, so at a scale of 2 a
        // frame from 200 to 400 covers pixels 100 to 200; intersect then clips the rounded result
        // to the bitmap.
        cropImage.getImageMatrix().invert(toBitmap);
        RectF region = getFrame();
        toBitmap.mapRect(region);
        Rect pixels = new Rect();
        region.round(pixels);
        pixels.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, pixels.left, pixels.top, pixels.width(), pixels.height());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_image_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing with no result set gives the caller RESULT_CANCELED.
                finish();
                return true;
            case R.id.menu_done:
                setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM,
                        ContentManager.createTempImage(this, crop())));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
