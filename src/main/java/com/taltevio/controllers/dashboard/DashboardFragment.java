/*
 * Runs the home screen: highlight cards that each launch a search, tinted filter buttons that
 * search by beach type, a banner ad, a grid of nearby beaches and a scroll-driven app bar with a
 * parallax header. onAfterViews does one-time setup per view (highlights, tints, location prompt,
 * ad), while onResume refreshes the nearby grid and attaches the scroll listener that onPause
 * removes. Rx subscriptions are passed to register from RxFragment, and every search path ends in
 * onStartSearch, which opens SearchResultActivity with a fade animation.
 */
package com.taltevio.controllers.dashboard;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevio.controllers.MainActivity;
import com.taltevio.controllers.beachdetail.BeachDetailActivity_;
import com.taltevio.controllers.searchresult.SearchResultActivity;
import com.taltevio.controllers.searchresult.SearchResultActivity_;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.ApiClient;
import com.taltevio.models.Beach;
import com.taltevio.models.BeachType;
import com.taltevio.models.Highlight;
import com.taltevio.models.PlayService;
import com.taltevio.models.Query;
import com.taltevio.models.SearchResult;
import com.taltevio.models.TrackerManager;
import com.taltevio.util.AdUtil;
import com.taltevio.util.RxFragment;
import com.taltevio.util.TintUtil;
import com.taltevio.views.dashboard.NearbyItemView;
import com.taltevio.views.dashboard.NearbyItemView_;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@EFragment(R.layout.dashboard_fragment)
public class DashboardFragment extends RxFragment {

  private static final Logger logger = LoggerFactory.getLogger(DashboardFragment.class);

  public static DashboardFragment newInstance() {
    return DashboardFragment_.builder().build();
  }

  @ViewById
  protected ViewGroup layout;

  @ViewById
  protected ViewGroup highlightsCont;

  @ViewById
  protected PublisherAdView adView;

  @ViewById
  protected View adCont;

  @ViewById
  protected View nearbyView;

  @ViewById
  protected TextView nearbyLabelView;

  @ViewById
  protected ViewGroup nearbyGrid;

  @ViewById
  protected ImageView areaHeaderView;

  @ViewById
  protected NestedScrollView scrollView;

  @ViewById
  protected TextView titleView;

  @Bean
  protected PlayService playService;

  @Bean
  protected TrackerManager tracker;

  @Bean
  protected ApiClient apiClient;

  /**
   * Held so onPause can detach the exact listener that onResume added; without it each resume
   * would stack another listener.
   */
  private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActivity().setTitle(R.string.dashboard_title);
  }

  @AfterViews
  public void onAfterViews() {
    // Animates children added to the layout later, such as the highlight cards.
    layout.setLayoutTransition(new LayoutTransition());

    loadHighlights();

    fixButtonColors();

    // When no location provider is on, a snackbar offers a button that opens the system location
    // settings, started through the activity with request code 0.
    if (!playService.isLocationProviderEnabled()) {
      Snackbar.make(layout, R.string.location_error_snackbar_message, Snackbar.LENGTH_LONG)
          .setAction(R.string.location_error_snackbar_button, new View.OnClickListener() {
            @Override public void onClick(View v) {
              Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
              getActivity().startActivityForResult(intent, 0);
            }
          })
          .setDuration(Snackbar.LENGTH_LONG)
          .show();
    }

    loadAd();
  }

  /**
   * Loads the highlights, waits 500 ms, delivers them on the main thread, then inflates one card
   * per highlight and appends it to highlightsCont. Cards are never removed here, so a second call
   * would add duplicates. Load errors are only logged.
   */
  private void loadHighlights() {
    register(Highlight.loadHighlights(getContext())
        .delay(500, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<Highlight>>() {
          @Override
          public void call(final List<Highlight> highlights) {
            // After the delay the fragment may be detached, leaving getContext null; then no card
            // is built.
            if (getContext() != null) {
              for (final Highlight highlight : highlights) {
                // Inflating with attachToRoot false gives the card the container's layout params
                // without adding it; addView at the end adds it once it is filled.
                View highlightView = LayoutInflater.from(getContext())
                    .inflate(R.layout.dashboard_card, highlightsCont, false);

                TextView titleView = (TextView) highlightView.findViewById(android.support.design.R.id.title);
                TextView subtitleView = (TextView) highlightView.findViewById(R.id.subtitle);
                ImageView imageView = (ImageView) highlightView.findViewById(android.support.design.R.id.image);

                View insiderBadge = highlightView.findViewById(R.id.badge_insider);
                View highlightBadge = highlightView.findViewById(R.id.badge_highlight);
                View familyBadge = highlightView.findViewById(R.id.badge_family);
                View sportBadge = highlightView.findViewById(R.id.badge_sports);
                View relaxBadge = highlightView.findViewById(R.id.badge_relax);
                View partyBadge = highlightView.findViewById(R.id.badge_party);

                highlightView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    onStartSearch(highlight.getQuery());
                  }
                });

                // Each badge shows only when the highlight's query has that flag or beach type, so
                // one card can carry several badges.
                insiderBadge.setVisibility(highlight.getQuery().isInsider() ? View.VISIBLE : View.GONE);
                highlightBadge.setVisibility(highlight.getQuery().isHighlight() ? View.VISIBLE : View.GONE);
                familyBadge.setVisibility(highlight.getQuery().isBeachType(BeachType.Family) ? View.VISIBLE : View.GONE);
                sportBadge.setVisibility(highlight.getQuery().isBeachType(BeachType.Sport) ? View.VISIBLE : View.GONE);
                relaxBadge.setVisibility(highlight.getQuery().isBeachType(BeachType.Relax) ? View.VISIBLE : View.GONE);
                partyBadge.setVisibility(highlight.getQuery().isBeachType(BeachType.Party) ? View.VISIBLE : View.GONE);
                titleView.setText(highlight.getTitle());
                subtitleView.setText(highlight.getSubtitle());

                // A positive value is used as a drawable resource id; zero or less clears the
                // image so no earlier drawable stays visible.
                int image = highlight.getImage(getContext());
                if (image > 0) {
                  imageView.setImageResource(image);
                } else {
                  imageView.setImageDrawable(null);
                }
                highlightsCont.addView(highlightView);
              }
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            logger.error("Could not load highlights", throwable);
          }
        }));
  }

  /**
   * Shows the ad container and requests a 320×180 banner; if loading fails, the container is
   * hidden and the ad view paused, so the layout keeps no empty slot.
   */
  private void loadAd() {
    PublisherAdRequest adRequest = AdUtil.createBuilder(getContext())
        .build();

    adCont.setVisibility(View.VISIBLE);
    adView.resume();
    adView.setAdSizes(new AdSize(320, 180));

    adView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        adCont.setVisibility(View.GONE);
        adView.pause();
      }
    });

    // Start loading the ad in the background.
    adView.loadAd(adRequest);
  }

  /**
   * Passes the current scroll offset to the host activity, which must be a MainActivity or the
   * cast throws, and moves the header by 60% of the offset. Scrolling 100 px moves the header down
   * 60 px, so on screen it rises only 40 px while the content rises 100 px, giving the parallax.
   */
  private void updateAppBarScroll() {
    int scrollY = scrollView.getScrollY();

    MainActivity mainActivity = (MainActivity) getActivity();
    if (mainActivity != null) {
      mainActivity.updateAppBarScroll(scrollY);
    }

    // parallax effect for the header image
    areaHeaderView.setTranslationY(scrollY * 0.6f);
  }

  @Override
  public void onResume() {
    super.onResume();

    tracker.trackScreen("Dashboard");
    adView.resume();

    scrollView.getViewTreeObserver().addOnScrollChangedListener(
        onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
          @Override
          public void onScrollChanged() {
            updateAppBarScroll();
          }
        });

    // Called once directly so the app bar and header match the current scroll position before any
    // scroll event arrives.
    updateAppBarScroll();

    loadNearbyBeaches();
  }

  /**
   * Shows the no-location label and, only while the grid is empty, four placeholder items, then
   * searches nearby beaches with arguments 1 and 4. The label switches to the located text only
   * when the result carries a location, and the grid is replaced only when at least four beaches
   * come back; with fewer, the placeholders or earlier beaches stay. Errors are only logged.
   */
  private void loadNearbyBeaches() {
    nearbyLabelView.setText(R.string.dashboard_nearby_label_noloc);

    // placeholders until the nearby beaches are loaded
    if (nearbyGrid.getChildCount() == 0) {
      for (int i = 0; i < 4; i++) {
        NearbyItemView itemView = NearbyItemView_.build(getContext());
        nearbyGrid.addView(itemView);
      }
    }

    register(apiClient.searchBeaches(Query.withNearby(getString(R.string.dashboard_nearby_label)), 1, 4)
        .subscribe(new Action1<SearchResult>() {
          @Override public void call(SearchResult searchResult) {
            if (searchResult.getLocation() != null) {
              nearbyLabelView.setText(R.string.dashboard_nearby_label);
            }
            if (searchResult.getBeaches().size() >= 4) {
              nearbyGrid.removeAllViews();
              for (final Beach beach : searchResult.getBeaches()) {
                NearbyItemView itemView = NearbyItemView_.build(getContext());
                itemView.setBeach(beach);
                itemView.setLocation(searchResult.getLocation());
                // Each item opens the detail screen for its beach's remote id.
                itemView.setOnClickListener(new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    BeachDetailActivity_.intent(getContext())
                        .beachId(beach.getRemoteId())
                        .start();
                  }
                });
                nearbyGrid.addView(itemView);
              }
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            logger.error("Couldn't load nearby beaches", throwable);
          }
        }));
  }

  @Override
  public void onPause() {
    // The ad is paused and the scroll listener detached on every pause, undoing what onResume set
    // up.
    adView.pause();
    super.onPause();
    if (onScrollChangedListener != null) {
      scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
    }
  }

  @Override
  public void onDestroyView() {
    // The ad view is destroyed before the fragment's view goes away.
    adView.destroy();
    super.onDestroyView();
  }

  /**
   * Defaults to the list view mode.
   */
  public void onStartSearch(Query query) {
    onStartSearch(query, SearchResultActivity.ViewMode.List);
  }

  public void onStartSearch(Query query, SearchResultActivity.ViewMode viewMode) {
    SearchResultActivity_.intent(getContext())
        .query(query)
        .viewMode(viewMode)
        .withOptions(ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out).toBundle())
        .start();
  }

  private void fixButtonColors() {
    fixButtonColor(R.id.filter_all, R.color.primary);
    fixButtonColor(R.id.filter_relax, R.color.beach_group_relax);
    fixButtonColor(R.id.filter_family, R.color.beach_group_family);
    fixButtonColor(R.id.filter_sport, R.color.beach_group_sports);
    fixButtonColor(R.id.filter_party, R.color.beach_group_party);
    fixButtonColor(R.id.map_button, R.color.primary);
  }

  /**
   * Looks the button up inside scrollView, so each id passed must belong to a view within it.
   */
  private void fixButtonColor(@IdRes int id, @ColorRes int color) {
    View button = scrollView.findViewById(id);
    TintUtil.setBackgroundTint(button, getResources().getColor(color));
  }

  @Click(R.id.filter_all)
  public void onAllFilterClicked() {
    onStartSearch(Query.withQueryTitle(getString(R.string.searchresult_title_all)));
  }

  @Click(R.id.filter_relax)
  public void onRelaxFilterClicked() {
    onStartSearch(Query.withBeachType(BeachType.Relax, getString(R.string.lifestyle_relax)));
  }

  @Click(R.id.filter_family)
  public void onFamilyFilterClicked() {
    onStartSearch(Query.withBeachType(BeachType.Family, getString(R.string.lifestyle_family)));
  }

  @Click(R.id.filter_sport)
  public void onSportFilterClicked() {
    onStartSearch(Query.withBeachType(BeachType.Sport, getString(R.string.lifestyle_sports)));
  }

  @Click(R.id.filter_party)
  public void onPartyFilterClicked() {
    onStartSearch(Query.withBeachType(BeachType.Party, getString(R.string.lifestyle_party)));
  }

  @Click(R.id.map_button)
  public void onMapButtonClicked() {
    // The search title is whatever the nearby label shows now, either the located or the
    // no-location text, and the results open in map mode.
    onStartSearch(Query.withNearby(nearbyLabelView.getText().toString()), SearchResultActivity.ViewMode.Map);
  }
}
