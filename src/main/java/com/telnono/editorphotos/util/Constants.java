/*
 * Shared helpers of the screens: runtime permission checks, the blur of the editor's background,
 * dp to pixel conversion, and the ad calls, which go to the ad network.
 */
package com.telnono.editorphotos.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import ads.AdNetwork;

public class Constants {

    /** The strongest blur that ScriptIntrinsicBlur allows. */
    private static final float BLUR_RADIUS = 25f;

    public static boolean isInterstitialAdEditDisplayed = false;

    public static boolean checkSelfPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the permission is held; otherwise asks for it with the request code and returns false. */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (checkSelfPermission(activity, permission))
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /** Storage permission, asked for with request code 1. */
    public static boolean checkStoragePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
    }

    /** A blurred copy of the image, of the same size. */
    public static Bitmap blur(Context context, Bitmap image) {
        return blur(context, image, BLUR_RADIUS);
    }

    /** A copy of the image blurred with the given radius (over 0, at most 25), of the same size. */
    public static Bitmap blur(Context context, Bitmap image, float radius) {
        Bitmap blurred = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation in = Allocation.createFromBitmap(rs, image);
        Allocation out = Allocation.createFromBitmap(rs, blurred);
        script.setRadius(radius);
        script.setInput(in);
        script.forEach(out);
        out.copyTo(blurred);
        rs.destroy();
        return blurred;
    }

    public static int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void displaySmartBanner(View container) {
        AdNetwork.showBanner(container);
    }

    public static void displayInterstitialFB(Activity activity) {
        AdNetwork.showInterstitial(activity);
    }

    public static void displayInterstitialDone(Context context) {
        AdNetwork.showInterstitial(context);
    }

    public static void destroyAdsFB() {
        AdNetwork.destroy();
    }
}
