/*
 * Shows a beach's videos and images as one horizontal row of thumbnails. onAfterViews configures
 * the RecyclerView and installs MediaAdapter, which merges the two lists with all videos first and
 * all images after. Tapping a video opens the video screen for that one video; tapping an image
 * opens the image screen with the full image list and the tapped image's index within it.
 */
package com.taltevio.controllers.beachdetail.cards;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taltevio.fuerteventura.R;
import com.taltevio.controllers.beachdetail.BeachImageActivity_;
import com.taltevio.controllers.beachdetail.BeachVideoActivity_;
import com.taltevio.models.BeachDetails;
import com.taltevio.views.EViewHolder;
import com.taltevio.views.beachdetail.BeachMediaThumbnailView;
import com.taltevio.views.beachdetail.BeachMediaThumbnailView_;
import com.taltevio.views.decorations.SpacesItemDecoration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.beach_media_fragment)
public class BeachMediaFragment extends Fragment {

  @FragmentArg
  protected BeachDetails beachDetails;

  @ViewById
  protected RecyclerView imagesView;

  @AfterViews
  protected void onAfterViews() {
    imagesView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    imagesView.addItemDecoration(new SpacesItemDecoration(getContext(), 8));
    // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
    // re-measuring itself.
    imagesView.setHasFixedSize(true);
    imagesView.setAdapter(new MediaAdapter(beachDetails));
  }

  /**
   * The combined list is filled once in the constructor, so later additions to the beach's lists
   * do not appear; beachVideos is kept because its size is the position of the first image.
   */
  public class MediaAdapter extends RecyclerView.Adapter<EViewHolder<BeachMediaThumbnailView>> {

    private List<BeachDetails.BeachImage> beachImages;
    private List<BeachDetails.BeachVideo> beachVideos;
    private List<BeachDetails.BeachMedia> beachMedia;

    /**
     * Both getImages and getVideos must return non-null lists, since addAll throws on null; two
     * empty lists give an empty row.
     */
    public MediaAdapter(BeachDetails beachDetails) {
      this.beachImages = beachDetails.getImages();
      this.beachVideos = beachDetails.getVideos();
      this.beachMedia = new ArrayList<>();
      beachMedia.addAll(beachVideos);
      beachMedia.addAll(beachImages);
    }

    @Override
    public EViewHolder<BeachMediaThumbnailView> onCreateViewHolder(ViewGroup parent, int viewType) {
      BeachMediaThumbnailView itemView = BeachMediaThumbnailView_.build(parent.getContext());
      return new EViewHolder<>(itemView);
    }

    /**
     * The listener is set on every bind because a recycled view still holds the listener of the
     * item it showed before; the bound position is captured for the click.
     */
    @Override
    public void onBindViewHolder(EViewHolder<BeachMediaThumbnailView> holder, final int position) {
      BeachMediaThumbnailView itemView = holder.getItemView();
      final BeachDetails.BeachMedia media = beachMedia.get(position);
      itemView.setBeachMedia(media);

      if (media instanceof BeachDetails.BeachVideo) {
        final BeachDetails.BeachVideo video = (BeachDetails.BeachVideo) media;
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            BeachVideoActivity_.intent(getContext())
                .video(video)
                .start();
          }
        });
      } else {
        // With 2 videos and 3 images, the thumbnail at position 3 maps to image index 3 - 2 = 1,
        // the second image. The image list is copied into a new ArrayList for the intent.
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // images follow the videos in the combined list
            int imagePosition = position - beachVideos.size();
            BeachImageActivity_.intent(getContext())
                .images(new ArrayList<>(beachImages))
                .startIndex(imagePosition)
                .start();
          }
        });
      }
    }

    @Override
    public int getItemCount() {
      return beachMedia.size();
    }
  }
}
