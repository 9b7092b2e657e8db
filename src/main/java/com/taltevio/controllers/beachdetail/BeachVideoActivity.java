package com.taltevio.controllers.beachdetail;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.BeachDetails;
import com.taltevio.models.TrackerManager;
import com.taltevio.util.RxActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Plays a beach video from the CDN that serves its snapshot.
 */
@EActivity(R.layout.activity_beach_video)
public class BeachVideoActivity extends RxActivity {

    @Extra protected BeachDetails.BeachVideo video;

    @ViewById protected VideoView videoView;

    @Bean protected TrackerManager tracker;

    @AfterViews
    protected void onAfterViews() {
        // The video lies beside its snapshot: <cdn>/<srcId>.mp4 for <cdn>/<srcId>-snap.jpg.
        String snapshotUrl = video.getImageUrl();
        String base = snapshotUrl.substring(0, snapshotUrl.lastIndexOf(video.getSrcId()));
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(base + video.getSrcId() + ".mp4"));
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.trackScreen("BeachVideo");
    }
}
