/*
 * FrameLayout that finds its tagged RecyclerView on each layout and relays that view's scroll
 * events to a set of its own listeners. onLayout compares the view it finds with the one it holds,
 * then detaches and attaches so that the forwarder sits only on the current RecyclerView. Each
 * change is announced to all listeners through onAttachmentChanged.
 */
package com.taltevio.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Custom {@link FrameLayout} which forwards the scroll events of a {@link RecyclerView} to its
 * own listeners.
 * <p>
 * The delegate has to contain a {@link View} with the tag <code>recycler_view</code>. Otherwise
 * the delegate is not attached to a {@link RecyclerView}.</p>
 */
public class RecyclerViewDelegate extends FrameLayout {

    private RecyclerView recyclerView;
    /**
     * This single forwarder is added to the RecyclerView and fans each callback out to
     * onScrollListeners in HashSet order, which is unspecified.
     */
    private RecyclerView.OnScrollListener onScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    Iterator<OnScrollListener> scrollListenerIterator = onScrollListeners.iterator();
                    while (scrollListenerIterator.hasNext()) {
                        scrollListenerIterator.next().onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    Iterator<OnScrollListener> scrollListenerIterator = onScrollListeners.iterator();
                    while (scrollListenerIterator.hasNext()) {
                        scrollListenerIterator.next().onScrolled(recyclerView, dx, dy);
                    }
                }
            };

    /**
     * Because this is a HashSet, adding the same listener twice keeps one copy.
     */
    private Set<OnScrollListener> onScrollListeners = new HashSet<>();

    public RecyclerViewDelegate(Context context) {
        super(context);
    }

    public RecyclerViewDelegate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewDelegate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A listener added while a RecyclerView is already attached gets no onAttachmentChanged for it
     * and only hears later changes.
     */
    public void addOnScrollListener(OnScrollListener listener) {
        onScrollListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The tagged view must be a RecyclerView, or the cast throws ClassCastException. Layout
        // runs often, so the branches below act only when the view found differs from the one
        // held.
        RecyclerView recyclerView = (RecyclerView) findViewWithTag("recycler_view");
        if (recyclerView == null) {
            if (this.recyclerView != null) {
                detachRecyclerView();
            }
        } else if (this.recyclerView != null) {
            // A different RecyclerView instance swaps over: the old one loses the forwarder, and
            // listeners see false, then true.
            if (this.recyclerView != recyclerView) {
                detachRecyclerView();
                attachRecyclerView(recyclerView);
            }
        } else {
            attachRecyclerView(recyclerView);
        }
    }

    private void detachRecyclerView() {
        // Called only while a view is held; removing the forwarder stops events from the old
        // RecyclerView.
        recyclerView.removeOnScrollListener(onScrollListener);
        recyclerView = null;

        Iterator<OnScrollListener> scrollListenerIterator = onScrollListeners.iterator();
        while (scrollListenerIterator.hasNext()) {
            scrollListenerIterator.next().onAttachmentChanged(RecyclerViewDelegate.this, false);
        }
    }

    private void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(onScrollListener);

        Iterator<OnScrollListener> scrollListenerIterator = onScrollListeners.iterator();
        while (scrollListenerIterator.hasNext()) {
            scrollListenerIterator.next().onAttachmentChanged(RecyclerViewDelegate.this, true);
        }
    }

    /**
     * Base class with empty methods, so a listener overrides only what it needs;
     * onAttachmentChanged receives the delegate itself as v.
     */
    public static class OnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        public void onAttachmentChanged(View v, boolean attached) {
        }
    }
}
