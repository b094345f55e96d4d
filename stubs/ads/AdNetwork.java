/*
 * Stand-in for the ad network's SDK (banners and interstitials), which is not rebuilt here. It
 * shows no ad: a banner leaves its container empty and an interstitial shows nothing.
 */
package ads;

import android.content.Context;
import android.view.View;

public final class AdNetwork {

    private AdNetwork() {
    }

    public static void showBanner(View container) {
    }

    public static void showInterstitial(Context context) {
    }

    public static void destroy() {
    }
}
