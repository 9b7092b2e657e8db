/*
 * Conclusion card showing the beach description as styled HTML, plus a row of inspector photos.
 * The same formatted text goes into a full view and a cropped view. The base card's expand and
 * collapse hooks swap which of the two is visible instead of toggling a details view. The instance
 * is retained across configuration changes.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachDetails;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.beach_conclusion_fragment)
public class BeachConclusionFragment extends BeachCardFragment {
    @FragmentArg
    protected BeachDetails beachDetails;

    @ViewById
    protected TextView textView;
    @ViewById
    protected TextView croppedTextView;
    @ViewById
    protected View croppedTextCont;
    @ViewById
    protected ViewGroup inspectorsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    protected void onAfterViews() {
        super.onAfterViews();

        CharSequence text = formatText(beachDetails.getDescription());
        textView.setText(text);
        croppedTextView.setText(text);
        // Starts collapsed, matching the base collapsed flag, so only the cropped text shows.
        textView.setVisibility(View.GONE);

        // One ImageView per inspector; Picasso loads each image asynchronously and shows a
        // placeholder until it arrives.
        for (BeachDetails.Inspector inspector : beachDetails.getInspectors()) {
            ImageView inspectorView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.beach_conclusion_inspector_view, inspectorsView, false);
            inspectorsView.addView(inspectorView);
            Picasso.with(getContext()).load(inspector.getImageUrl()).placeholder(R.drawable.inspector_placeholder).into(inspectorView);
        }
    }

    private CharSequence formatText(String text) {
        // Masks off the alpha byte to get a six-digit RGB hex, for example 0xFF2196F3 becomes
        // #2196F3.
        String colorHex = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.primary)));

        // Wraps every h2 heading so it renders smaller, in the primary colour and a thin font,
        // before Html.fromHtml parses the markup.
        text = text.replaceAll("<h2>", "<small><h2><font color=\"" + colorHex + "\" face=\"sans-serif-thin\">").replaceAll("</h2>", "</font></h2></small>");
        return Html.fromHtml(text);
    }

    /**
     * Replaces the base hook entirely, so detailsView is never touched for this card.
     */
    @Override
    protected void onCollapse() {
        moreButton.setText(getString(R.string.action_more));
        textView.setVisibility(View.GONE);
        croppedTextCont.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onExpand() {
        moreButton.setText(getString(R.string.action_less));
        textView.setVisibility(View.VISIBLE);
        croppedTextCont.setVisibility(View.GONE);
    }
}
