/*
 * Fills a grid with one entry per water sport (surfing, windsurfing, kiting, diving), each showing
 * a score and whether equipment can be borrowed, then lists other sports as comma-separated HTML
 * text. With no other sports, both that text and its header are hidden. sportScores must be
 * supplied, and getOtherSports must not return null.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachDetails;
import com.taltevio.views.beachdetail.BeachSportView;
import com.taltevio.views.beachdetail.BeachSportView_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.beach_sports_fragment)
public class BeachSportsFragment extends BeachCardFragment {

  @FragmentArg
  protected BeachDetails.SportScores sportScores;

  @ViewById
  protected ViewGroup gridLayout;

  @ViewById
  protected TextView otherSportsView;

  @ViewById
  protected View otherSportsHeaderView;

  @Override
  protected void onAfterViews() {
    addItemView(getString(R.string.beach_sports_surfing),
        sportScores.getSurfing(),
        sportScores.isSurfingEquipment());

    addItemView(getString(R.string.beach_sports_windsurfing),
        sportScores.getWindSurfing(),
        sportScores.isWindSurfingEquipment());

    addItemView(getString(R.string.beach_sports_kiting),
        sportScores.getKiting(),
        sportScores.isKitingEquipment());

    addItemView(getString(R.string.beach_sports_diving),
        sportScores.getDiving(),
        sportScores.isDivingEquipment());

    if (sportScores.getOtherSports().size() > 0) {
      // Entries are joined with ", " before HTML parsing, so markup inside them is rendered: "a"
      // and "<b>b</b>" show as "a, b" with b in bold.
      String otherSports = TextUtils.join(", ", sportScores.getOtherSports());
      otherSportsView.setText(Html.fromHtml(otherSports));
    } else {
      otherSportsView.setVisibility(View.GONE);
      otherSportsHeaderView.setVisibility(View.GONE);
    }
  }

  /**
   * A null score list shows 0; otherwise only the element at index 7 is shown, so a non-null list
   * needs at least eight entries or get throws. Each view is appended, so call order sets the grid
   * order.
   */
  protected void addItemView(String label, List<Integer> scores, boolean equipmentBorrowable) {
    BeachSportView sportView = BeachSportView_.build(getContext());
    sportView.setLabel(label);
    if (scores != null) {
      sportView.setScore(scores.get(7));
    } else {
      sportView.setScore(0);
    }
    sportView.setEquipmentBorrowable(equipmentBorrowable);
    gridLayout.addView(sportView);
  }
}
