package com.taltevio;

import android.widget.TextView;

import com.taltevio.controllers.MainActivity_;
import com.taltevio.fuerteventura.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensOnTheDashboard() {
        setLocation(28.70, -13.85);
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        final MainActivity_ activity = controller.get();
        waitFor(() -> ((android.view.ViewGroup) activity.findViewById(R.id.highlightsCont)).getChildCount() > 0);
        assertEquals(activity.getString(R.string.dashboard_title), activity.getSupportActionBar().getTitle());
    }
}
