package com.taltevio.controllers.searchresult;

import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.ApiClient;
import com.taltevio.models.Beach;
import com.taltevio.models.BeachType;
import com.taltevio.models.PlayService;
import com.taltevio.models.Query;
import com.taltevio.models.SearchResult;
import com.taltevio.models.TrackerManager;
import com.taltevio.util.RxFragment;
import com.taltevio.views.EViewHolder;
import com.taltevio.views.searchresult.BeachView;
import com.taltevio.views.searchresult.BeachView_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.functions.Action1;

/**
 * List view of search results, one BeachView per beach.
 */
@EFragment(R.layout.fragment_search_result_list)
public class SearchResultListFragment extends RxFragment implements SearchResultActivity.SearchResultFragment {

    private static final Logger logger = LoggerFactory.getLogger(SearchResultListFragment.class);

    @FragmentArg protected Query query;

    @ViewById protected RecyclerView recyclerView;

    @Bean protected ApiClient apiClient;
    @Bean protected TrackerManager tracker;

    @AfterViews
    protected void onAfterViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadResults();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.trackScreen("SearchResultList");
    }

    @Override
    public void reloadResults() {
        loadResults();
    }

    private void loadResults() {
        register(apiClient.searchBeaches(query, 1, 200)
                .subscribe(new Action1<SearchResult>() {
                    @Override
                    public void call(SearchResult searchResult) {
                        SearchResultActivity activity = (SearchResultActivity) getActivity();
                        if (activity != null) {
                            activity.showSnackbar(searchResult.getTotalCount());
                            recyclerView.setAdapter(new BeachAdapter(searchResult.getBeaches(), searchResult.getLocation()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof PlayService.LocationProviderDisabledException) {
                            PlayService.showLocationProviderDisabledDialog(getActivity());
                        } else {
                            logger.error("Couldn't load results", throwable);
                        }
                    }
                }));
    }

    private class BeachAdapter extends RecyclerView.Adapter<EViewHolder<BeachView>> {

        private final List<Beach> beaches;
        private final Location location;

        BeachAdapter(List<Beach> beaches, Location location) {
            this.beaches = beaches;
            this.location = location;
        }

        @Override
        public EViewHolder<BeachView> onCreateViewHolder(ViewGroup parent, int viewType) {
            BeachView view = BeachView_.build(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new EViewHolder<>(view);
        }

        @Override
        public void onBindViewHolder(EViewHolder<BeachView> holder, int position) {
            BeachView view = holder.getItemView();
            List<BeachType> beachTypes = query.getBeachTypes();
            view.setBeachType(beachTypes.size() == 1 ? beachTypes.get(0) : null);
            view.setLocation(location);
            view.setBeach(beaches.get(position));
        }

        @Override
        public int getItemCount() {
            return beaches.size();
        }
    }
}
