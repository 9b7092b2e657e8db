/*
 * Describes one dashboard entry, made of an image name, a localized title and subtitle, and a
 * query. loadHighlights reads the whole list from the raw dashboard JSON resource. Gson fills the
 * fields by reflection, and LocString values accept either a plain string or an object keyed by
 * locale.
 */
package com.taltevio.models;

import android.content.Context;

import com.taltevio.fuerteventura.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Highlight {

    private String image;
    private LocString title;
    private LocString subtitle;

    private Query query;

    public static Observable<List<Highlight>> loadHighlights(final Context context) {
        return Observable.create(new Observable.OnSubscribe<List<Highlight>>() {
            @Override
            public void call(Subscriber<? super List<Highlight>> subscriber) {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(LocString.class, new LocString.LocStringTypeAdapter());
                Gson gson = builder.create();
                InputStream in = null;
                try {
                    in = context.getResources().openRawResource(R.raw.dashboard);
                    InputStreamReader reader = new InputStreamReader(in);
                    JsonReader jsonReader = new JsonReader(reader);
                    Type collectionType = new TypeToken<List<Highlight>>(){}.getType();
                    List<Highlight> queries = gson.fromJson(jsonReader, collectionType);

                    subscriber.onNext(queries);
                    subscriber.onCompleted();

                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (in != null)
                        try {
                            in.close();
                        } catch (IOException ignore) {}
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public int getImage(Context context) {
        // Looks up a drawable by the name held in image; getIdentifier returns 0 when no drawable
        // has that name.
        return context.getResources().getIdentifier(image, "drawable", context.getPackageName());
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public Query getQuery() {
        // Copies the title, resolved for the current default locale, onto the query on every call,
        // so the query carries the same text the dashboard shows.
        query.setQueryTitle(getTitle().toString());
        return query;
    }

}
