package com.velvenia.photoeffect.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvenia.photoeffect.R;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.j;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.l;

public final class NativeAdLoader {
    public static void loadNativeAd(final Activity activity, Dialog dialog) {
        c_2.a_2 loaderBuilder = new c_2.a_2(activity, activity.getString(R.string.native_ad_id));
        FrameLayout frameLayout = dialog != null ? (FrameLayout) dialog.findViewById(R.id.flNativeAd) : (FrameLayout) activity.findViewById(R.id.flNativeAd);
        loaderBuilder.a(new j.b_2() {
            @Override
            public final void a(j nativeAd) {
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));
                unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
                unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
                unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
                unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
                unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
                unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
                ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.a());
                unifiedNativeAdView.getMediaView().setMediaContent(nativeAd.k());
                if (nativeAd.c() == null) {
                    unifiedNativeAdView.getBodyView().setVisibility(8);
                } else {
                    unifiedNativeAdView.getBodyView().setVisibility(0);
                    ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.c());
                }
                if (nativeAd.e() == null) {
                    unifiedNativeAdView.getCallToActionView().setVisibility(4);
                } else {
                    unifiedNativeAdView.getCallToActionView().setVisibility(0);
                    ((TextView) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.e());
                }
                if (nativeAd.d() == null) {
                    unifiedNativeAdView.getIconView().setVisibility(8);
                } else {
                    ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.d().a());
                    unifiedNativeAdView.getIconView().setVisibility(0);
                }
                if (nativeAd.i() == null) {
                    unifiedNativeAdView.getPriceView().setVisibility(4);
                } else {
                    unifiedNativeAdView.getPriceView().setVisibility(0);
                    ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.i());
                }
                if (nativeAd.h() == null) {
                    unifiedNativeAdView.getStoreView().setVisibility(4);
                } else {
                    unifiedNativeAdView.getStoreView().setVisibility(0);
                    ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.h());
                }
                if (nativeAd.g() == null) {
                    unifiedNativeAdView.getStarRatingView().setVisibility(8);
                } else {
                    ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.g().floatValue());
                    unifiedNativeAdView.getStarRatingView().setVisibility(0);
                }
                if (nativeAd.f() == null) {
                    unifiedNativeAdView.getAdvertiserView().setVisibility(8);
                } else {
                    ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.f());
                    unifiedNativeAdView.getAdvertiserView().setVisibility(0);
                }
                unifiedNativeAdView.setNativeAd(nativeAd);
                k videoController = nativeAd.j();
                if (videoController.b()) {
                    videoController.a(new NativeVideoCallback());
                }
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
                frameLayout.setVisibility(0);
            }
        });
        l.a_2 videoOptionsBuilder = new l.a_2();
        videoOptionsBuilder.a = true;
        com.google.android.gms.ads.formats.c.a_2 adOptionsBuilder = new com.google.android.gms.ads.formats.c.a_2();
        adOptionsBuilder.e = videoOptionsBuilder.a();
        loaderBuilder.a(adOptionsBuilder.a());
        loaderBuilder.a(new b_2() {
            @Override
            public final void a(int i) {
                frameLayout.setVisibility(8);
            }
        }).a().a(new d_2.a_2().a());
    }
}
