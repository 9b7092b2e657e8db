/*
 * Shows a banner ad card that requests a fresh ad each time the fragment resumes and hides itself
 * if loading fails. onResume calls loadAd, which makes the card visible, resumes the ad view,
 * attaches a failure listener and starts the request. onPause and onDestroyView pause and destroy
 * that same ad view before passing on to the superclass.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.view.View;

import com.taltevio.fuerteventura.R;
import com.taltevio.util.AdUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Ad card that requests a new ad on every resume, pauses it on pause and hides itself when
 * loading fails.
 */
@EFragment(R.layout.beach_ad_fragment)
public class BeachAdFragment extends BeachCardFragment {
    /**
     * Hides the inherited ViewGroup cardView, so only this field is shown or hidden here;
     * AndroidAnnotations binds it by the id matching its name.
     */
    @ViewById
    protected View cardView;
    @ViewById
    protected PublisherAdView adView;

    @Override
    public void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        adView.destroy();
        super.onDestroyView();
    }

    private void loadAd() {
        PublisherAdRequest adRequest = AdUtil.createBuilder(getContext()).build();
        // Set visible on every load because an earlier failed request may have left the card GONE.
        cardView.setVisibility(View.VISIBLE);

        adView.resume();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // After a failure the card stays collapsed and the view paused until the next
                // resume retries.
                cardView.setVisibility(View.GONE);
                adView.pause();
            }
        });
        adView.loadAd(adRequest);
    }
}
