package com.taltevio.models;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.taltevio.fuerteventura.R;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

import java.net.URI;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Client of the beach API at config_api_url, for the area config_api_area. Requests run on the io
 * scheduler and results arrive on the main thread.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ApiClient {

    private static final Logger logger = LoggerFactory.getLogger(ApiClient.class);

    private final Context context;

    @Bean
    protected PlayService playService;

    private RestTemplate restTemplate;

    /**
     * Beach is a SugarRecord, whose own row id would clash with the "id" Beach maps to its remote
     * id, so SugarRecord's fields are left out.
     */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == SugarRecord.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public ApiClient(Context context) {
        this.context = context;
    }

    @AfterInject
    public void onAfterInject() {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }

    private Uri.Builder baseUri() {
        return Uri.parse(context.getString(R.string.config_api_url)).buildUpon()
                .appendPath(context.getString(R.string.config_api_area));
    }

    private String get(Uri uri) {
        logger.debug("GET {}", uri);
        return restTemplate.getForObject(URI.create(uri.toString()), String.class);
    }

    /**
     * A nearby query first takes the device location and searches around it; the result carries
     * that location.
     */
    public Observable<SearchResult> searchBeaches(final Query query, final int page, final int pageSize) {
        Observable<Location> location = query.isNearby()
                ? playService.getLocation()
                : Observable.just((Location) null);
        return location.observeOn(Schedulers.io()).map(new Func1<Location, SearchResult>() {
            @Override
            public SearchResult call(Location location) {
                if (location != null) {
                    query.setCoordinates(new Coordinates(location));
                }
                Uri uri = query.buildUri(baseUri())
                        .appendQueryParameter("page", Integer.toString(page))
                        .appendQueryParameter("size", Integer.toString(pageSize))
                        .build();
                SearchResult result = gson.fromJson(get(uri), SearchResult.class);
                result.setLocation(location);
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BeachDetails> getBeachDetails(final String beachId) {
        return Observable.create(new Observable.OnSubscribe<BeachDetails>() {
            @Override
            public void call(Subscriber<? super BeachDetails> subscriber) {
                try {
                    Uri uri = baseUri().appendPath("beaches").appendPath(beachId).build();
                    subscriber.onNext(BeachDetails.fromJson(new JSONObject(get(uri))));
                    subscriber.onCompleted();
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blocking: the search box calls it from its filter's worker thread.
     */
    public List<Suggestion> getSuggestions(String text) {
        Uri uri = baseUri().appendPath("suggestions").appendQueryParameter("input", text).build();
        return gson.fromJson(get(uri), new TypeToken<List<Suggestion>>() {}.getType());
    }

    /**
     * The image address with the width in pixels to deliver it at; null stays null.
     */
    public String getImageUrlWithSize(String url, int size) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("size", Integer.toString(size)).build().toString();
    }
}
