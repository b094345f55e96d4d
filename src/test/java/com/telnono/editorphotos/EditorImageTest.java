/*
 * Robolectric tests of the image editor. Each test opens EditImageActivity with some intent, then
 * drives its buttons, dialogs, seek bars and gallery results. It checks the photo view, the
 * container's background and the sticker views appended to the container. open must run before any
 * helper, because photo, background and lastChild all read the editor and container fields it
 * sets. Gallery picks are answered by feeding a result back through the shadow activity, and
 * content providers registered under an authority serve as the pick source.
 */
package com.telnono.editorphotos;

import static com.telnono.editorphotos.TestSupport.click;
import static com.telnono.editorphotos.TestSupport.clickRow;
import static com.telnono.editorphotos.TestSupport.find;
import static com.telnono.editorphotos.TestSupport.idle;
import static com.telnono.editorphotos.TestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.flask.colorpicker.ColorPickerView;
import com.telnono.editorphotos.activities.DoneEditActivity;
import com.telnono.editorphotos.activities.EditImageActivity;
import com.telnono.editorphotos.widgets.stickers.StickerImageView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorImageTest {

    private EditImageActivity editor;
    private ViewGroup container;

    /**
     * Each call replaces both fields, so a test can reopen the editor with another intent and the
     * helpers then read the new instance.
     */
    private void open(Intent intent) {
        editor = TestSupport.start(EditImageActivity.class, intent);
        container = (ViewGroup) editor.findViewById(R.id.image_container);
    }

    private void openOnPhoto() throws Exception {
        // The 80-wide red photo used by most tests; the first test checks its width and a pixel.
        open(new Intent().putExtra(Intent.EXTRA_STREAM, TestSupport.photo("photo.png", 80, 60, Color.RED, Color.RED)));
    }

    private Bitmap photo() {
        // The photo view's drawable must be a BitmapDrawable, or this cast throws.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_edit)).getDrawable()).getBitmap();
    }

    private Bitmap background() {
        // After a colour is picked the background is a ColorDrawable, so that case reads it
        // directly instead of calling this.
        return ((BitmapDrawable) container.getBackground()).getBitmap();
    }

    private View lastChild() {
        // With no sticker the container has one child, so a newly added sticker is the last one.
        return container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void opensTheGivenPhotoOverItsBlurredCopyOrElseTheFlower() throws Exception {
        openOnPhoto();
        assertEquals(80, photo().getWidth());
        assertEquals(Color.RED, photo().getPixel(40, 30));
        assertEquals(80, background().getWidth());
        // Same width but a different object: the background is a separate bitmap, not the photo
        // reused.
        assertNotSame(photo(), background());

        // With no extras at all, the editor falls back to a built-in 240 by 160 image.
        open(new Intent());
        assertEquals(240, photo().getWidth());
        assertEquals(160, photo().getHeight());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // Raw PNG bytes under the "extra_image_data" key are decoded as the photo, so a blank 50
        // by 40 bitmap gives width 50.
        open(new Intent().putExtra("extra_image_data", bytes.toByteArray()));
        assertEquals(50, photo().getWidth());
    }

    @Test
    public void aBarePathOpensTurnedAsItsExifSays() throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation tag is written after compression, so the file holds an 80 by 60 picture
        // marked as turned 90 degrees.
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Parsing a bare path gives a Uri with no scheme; the editor must still read the EXIF tag
        // and swap the sides, giving 60 by 80.
        open(new Intent().putExtra(Intent.EXTRA_STREAM, Uri.parse(jpeg.getPath())));
        assertEquals(60, photo().getWidth());
        assertEquals(80, photo().getHeight());
    }

    @Test
    public void aShapeFromTheDialogBecomesA230PixelSticker() throws Exception {
        openOnPhoto();
        click(editor, R.id.btn_add_shape);
        RecyclerView shapes = find(latestDialog().getWindow().getDecorView(), RecyclerView.class);
        // The shape dialog shows six shapes in a five-column grid.
        assertEquals(5, ((GridLayoutManager) shapes.getLayoutManager()).getSpanCount());
        assertEquals(6, shapes.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition returns null until the grid has laid out and bound
        // position 0.
        shapes.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets posted layout finish, so the new sticker has its measured 230 by 230 size.
        idle();
        StickerImageView sticker = (StickerImageView) lastChild();
        assertEquals(230, sticker.getWidth());
        assertEquals(230, sticker.getHeight());
        assertFalse(latestDialog().isShowing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_actions_image).getVisibility());

        SeekBar opacity = (SeekBar) editor.findViewById(R.id.seek_opacity);
        // The listener is called directly with fromUser true; progress 40 yields alpha 0.4, which
        // is progress divided by 100.
        shadowOf(opacity).getOnSeekBarChangeListener().onProgressChanged(opacity, 40, true);
        assertEquals(0.4f, sticker.getAlpha(), 0.001f);
    }

    /**
     * Used by both the add-image and the insert-background buttons. It grants storage permission
     * before the click, chooses row 1 of the dialog's list, then answers the gallery request (code
     * 102) with the given Uri.
     */
    private void pickFromGallery(int button, Uri picked) {
        shadowOf(editor.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(editor, button);
        // Row 1 of the list must be the entry that starts the request checked next.
        clickRow(((android.support.v7.app.AlertDialog) latestDialog()).getListView(), 1);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(102, pick.requestCode);
        // Delivers RESULT_OK with the picked Uri as if the gallery returned; idle then runs any
        // work posted to the main looper.
        shadowOf(editor).receiveResult(pick.intent, EditImageActivity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    @Test
    public void addImageAddsAStickerWhileInsertBackgroundSetsTheBackground() throws Exception {
        openOnPhoto();
        Uri picked = TestSupport.photo("picked.png", 30, 20, Color.GREEN, Color.GREEN);

        pickFromGallery(R.id.btn_add_image, picked);
        // Adding an image appends one sticker next to the single base child.
        assertEquals(2, container.getChildCount());
        ImageView stickerImage = (ImageView) lastChild().findViewById(R.id.iv_new_view);
        // 30 is the picked photo's width, so the sticker shows the picked picture at its own size.
        assertEquals(30, stickerImage.getDrawable().getIntrinsicWidth());

        pickFromGallery(R.id.btn_insert_bg_img, picked);
        // Inserting a background keeps the count at 2: it replaces the background rather than
        // adding a view.
        assertEquals(2, container.getChildCount());
        assertEquals(30, background().getWidth());
        assertEquals(Color.GREEN, background().getPixel(5, 5));
    }

    /** A picker whose rows hold no file path, as a cloud gallery's may; it serves the file named last in the Uri. */
    public static class NoPathPicker extends MainActivityTest.TwoPhotos {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with the requested columns, so any path lookup finds no row.
            return new MatrixCursor(projection);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens read-only the cache file named by the Uri's last segment; a missing file
            // throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void aPickWhoseProviderHoldsNoPathStillSetsTheBackground() throws Exception {
        openOnPhoto();
        // The returned Uri is unused; the call runs for the file it leaves behind, which the
        // picker below looks up by the name "picked.png".
        TestSupport.photo("picked.png", 30, 20, Color.GREEN, Color.GREEN);
        ProviderInfo picker = new ProviderInfo();
        picker.authority = "picker";
        Robolectric.buildContentProvider(NoPathPicker.class).create(picker);

        pickFromGallery(R.id.btn_insert_bg_img, Uri.parse("content://picker/picked.png"));
        // Although the cursor gives no path, the 30-wide picture still loads, through the
        // provider's file.
        assertEquals(30, background().getWidth());
    }

    @Test
    public void backgroundsFromAssetsColourOriginalAndBlur() throws Exception {
        openOnPhoto();
        // Kept so the original-image button can later be shown to restore this exact bitmap
        // object.
        Bitmap blurred = background();
        click(editor, R.id.btn_bg_image_main);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_actions_color_bg).getVisibility());
        RecyclerView borders = (RecyclerView) editor.findViewById(R.id.recyclerview_bg_img);
        // Three background assets; item 1 fills with the colour rgb(0, 150, 136).
        assertEquals(3, borders.getAdapter().getItemCount());
        borders.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Color.rgb(0, 150, 136), background().getPixel(1, 1));

        click(editor, R.id.btn_color_bg_img);
        AlertDialog picker = (AlertDialog) latestDialog();
        ColorPickerView wheel = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        // The assertion below expects pure red at the wheel's right edge, at mid-height.
        tap(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the positive button the background is a plain ColorDrawable, which is why
        // background() is not used here.
        assertEquals(Color.RED, ((ColorDrawable) container.getBackground()).getColor());

        click(editor, R.id.btn_original_img);
        // assertSame: the original button brings back the blurred bitmap made at opening rather
        // than a new one.
        assertSame(blurred, background());

        click(editor, R.id.btn_blur_main);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_actions_blur).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seek_opacity_blur)).setProgress(40);
        // setProgress fires the listener itself; 40 shows as the radius label and yields a new
        // bitmap of the same 80 width.
        assertEquals("40", ((TextView) editor.findViewById(R.id.txt_radius)).getText().toString());
        assertNotSame(blurred, background());
        assertEquals(80, background().getWidth());
    }

    /**
     * A down and an up at the same point and time, which the colour wheel takes as a selection.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void rotateFitFillAndFlipChangeThePhoto() throws Exception {
        openOnPhoto();
        ImageView image = (ImageView) editor.findViewById(R.id.img_edit);
        click(editor, R.id.btn_image_ratio);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_actions_flip).getVisibility());
        click(editor, R.id.btn_rotat_left);
        // Rotation accumulates: one left turn gives -90, then two right turns of +90 each give -90
        // + 180 = 90.
        assertEquals(-90f, image.getRotation(), 0f);
        click(editor, R.id.btn_rotat_right);
        click(editor, R.id.btn_rotat_right);
        assertEquals(90f, image.getRotation(), 0f);
        click(editor, R.id.btn_fill_img);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        click(editor, R.id.btn_inside_img);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, image.getScaleType());
        click(editor, R.id.btn_flip_horsizontal);
        // Each horizontal flip adds 180 to rotationY instead of toggling it, so two flips read
        // 360, not 0.
        assertEquals(180f, image.getRotationY(), 0f);
        click(editor, R.id.btn_flip_horsizontal);
        assertEquals(360f, image.getRotationY(), 0f);
        click(editor, R.id.btn_flip_virtical);
        assertEquals(180f, image.getRotationX(), 0f);
    }

    @Test
    public void doneSavesTheEditedPictureAndOpensTheDoneScreen() throws Exception {
        openOnPhoto();
        // The done item saves the composed picture and starts DoneEditActivity with the saved
        // file's Uri.
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        Intent done = shadowOf(editor).getNextStartedActivity();
        assertEquals(DoneEditActivity.class.getName(), done.getComponent().getClassName());
        File saved = new File(((Uri) done.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The file is saved in a folder named after the app.
        assertEquals(editor.getString(R.string.app_name), saved.getParentFile().getName());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The saved width equals the container's, so the whole container is rendered; the centre
        // pixel is red from the red photo.
        assertEquals(container.getWidth(), image.getWidth());
        assertEquals(Color.RED, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));

        // Once the picture is saved, back finishes at once without the unsaved-changes dialog.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void leavingUnsavedAsksToSaveNotToSaveOrStay() throws Exception {
        openOnPhoto();
        editor.onBackPressed();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) latestDialog();
        // The positive button only closes the dialog; the editor must keep running.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button leaves without saving.
        idle();
        assertTrue(editor.isFinishing());

        // Reopening replaces editor and container, since the previous editor has finished.
        openOnPhoto();
        editor.onBackPressed();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button saves and then leaves, so the app's picture folder holds one file.
        idle();
        assertTrue(editor.isFinishing());
        File folder = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), editor.getString(R.string.app_name));
        assertEquals(1, folder.list().length);
    }
}
