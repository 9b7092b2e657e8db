/*
 * Shows the imprint text as HTML in a WebView, and sets the activity title and screen tracking
 * once the activity exists. When Google Play services are available, the `<google-imprint/>` tag
 * in the text is replaced by Play services' open-source license notice, which is first reformatted
 * for HTML.
 */
package com.taltevio.controllers.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.taltevio.controllers.MainActivity;
import com.taltevio.fuerteventura.R;
import com.taltevio.models.TrackerManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dashboard_imprint)
public class ImprintFragment extends Fragment {

    @ViewById(R.id.webView) protected WebView webView;

    @Bean protected TrackerManager tracker;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainActivity.
        final MainActivity activity = (MainActivity) getActivity();
        activity.setTitle(getString(R.string.imprint_label));
        activity.updateAppBarAlpha(1f);
        tracker.trackScreen("Imprint");
    }

    @AfterViews
    protected void onAfterViews() {
        String text = getString(R.string.imprint_text);

        // append google licenses
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS) {
            String licenses = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(getContext());
            if (licenses != null) {
                // Newlines become `<br/>` because HTML ignores plain line breaks. Runs of nine or
                // more `=` or `*` are cut to a fixed length, so a row of 40 `=` becomes 17 and
                // long separator rows cannot widen the page.
                licenses = licenses.replaceAll("\n", "<br/>")
                        .replaceAll("={9,}", "=================")
                        .replaceAll("\\*{9,}", "******************");
                // `replace` matches the tag literally rather than as a regex; if the license text
                // is null, the tag is removed so no empty slot remains.
                text = text.replace("<google-imprint/>", licenses);
            } else {
                text = text.replace("<google-imprint/>", "");
            }
        }

        // When Play services are unavailable, the text is loaded without any replacement. The null
        // base URL and "utf-8" encoding tell the WebView to treat the string as standalone HTML.
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }
}
