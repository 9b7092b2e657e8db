package com.taltevio.controllers.beachdetail;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevio.fuerteventura.R;
import com.taltevio.models.ApiClient;
import com.taltevio.models.BeachDetails;
import com.taltevio.models.TrackerManager;
import com.taltevio.util.RxActivity;
import com.taltevio.views.PicassoImageView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Pages through a beach's photos from the tapped one, with each photo's title.
 */
@EActivity(R.layout.activity_beach_image)
public class BeachImageActivity extends RxActivity {

    @Extra protected ArrayList<BeachDetails.BeachImage> images;
    @Extra protected int startIndex;

    @ViewById protected ViewPager pager;
    @ViewById protected TextView titleView;

    @Bean protected ApiClient apiClient;
    @Bean protected TrackerManager tracker;

    @AfterViews
    protected void onAfterViews() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PicassoImageView imageView = new PicassoImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setImageURI(apiClient.getImageUrlWithSize(images.get(position).getImageUrl(), 1000));
                return imageView;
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
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleView.setText(images.get(position).getTitle());
            }
        });
        pager.setCurrentItem(startIndex);
        titleView.setText(images.get(startIndex).getTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.trackScreen("BeachImage");
    }
}
