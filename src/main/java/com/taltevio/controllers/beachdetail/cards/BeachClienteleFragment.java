/*
 * Clientele card showing a month-by-month occupancy line chart and bar lists for nationalities and
 * age groups, all taken from the ClientalScores argument. onAfterViews first lets the base class
 * bind the card views, then fills the chart and both bar groups through the inherited addBar. A
 * bar section without data is hidden rather than left empty.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachDetails;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.beach_clientele_fragment)
public class BeachClienteleFragment extends BeachCardFragment {
    /**
     * Read by all three update methods, so it must be supplied as an argument.
     */
    @FragmentArg
    protected BeachDetails.ClientalScores clientalScores;
    @ViewById
    protected ViewGroup nationalitiesView;
    @ViewById
    protected ViewGroup ageDistributionView;
    @ViewById
    protected LineChart lineChart;

    @Override
    protected void onAfterViews() {
        super.onAfterViews();
        updateGraph();
        updateNationalities();
        updateAgeDistribution();
    }

    /**
     * hasNationalities decides the whole section; addBar still skips any individual getter that
     * yields null.
     */
    private void updateNationalities() {
        if (clientalScores.hasNationalities()) {
            addBar(nationalitiesView, getString(R.string.beach_clientele_nat_gb), clientalScores.getBrits());
            addBar(nationalitiesView, getString(R.string.beach_clientele_nat_de), clientalScores.getGermans());
            addBar(nationalitiesView, getString(R.string.beach_clientele_nat_it), clientalScores.getItalians());
            addBar(nationalitiesView, getString(R.string.beach_clientele_nat_loc), clientalScores.getLocals());
            addBar(nationalitiesView, getString(R.string.beach_clientele_nat_ru), clientalScores.getRussians());
            addBar(nationalitiesView, getString(R.string.beach_clientele_nat_es), clientalScores.getSpaniards());
        } else {
            nationalitiesView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as nationalities: the age section is hidden as a whole unless hasAgeGroups is
     * true.
     */
    private void updateAgeDistribution() {
        if (clientalScores.hasAgeGroups()) {
            addBar(ageDistributionView, getString(R.string.beach_clientele_age_lt13), clientalScores.getAgeGroup0());
            addBar(ageDistributionView, getString(R.string.beach_clientele_age_14_21), clientalScores.getAgeGroup1());
            addBar(ageDistributionView, getString(R.string.beach_clientele_age_22_35), clientalScores.getAgeGroup2());
            addBar(ageDistributionView, getString(R.string.beach_clientele_age_36_50), clientalScores.getAgeGroup3());
            addBar(ageDistributionView, getString(R.string.beach_clientele_age_gt50), clientalScores.getAgeGroup4());
        } else {
            ageDistributionView.setVisibility(View.GONE);
        }
    }

    /**
     * Each list position i becomes an Entry with the value as y and i as x index, and month names
     * serve as x labels. For example, [2, 5, 9] gives points (0,2), (1,5) and (2,9) under the
     * first three months. A null list leaves the chart without data.
     */
    private void updateGraph() {
        List<Integer> all = clientalScores.getAll();

        if (all != null) {
            String[] months = getResources().getStringArray(R.array.months);

            final ArrayList<Entry> data = new ArrayList<>();

            for (int i = 0; i < all.size(); i++) {
                data.add(new Entry(all.get(i), i));
            }

            // The label never appears on screen because the legend is disabled below.
            LineDataSet set = new LineDataSet(data, "occupancy");
            LineData lineData = new LineData(months, set);
            // Individual point values are not printed; only the line and its circles are drawn.
            lineData.setDrawValues(false);

            set.setDrawCubic(true);
            set.setDrawFilled(false);
            set.setDrawHighlightIndicators(false);
            set.setLineWidth(3.0f);
            set.setColor(getResources().getColor(R.color.graphLine));
            set.setCircleColor(getResources().getColor(R.color.graphLine));
            set.setCircleSize(4.0f);

            lineChart.setDescription(null);
            lineChart.setDrawGridBackground(false);
            lineChart.setDrawBorders(false);
            lineChart.setBackgroundColor(getResources().getColor(R.color.cardBackground));

            lineChart.getLegend().setEnabled(false);

            lineChart.getAxisLeft().setEnabled(true);
            lineChart.getAxisLeft().setDrawGridLines(false);
            lineChart.getAxisLeft().setDrawAxisLine(false);
            // The range from -1 to 12 leaves a margin below the 0 line and above the 10 line.
            lineChart.getAxisLeft().setAxisMaxValue(12f);
            lineChart.getAxisLeft().setAxisMinValue(-1f);
            lineChart.getAxisLeft().setStartAtZero(false);
            lineChart.getAxisLeft().setLabelCount(7, false);
            lineChart.getAxisLeft().setDrawLimitLinesBehindData(true);
            lineChart.getAxisLeft().setYOffset(10f);
            lineChart.getAxisLeft().setXOffset(1f);

            lineChart.getAxisLeft().setTextColor(Color.parseColor("#B5B7BA"));
            // Grey reference lines at empty, midpoint and full, drawn behind the data line.
            lineChart.getAxisLeft().addLimitLine(newLimitLine(0f));
            lineChart.getAxisLeft().addLimitLine(newLimitLine(5f));
            lineChart.getAxisLeft().addLimitLine(newLimitLine(10f));
            lineChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            // Only the 10 tick is labelled full and the 0 tick empty; every other tick gets an
            // empty string and stays blank.
            lineChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    return value == 10 ? getString(R.string.beach_clientele_graph_full) :
                            (value == 0 ? getString(R.string.beach_clientele_graph_empty) : "");
                }
            });

            lineChart.getAxisRight().setEnabled(false);

            lineChart.getXAxis().setDrawAxisLine(false);
            lineChart.getXAxis().setDrawGridLines(false);
            // Keeps the first and last month labels inside the chart edges.
            lineChart.getXAxis().setAvoidFirstLastClipping(true);
            lineChart.getXAxis().setYOffset(20f);
            lineChart.getXAxis().setTextColor(getResources().getColor(R.color.graphLine));
            lineChart.getXAxis().setPosition(XAxis.XAxisPosition.TOP);
            lineChart.getXAxis().setTextSize(13f);
            lineChart.getXAxis().setSpaceBetweenLabels(2);
            lineChart.getXAxis().setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

            // With touch disabled the chart is static, with no highlighting, dragging or zooming.
            lineChart.setTouchEnabled(false);

            lineChart.setData(lineData);
        }
    }

    private LimitLine newLimitLine(float limit) {
        LimitLine ll = new LimitLine(limit);
        ll.setLineColor(Color.parseColor("#B5B7BA"));
        ll.setLineWidth(1.5f);
        return ll;
    }
}
