/*
 * Danger card that shows the cleaned-up comment and one grid item per danger from the Dangers
 * argument. A missing comment hides only the description, while a null or empty danger list hides
 * the whole cardLayout.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachDetails;
import com.taltevio.util.StringUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.beach_danger_fragment)
public class BeachDangerFragment extends BeachCardFragment {
    @FragmentArg
    protected BeachDetails.Dangers dangers;

    @ViewById
    protected TextView descriptionView;
    @ViewById
    protected ViewGroup gridLayout;
    @ViewById
    protected ViewGroup cardLayout;

    @Override
    protected void onAfterViews() {
        super.onAfterViews();

        // A null comment hides just the description text; the danger grid is decided separately
        // below.
        if (dangers.getComment() != null) {
            descriptionView.setText(StringUtils.cleanHtml(dangers.getComment()));
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        if (dangers.getDangers() != null && dangers.getDangers().size() > 0) {
            for (String danger : dangers.getDangers()) {
                // Each item is inflated unattached and then appended, so the grid shows dangers in
                // list order.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.beach_dangers_item_view, gridLayout, false);
                TextView labelView = (TextView) view.findViewById(R.id.label);
                labelView.setText(danger);
                gridLayout.addView(view);
            }
        } else {
            // Without any dangers the entire card layout is hidden, including the description.
            cardLayout.setVisibility(View.GONE);
        }
    }
}
