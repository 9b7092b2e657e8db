package com.taltevio.controllers;

import android.text.Html;

import com.taltevio.controllers.beachdetail.BeachDetailActivity_;
import com.taltevio.controllers.searchresult.SearchResultActivity_;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.ApiClient_;
import com.taltevio.models.Query;
import com.taltevio.models.Suggestion;
import com.taltevio.util.RxActivity;
import com.taltevio.views.SearchBox;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the app's screens. Screens with a search box wire it here: suggestions come from the
 * API, and choosing one opens its beach or its results.
 */
public class BaseActivity extends RxActivity {

    private static final Logger logger = LoggerFactory.getLogger(BaseActivity.class);

    protected void setupSearchBox(SearchBox searchBox) {
        searchBox.setActivity(this);
        searchBox.setAdapter(new SuggestionAdapter());
        searchBox.setListener(new SearchBox.SearchBoxListener<Suggestion>() {
            @Override
            public void onStartSearch(Suggestion suggestion) {
                if (suggestion.getType() == Suggestion.SuggestionType.Beach) {
                    BeachDetailActivity_.intent(BaseActivity.this).beachId(suggestion.getId()).start();
                } else {
                    SearchResultActivity_.intent(BaseActivity.this).query(suggestion.query()).start();
                }
            }

            @Override
            public void onStartSearch(String queryString) {
                SearchResultActivity_.intent(BaseActivity.this).query(Query.withQueryString(queryString)).start();
            }

            @Override
            public void onUpPressed() {
                onSearchBoxUp();
            }
        });
    }

    protected void onSearchBoxUp() {
        finish();
    }

    private static int getIcon(Suggestion.SuggestionType type) {
        switch (type) {
            case Beach:
                return R.drawable.ic_suggestion_beach;
            case City:
                return R.drawable.ic_suggestion_city;
            default:
                return R.drawable.ic_suggestion_other;
        }
    }

    private class SuggestionAdapter extends SearchBox.SearchBoxAdapter<Suggestion> {

        @Override
        protected List<SearchBox.SearchBoxSearchable<Suggestion>> performFiltering(CharSequence constraint) {
            List<SearchBox.SearchBoxSearchable<Suggestion>> searchables = new ArrayList<>();
            if (constraint == null || constraint.toString().trim().isEmpty()) {
                return searchables;
            }
            try {
                for (final Suggestion suggestion : ApiClient_.getInstance_(BaseActivity.this).getSuggestions(constraint.toString())) {
                    searchables.add(new SearchBox.SearchBoxSearchable<Suggestion>(getIcon(suggestion.getType()), suggestion) {
                        @Override
                        public CharSequence getLabel() {
                            return Html.fromHtml(suggestion.getTitle());
                        }
                    });
                }
            } catch (Exception e) {
                logger.warn("Couldn't load suggestions", e);
            }
            return searchables;
        }
    }
}
