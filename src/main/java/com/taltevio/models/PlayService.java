/*
 * Shared gateway to Google Play location services. It connects a GoogleApiClient, gets the device
 * location, and rejects any location farther than a configured distance from a fixed area point.
 * Every location path starts with connect(), which blocks on the io scheduler. Results move to the
 * main thread, while live location callbacks run on a private handler thread started in the
 * constructor. getLocation tries the cached last location first and falls back to the first fresh
 * update only when nothing is cached.
 */
package com.taltevio.models;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;

import com.taltevio.fuerteventura.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@EBean(scope = EBean.Scope.Singleton)
public class PlayService {

    /**
     * Common base for the three location failures, so subscribers can catch them with one type and
     * still tell them apart.
     */
    public static class LocationException extends Exception {}

    public static class LocationTooFarAwayException extends LocationException {}

    public static class NoLocationFoundException extends LocationException {}

    public static class LocationProviderDisabledException extends LocationException {}

    /**
     * Carries the failed ConnectionResult so the subscriber can read why connecting failed.
     */
    public static class ConnectionException extends Exception {

        private ConnectionResult connectionResult;

        public ConnectionException(ConnectionResult connectionResult) {
            this.connectionResult = connectionResult;
        }

        public ConnectionResult getConnectionResult() {
            return connectionResult;
        }

    }

    private static final Logger logger = LoggerFactory.getLogger(PlayService.class);

    /**
     * Request code passed to startActivityForResult when opening location settings, so the
     * activity can recognize the return in onActivityResult.
     */
    public static final int REQUEST_CODE_LOCATION_PROVIDER = 2000;

    private Context context;
    private GoogleApiClient googleApiClient;
    private Handler handler;

    public PlayService(Context context) {
        this.context = context;

        logger.info("Initializing play services");

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();

        // Location callbacks are delivered on this thread's looper rather than on the main thread;
        // the thread is started once, when the shared instance is built.
        HandlerThread handlerThread = new HandlerThread("PlayServiceThread");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
    }

    public Location getAreaLocation() {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves resource references. Both values are read as floats, so the area
        // point has float rather than double precision.
        context.getResources().getValue(R.dimen.config_map_default_lat, typedValue, true);
        float lat = typedValue.getFloat();

        context.getResources().getValue(R.dimen.config_map_default_lng, typedValue, true);
        float lng = typedValue.getFloat();

        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);

        return location;
    }

    public Observable<ConnectionResult> connect() {
        return Observable.create(new Observable.OnSubscribe<ConnectionResult>() {
            @Override
            public void call(Subscriber<? super ConnectionResult> subscriber) {
                logger.info("Connecting to play services");
                // blockingConnect holds the calling thread until the client connects or fails,
                // which is why the subscription runs on the io scheduler.
                ConnectionResult connectionResult = googleApiClient.blockingConnect();
                if (connectionResult.isSuccess()) {
                    logger.info("Connected to play services");
                    subscriber.onNext(connectionResult);
                    subscriber.onCompleted();
                } else {
                    logger.info("Connection to play services failed");
                    subscriber.onError(new ConnectionException(connectionResult));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Location> checkForMinimumDistance(Observable<Location> observable) {
        return observable.flatMap(new Func1<Location, Observable<Location>>() {
            @Override
            public Observable<Location> call(Location location) {
                // Distance in meters from the configured area point, compared with
                // config_min_distance. If that value were 50000, a fix 60 km away would fail with
                // LocationTooFarAwayException and one 20 km away would pass.
                float distance = getAreaLocation().distanceTo(location);

                if (distance > context.getResources().getInteger(R.integer.config_min_distance)) {
                    return Observable.error(new LocationTooFarAwayException());
                } else {
                    return Observable.just(location);
                }
            }
        });
    }

    public Observable<Location> getLocation() {
        // The outer distance check also covers the fallback update, which does not check distance
        // on its own path.
        return checkForMinimumDistance(
            getLastLocation().onErrorResumeNext(new Func1<Throwable, Observable<? extends Location>>() {
                @Override
                public Observable<? extends Location> call(Throwable throwable) {
                    // Only a missing cached fix falls back to a fresh update; provider-disabled,
                    // connection and too-far errors pass through unchanged. first() takes one
                    // update and then unsubscribes, which removes the location callback.
                    if (throwable instanceof NoLocationFoundException) {
                        logger.info("Last location not found, requesting location update");
                        return getLocationUpdates().first();
                    }
                    return Observable.error(throwable);
                }
            })
        ).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Location> getLastLocation() {
        return checkForMinimumDistance(connect().flatMap(new Func1<ConnectionResult, Observable<Location>>() {
            @Override
            public Observable<Location> call(ConnectionResult connectionResult) {
                return Observable.create(new Observable.OnSubscribe<Location>() {
                    @Override
                    public void call(Subscriber<? super Location> subscriber) {
                        logger.info("Requesting last location");

                        // The fused provider can return null when it has no cached fix. In that
                        // case a disabled GPS provider is reported separately from a plain missing
                        // fix, and only the missing fix makes getLocation request a fresh update.
                        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                        if (location != null) {
                            logger.info("Last Location found");
                            subscriber.onNext(location);
                            subscriber.onCompleted();
                        } else if (!isLocationProviderEnabled()) {
                            logger.warn("Location provider disabled");
                            subscriber.onError(new LocationProviderDisabledException());
                        } else {
                            logger.warn("No Last Location found");
                            subscriber.onError(new NoLocationFoundException());
                        }
                    }
                });
            }
        })).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Location> getLocationUpdates() {
        // The default request asks for high accuracy with an update every 1000 ms.
        LocationRequest request = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(1000);

        return getLocationUpdates(request);
    }

    public Observable<Location> getLocationUpdates(final LocationRequest request) {
        return connect().flatMap(new Func1<ConnectionResult, Observable<Location>>() {
            @Override
            public Observable<Location> call(ConnectionResult connectionResult) {
                // Kept per subscription so the unsubscribe action removes the same callback that
                // was registered.
                final LocationCallback[] callback = new LocationCallback[1];
                // Updates are registered when this is subscribed. timeout fails the stream with a
                // TimeoutException if no location arrives within 5 seconds of subscribing or
                // between two updates.
                return Observable.create(new Observable.OnSubscribe<Location>() {
                    @Override
                    public void call(final Subscriber<? super Location> subscriber) {
                        logger.info("Requesting location updates");

                        // The callback is stored in callback[0] as it is registered, and it runs
                        // on the handler thread's looper. A LocationResult can hold several
                        // locations, and all of them are emitted in order.
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, callback[0] = new LocationCallback() {
                            @Override
                            public void onLocationResult(LocationResult locationResult) {
                                logger.info("Received location update");

                                List<Location> locations = locationResult.getLocations();
                                for (Location location : locations) {
                                    subscriber.onNext(location);
                                }
                            }
                        }, handler.getLooper());
                    }
                }).doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        logger.info("Removing location updates");
                        // Runs on every unsubscribe, whether from first(), from timeout or from
                        // the subscriber, so the fused provider stops sending updates once nobody
                        // listens.
                        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, callback[0]);
                    }
                }).timeout(5, TimeUnit.SECONDS);
            }
        });
    }

    /**
     * The positive button opens system location settings under REQUEST_CODE_LOCATION_PROVIDER.
     * Declining or cancelling the dialog finishes the activity.
     */
    public static void showLocationProviderDisabledDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.location_error_message))
            .setPositiveButton(activity.getString(R.string.location_error_positive), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivityForResult(intent, REQUEST_CODE_LOCATION_PROVIDER);
                }
            })
            .setNegativeButton(activity.getString(R.string.location_error_negative), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.finish();
                }
            }).show();
    }

    /**
     * Filled in by AndroidAnnotations with the system LocationManager rather than by the
     * constructor, so isLocationProviderEnabled relies on that injection.
     */
    @SystemService
    protected LocationManager locationManager;

    public boolean isLocationProviderEnabled() {
        // Only the GPS provider is checked, so network location being on does not count as enabled
        // here.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
