// Stand-in for play-services-ads' nativead.NativeAdView: a plain FrameLayout. The views are only
// registered with the ad service, which does not exist here, so the setters keep nothing.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {}

    public void setBodyView(View view) {}

    public void setCallToActionView(View view) {}

    public void setIconView(View view) {}

    public void setMediaView(MediaView mediaView) {}

    public void setNativeAd(NativeAd nativeAd) {}
}
