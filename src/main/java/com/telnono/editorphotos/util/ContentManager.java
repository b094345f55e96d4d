/*
 * What the screens hand to other apps and to storage: camera and gallery requests, sharing,
 * copying and viewing an image, and writing bitmaps to files.
 */
package com.telnono.editorphotos.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telnono.editorphotos.R;
import com.telnono.editorphotos.adapters.StringAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContentManager {

    private static final String TAG = "ContentManager";

    /** Asks for the camera permission (request code 0), or starts a capture for result 101. */
    public static void captureImage(Activity activity) {
        if (Constants.checkPermission(activity, Manifest.permission.CAMERA, 0))
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 101);
    }

    /** Asks for the storage permission (request code 2), or starts an image pick for result 102. */
    public static void browseImage(Activity activity) {
        if (Constants.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2))
            activity.startActivityForResult(
                    new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 102);
    }

    /** Offers camera or gallery. */
    public static void showChooseImageDialog(final Activity activity) {
        String[] choices = {activity.getString(R.string.camera), activity.getString(R.string.gallery)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_image)
                .setAdapter(new StringAdapter(activity, choices), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0)
                            captureImage(activity);
                        else
                            browseImage(activity);
                    }
                })
                .show();
    }

    public static void shareText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share)));
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareImageViaInstagram(Context context, Uri uri) {
        shareImageVia(context, uri, "com.instagram.android");
    }

    public static void shareImageViaFacebook(Context context, Uri uri) {
        shareImageVia(context, uri, "com.facebook.katana");
    }

    public static void shareImageViaWhatsapp(Context context, Uri uri) {
        shareImageVia(context, uri, "com.whatsapp");
    }

    public static void shareImageViaTwitter(Context context, Uri uri) {
        shareImageVia(context, uri, "com.twitter.android");
    }

    /** Sends the image to the given app, or says that the app is not installed. */
    private static void shareImageVia(Context context, Uri uri, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(imageSendIntent(uri).setPackage(packageName));
    }

    public static void shareImage(Context context, Uri uri) {
        context.startActivity(Intent.createChooser(imageSendIntent(uri), context.getString(R.string.share)));
    }

    private static Intent imageSendIntent(Uri uri) {
        return new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static void copyImage(Context context, Uri uri) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newUri(context.getContentResolver(), "image", uri));
        Toast.makeText(context, R.string.image_copied, Toast.LENGTH_SHORT).show();
    }

    public static void viewImage(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** The view as it is drawn, in a bitmap of its size. */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap to a new file in the app's cache and returns its Uri. */
    public static Uri createTempImage(Context context, Bitmap bitmap) {
        try {
            File file = File.createTempFile("image", ".png", context.getCacheDir());
            writePng(bitmap, file);
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "createTempImage: ", e);
            return null;
        }
    }

    /**
     * Writes the bitmap as a new image in the public Pictures folder, under a folder named for the
     * app, tells the media scanner of it and returns its Uri.
     */
    public static Uri saveImage(Context context, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        try {
            folder.mkdirs();
            writePng(bitmap, file);
        } catch (IOException e) {
            Log.e(TAG, "saveImage: ", e);
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return Uri.fromFile(file);
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
