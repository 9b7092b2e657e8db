/*
 * Base class for the expandable beach detail cards. After the views are bound, it looks up the
 * card, the details view and the more button, hides the details, and wires the button to toggle
 * the card. Expanding or collapsing measures the card's wrap-content height and lets the subclass
 * swap content through onExpand or onCollapse. It then animates the height from the current value
 * to the measured one with ExpandAnimation. The collapsed flag is the only state kept between
 * toggles, and the class also inflates labelled 0 to 10 score bars.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevio.fuerteventura.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class BeachCardFragment extends Fragment {
    protected ViewGroup cardView;
    protected ViewGroup detailsView;
    protected Button moreButton;

    /**
     * Starts true to match the details being hidden in onAfterViews; toggleExpanded reads it to
     * choose a direction.
     */
    private boolean collapsed = true;

    @AfterViews
    protected void onAfterViews() {
        View view = getView();
        if (view != null) {
            cardView = (ViewGroup) view.findViewById(R.id.card);
            detailsView = (ViewGroup) view.findViewById(R.id.details);
            moreButton = (Button) view.findViewById(R.id.more_button);

            // Cards without a more button keep their details visible and never toggle.
            if (moreButton != null) {
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleExpanded();
                    }
                });

                if (detailsView != null) {
                    detailsView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Plots only the entry at index 7, so a null list or one with seven or fewer entries adds no
     * bar.
     */
    protected void addBar(ViewGroup parent, String label, List<Integer> scores) {
        if (scores != null && scores.size() > 7)
            addBar(parent, label, scores.get(7));
    }

    /**
     * A null score adds nothing. Otherwise the bar's maximum is 10, so a score of 7 fills 70
     * percent of the bar.
     */
    protected void addBar(ViewGroup parent, String label, Integer score) {
        if (score != null) {
            // Inflated unattached so that addView below appends it after any earlier bars.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.beach_detail_bar, parent, false);
            TextView labelView = (TextView) view.findViewById(R.id.label);
            ProgressBar progressView = (ProgressBar) view.findViewById(R.id.progress);

            labelView.setText(label);
            progressView.setMax(10);
            progressView.setProgress(score);

            parent.addView(view);
        }
    }

    protected final void expand() {
        animateLayout(true);
    }

    protected final void collapse() {
        animateLayout(false);
    }

    private void animateLayout(boolean expand) {
        if (cardView != null) {
            collapsed = !expand;
            // WRAP_CONTENT is set and the content switched before measuring, so the measurement
            // reflects the new content.
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cardView.setLayoutParams(params);

            if (expand)
                onExpand();
            else
                onCollapse();

            // The width is fixed to the current width and the height is unconstrained, so measure
            // returns the full content height at that width.
            int originalWidthSpec = View.MeasureSpec.makeMeasureSpec(cardView.getWidth(), View.MeasureSpec.EXACTLY);
            int originalHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int originalHeight = cardView.getHeight();
            cardView.measure(originalWidthSpec, originalHeightSpec);

            int measuredHeight = cardView.getMeasuredHeight();
            params = cardView.getLayoutParams();
            // Puts back the on-screen height so the animation starts from it, for example growing
            // from 200 px to a measured 520 px.
            params.height = originalHeight;
            cardView.setLayoutParams(params);

            Animation animation = new ExpandAnimation(cardView, originalHeight, measuredHeight);
            animation.setDuration(400);
            cardView.startAnimation(animation);
        }
    }

    protected void onCollapse() {
        detailsView.setVisibility(View.GONE);
        moreButton.setText(R.string.action_more);
    }

    protected void onExpand() {
        detailsView.setVisibility(View.VISIBLE);
        moreButton.setText(R.string.action_less);
    }

    protected final void toggleExpanded() {
        if (collapsed)
            expand();
        else
            collapse();
    }

    /**
     * Sets the view's layout height on every frame, moving linearly from start to end by
     * interpolated time. For example, start 200 and end 520 at time 0.5 gives 360.
     */
    public static class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        /**
         * Negative when collapsing, so the same formula shrinks the view.
         */
        private final int deltaHeight;
        private final View view;

        public ExpandAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            this.deltaHeight = endHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation trans) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.setLayoutParams(params);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
