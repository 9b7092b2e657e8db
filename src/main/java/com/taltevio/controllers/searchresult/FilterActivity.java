/*
 * Edits the filter settings of a Query passed in as an extra, then opens the search results again
 * with the edited query. During view setup it first clears the search-specific fields (text,
 * title, city, coordinates, radius and similar). It then binds each checkbox to one query field:
 * the checked state starts from the query, and each toggle writes straight back into the same
 * Query object. Beach-type boxes add or remove their type in the query's beach-type collection,
 * while the others set a Boolean field. The done button starts SearchResultActivity with that
 * query and the view mode it received, clearing activities above an existing result screen.
 */
package com.taltevio.controllers.searchresult;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.taltevio.controllers.BaseActivity;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachType;
import com.taltevio.models.Query;
import com.taltevio.models.TrackerManager;
import com.taltevio.util.TintUtil;
import com.taltevio.views.FilterCheckbox;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity where users can change search filters.
 */
@EActivity(R.layout.activity_filter)
public class FilterActivity extends BaseActivity {

    @ViewById(R.id.toolbar) protected Toolbar toolbar;
    @ViewById(R.id.doneButton) protected View doneButton;

    @Bean protected TrackerManager tracker;

    /**
     * Mutated in place by the checkbox listeners; the done button passes on its final state.
     */
    @Extra protected Query query;
    /**
     * Not read here except to pass it on unchanged to the result screen.
     */
    @Extra protected SearchResultActivity.ViewMode viewMode;

    // beach type checkboxes and all checkboxes
    protected List<FilterCheckbox> beachtypeCheckboxes = new ArrayList<>();
    /**
     * Beach-type boxes are added to this list as well as to their own list.
     */
    protected List<FilterCheckbox> checkboxes = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any layout is inflated, is what lets Calligraphy
        // apply its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @AfterViews
    public void onAfterViews() {

        // reset the search-specific query fields
        query.setQueryString(null);
        // With these cleared, the results opened by done depend only on the checkbox filters, not
        // on the previous text, city or location search.
        query.setQueryTitle(null);
        query.setCity(null);
        query.setCoordinates(null);
        query.setHighlight(null);
        query.setInsider(null);
        query.setNearby(null);
        query.setRadius(null);

        // setup toolbar
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the Up button is only enabled when a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // setup button color
        TintUtil.setBackgroundTint(doneButton, getResources().getColor(R.color.primary));

        // beach types
        initBeachTypeCheckbox(R.id.checkbox_party, BeachType.Party);
        // Each beach-type box starts checked only if its type is already in the query. For
        // example, if the query holds Family and Sport, only those two boxes start checked.
        initBeachTypeCheckbox(R.id.checkbox_family, BeachType.Family);
        initBeachTypeCheckbox(R.id.checkbox_sport, BeachType.Sport);
        initBeachTypeCheckbox(R.id.checkbox_relax, BeachType.Relax);

        // The query getters return a Boolean that may be null; initCheckbox shows null as
        // unchecked. After a toggle the field holds an explicit true or false.
        initCheckbox(R.id.checkbox_showers, query.getShowers(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setShowers(checked);
            }
        });

        initCheckbox(R.id.checkbox_gastronomy, query.getGastronomy(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setGastronomy(checked);
            }
        });

        initCheckbox(R.id.checkbox_furniture, query.getBeachFurniture(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setBeachFurniture(checked);
            }
        });

        initCheckbox(R.id.checkbox_restrooms, query.getRestrooms(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setRestrooms(checked);
            }
        });

        initCheckbox(R.id.checkbox_attendant, query.getAttendant(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setAttendant(checked);
            }
        });
        initCheckbox(R.id.checkbox_parking, query.getParking(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setParking(checked);
            }
        });
        initCheckbox(R.id.checkbox_accessible, query.getHandicappedAccessible(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setHandicappedAccessible(checked);
            }
        });
        initCheckbox(R.id.checkbox_fkk, query.getNudeBeach(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setNudeBeach(checked);
            }
        });
        initCheckbox(R.id.checkbox_lgbt, query.getLgbt(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setLgbt(checked);
            }
        });
        initCheckbox(R.id.checkbox_dogs, query.getDogsAllowed(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setDogsAllowed(checked);
            }
        });

        // sports
        initCheckbox(R.id.checkbox_diving, query.getSportDiving(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setSportDiving(checked);
            }
        });
        // The sport boxes follow the same pattern: the initial state comes from the query field,
        // and each toggle writes back to it.
        initCheckbox(R.id.checkbox_kiting, query.getSportKiting(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setSportKiting(checked);
            }
        });
        initCheckbox(R.id.checkbox_windsurfing, query.getSportWindsurfing(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setSportWindsurfing(checked);
            }
        });
        initCheckbox(R.id.checkbox_surfing, query.getSportSurfing(), new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                query.setSportSurfing(checked);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.trackScreen("Filter");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up only finishes this screen; unlike done, it starts no new search with the
                // edited query.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Click(R.id.doneButton)
    protected void onDoneButtonClicked() {
        query.setQueryTitle(null);
        // `get()` is used instead of `start()` so the flag can be set on the intent before
        // launching it.
        final Intent intent = SearchResultActivity_.intent(this)
                .query(query)
                .viewMode(viewMode)
                .get();
        // clear the activities above the search result
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With CLEAR_TOP, an existing SearchResultActivity in the task comes back to the top, and
        // activities above it, including this one, are finished.
        startActivity(intent);
    }

    private void initBeachTypeCheckbox(int id, final BeachType group) {

        // Requires the id to exist in activity_filter and be a FilterCheckbox; a missing id gives
        // null and fails on the calls below.
        final FilterCheckbox checkbox = (FilterCheckbox) findViewById(id);
        beachtypeCheckboxes.add(checkbox);
        checkboxes.add(checkbox);
        checkbox.setChecked(query.getBeachTypes().contains(group));
        checkbox.setOnCheckedChangeListener(new FilterCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FilterCheckbox checkbox, boolean checked) {
                // The listener changes the collection returned by getBeachTypes directly, so that
                // collection must be modifiable and owned by the query.
                if (checked) {
                    query.getBeachTypes().add(group);
                } else {
                    query.getBeachTypes().remove(group);
                }
            }
        });
    }

    private void initCheckbox(int id, Boolean value, FilterCheckbox.OnCheckedChangeListener listener) {
        final FilterCheckbox checkbox = (FilterCheckbox) findViewById(id);
        checkboxes.add(checkbox);
        // Checking for null before unboxing avoids a NullPointerException and treats an unset
        // filter as unchecked.
        checkbox.setChecked(value != null && value);
        checkbox.setOnCheckedChangeListener(listener);
    }
}
