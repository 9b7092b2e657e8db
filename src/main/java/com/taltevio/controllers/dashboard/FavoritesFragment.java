/*
 * Shows the user's favorite beaches as a list, or an empty placeholder whose button opens a search
 * when there are none. On every resume the list is rebuilt from FavoritesManager, so favorites
 * changed on other screens appear when this screen returns. The inner adapter draws each beach
 * with a BeachView and listens for un-favoriting. When that happens it removes the row and shows a
 * snackbar whose undo action adds the favorite back at its old position. The `adapter` field and
 * the list it holds are shared between onResume and these callbacks.
 */
package com.taltevio.controllers.dashboard;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taltevio.controllers.MainActivity;
import com.taltevio.controllers.searchresult.SearchResultActivity_;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.Beach;
import com.taltevio.models.FavoritesManager;
import com.taltevio.models.Query;
import com.taltevio.models.TrackerManager;
import com.taltevio.util.TintUtil;
import com.taltevio.views.searchresult.BeachView;
import com.taltevio.views.searchresult.BeachView_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_dashboard_favorites)
public class FavoritesFragment extends Fragment {

    private final static Logger logger = LoggerFactory.getLogger(FavoritesFragment.class);

    /**
     * Goes through the generated FavoritesFragment_ builder because that subclass does the view
     * and bean injection; a plain `new FavoritesFragment()` would leave the annotated fields null.
     */
    public static FavoritesFragment newInstance() {
        return FavoritesFragment_.builder().build();
    }

    @ViewById(R.id.recyclerView) protected RecyclerView recyclerView;
    @ViewById(R.id.emptyView) protected View emptyView;
    @ViewById(R.id.emptyButton) protected Button emptyButton;
    @ViewById(R.id.contentView) protected View contentView;

    private BeachAdapter adapter;

    @Bean protected FavoritesManager favoritesManager;
    @Bean protected TrackerManager tracker;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        final MainActivity activity = (MainActivity) getActivity();
        activity.setTitle(R.string.favorites_title);
        activity.updateAppBarAlpha(1f);
    }

    @AfterViews
    public void onAfterViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // setup button color
        TintUtil.setBackgroundTint(emptyButton, getResources().getColor(R.color.primary));
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.trackScreen("Favorites");

        // Read again on each resume instead of once, so the list reflects favorites added or
        // removed while the fragment was paused.
        final List<Beach> favorites = favoritesManager.getFavorites();

        if (favorites.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The new adapter is stored in the field because the un-favorite and undo handlers
            // notify through `adapter`; both visibilities are set because an earlier resume may
            // have shown the empty view.
            recyclerView.setAdapter(adapter = new BeachAdapter(favorites));
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Click(R.id.emptyButton)
    public void onBeachButtonPressed() {
        // Opens the result screen with a newly constructed Query.
        SearchResultActivity_.intent(getContext()).query(new Query()).start();
    }

    public class BeachAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BeachView.BeachViewListener {

        private List<Beach> beaches;

        public BeachAdapter(List<Beach> beaches) {
            this.beaches = beaches;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final BeachView view = BeachView_.build(parent.getContext());
            view.setListener(this);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; all
            // display state lives in the BeachView itself.
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BeachView view = (BeachView) holder.itemView;
            Beach beach = beaches.get(position);
            view.setBeach(beach);
        }

        @Override
        public void onFavorited(BeachView view, boolean isFavorite) {
            // Only un-favoriting is handled; a beach marked as favorite again from this list
            // changes nothing here.
            if (!isFavorite) {
                final Beach beach = view.getBeach();
                // The index is taken before removal so the removal notice and the undo use the
                // same slot. For example, removing the third of five beaches gives 2, and undo
                // inserts it back at 2, restoring the old order.
                final int position = beaches.indexOf(beach);
                beaches.remove(beach);
                adapter.notifyItemRemoved(position);

                Snackbar.make(contentView, R.string.favorites_toast_removed, Snackbar.LENGTH_LONG)
                        .setAction(R.string.action_undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                favoritesManager.addFavorite(beach);
                                // Undo also restores the list's visibility, because removing the
                                // last favorite switched to the empty view.
                                beaches.add(position, beach);
                                adapter.notifyItemInserted(position);
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        })
                        .show();
                // Checked after the removal so that the placeholder appears as soon as the last
                // favorite is gone, while the snackbar still offers undo.
                if (beaches.isEmpty()) {
                    showEmptyView();
                }
            }
        }

        @Override
        public int getItemCount() {
            return beaches.size();
        }
    }
}
