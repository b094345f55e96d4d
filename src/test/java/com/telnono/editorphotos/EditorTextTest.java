/*
 * Robolectric tests of text stickers in the image editor. Before each test the editor opens on a
 * blue photo, and addText drives the add-text dialog to append a StickerTextView to the image
 * container. The tests then use the text action bar, whose buttons act on the selected sticker,
 * and touch events on the sticker itself. These check editing, colour, font and size, selection,
 * dragging and deletion.
 */
package com.telnono.editorphotos;

import static com.telnono.editorphotos.TestSupport.click;
import static com.telnono.editorphotos.TestSupport.clickRow;
import static com.telnono.editorphotos.TestSupport.idle;
import static com.telnono.editorphotos.TestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.telnono.editorphotos.activities.EditImageActivity;
import com.telnono.editorphotos.widgets.stickers.StickerTextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextTest {

    private EditImageActivity editor;
    private ViewGroup container;

    @Before
    public void openEditorOnAPhoto() throws Exception {
        Intent intent = new Intent().putExtra(Intent.EXTRA_STREAM,
                TestSupport.photo("text.png", 80, 60, Color.BLUE, Color.BLUE));
        editor = TestSupport.start(EditImageActivity.class, intent);
        container = (ViewGroup) editor.findViewById(R.id.image_container);
    }

    /**
     * Types the text, confirms with OK and idles. It relies on the new sticker being the
     * container's last child.
     */
    private StickerTextView addText(String text) {
        click(editor, R.id.btn_add_text);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edt_text)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        return (StickerTextView) container.getChildAt(container.getChildCount() - 1);
    }

    private TextView text(StickerTextView sticker) {
        // The sticker's inner view with id iv_new_view is the TextView that the styling assertions
        // read.
        return (TextView) sticker.findViewById(R.id.iv_new_view);
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    @Test
    public void addTextRefusesEmptyTextThenAddsASelectedSticker() {
        click(editor, R.id.btn_add_text);
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(editor.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, container.getChildCount());

        ((EditText) dialog.findViewById(R.id.edt_text)).setText("Hello");
        // An empty OK above showed the enter-text toast, kept the dialog open and added nothing;
        // with text, OK closes the dialog and adds child 1.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        StickerTextView sticker = (StickerTextView) container.getChildAt(1);
        assertEquals("Hello", text(sticker).getText().toString());
        // A new sticker starts selected: its controls and the text action bar are both shown.
        assertEquals(View.VISIBLE, sticker.getControlItemsVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.lay_actions_text));
    }

    @Test
    public void editingTextChangesTheStickerAsYouType() {
        StickerTextView sticker = addText("Hello");
        click(editor, R.id.btn_text_edit);
        EditText field = (EditText) latestDialog().findViewById(R.id.edt_text);
        // The edit dialog opens seeded with the sticker's current text.
        assertEquals("Hello", field.getText().toString());
        field.setText("World");
        // Changes reach the sticker as each setText happens, with no OK press.
        assertEquals("World", text(sticker).getText().toString());
        field.setText("");
        // An empty field puts the enter-text string on the sticker as a placeholder instead of
        // leaving it blank.
        assertEquals(editor.getString(R.string.enter_text), text(sticker).getText().toString());
    }

    @Test
    public void colourFontAndSizeChangeTheSelectedText() {
        TextView text = text(addText("Hello"));

        click(editor, R.id.btn_text_color);
        // The colour picker is a DialogFragment found by the tag "color_dialog_test"; its custom
        // view holds rows of swatches.
        DialogFragment picker = (DialogFragment) editor.getFragmentManager().findFragmentByTag("color_dialog_test");
        ViewGroup swatches = (ViewGroup) picker.getDialog().getWindow().getDecorView().findViewById(android.R.id.custom);
        int[] palette = editor.getResources().getIntArray(R.array.text_colors);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(2).performClick();
        // Swatch 2 of the first row must apply palette entry 2 and remove the picker fragment.
        idle();
        assertEquals(palette[2], text.getCurrentTextColor());
        assertFalse(picker.isAdded());

        click(editor, R.id.btn_text_font);
        // Font row 3 must map to the serif typeface, compared by identity.
        clickRow((ListView) latestDialog().findViewById(R.id.rec_edt_font), 3);
        assertSame(Typeface.create("serif", Typeface.NORMAL), text.getTypeface());

        float size = text.getTextSize();
        // Only relative sizes are checked: one step up and then two down ends below the start,
        // whatever the step.
        click(editor, R.id.btn_text_size_more);
        assertTrue(text.getTextSize() > size);
        click(editor, R.id.btn_text_size_less);
        click(editor, R.id.btn_text_size_less);
        assertTrue(text.getTextSize() < size);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void tapTogglesControlsDragMovesAndDeleteRemoves() {
        StickerTextView sticker = addText("Hello");
        // Tapping the container clears the selection.
        click(editor, R.id.image_container);
        assertEquals(View.GONE, sticker.getControlItemsVisibility());

        sticker.performClick();
        assertEquals(View.VISIBLE, sticker.getControlItemsVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.lay_actions_text));
        // A second tap on a selected sticker deselects it and hides the text bar.
        sticker.performClick();
        assertEquals(View.GONE, sticker.getControlItemsVisibility());
        assertEquals(View.GONE, visibility(R.id.lay_actions_text));

        float x = sticker.getX();
        float y = sticker.getY();
        // Dragging from (20, 20) to (70, 60) must move the sticker by (50, 40); the drag does not
        // select it.
        touch(sticker, MotionEvent.ACTION_DOWN, 20, 20);
        touch(sticker, MotionEvent.ACTION_MOVE, 70, 60);
        touch(sticker, MotionEvent.ACTION_UP, 70, 60);
        assertEquals(x + 50, sticker.getX(), 0.5f);
        assertEquals(y + 40, sticker.getY(), 0.5f);
        assertEquals(View.GONE, sticker.getControlItemsVisibility());

        // Selecting first shows the delete control; deleting leaves the single base child and
        // hides the text bar.
        sticker.performClick();
        sticker.findViewById(R.id.iv_delete_view).performClick();
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, visibility(R.id.lay_actions_text));
    }
}
