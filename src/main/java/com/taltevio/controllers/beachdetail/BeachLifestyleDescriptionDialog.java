package com.taltevio.controllers.beachdetail;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachDetails;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Pages through the ten lifestyle scores, each with its name, score and what it means, starting
 * at the one that was tapped.
 */
@EFragment(R.layout.dialog_lifestyle_description)
public class BeachLifestyleDescriptionDialog extends DialogFragment {

    @FragmentArg protected int initialPosition;
    @FragmentArg protected BeachDetails.LifestyleScores lifestyleScores;

    @ViewById protected ViewPager pager;

    @AfterViews
    protected void onAfterViews() {
        final String[] labels = getResources().getStringArray(R.array.lifestyle_labels);
        final String[] descriptions = getResources().getStringArray(R.array.lifestyle_descriptions);
        // The order of BeachLifestyleFragment's positions 0 to 9.
        final List<List<Integer>> scores = Arrays.asList(lifestyleScores.getRelax(), lifestyleScores.getFamily(),
                lifestyleScores.getWatersports(), lifestyleScores.getParty(), lifestyleScores.getRomance(),
                lifestyleScores.getBeauty(), lifestyleScores.getSerenity(), lifestyleScores.getFlirt(),
                lifestyleScores.getLooseness(), lifestyleScores.getExclusivity());

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return scores.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.lifestyle_description_page, container, false);
                List<Integer> values = scores.get(position);
                ((TextView) page.findViewById(R.id.title)).setText(labels[position]);
                ((TextView) page.findViewById(R.id.scoreView)).setText(getString(R.string.lifestyle_score, values != null ? values.get(7) : 0));
                ((TextView) page.findViewById(R.id.text)).setText(descriptions[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.setCurrentItem(initialPosition);
    }
}
