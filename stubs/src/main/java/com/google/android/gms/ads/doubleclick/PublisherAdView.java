// Stand-in for Google ads' PublisherAdView (an ad service, not here): a plain box with the word
// "Ad". A load answers onAdLoaded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends TextView {
    private AdListener adListener;
    private AdSize[] adSizes;
    private boolean paused;

    public PublisherAdView(Context context) {
        this(context, null);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = sizes;
        if (sizes.length > 0) {
            float density = getResources().getDisplayMetrics().density;
            setMinimumHeight((int) (sizes[0].getHeight() * density));
        }
    }

    /**
     * Runs on the calling thread and ignores the request; the real view loads asynchronously and
     * may answer onAdFailedToLoad instead.
     */
    public void loadAd(PublisherAdRequest request) {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        adListener = null;
    }
}
