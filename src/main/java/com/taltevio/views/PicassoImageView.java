/*
 * Image view that can drop its drawable while its activity is stopped and load it again on
 * restart. Each instance files itself under its host activity in a static registry. Once
 * registered with the Application, LifecycleCallbacks unloads every view of an activity on stop,
 * reloads them on start and drops the activity's entries on destroy. What gets reloaded is the
 * ImageSource remembered by setImageResource, by an http(s) setImageURI or by setImageSource, and
 * Picasso does the network loads.
 */
package com.taltevio.views;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.taltevio.fuerteventura.R;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.squareup.picasso.Picasso;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PicassoImageView extends AppCompatImageView {

    private static final Logger logger = LoggerFactory.getLogger(PicassoImageView.class);

    /**
     * Holds strong references to views until unregisterActivity runs for their activity. Views
     * whose context chain holds no Activity go under a null key, which no lifecycle callback
     * clears.
     */
    private static final Multimap<Activity, PicassoImageView> registry = LinkedListMultimap.create();

    private ImageSource imageSource;

    /**
     * Set only after a real unload, so the first start after creation, which follows no stop,
     * leaves the image as it was set.
     */
    private boolean unloaded;

    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // ignore
        }

        @Override
        public void onActivityStarted(Activity activity) {
            PicassoImageView.reloadDrawables(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // ignore
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // ignore
        }

        @Override
        public void onActivityStopped(Activity activity) {
            PicassoImageView.unloadDrawables(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // ignore
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            PicassoImageView.unregisterActivity(activity);
        }
    }

    public PicassoImageView(Context context) {
        super(context);
        register();
    }

    public PicassoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        register();
    }

    public PicassoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        register();
    }

    /**
     * Runs from each constructor, so each instance is filed once, under the activity found at
     * construction time.
     */
    private void register() {
        Activity activity = getActivity();
        registry.put(activity, this);
        logger.debug("Registered ImageView {} for Activity {}", this, activity);
    }

    public static void reloadDrawables(Activity activity) {
        Collection<PicassoImageView> imageViews;
        // Guava's Multimap.get returns an empty collection rather than null for an unknown key, so
        // an activity with no views loops zero times.
        if ((imageViews = registry.get(activity)) != null) {
            logger.debug("Reloading drawables for Activity {}", activity);
            for (PicassoImageView imageView : imageViews) {
                logger.debug("Reloading drawable for ImageView {}", imageView);
                imageView.reloadDrawable();
            }
        }
    }

    public static void unloadDrawables(Activity activity) {
        Collection<PicassoImageView> imageViews;
        if ((imageViews = registry.get(activity)) != null) {
            logger.debug("Unloading drawables for Activity {}", activity);
            for (PicassoImageView imageView : imageViews) {
                logger.debug("Unloading drawable for ImageView {}", imageView);
                imageView.unloadDrawable();
            }
        }
    }

    public static void unregisterActivity(Activity activity) {
        logger.debug("Unregistering activity {}", activity);
        registry.removeAll(activity);
    }

    public void unloadDrawable() {
        // Views without a source (nothing set yet, or a non-http URI) keep their drawable while
        // the activity is stopped.
        if (imageSource != null) {
            imageSource.unloadImage();
            unloaded = true;
        }
    }

    public void reloadDrawable() {
        if (imageSource != null && unloaded) {
            unloaded = false;
            imageSource.loadImage();
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        // Walks the wrapper contexts down to the first Activity, and returns null if the chain
        // ends at a non-wrapper without passing one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Set after super so that a reload restores this resource.
        imageSource = new ResourceImageSource(resId);
    }

    public void setImageURI(String uri) {
        if (uri != null) {
            setImageURI(Uri.parse(uri));
        } else {
            setImageURI((Uri) null);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // A new address replaces the old source, so a restart doesn't reload the old image.
        imageSource = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                imageSource = new UriImageSource(uri);
                imageSource.loadImage();
            } else {
                // Other schemes load directly through the base view and leave imageSource null, so
                // these images are never unloaded or reloaded.
                super.setImageURI(uri);
            }
        } else {
            // Because imageSource is already null, the cleared image stays clear across a stop and
            // a start.
            setImageDrawable(null);
        }
    }

    public void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
        // Requires a non-null source; it replaces the old one and loads at once.
        this.imageSource.loadImage();
    }

    private abstract class ImageSource {
        public void unloadImage() {
            // Drops the view's references to the image while the activity is stopped.
            setImageDrawable(null);
            destroyDrawingCache();
        }

        public abstract void loadImage();
    }

    private class ResourceImageSource extends ImageSource {

        private int resId;

        public ResourceImageSource(int resId) {
            this.resId = resId;
        }

        @Override
        public void loadImage() {
            // Calls the base method directly, because going back through the override would
            // replace the current source with a new one.
            PicassoImageView.super.setImageResource(resId);
        }
    }

    private class UriImageSource extends ImageSource {

        protected Uri uri;

        public UriImageSource(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void loadImage() {
            // fit() waits until the view is measured and scales the image to its size, and
            // centerCrop fills the view; the placeholder shows until the download arrives.
            Picasso.with(getContext()).load(uri).fit().centerCrop().placeholder(R.drawable.inspector_placeholder).into(PicassoImageView.this);
        }

        @Override
        public void unloadImage() {
            super.unloadImage();
            // Removing the URI from Picasso's memory cache means the next loadImage is not served
            // from that cache.
            Picasso.with(getContext()).invalidate(uri);
        }
    }
}
