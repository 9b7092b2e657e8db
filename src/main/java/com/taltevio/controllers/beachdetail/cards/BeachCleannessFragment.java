/*
 * Cleanness card: sets its title, then shows the beach and water ratings from the CleannessFacts
 * argument on two fact views. Each view gets a smiley icon and colour for a Negative, Positive or
 * Neutral rating.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.widget.TextView;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachDetails;
import com.taltevio.views.beachdetail.BeachFactView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.beach_cleanness_fragment)
public class BeachCleannessFragment extends BeachCardFragment {
    /**
     * Read in onAfterViews, so it must be supplied when the fragment is built.
     */
    @FragmentArg
    protected BeachDetails.CleannessFacts cleannessFacts;

    @ViewById
    protected TextView labelView;

    @Override
    protected void onAfterViews() {
        super.onAfterViews();
        labelView.setText(R.string.beach_cleanness_label);

        updateFactView(R.id.fact_beach, cleannessFacts.getBeach());
        updateFactView(R.id.fact_water, cleannessFacts.getWater());
    }

    /**
     * Looks the view up in the fragment's root by id. A value outside the three cases leaves the
     * icon and colour as laid out.
     */
    protected void updateFactView(int id, BeachDetails.FactValue value) {
        BeachFactView view = (BeachFactView) getView().findViewById(id);

        switch (value) {
            case Negative:
                view.setIcon(R.drawable.ic_smiley_bad_black_56dp);
                view.setColor(getResources().getColor(R.color.negative));
                break;
            case Positive:
                view.setIcon(R.drawable.ic_smiley_good_black_56dp);
                view.setColor(getResources().getColor(R.color.positive));
                break;
            case Neutral:
                view.setIcon(R.drawable.ic_smiley_neutral_black_56dp);
                view.setColor(getResources().getColor(R.color.neutral));
                break;
        }
    }
}
