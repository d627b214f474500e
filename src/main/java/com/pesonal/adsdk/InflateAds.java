package com.pesonal.adsdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Binds a loaded native ad into one of the adsdk templates and puts it into the given container,
 * replacing what was there. Only reached when ads are on and an ad has loaded.
 */
public class InflateAds {

    private Context context;

    public InflateAds(Context context) {
        this.context = context;
    }

    /**
     * The large template, with a media view.
     */
    public void inflate_admob_native_regular(NativeAd ad, ViewGroup container) {
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ads_native_large, container, false);
        MediaView mediaView = adView.findViewById(R.id.ads_media);
        adView.setMediaView(mediaView);
        bind(ad, adView, container);
    }

    /**
     * The small template: icon, headline, body and button.
     */
    public void inflate_admob_native_small(NativeAd ad, ViewGroup container) {
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ads_native_small, container, false);
        bind(ad, adView, container);
    }

    private void bind(NativeAd ad, NativeAdView adView, ViewGroup container) {
        TextView headlineView = adView.findViewById(R.id.ads_headline);
        TextView bodyView = adView.findViewById(R.id.ads_body);
        Button callToActionView = adView.findViewById(R.id.ads_call_to_action);
        ImageView iconView = adView.findViewById(R.id.ads_icon);

        headlineView.setText(ad.getHeadline());
        bodyView.setText(ad.getBody());
        callToActionView.setText(ad.getCallToAction());
        // An ad without an icon keeps the template's empty icon slot.
        if (ad.getIcon() != null) {
            iconView.setImageDrawable(ad.getIcon().getDrawable());
        }

        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setIconView(iconView);
        adView.setNativeAd(ad);

        container.removeAllViews();
        container.addView(adView);
    }
}
