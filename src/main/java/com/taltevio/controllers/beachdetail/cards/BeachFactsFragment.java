/*
 * Facts card: sets the infrastructure title, reads the interest and infrastructure facts from the
 * BeachDetails argument, and sets each yes/no fact on its BeachFactView by id.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.widget.TextView;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachDetails;
import com.taltevio.views.beachdetail.BeachFactView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.beach_facts_fragment)
public class BeachFactsFragment extends BeachCardFragment {
    @FragmentArg
    protected BeachDetails beachDetails;
    @ViewById
    protected TextView labelView;

    @Override
    protected void onAfterViews() {
        super.onAfterViews();
        labelView.setText(R.string.beach_infrastructure_label);

        // Both fact groups are dereferenced right below, so BeachDetails must provide them.
        BeachDetails.InfrastructureFacts infrastructureFacts = beachDetails.getInfrastructureFacts();
        BeachDetails.InterestFacts interestFacts = beachDetails.getInterestFacts();

        // Interest facts come first, then infrastructure facts, each boolean going to the view
        // with the matching id.
        updateFactView(R.id.fact_nudity, interestFacts.isNudeBeach());
        updateFactView(R.id.fact_lgbt, interestFacts.isLgbt());
        updateFactView(R.id.fact_dogs, interestFacts.isDogsAllowed());
        updateFactView(R.id.fact_handicapped, interestFacts.isHandicappedAccessible());

        updateFactView(R.id.fact_restrooms, infrastructureFacts.isRestrooms());
        updateFactView(R.id.fact_showers, infrastructureFacts.isShowers());
        updateFactView(R.id.fact_gastronomy, infrastructureFacts.isGastronomy());
        updateFactView(R.id.fact_furniture, infrastructureFacts.isFurniture());
        updateFactView(R.id.fact_watersports, infrastructureFacts.isWatersports());
        updateFactView(R.id.fact_lifeguards, infrastructureFacts.isLifeguards());
    }

    /**
     * Looks the view up in the fragment's root on each call. The id must name a BeachFactView in
     * this layout, or the cast throws.
     */
    protected void updateFactView(int id, boolean value) {
        BeachFactView view = (BeachFactView) getView().findViewById(id);
        view.setChecked(value);
    }
}
