/*
 * Keeps the user's favorite beaches in memory and in the Beach store, as one shared instance. A
 * map keyed by remote id answers membership checks, and a list keeps insertion order for
 * getFavorites. Adding and removing update both collections, then write through to storage. init
 * loads stored beaches off the main thread and fills both collections on the main thread.
 */
package com.taltevio.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@EBean(scope = EBean.Scope.Singleton)
public class FavoritesManager {

    private static final Logger logger = LoggerFactory.getLogger(FavoritesManager.class);

    /**
     * Both collections are meant to hold the same beaches, and the remote id is the identity used
     * for lookup, duplicate checks and deletion.
     */
    private HashMap<String, Beach> favoritesMap = new HashMap<>();
    private ArrayList<Beach> favoritesList = new ArrayList<>();

    public boolean isFavorite(String remoteId) {
        return favoritesMap.containsKey(remoteId);
    }

    public boolean isFavorite(Beach beach) {
        return favoritesMap.containsKey(beach.getRemoteId());
    }

    public void init() {
        loadFavorites().subscribe(new Action1<List<Beach>>() {

            @Override
            public void call(List<Beach> beaches) {
                // Replaces the list with the loaded rows and adds each one to the map; when a
                // remote id appears twice, the map keeps the later beach.
                favoritesList = new ArrayList<>(beaches);
                for (Beach beach : beaches) {
                    favoritesMap.put(beach.getRemoteId(), beach);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logger.error("Couldn't load favorites", throwable);
            }
        });
    }

    /**
     * Returns a copy, so callers can change it without touching the manager's own list.
     */
    public List<Beach> getFavorites() {
        return new ArrayList<>(favoritesList);
    }

    public Observable<List<Beach>> loadFavorites() {
        return Observable.create(new Observable.OnSubscribe<List<Beach>>() {
            @Override
            public void call(Subscriber<? super List<Beach>> subscriber) {
                try {
                    List<Beach> beaches = Beach.listAll(Beach.class);
                    subscriber.onNext(beaches);
                    subscriber.onCompleted();
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void addFavorite(Beach beach) {
        // A remote id is required because it keys both the map and the delete query. A beach whose
        // id is already present is ignored, so this method never saves it twice.
        if (beach.getRemoteId() == null) {
            throw new IllegalArgumentException("Remote id is null");
        }
        if (!favoritesMap.containsKey(beach.getRemoteId())) {
            favoritesList.add(beach);
            favoritesMap.put(beach.getRemoteId(), beach);

            saveBeach(beach);
        }
    }

    protected void saveBeach(Beach beach) {
        beach.save();
    }

    public void removeFavorite(Beach beach) {
        if (beach.getRemoteId() == null) {
            throw new IllegalArgumentException("Remote id is null");
        }
        if (favoritesMap.containsKey(beach.getRemoteId())) {
            favoritesList.remove(beach);
            favoritesMap.remove(beach.getRemoteId());

            deleteBeach(beach);
        }
    }

    protected void deleteBeach(Beach beach) {
        // Deletes every stored row whose REMOTE_ID equals this beach's id, not only the row this
        // object was loaded from.
        Beach.deleteAll(Beach.class, "REMOTE_ID = ?", beach.getRemoteId());
    }

    public void toggleFavorite(Beach beach) {
        if (!isFavorite(beach))
            addFavorite(beach);
        else
            removeFavorite(beach);
    }

}
