/*
 * Loads one photo, from a Uri in EXTRA_STREAM, else from a byte-array extra, else from a bundled
 * drawable, and shows it in an ImageView on top of a container whose background starts as a
 * blurred copy of that photo. The user can add text, image and shape stickers to the container.
 * Every sticker is kept in viewsLayouts, and selectedView is the one that the text buttons and the
 * opacity seek bar act on. Tool panels are shown one at a time because clearViewsFocus hides them
 * all first. Results from cropping (103) and image picking (101/102) come back through
 * onActivityResult, where isAddingImage, set before the picker opens, decides where a picked image
 * goes. Saving renders the whole container, including background, photo and stickers, into a
 * bitmap through ContentManager.
 */
package com.telnono.editorphotos.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.telnono.editorphotos.R;
import com.telnono.editorphotos.adapters.FontsAdapter;
import com.telnono.editorphotos.adapters.ImagesBgAdapter;
import com.telnono.editorphotos.adapters.ShapesRecyclerAdapter;
import com.telnono.editorphotos.listeners.OnItemClickListener;
import com.telnono.editorphotos.listeners.OnViewClickListener;
import com.telnono.editorphotos.util.Constants;
import com.telnono.editorphotos.util.ContentManager;
import com.telnono.editorphotos.util.FontsManager;
import com.telnono.editorphotos.widgets.ZoomLayout;
import com.telnono.editorphotos.widgets.stickers.StickerImageView;
import com.telnono.editorphotos.widgets.stickers.StickerTextView;
import com.telnono.editorphotos.widgets.stickers.StickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xdty.preference.colorpicker.ColorPickerDialog;
import org.xdty.preference.colorpicker.ColorPickerSwatch;


/**
 * Acts as the click handler for its own buttons, sorting them by view id in onClick, and for
 * sticker taps through onViewClick, so all UI events meet in this one class.
 */
public class EditImageActivity extends AppCompatActivity
        implements View.OnClickListener, OnViewClickListener {

    private static final String TAG = EditImageActivity.class.getSimpleName();
    /** Each text size press scales the selected text by this much. */
    private static final float TEXT_SIZE_STEP = 1.2f;

    /**
     * Holds the activity itself. The anonymous listeners and dialogs use it as their Context.
     */
    private Context context;
    /**
     * Starts as the loaded photo. A crop result and a picked background image both overwrite it,
     * and the blur seek bar always blurs whatever was stored here last.
     */
    private Bitmap unscaledBitmap;
    /**
     * Computed once when the photo loads. btn_original_img puts it back as the container
     * background.
     */
    private Bitmap blurredBitmap;
    private ImageView editableImage;
    private ZoomLayout.OnZoomListener onZoomListener;
    private ZoomLayout zoomLayout;
    private RelativeLayout image_contain;
    /**
     * seekOpacity sets the selected sticker's alpha. seekOpacityBlur sets the background blur
     * radius.
     */
    private SeekBar seekOpacityBlur, seekOpacity;
    /**
     * Built on the first showShapeDialog call and reused after that, so the asset folders are
     * listed only once.
     */
    private Dialog shapeDialog = null;
    private RelativeLayout.LayoutParams params;
    /**
     * Can be null at start and after a delete. The text-edit methods catch the
     * NullPointerException that a null view causes and return.
     */
    private StickerView selectedView = null;
    /**
     * Every sticker added to the container, in the order added. Delete removes from it, and the
     * focus-clearing loops hide each entry's control handles.
     */
    private List<StickerView> viewsLayouts = new ArrayList<>();
    private boolean isImageEditableDisplay = false;
    /**
     * Becomes true after menu_done or after Save in the save dialog. While it is false, back and
     * home open the save prompt instead of closing.
     */
    private boolean isImageSaved;
    /**
     * Remember whether each flip is currently applied, so the next press of the same button undoes
     * it.
     */
    private boolean flipX, flipY;
    /**
     * Written in initializeUnscaledBitmap from the starting bitmap. The crop screen receives it as
     * EXTRA_STREAM.
     */
    private Uri imageTempUri;
    private boolean isclickedlayButtomAds;
    /** Set by btn_add_image, cleared by btn_insert_bg_img: where a picked image goes. */
    private boolean isAddingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById in the calls below.
        setContentView(R.layout.edit_image_activity);
        context = this;
        setupToolBar();
        // Places a banner ad in ad_view_container.
        Constants.displaySmartBanner(findViewById(R.id.ad_view_container));

        initializeUnscaledBitmap();
        initializeClickComponent();
        editableImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

    }

    /**
     * Registers this activity for every toolbar and panel button, then wires the seek bars. The
     * buttons do nothing until onClick matches their id.
     */
    private void initializeClickComponent() {
        findViewById(R.id.img_edit).setOnClickListener(this);
        findViewById(R.id.image_container).setOnClickListener(this);
        findViewById(R.id.btn_image_ratio).setOnClickListener(this);
        findViewById(R.id.btn_add_text).setOnClickListener(this);
        findViewById(R.id.btn_add_image).setOnClickListener(this);
        findViewById(R.id.btn_add_shape).setOnClickListener(this);
        findViewById(R.id.btn_crop_img).setOnClickListener(this);
        findViewById(R.id.btn_text_size_more).setOnClickListener(this);
        findViewById(R.id.btn_text_size_less).setOnClickListener(this);
        findViewById(R.id.btn_text_color).setOnClickListener(this);
        findViewById(R.id.btn_text_font).setOnClickListener(this);
        findViewById(R.id.btn_text_edit).setOnClickListener(this);
        findViewById(R.id.btn_bg_image_main).setOnClickListener(this);
        findViewById(R.id.btn_color_bg_img).setOnClickListener(this);
        findViewById(R.id.btn_original_img).setOnClickListener(this);
        findViewById(R.id.btn_insert_bg_img).setOnClickListener(this);
        findViewById(R.id.btn_blur_main).setOnClickListener(this);
        findViewById(R.id.btn_rotat_left).setOnClickListener(this);
        findViewById(R.id.btn_rotat_right).setOnClickListener(this);
        findViewById(R.id.btn_inside_img).setOnClickListener(this);
        findViewById(R.id.btn_fill_img).setOnClickListener(this);
        findViewById(R.id.btn_flip_virtical).setOnClickListener(this);
        findViewById(R.id.btn_flip_horsizontal).setOnClickListener(this);
        initSeekBarAndViews();

    }

    /**
     * Wires the two seek bars. Blur changes rebuild the container background. Opacity changes go
     * to the selected sticker.
     */
    private void initSeekBarAndViews() {
        seekOpacity = (SeekBar) findViewById(R.id.seek_opacity);
        seekOpacityBlur = (SeekBar) findViewById(R.id.seek_opacity_blur);

        // Shows the raw progress value, not the derived radius.
        final TextView txtprogress = (TextView) findViewById(R.id.txt_radius);

        seekOpacityBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint({"SetTextI18n", "NewApi"})
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtprogress.setText(progress + "");

                // The radius is a quarter of the progress. For example, 40 gives 10.0, and 0
                // becomes 0.1 once createBlurBitmap clamps it. Any value above 100 is held at 25.
                float radius = seekOpacityBlur.getProgress() / 4.0f;

                image_contain.setBackground(new BitmapDrawable(getResources(), unscaledBitmap));
                // Each progress step blurs the full unscaledBitmap again inside the listener
                // callback, so a long drag produces many blur passes.
                image_contain.setBackground(new BitmapDrawable(getResources(), createBlurBitmap(unscaledBitmap, radius)));

                image_contain.invalidate();
                image_contain.setDrawingCacheEnabled(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to alpha, so 50 becomes 0.5. The fromUser check matters because
                // setSelectedView moves this bar in code, and that call also lands here with
                // fromUser false. Without the check, selecting a sticker would write its alpha
                // back onto itself.
                float alpha = progress / 100f;
                if (fromUser)
                    selectedView.setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Picks the photo source in order: first the EXTRA_STREAM Uri, loaded with its EXIF rotation,
     * then the byte array extra or the bundled drawable. It then saves a temp copy for cropping
     * and sets the blurred background. Any exception ends in a toast, and fields after the failing
     * step stay unset.
     */
    @SuppressLint("NewApi")
    private void initializeUnscaledBitmap() {
        try {
            editableImage = (ImageView) findViewById(R.id.img_edit);
            image_contain = (RelativeLayout) findViewById(R.id.image_container);
            Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);

            if (uri != null)
                unscaledBitmap = getRotatedBitmapFromUri(context, uri);
            else
                unscaledBitmap = getCurrentBitmapFromExtra();

            editableImage.setImageBitmap(unscaledBitmap);

            // This copy, not unscaledBitmap itself, is what btn_crop_img passes to the crop
            // screen.
            imageTempUri = ContentManager.createTempImage(context, unscaledBitmap);
            // Uses the two-argument blur with its own default radius. The seek bar path passes an
            // explicit radius instead.
            blurredBitmap = Constants.blur(this, unscaledBitmap);
            image_contain.setBackground(new BitmapDrawable(getResources(), blurredBitmap));

        } catch (Exception ex) {
            ex.getMessage();
            Toast.makeText(context, getString(R.string.error_get_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The navigation icon set here sends android.R.id.home to onOptionsItemSelected, which is
     * where the save prompt comes from.
     */
    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_image_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides every sticker's handles before either branch, so the container is rendered without
        // them when menu_done saves it.
        StickerVisibility();
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!isImageSaved) {
                    saveChanges();
                } else {
                    finish();
                }
                break;
            // Marks the work as saved and renders the container. The saved image's Uri goes to
            // DoneEditActivity, while this activity stays on the stack. Returning here later
            // closes it without a prompt.
            case R.id.menu_done:
                isImageSaved = true;
                Intent intent = new Intent(context, DoneEditActivity.class);
                intent.putExtra(Intent.EXTRA_STREAM, ContentManager.saveImage(context, getCurrentBitmapFromView()));
                startActivity(intent);
                break;
        }
        // The superclass result is returned for every item, whether or not the item was handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unsaved work opens the three-way save dialog. Only after a save does back close the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        if (!isImageSaved) {
            saveChanges();
        } else
            super.onBackPressed();
    }

    /**
     * Routes every registered button by id. The panel buttons call clearViewsFocus first, so only
     * one tool panel is ever left visible.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the background or the photo hides sticker handles but leaves any open tool
            // panel as it is.
            case R.id.image_container:
                StickerVisibility();
                break;
            case R.id.img_edit:
                StickerVisibility();
                break;
            //top icons
            case R.id.btn_image_ratio:
                clearViewsFocus();
                RotatImageVisibility(View.VISIBLE);
                break;
            case R.id.btn_add_text:
                addText(context);
                break;
            case R.id.btn_add_image:
                // The flag has to be set before the chooser opens, because onActivityResult reads
                // it to make the picked image a sticker rather than the background.
                isAddingImage = true;
                ContentManager.showChooseImageDialog(this);
                break;

            case R.id.btn_add_shape:
                showShapeDialog();
                break;
            case R.id.btn_crop_img:
                // Crops the temp copy from start-up. The result comes back to onActivityResult
                // under request code 103.
                Intent intent = new Intent(context, BasicCropActivity.class);
                intent.putExtra(Intent.EXTRA_STREAM, imageTempUri);

                startActivityForResult(intent, 103);

                break;


            // text icons
            case R.id.btn_text_size_more:
                // All five text buttons act on selectedView. Each edit method returns early when
                // the view is null or when its iv_new_view child is not a TextView.
                editSizeMore(selectedView);
                break;
            case R.id.btn_text_size_less:
                editSizeLess(selectedView);
                break;
            case R.id.btn_text_color:
                editColor(selectedView);
                break;
            case R.id.btn_text_font:
                editFont(selectedView);
                break;
            case R.id.btn_text_edit:
                editText(selectedView);
                break;


            // background

            case R.id.btn_bg_image_main:
                // Every press rebuilds the background list from the assets folder "border" and
                // installs a new adapter.
                clearViewsFocus();
                bgImagescolorVisibility(View.VISIBLE);
                showsetImagebg("border", R.id.recyclerview_bg_img);

                break;
            case R.id.btn_color_bg_img:
                colorBgImageMain();
                break;
            case R.id.btn_original_img:
                editableimageVisibility(View.VISIBLE);
                image_contain.setBackground(new BitmapDrawable(getResources(), unscaledBitmap));
                // Only this second call takes effect, so the background ends as the blurred copy
                // from start-up, and the photo is shown again.
                image_contain.setBackground(new BitmapDrawable(getResources(), blurredBitmap));
                break;
            case R.id.btn_insert_bg_img:
                isAddingImage = false;
                ContentManager.showChooseImageDialog(this);
                break;
            case R.id.btn_blur_main:
                clearViewsFocus();
                blurImageMainVisibility(View.VISIBLE);
                break;


            // rotating and flipping

            case R.id.btn_rotat_left:
                // Rotation is a view property and keeps adding up without being normalised. Three
                // left presses give -270. Since the bitmap itself is never rotated, only the
                // rendered container captures the change.
                editableImage.setRotation(editableImage.getRotation() - 90);

                break;
            case R.id.btn_rotat_right:
                editableImage.setRotation(editableImage.getRotation() + 90);
                break;

            case R.id.btn_inside_img:
                // CENTER_INSIDE fits the whole photo inside the view. CENTER_CROP in the next case
                // fills the view and trims the edges.
                editableImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                break;
            case R.id.btn_fill_img:
                editableImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


                break;
            // Mirrors left to right by turning the view 180 degrees about its Y axis. Going back
            // uses 360, which looks the same as 0. flipY tracks which of the two states is
            // showing.
            case R.id.btn_flip_horsizontal:
                if (!flipY) {
                    editableImage.setRotationY(180);
                    flipY = true;
                } else {
                    editableImage.setRotationY(360);
                    flipY = false;
                }
                break;
            // The same toggle about the X axis, which mirrors top to bottom, with flipX keeping
            // the state.
            case R.id.btn_flip_virtical:
                if (!flipX) {
                    editableImage.setRotationX(180);
                    flipX = true;
                } else {
                    editableImage.setRotationX(360);
                    flipX = false;
                }


                break;


        }
    }

    /**
     * Checks the permission again instead of reading grantResults. Request 0 retries the camera
     * capture and request 2 retries the gallery browse. Otherwise a toast asks the user to allow
     * the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (Constants.checkSelfPermission(this, "android.permission.CAMERA"))
                    ContentManager.captureImage(this);
                else
                    Toast.makeText(context, R.string.please_allow_permission, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                if (Constants.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                    ContentManager.browseImage(this);
                else
                    Toast.makeText(context, R.string.please_allow_permission, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or a missing Intent ends in the same error toast, whatever the
        // request code. A picked image comes in getData(), often with no extras bundle.
        if (resultCode == RESULT_OK && data != null) {
            Uri uri;
            switch (requestCode) {
                // The crop screen sends back its Uri as EXTRA_STREAM. The cropped bitmap replaces
                // the photo, and a missing Uri leaves the photo unchanged.
                case 103:
                    uri = data.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        unscaledBitmap = getRotatedBitmapFromUri(context, uri);
                        editableImage.setImageBitmap(unscaledBitmap);
                    }
                    break;
                // 102 falls through to 101. After btn_add_image the picked image becomes a
                // sticker; after btn_insert_bg_img it becomes the container background, and the
                // foreground photo stays as it is.
                case 102:

                case 101:
                    // This break inside the if leaves the whole switch, so a sticker pick never
                    // reaches the background code below.
                    if (isAddingImage) {
                        addImageToContainer(data.getData());
                        break;
                    }
                    // Replaces unscaledBitmap with the picked image, so any later blur seek bar
                    // change blurs this background image instead of the original photo.
                    unscaledBitmap = getRotatedBitmapFromUri(context, data.getData());
                    image_contain.setBackground(new BitmapDrawable(getResources(), unscaledBitmap));
                    break;


            }
        } else {
            Toast.makeText(context, R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides every sticker's handles and all five tool panels: image, text, flip, background and
     * blur. Callers then show the one panel they need.
     */
    private void clearViewsFocus() {
        //Remove focus from text views and frame
        for (StickerView stickerView : viewsLayouts)
            stickerView.setControlItemsVisibility(View.GONE);

        imageIconsVisibility(View.GONE);
        textIconsVisibility(View.GONE);
        RotatImageVisibility(View.GONE);
        bgImagescolorVisibility(View.GONE);
        blurImageMainVisibility(View.GONE);

    }

    /**
     * Does the same as clearViewsFocus, except that the image panel gets the given visibility
     * instead of always being hidden.
     */
    private void clearViewsFocusPar(int child) {
        for (StickerView stickerView : viewsLayouts)
            stickerView.setControlItemsVisibility(View.GONE);

        imageIconsVisibility(child);
        textIconsVisibility(View.GONE);
        RotatImageVisibility(View.GONE);
        bgImagescolorVisibility(View.GONE);
        blurImageMainVisibility(View.GONE);
    }

    /**
     * Hides only the sticker handles and leaves the tool panels as they are.
     */
    private void StickerVisibility() {
        //Remove focus from text views and frame
        for (StickerView stickerView : viewsLayouts)
            stickerView.setControlItemsVisibility(View.GONE);

    }

    /**
     * Opens a flower-style wheel picker that starts at white. The live selection listener does
     * nothing, so a colour takes effect only when OK is pressed. The solid colour then replaces
     * any bitmap background on the container.
     */
    @SuppressLint("NewApi")
    private void colorBgImageMain() {
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(getColor(R.color.white))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        image_contain.setBackgroundColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }


    /**
     * Lists the files in the given assets folder as paths of the form "folder/name" and shows them
     * in a single horizontal row. If listing fails, the row is shown empty. A tap loads the chosen
     * asset as the container background.
     */
    private void showsetImagebg(String folder, int id) {
        final RecyclerView emojiRecyclerView = (RecyclerView) findViewById(id);
        emojiRecyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        final List<String> mRecyclerViewItems = new ArrayList<>();
        try {
            String[] filesNames = getAssets().list(folder);
            Log.d(TAG, "AssetManagerFile: length: " + filesNames.length);

            for (String filesName : filesNames) {
                Log.d(TAG, "AssetManagerFile: " + filesName);
                mRecyclerViewItems.add(folder + "/" + filesName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "AssetManagerFile: ", e);
        }
        final ImagesBgAdapter adapter = new ImagesBgAdapter(context, mRecyclerViewItems, emojiRecyclerView);
        emojiRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position indexes the same list that was given to the adapter, so the path
                // matches the tapped item.
                String imagePath = mRecyclerViewItems.get(position);
                if (isImageEditableDisplay) {
                    editableimageVisibility(View.GONE);
                }

                setImageMainBg(imagePath);
                isImageEditableDisplay = false;
            }
        });
    }

    /**
     * Decodes an asset into a Drawable and sets it as the container background. The stream is
     * closed once decoding is done. On IOException the error is logged and the background is left
     * as it was.
     */
    @SuppressLint("NewApi")
    private void setImageMainBg(String path) {
        try {
            InputStream inputStream = context.getAssets().open(path);
            Drawable d = Drawable.createFromStream(inputStream, null);

            inputStream.close();

            image_contain.setBackground(d);
        } catch (IOException ex) {
            Log.e(TAG, "Error while getting image Bg Filter. ", ex);
        }
    }

    /**
     * Clamps the requested radius into the range 0.1 to 25 before blurring. For example, -1
     * becomes 0.1, 30 becomes 25 and 7.5 is passed through unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap createBlurBitmap(Bitmap src, float bitmapScaleRatio) {
        float radius;
        //在0.1到25之间
        if (bitmapScaleRatio <= 0.0f) {
            radius = 0.1f;
        } else if (bitmapScaleRatio > 25.0f) {
            radius = 25.0f;
        } else {
            radius = bitmapScaleRatio;
        }
        return Constants.blur(this, src, radius);
    }


    /**
     * Shows the text-entry dialog with the keyboard forced open. Clearing the two window flags
     * lets the EditText take focus and input. The dialog stays open until valid text is entered.
     */
    private void addText(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.setTitle(context.getString(R.string.add_text));

        dialog.setContentView(R.layout.dialog_edit_text);
        Window window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = ((EditText) dialog.findViewById(R.id.edt_text)).getText().toString();
                // Both checks reject only the empty string. A string of spaces passes and becomes
                // a sticker.
                if (!text.equalsIgnoreCase("") && !text.isEmpty()) {
                    addTextToContainer(text);
                    dialog.dismiss();
                    textIconsVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, R.string.enter_text, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Clears the focus of other stickers first, then adds the new sticker to both the container
     * and viewsLayouts with its delete handler wired. Selecting it syncs the opacity seek bar to
     * its alpha.
     */
    private void addTextToContainer(String text) {
        clearViewsFocus();
        ViewGroup parent = (ViewGroup) findViewById(R.id.image_container);
        StickerTextView stickerTextView = new StickerTextView(context);
        stickerTextView.setText(text);
        stickerTextView.setOnViewClickListener(this);
        stickerTextView.findViewById(R.id.iv_delete_view)
                .setOnClickListener(onDeleteIconCLick(parent, stickerTextView));
        parent.addView(stickerTextView);
        viewsLayouts.add(stickerTextView);
        setSelectedView(stickerTextView);
    }

    /**
     * On the first call, builds a title-less dialog holding a five-column grid of every file found
     * one folder level below the assets "emoji" folder. Later calls only show that dialog again. A
     * tap adds the chosen shape as a sticker and closes the dialog.
     */
    private void showShapeDialog() {
        if (shapeDialog == null) {
            shapeDialog = new Dialog(context);
            final RecyclerView emojiRecyclerView = new RecyclerView(context);
            // The top padding is 45dp converted to pixels for the current screen.
            emojiRecyclerView.setPadding(0, Constants.convertDpToPixel(45, context), 0, 0);

            shapeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            try {
                // getWindow can return null. The catch below turns that case into a log line, and
                // the dialog still shows with its default background.
                shapeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shapeDialog.getWindow().setFlags(0, 0);
            } catch (NullPointerException e) {
                Log.e(TAG, "Error while change dialog background");
            }

            shapeDialog.setContentView(emojiRecyclerView);

            final List<String> mRecyclerViewItems = new ArrayList<>();
            try {
                String[] filesFolders = getAssets().list("emoji");
                Log.d(TAG, "AssetManagerFile: length: " + filesFolders.length);
                for (String filesFolder : filesFolders) {
                    Log.d(TAG, "AssetManagerFile: " + filesFolder);
                    // Lists two levels deep. For example, a folder "a" holding "b.png" gives the
                    // item "emoji/a/b.png". Files sitting directly in "emoji" are treated as
                    // folders and listed in turn.
                    for (String filesName : getAssets().list("emoji/" + filesFolder)) {
                        mRecyclerViewItems.add("emoji/" + filesFolder + "/" + filesName);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "AssetManagerFile: ", e);
            }


            emojiRecyclerView.setLayoutManager(new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false));
            final ShapesRecyclerAdapter adapter = new ShapesRecyclerAdapter(context, mRecyclerViewItems, emojiRecyclerView);
            emojiRecyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    addShapeToContainer(mRecyclerViewItems.get(position));
                    shapeDialog.dismiss();

                }
            });
        }
        shapeDialog.show();
    }

    /**
     * Scales the pixel text size up by TEXT_SIZE_STEP. For example, 40px becomes 48px, and presses
     * compound, so a second press gives 57.6px. A null view or a child that is not a TextView
     * returns early.
     */
    private void editSizeMore(View view) {
        TextView tv;
        try {
            tv = (TextView) view.findViewById(R.id.iv_new_view);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return;
        }
        float fs = tv.getTextSize();
        Log.d(TAG, "textSizeValueLess: " + fs);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs * TEXT_SIZE_STEP);
    }

    /**
     * The inverse of editSizeMore, so 48px goes back to 40px. Repeated presses keep shrinking the
     * text with no lower limit.
     */
    private void editSizeLess(View view) {
        TextView tv;
        try {
            tv = (TextView) view.findViewById(R.id.iv_new_view);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return;
        }
        float fs = tv.getTextSize();
        Log.d(TAG, "textSizeValueLess: " + fs);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs / TEXT_SIZE_STEP);
    }

    /**
     * Opens a swatch picker filled from R.array.text_colors, four columns wide, with the text's
     * current colour preselected. A chosen swatch is applied to the sticker text straight away.
     */
    private void editColor(View view) {
        TextView tv;
        try {
            tv = (TextView) view.findViewById(R.id.iv_new_view);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return;
        }

        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(R.string.edit_text_color,
                getResources().getIntArray(R.array.text_colors),
                tv.getCurrentTextColor(), 4, 2);
        colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                tv.setTextColor(selectedColor);
            }
        });
        colorPickerDialog.show(this.getFragmentManager(), "color_dialog_test");
    }

    /**
     * Lists the fonts from FontsManager and applies the tapped one as the typeface. The position
     * indexes a fresh getFonts() call, so it matches the adapter only while that list keeps the
     * same order.
     */
    private void editFont(final View view) {
        TextView tv;
        try {
            tv = (TextView) view.findViewById(R.id.iv_new_view);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_font);
        ListView list = (ListView) dialog.findViewById(R.id.rec_edt_font);
        list.setAdapter(new FontsAdapter(context, FontsManager.getFonts()));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv.setTypeface(FontsManager.getTypeface(FontsManager.getFonts().get(position).getFontName()));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the text dialog pre-filled with the sticker's current text. Every keystroke is copied
     * into the sticker by the TextWatcher, so OK only closes the dialog, and there is no way to
     * cancel the edits made.
     */
    private void editText(View view) {
        TextView tv;
        try {
            tv = (TextView) view.findViewById(R.id.iv_new_view);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(context.getString(R.string.edit_text));
        dialog.setContentView(R.layout.dialog_edit_text);
        final EditText enteredText = (EditText) dialog.findViewById(R.id.edt_text);
        enteredText.setText(tv.getText().toString());
        enteredText.addTextChangedListener(onTextChangedListener(tv));
        enteredText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Posting the call delays showSoftInput until the focus change has finished, so
                // the request is made while the field is ready for input.
                enteredText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(enteredText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        enteredText.requestFocus();


        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Mirrors the dialog text into the sticker. When the field is emptied, the sticker shows the
     * enter_text string instead of going blank.
     */
    private TextWatcher onTextChangedListener(final TextView tv) {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                if (!text.equalsIgnoreCase("") && !text.isEmpty()) {
                    tv.setText(text);
                } else {
                    tv.setText(getString(R.string.enter_text));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Shows a bare seek bar dialog for the given view. The bar starts at alpha × 100, so 0.35
     * gives 35, and each move sets alpha to progress / 100.
     */
    private void setOpacity(final View view) {
        Dialog dialog = new Dialog(context);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setProgress((int) (view.getAlpha() * 100));

        dialog.setContentView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                view.setAlpha((float) i / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dialog.show();
    }

    /**
     * Creates an image sticker from the picked Uri, registers it in the container and
     * viewsLayouts, opens the image panel and selects the new sticker.
     */
    private void addImageToContainer(Uri uri) {
        clearViewsFocus();
        ViewGroup parent = (ViewGroup) findViewById(R.id.image_container);
        final StickerImageView stickerImageView = new StickerImageView(context);
        stickerImageView.setImageURI(uri);
        stickerImageView.setOnViewClickListener(this);
        stickerImageView.findViewById(R.id.iv_delete_view).setOnClickListener(onDeleteIconCLick(parent, stickerImageView));
        parent.addView(stickerImageView);
        viewsLayouts.add(stickerImageView);
        imageIconsVisibility(View.VISIBLE);
        setSelectedView(stickerImageView);
    }

    /**
     * Builds an image sticker from an asset path. If reading the asset fails, it returns before
     * the view is added, so no empty sticker appears.
     */
    private void addShapeToContainer(String path) {
        clearViewsFocus();
        ViewGroup parent = (ViewGroup) findViewById(R.id.image_container);
        StickerImageView stickerImageView = new StickerImageView(context);
        try {
            InputStream inputStream = context.getAssets().open(path);
            Drawable d = Drawable.createFromStream(inputStream, null);

            inputStream.close();
            stickerImageView.setImageDrawable(d);
        } catch (IOException ex) {
            Log.e(TAG, "Error while getting emoji. ", ex);
            return;
        }

        stickerImageView.setOnViewClickListener(this);
        stickerImageView.findViewById(R.id.iv_delete_view).setOnClickListener(onDeleteIconCLick(parent, stickerImageView));
        parent.addView(stickerImageView);
        viewsLayouts.add(stickerImageView);

        // Read after addView, which supplies layout params when the view has none. The size is set
        // in raw pixels, 230×230, not in dp.
        ViewGroup.LayoutParams layoutParams = stickerImageView.getLayoutParams();
        layoutParams.height = 230;
        layoutParams.width = 230;
        imageIconsVisibility(View.VISIBLE);
        setSelectedView(stickerImageView);
    }

    /**
     * This helper and the ones below it look up their panel by id on every call and apply the
     * given visibility. clearViewsFocus combines them to hide all panels at once.
     */
    private void textIconsVisibility(int visibility) {
        View layoutTexter = findViewById(R.id.lay_actions_text);
        layoutTexter.setVisibility(visibility);
    }

    private void bgImagescolorVisibility(int visibility) {
        View layoutbgImageColor = findViewById(R.id.layout_actions_color_bg);
        layoutbgImageColor.setVisibility(visibility);
    }

    private void imageIconsVisibility(int visibility) {
        View layoutBtnImage = findViewById(R.id.lay_actions_image);
        layoutBtnImage.setVisibility(visibility);
    }

    private void RotatImageVisibility(int visibility) {
        View layoutBtnImage = findViewById(R.id.lay_actions_flip);
        layoutBtnImage.setVisibility(visibility);
    }

    private void editableimageVisibility(int visibility) {
        View editImage = findViewById(R.id.img_edit);

        editImage.setVisibility(visibility);
    }

    private void blurImageMainVisibility(int visibility) {
        View layoutBtnImage = findViewById(R.id.lay_actions_blur);
        layoutBtnImage.setVisibility(visibility);
    }

    /**
     * Renders the whole container, including background, photo and stickers, as one bitmap. Both
     * the done action and the save dialog save this rendering.
     */
    private Bitmap getCurrentBitmapFromView() {
        return ContentManager.getBitmapFromView(findViewById(R.id.image_container));
    }

    /**
     * Decodes the "extra_image_data" byte array when it is present. If it is absent, the bundled
     * flower drawable is used. decodeByteArray returns null for bytes it cannot decode.
     */
    private Bitmap getCurrentBitmapFromExtra() {
        byte[] imgData = getIntent().getByteArrayExtra("extra_image_data");
        if (imgData != null)
            return BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        else
            return BitmapFactory.decodeResource(getResources(), R.drawable.flower);
    }

    /**
     * Loads the bitmap through MediaStore and falls back to decoding the resolved file path on
     * IOException. It then reads the EXIF orientation from that path. Only the 90, 180 and 270
     * tags cause a rotation, and other tags leave the image as it is. It returns null when both
     * loads fail.
     */
    @Nullable
    private static Bitmap getRotatedBitmapFromUri(Context context, Uri uri) {
        int rotate = 0;
        Bitmap bm;
        String imagePath = getRealPathFromUri(context, uri);
        try {
            bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            bm = BitmapFactory.decodeFile(imagePath);

        }

        try {
            // When getRealPathFromUri fell back to the Uri string, this usually fails with
            // IOException, which is caught below, so the image is left unrotated.
            ExifInterface exif = new ExifInterface(imagePath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d(TAG, "TAG_ORIENTATION: " + orientation + "\n " + uri.toString());

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The null check comes after the EXIF step, so rotateImage never receives a null bitmap.
        if (bm == null) return null;
        if (rotate != 0) {
            bm = rotateImage(bm, rotate);
        }

        return bm;
    }

    /**
     * Looks up the file path stored in the media DATA column for the Uri. If the query returns no
     * cursor, no row, no such column or no path, the Uri's own string is returned as the path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

        String path = contentUri.toString();
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst() && cursor.getString(column_index) != null)
                path = cursor.getString(column_index);
            cursor.close();
        }

        return path;
    }

    /**
     * Returns a new bitmap drawn through a rotation matrix with filtering on. A positive angle
     * turns the image clockwise, and 90 or 270 swap its size, so a 4000×3000 image becomes
     * 3000×4000. The source bitmap is left as it is.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Builds the delete handler for one sticker. It removes the sticker from both the container
     * and viewsLayouts, clears the selection and hides all panels. Passing null to setSelectedView
     * returns before the seek bar is touched.
     */
    private View.OnClickListener onDeleteIconCLick(final ViewGroup parent, final StickerView stickerView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.removeView(stickerView);
                viewsLayouts.remove(stickerView);
                setSelectedView(null);
                clearViewsFocus();
            }
        };
    }


    /**
     * Offers three choices. Save renders and stores the container and then finishes. Don't Save
     * finishes without storing. The positive button is labelled cancel and only closes the prompt,
     * as does tapping outside it.
     */
    private void saveChanges() {
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.save_changes))
                .setCancelable(true)
                .setMessage(context.getString(R.string.save_changes_message))
                .setNeutralButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ContentManager.saveImage(context, getCurrentBitmapFromView());
                        isImageSaved = true;
                        finish();
                    }
                })
                .setNegativeButton(context.getString(R.string.dont_save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setPositiveButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Sets the shared static flag in Constants on the way out, so other screens can see it.
        if (!Constants.isInterstitialAdEditDisplayed) {

            Constants.isInterstitialAdEditDisplayed = true;
        }
        super.onDestroy();
    }

    /**
     * Selects the tapped sticker and toggles its handles. Its current visibility is read before
     * clearViewsFocus hides everything, because reading it afterwards would always give GONE. The
     * value returned by the toggle then shows or hides the text or image panel that matches the
     * sticker's type.
     */
    @Override
    public void onViewClick(StickerView stickerView) {
        setSelectedView(stickerView);
        int visibility = stickerView.getControlItemsVisibility();
        clearViewsFocus();
        visibility = stickerView.toggleControlItemsVisibility(visibility);
        if (stickerView instanceof StickerTextView) {
            textIconsVisibility(visibility);
        } else if (stickerView instanceof StickerImageView) {
            imageIconsVisibility(visibility);
        }
    }

    /**
     * Stores the new selection and moves the opacity bar to match it, so alpha 0.75 gives 75.
     * Because this change happens in code, the bar's listener sees fromUser false and does not
     * write the alpha back. Passing null only clears the selection.
     */
    public void setSelectedView(StickerView stickerView) {
        selectedView = stickerView;
        if (selectedView == null) return;
        float oldAlpha = selectedView.getAlpha();
        seekOpacity.setProgress((int) (oldAlpha * 100));

        Log.d(TAG, "oldAlpha: " + oldAlpha);
    }
}
