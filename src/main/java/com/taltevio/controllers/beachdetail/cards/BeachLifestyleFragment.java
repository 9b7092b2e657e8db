/*
 * Lifestyle card that fills ten BeachScoreViews from the LifestyleScores argument and makes each
 * one open a description dialog. Each updateScore call passes a position from 0 to 9 in listing
 * order. The dialog receives that position as its starting page, along with the same scores.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.taltevio.controllers.beachdetail.BeachLifestyleDescriptionDialog_;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachDetails;
import com.taltevio.views.beachdetail.BeachScoreView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.beach_lifestyle_fragment)
public class BeachLifestyleFragment extends BeachCardFragment {
    @FragmentArg
    protected BeachDetails.LifestyleScores lifestyleScores;

    @Override
    protected void onAfterViews() {
        super.onAfterViews();

        updateScore(R.id.relax_score, 0, lifestyleScores.getRelax());
        updateScore(R.id.family_score, 1, lifestyleScores.getFamily());
        updateScore(R.id.sports_score, 2, lifestyleScores.getWatersports());
        updateScore(R.id.party_score, 3, lifestyleScores.getParty());
        updateScore(R.id.romance_score, 4, lifestyleScores.getRomance());
        updateScore(R.id.beauty_score, 5, lifestyleScores.getBeauty());
        updateScore(R.id.serenity_score, 6, lifestyleScores.getSerenity());
        updateScore(R.id.flirt_score, 7, lifestyleScores.getFlirt());
        updateScore(R.id.looseness_score, 8, lifestyleScores.getLooseness());
        updateScore(R.id.exclusivity_score, 9, lifestyleScores.getExclusivity());
    }

    /**
     * Shows the value at index 7, or 0 when the list is null; a non-null list with fewer than
     * eight entries makes get throw.
     */
    private void updateScore(int id, final int position, List<Integer> values) {
        BeachScoreView view = (BeachScoreView) getView().findViewById(id);

        if (values != null) {
            view.setScore(values.get(7), true);
        } else {
            view.setScore(0);
        }

        // position is final so the anonymous listener can capture it. Each tap starts a new
        // transaction and shows the dialog under the tag descriptionDialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                BeachLifestyleDescriptionDialog_.builder().initialPosition(position).lifestyleScores(lifestyleScores).build().show(ft, "descriptionDialog");
            }
        });
    }
}
