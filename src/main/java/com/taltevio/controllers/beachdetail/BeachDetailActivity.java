package com.taltevio.controllers.beachdetail;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.taltevio.controllers.beachdetail.cards.BeachAdFragment_;
import com.taltevio.controllers.beachdetail.cards.BeachCleannessFragment_;
import com.taltevio.controllers.beachdetail.cards.BeachClienteleFragment_;
import com.taltevio.controllers.beachdetail.cards.BeachConclusionFragment_;
import com.taltevio.controllers.beachdetail.cards.BeachDangerFragment_;
import com.taltevio.controllers.beachdetail.cards.BeachFactsFragment_;
import com.taltevio.controllers.beachdetail.cards.BeachLifestyleFragment_;
import com.taltevio.controllers.beachdetail.cards.BeachMapFragment_;
import com.taltevio.controllers.beachdetail.cards.BeachMediaFragment_;
import com.taltevio.controllers.beachdetail.cards.BeachSportsFragment_;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.ApiClient;
import com.taltevio.models.BeachDetails;
import com.taltevio.models.FavoritesManager;
import com.taltevio.models.TrackerManager;
import com.taltevio.util.RxActivity;
import com.taltevio.views.PicassoImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.functions.Action1;

/**
 * One beach: its title and image, then a card for each part of its details that it has.
 */
@EActivity(R.layout.activity_beach_detail)
public class BeachDetailActivity extends RxActivity {

    private static final Logger logger = LoggerFactory.getLogger(BeachDetailActivity.class);

    @Extra protected String beachId;

    @ViewById protected Toolbar toolbar;
    @ViewById protected TextView titleView;
    @ViewById protected PicassoImageView imageView;

    @Bean protected ApiClient apiClient;
    @Bean protected FavoritesManager favoritesManager;
    @Bean protected TrackerManager tracker;

    private BeachDetails beachDetails;

    @AfterViews
    protected void onAfterViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        register(apiClient.getBeachDetails(beachId).subscribe(new Action1<BeachDetails>() {
            @Override
            public void call(BeachDetails details) {
                showDetails(details);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logger.error("Couldn't load beach " + beachId, throwable);
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.trackScreen("BeachDetail");
    }

    private void showDetails(BeachDetails details) {
        beachDetails = details;
        setTitle(details.getTitle());
        titleView.setText(details.getTitle());
        imageView.setImageURI(apiClient.getImageUrlWithSize(details.getDefaultImage().getImageUrl(), 1000));
        invalidateOptionsMenu();

        if (getSupportFragmentManager().findFragmentById(R.id.cards) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!details.getImages().isEmpty() || !details.getVideos().isEmpty()) {
            ft.add(R.id.cards, BeachMediaFragment_.builder().beachDetails(details).build());
        }
        if (details.getDescription() != null) {
            ft.add(R.id.cards, BeachConclusionFragment_.builder().beachDetails(details).build());
        }
        if (details.getLifestyleScores() != null) {
            ft.add(R.id.cards, BeachLifestyleFragment_.builder().lifestyleScores(details.getLifestyleScores()).build());
        }
        BeachDetails.ClientalScores clientalScores = details.getClientalScores();
        if (clientalScores != null && (clientalScores.getAll() != null || clientalScores.hasNationalities() || clientalScores.hasAgeGroups())) {
            ft.add(R.id.cards, BeachClienteleFragment_.builder().clientalScores(clientalScores).build());
        }
        if (details.getSportScores() != null) {
            ft.add(R.id.cards, BeachSportsFragment_.builder().sportScores(details.getSportScores()).build());
        }
        if (details.getInfrastructureFacts() != null && details.getInterestFacts() != null) {
            ft.add(R.id.cards, BeachFactsFragment_.builder().beachDetails(details).build());
        }
        BeachDetails.CleannessFacts cleannessFacts = details.getCleannessFacts();
        if (cleannessFacts != null && cleannessFacts.getBeach() != null && cleannessFacts.getWater() != null) {
            ft.add(R.id.cards, BeachCleannessFragment_.builder().cleannessFacts(cleannessFacts).build());
        }
        BeachDetails.Dangers dangers = details.getDangers();
        if (dangers != null && (dangers.getComment() != null || (dangers.getDangers() != null && !dangers.getDangers().isEmpty()))) {
            ft.add(R.id.cards, BeachDangerFragment_.builder().dangers(dangers).build());
        }
        if (details.getCoordinates() != null) {
            ft.add(R.id.cards, BeachMapFragment_.builder().beachDetails(details).build());
        }
        ft.add(R.id.cards, BeachAdFragment_.builder().build());
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.beach_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem favorite = menu.findItem(R.id.action_favorite);
        boolean isFavorite = favoritesManager.isFavorite(beachId);
        favorite.setVisible(beachDetails != null);
        favorite.setChecked(isFavorite);
        favorite.setIcon(isFavorite ? R.drawable.favorite_on : R.drawable.favorite_off);
        menu.findItem(R.id.action_share).setVisible(beachDetails != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_favorite:
                favoritesManager.toggleFavorite(beachDetails.getBeach());
                invalidateOptionsMenu();
                return true;
            case R.id.action_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, beachDetails.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, beachDetails.getShareUri().toString());
                startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
