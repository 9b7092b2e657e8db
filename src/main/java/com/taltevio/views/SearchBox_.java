/*
 * Subclass that inflates the searchbox layout into itself, binds the child views by id, attaches
 * click handlers and then calls onAfterViews. Each constructor registers the instance with its own
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, so views are
 * bound and wired before super.onFinishInflate runs.
 */
package com.taltevio.views;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.taltevio.fuerteventura.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@CoordinatorLayout.DefaultBehavior(SearchBox.Behavior.class)
public final class SearchBox_ extends SearchBox
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation and binding happen only once even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchBox_(Context context) {
        super(context);
        init_();
    }

    public SearchBox_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SearchBox_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.searchbox, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier slot is static, so it is pointed at this instance's notifier just for the
        // registration and then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = hasViews.internalFindViewById(R.id.back_button);
        textInput = hasViews.internalFindViewById(R.id.text_input);
        historyList = hasViews.internalFindViewById(R.id.history);
        boxView = hasViews.internalFindViewById(R.id.box);
        clearButton = hasViews.internalFindViewById(R.id.clear_button);
        shadeView = hasViews.internalFindViewById(R.id.shade);
        voiceButton = hasViews.internalFindViewById(R.id.voice_button);
        // Each handler is attached only when its view was found in the layout.
        if (voiceButton != null) {
            voiceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchBox_.this.onVoiceButtonPressed();
                }
            });
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchBox_.this.onClearButtonPressed();
                }
            });
        }
        if (shadeView != null) {
            shadeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchBox_.this.onShadePressed();
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchBox_.this.onBackButtonPressed();
                }
            });
        }
        // Runs last because its listeners use fields bound above.
        onAfterViews();
    }

}
