/*
 * Turns a layout of input, suggestion list, buttons and shade into a search overlay that offers
 * suggestions while the user types and passes each query to a listener. After the views are bound,
 * onAfterViews wires the focus, text, editor-action and list listeners. setAdapter must run before
 * anything filters, because open() and focused text edits both call the filter. Each query runs
 * the adapter's Filter, and onFilterComplete shows or hides the suggestion list, while focus
 * changes fade the shade in or out. Opening and closing animate a circular reveal from a menu item
 * when a menu item id and an activity are both set, and always-open mode keeps the box shown and
 * only collapses it.
 */
package com.taltevio.views;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevio.fuerteventura.R;
import com.taltevio.util.BaseAnimatorListener;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In a CoordinatorLayout every instance gets Behavior by default, unless the layout names another.
 */
@CoordinatorLayout.DefaultBehavior(SearchBox.Behavior.class)
public class SearchBox extends FrameLayout implements Filter.FilterListener {
    /**
     * Used only to log a missing speech recognizer.
     */
    private static final Logger logger = LoggerFactory.getLogger(SearchBox.class);

    /**
     * Makes the search box depend on the app bar inside a CoordinatorLayout.
     */
    public static class Behavior extends CoordinatorLayout.Behavior<SearchBox> {

        public Behavior() {
            super();
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(final CoordinatorLayout parent, final SearchBox child, final View dependency) {
            // Any AppBarLayout sibling counts as a dependency, so the CoordinatorLayout lays this
            // box out after the app bar and reports the app bar's changes to it.
            return dependency instanceof AppBarLayout;
        }
    }

    /**
     * An Integer so that null means no reveal item; open() and close() animate only when this and
     * activity are both non-null.
     */
    private Integer revealMenuItemId;
    /**
     * Used for the reveal animations and to start speech recognition; onVoiceButtonPressed calls
     * it directly, so it must be set before the voice button is pressed.
     */
    private Activity activity;
    /**
     * May be null; every call site checks before notifying.
     */
    private SearchBoxListener searchBoxListener;
    private boolean alwaysOpen;
    /**
     * adapter and filter are set together by setAdapter; filter stays null until then, so
     * updateSuggestions must not run earlier.
     */
    private SearchBoxAdapter adapter;
    private Filter filter;

    // The views below are bound by SearchBox_ after inflation.
    protected ImageButton backButton;

    protected EditText textInput;

    protected ListView historyList;

    protected ViewGroup boxView;

    protected ImageButton clearButton;

    protected View shadeView;

    protected ImageButton voiceButton;

    /**
     * The last shade fade started; each new fade cancels it first so two fades never drive the
     * alpha at once.
     */
    private ViewPropertyAnimator shadeAnimation;

    public SearchBox(Context context) {
        super(context);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * historyList is dereferenced here, so this requires the views to be bound already; one Filter
     * is taken from the adapter and reused for every query.
     */
    public void setAdapter(SearchBoxAdapter adapter) {
        this.adapter = adapter;
        this.filter = adapter.getFilter();
        historyList.setAdapter(adapter);
    }

    public void setListener(SearchBoxListener listener) {
        this.searchBoxListener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRevealMenuItem(int id) {
        revealMenuItemId = id;
    }

    /**
     * Turning the mode on opens the box at once; turning it off does not close it.
     */
    public void setAlwaysOpen(boolean alwaysOpen) {
        this.alwaysOpen = alwaysOpen;
        if (alwaysOpen) {
            open();
        }
    }

    /**
     * setText runs only when the text differs, which avoids a needless text-watcher callback; text
     * must not be null, since equals is called on it.
     */
    public void setQueryString(String text) {
        if (!text.equals(textInput.getText().toString())) {
            textInput.setText(text);
        }
    }

    public boolean isAlwaysOpen() {
        return alwaysOpen;
    }

    /**
     * Runs once the child views are bound. The LayoutTransition animates child visibility changes
     * inside the box, such as the clear and voice buttons swapping.
     */
    public void onAfterViews() {
        boxView.setLayoutTransition(new LayoutTransition());
        textInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fadeInShade();
                } else {
                    fadeOutShade();
                }
            }
        });
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while the input has focus refresh suggestions and swap the
                // buttons, so setText on an unfocused input changes neither.
                if (textInput.hasFocus()) {
                    SearchBox.this.onTextChanged(s.toString());
                }
            }
        });
        textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action returns false so the
                // default handling still runs.
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (searchBoxListener != null) {
                            searchBoxListener.onStartSearch(v.getText().toString());
                        }
                        handled = true;
                        break;
                }
                return handled;
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // searchObject has static type Object, so on the raw listener this picks the item
                // overload of onStartSearch even when the object is a String.
                Object searchObject = adapter.getItem(position).getSearchObject();
                if (searchBoxListener != null) {
                    searchBoxListener.onStartSearch(searchObject);
                }
            }
        });

        historyList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard, and returning false lets the list still
                // scroll and take clicks.
                hideKeyboard();
                return false;
            }
        });

        // An always-open box is shown as soon as its listeners are wired.
        if (alwaysOpen) {
            open();
        }
    }

    /**
     * Reads visibility only, so a collapsed always-open box still counts as open.
     */
    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Always-open mode shows the box with no shade, focus or keyboard. Otherwise the text is
     * selected so typing replaces the last query, suggestions are refreshed for the current text,
     * and the keyboard and shade are shown.
     */
    public void open() {
        if (alwaysOpen) {
            setVisibility(VISIBLE);
            shadeView.setVisibility(GONE);
        } else {
            if (revealMenuItemId != null && activity != null) {
                revealFromMenuItem(revealMenuItemId, activity);
            }

            setVisibility(VISIBLE);
            textInput.requestFocus();
            textInput.selectAll();
            updateSuggestions(textInput.getText().toString());
            showKeyboard();
            fadeInShade();
        }
    }

    /**
     * Shows the box with the shade hidden and leaves focus, keyboard and suggestions as they are.
     */
    public void openCollapsed() {
        setVisibility(VISIBLE);
        shadeView.setVisibility(GONE);
    }

    /**
     * Starts from alpha 0, so each fade-in runs its full 300 ms even when the shade was partly
     * visible.
     */
    private void fadeInShade() {
        // Cancelling a running fade-out ends it and hides the shade, so it is shown after that.
        if (shadeAnimation != null) {
            shadeAnimation.cancel();
        }
        shadeView.setVisibility(VISIBLE);
        shadeView.setAlpha(0.0f);
        // A view's property animator keeps one listener for its later animations, so setting a
        // plain listener here also drops the fade-out's hide-on-end listener.
        shadeAnimation = shadeView.animate().alpha(1.0f).setDuration(300L).setListener(new BaseAnimatorListener());
    }

    /**
     * The shade turns GONE only when the fade ends, so it goes on taking clicks while it fades.
     */
    private void fadeOutShade() {
        if (shadeAnimation != null) {
            shadeAnimation.cancel();
        }
        shadeAnimation = shadeView.animate().alpha(0.0f).setDuration(300L).setListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shadeView.setVisibility(GONE);
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * In always-open mode back means leaving the screen, so it goes to the listener instead of
     * closing the box.
     */
    public void onBackButtonPressed() {
        if (alwaysOpen) {
            if (searchBoxListener != null) {
                searchBoxListener.onUpPressed();
            }
        } else {
            close();
        }
    }

    public void onClearButtonPressed() {
        // When the input has focus, the text watcher then shows the voice button again and
        // refreshes suggestions for the empty query.
        textInput.setText("");
    }

    public void onVoiceButtonPressed() {
        // Asks for free-form web-search recognition in the device's locale, sent as a language tag
        // such as "en-US".
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        try {
            // The request code must match the case in handleActivityResult, which the host
            // activity has to forward results to.
            activity.startActivityForResult(intent, 20480);
        } catch (ActivityNotFoundException ex) {
            logger.warn("Speech recognizer activity not found", ex);
        }
    }

    /**
     * Returns true for the voice request code even when the result is cancelled or empty, so the
     * host does not handle it again, and false for any other code. The first result replaces the
     * text. setText runs before requestFocus, so suggestions refresh only if the input already had
     * focus.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        switch (requestCode) {
            // Speech recognition request started in onVoiceButtonPressed
            case 20480:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (results != null && !results.isEmpty()) {
                        textInput.setText(results.get(0));
                        textInput.selectAll();
                        textInput.requestFocus();
                        showKeyboard();
                    }
                }
                handled = true;
                break;
        }
        return handled;
    }

    public void onShadePressed() {
        close();
    }

    public void close() {
        // An always-open box stays, as open() leaves it; only its focus, suggestions, keyboard
        // and shade go.
        if (alwaysOpen) {
            collapse();
            return;
        }
        // As in open(), the box hides without animation when no menu item or activity is set.
        if (revealMenuItemId != null && activity != null) {
            hideCircularlyToMenuItem(revealMenuItemId, activity);
        } else {
            setVisibility(GONE);
        }
        // The list, keyboard and shade are cleared whether or not the box hides with an animation.
        historyList.setVisibility(View.GONE);
        hideKeyboard();
        fadeOutShade();
    }

    /**
     * Keeps the box visible; clearing focus also fires the focus listener, which starts the same
     * shade fade-out again.
     */
    public void collapse() {
        textInput.clearFocus();
        historyList.setVisibility(View.GONE);
        hideKeyboard();
        fadeOutShade();
    }

    /**
     * Hides at once with no reveal animation, in always-open mode too.
     */
    public void closeImmediate() {
        setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        hideKeyboard();
        fadeOutShade();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The box's own window token is used, so this works whichever child holds focus.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }


    /**
     * Filter.filter runs performFiltering off the UI thread, then publishes the results and calls
     * onFilterComplete on the UI thread; this requires setAdapter to have run.
     */
    protected void updateSuggestions(String filter) {
        this.filter.filter(filter, this);
    }

    protected void onTextChanged(String text) {
        updateSuggestions(text);

        // Show or hide clear/speak button based on text
        if (text.isEmpty()) {
            voiceButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
        } else {
            voiceButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFilterComplete(int count) {
        // Late results are ignored once the box is hidden or the input lost focus, so the list
        // cannot reappear after close. count is the size of the filtered list.
        if (isOpen() && textInput.hasFocus()) {
            if (count > 0) {
                historyList.setVisibility(View.VISIBLE);
            } else {
                historyList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The reveal centre is the menu item's horizontal middle at its top edge, in window
     * coordinates; an item at x 900 and 96 px wide gives centre x 948. If the item view is not
     * found the box is shown without animation.
     */
    private void revealFromMenuItem(int menuItemId, Activity activity) {
        setVisibility(View.VISIBLE);

        final View menuItemView = activity.findViewById(menuItemId);
        if (menuItemView != null) {
            int[] location = new int[2];
            menuItemView.getLocationInWindow(location);
            revealFrom(location[0] + menuItemView.getWidth() / 2, location[1], activity, this);
        }
    }

    private void revealFrom(float x, float y, Activity activity, SearchBox searchBox) {
        final FrameLayout parent = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // The radius grows from 0 to the content width, but to at least 96 dp; on a 1080 px wide
        // screen it ends at 1080.
        int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
        int maxSize = Math.max(parent.getWidth(), minSize);

        SupportAnimator animator = ViewAnimationUtils.createCircularReveal(boxView, (int) x, (int) y, 0, maxSize);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
            }

            @Override
            public void onAnimationCancel() {
            }

            @Override
            public void onAnimationRepeat() {
            }
        });
        animator.start();
    }

    /**
     * When the menu item view is not found nothing runs here, so the box keeps its current
     * visibility.
     */
    private void hideCircularlyToMenuItem(int menuItemId, Activity activity) {
        final View menuItemView = activity.findViewById(menuItemId);

        if (menuItemView != null) {
            int[] location = new int[2];
            menuItemView.getLocationInWindow(location);
            hideCircularly(location[0] + menuItemView.getWidth() / 2, location[1], activity);
        }
    }

    private void hideCircularly(int x, int y, Activity activity) {
        final FrameLayout parent = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);

        int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
        // The start radius is 1.5 times the content width, with 96 dp as the minimum; 1080 px
        // gives 1620, which shrinks to 0 once reversed.
        int finalRadius = (int) Math.max(parent.getWidth() * 1.5, minSize);

        SupportAnimator animator = ViewAnimationUtils.createCircularReveal(boxView, x, y, 0, finalRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);

        // reverse may return null, in which case no animation runs and the box is not hidden.
        animator = animator.reverse();
        if (animator != null) {
            animator.start();
            animator.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationEnd() {
                    // The box is hidden only once the shrinking circle finishes.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel() {
                }

                @Override
                public void onAnimationRepeat() {
                }
            });
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        // Only the open flag is saved; restoring can show the box but never hides it.
        savedState.wasOpen = getVisibility() == VISIBLE;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast needs a state created by onSaveInstanceState above.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.wasOpen) {
            setVisibility(VISIBLE);
        }
    }

    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        /**
         * Written as 1 or 0 after the super state; the Parcel constructor must read in the same
         * order.
         */
        boolean wasOpen;

        public SavedState(Parcel source) {
            super(source);
            wasOpen = source.readInt() == 1;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(wasOpen ? 1 : 0);
        }
    }

    /**
     * List picks go to the item overload, while typed and IME queries go to the String overload.
     */
    public interface SearchBoxListener<T> {
        public void onStartSearch(T item);

        public void onStartSearch(String queryString);

        public void onUpPressed();
    }

    public static abstract class SearchBoxSearchable<T> {

        /**
         * A drawable resource id, passed to setImageResource in getView.
         */
        private final int mIcon;
        private final T mSearchObject;

        public SearchBoxSearchable(int icon, T searchObject) {
            mIcon = icon;
            mSearchObject = searchObject;
        }

        public int getIcon() {
            return mIcon;
        }

        public T getSearchObject() {
            return mSearchObject;
        }

        public abstract CharSequence getLabel();
    }

    public static abstract class SearchBoxAdapter<T> extends BaseAdapter implements Filterable {

        /**
         * Empty until the first filter results are published, then replaced as a whole each time.
         */
        private List<SearchBoxSearchable<T>> mSearchables = Collections.emptyList();

        @Override
        public int getCount() {
            return mSearchables.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the filtered list changes.
            return position;
        }

        @Override
        public SearchBoxSearchable<T> getItem(int position) {
            return mSearchables.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchbox_item, parent, false);
            }

            SearchBoxSearchable<T> searchable = this.getItem(position);

            // The item layout must contain views with the design library's text and icon ids.
            TextView textView = (TextView) convertView.findViewById(android.support.design.R.id.text);
            textView.setText(searchable.getLabel());
            ImageView imageView = (ImageView) convertView.findViewById(android.support.design.R.id.icon);
            imageView.setImageResource(searchable.getIcon());

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Returns a new Filter on each call; SearchBox asks for one only in setAdapter.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on the Filter's worker thread, so implementations must not touch views
                    // and must not return null, since size() is called on the result.
                    List<SearchBoxSearchable<T>> searchables = SearchBoxAdapter.this.performFiltering(constraint);

                    FilterResults filterResults = new FilterResults();
                    filterResults.count = searchables.size();
                    filterResults.values = searchables;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    @SuppressWarnings("unchecked")
                    List<SearchBoxSearchable<T>> searchables = (List<SearchBoxSearchable<T>>) results.values;
                    // Null values are treated as an empty list, so the list empties rather than
                    // failing.
                    if (searchables == null)
                        searchables = Collections.emptyList();
                    mSearchables = searchables;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Returns the searchables matching the constraint.
         */
        protected abstract List<SearchBoxSearchable<T>> performFiltering(CharSequence constraint);

    }

}
