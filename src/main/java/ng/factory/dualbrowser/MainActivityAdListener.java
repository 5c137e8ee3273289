/*
 * Receives a loaded native ad and shows it in the template view that belongs to the dialog named
 * by the type key, then reveals the ad's frame. The activity, key and frame are fixed at
 * construction and read when the ad arrives.
 */
package ng.factory.dualbrowser;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

class MainActivityAdListener implements NativeAd.OnNativeAdLoadedListener {

    final MainActivity activity;
    final String type;
    final FrameLayout flAd;

    MainActivityAdListener(MainActivity activity, String type, FrameLayout flAd) {
        this.activity = activity;
        this.type = type;
        this.flAd = flAd;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {

        // The template view that shows the ad depends on which dialog requested it
        TemplateView adView = null;

        // Each key is checked in turn and at most one matches; any key outside this set leaves
        // adView null, so the call below throws NullPointerException.
        if (type.equals("load")) {
            adView = activity.findViewById(R.id.adBookmarkList);
        }
        if (type.equals("layout")) {
            adView = activity.findViewById(R.id.adLayout);
        }
        if (type.equals("size")) {
            adView = activity.findViewById(R.id.adSize);
        }
        if (type.equals("menu")) {
            adView = activity.findViewById(R.id.adMenu);
        }
        if (type.equals("url")) {
            adView = activity.findViewById(R.id.adUrl);
        }
        if (type.equals("exit")) {
            adView = activity.findViewById(R.id.adExit);
        }
        if (type.equals("history")) {
            adView = activity.findViewById(R.id.adHistory);
        }
        if (type.equals("newurl")) {
            adView = activity.findViewById(R.id.adNewUrl);
        }
        if (type.equals("zoom")) {
            adView = activity.findViewById(R.id.adZoom);
        }
        if (type.equals("language")) {
            adView = activity.findViewById(R.id.adLanguage);
        }
        if (type.equals("refresh")) {
            adView = activity.findViewById(R.id.adRefresh);
        }

        // For example, type "zoom" looks up R.id.adZoom, and that template receives this ad.
        adView.setNativeAd(nativeAd);

        // The frame becomes visible only after the ad is bound to its view.
        flAd.setVisibility(View.VISIBLE);
    }

}
