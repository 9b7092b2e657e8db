/*
 * Launches the main activity once under Robolectric's native graphics on a fixed 411 by 891 dp
 * xxhdpi screen after fixing the device position. It then polls until the dashboard has filled,
 * reads titles back from its view tree and renders the decor view into a PNG.
 */
package com.taltevio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevio.controllers.MainActivity_;
import com.taltevio.fuerteventura.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, against the beach API stand-in (see README): the
 * phone stands in Corralejo, the launcher opens, and once the dashboard shows, its highlights and
 * nearby beaches are printed and the screen is saved to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Set before buildActivity, so the position is already in place when setup() takes the
        // activity through create, start and resume.
        setLocation(28.70, -13.85);
        final MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final ViewGroup highlights = (ViewGroup) activity.findViewById(R.id.highlightsCont);
        final TextView nearbyLabel = (TextView) activity.findViewById(R.id.nearbyLabelView);
        // Waits for at least one highlight and for the nearby label to show its dashboard string;
        // the nearby grid is read right after, with no wait of its own.
        waitFor(() -> highlights.getChildCount() > 0
                && nearbyLabel.getText().toString().equals(activity.getString(R.string.dashboard_nearby_label)));

        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < highlights.getChildCount(); i++) {
            // Each highlight row must contain a TextView with id title, or getText on the null
            // lookup throws.
            System.out.println("Highlight: " + ((TextView) highlights.getChildAt(i).findViewById(R.id.title)).getText());
        }
        System.out.println(nearbyLabel.getText() + ":");
        ViewGroup nearby = (ViewGroup) activity.findViewById(R.id.nearbyGrid);
        for (int i = 0; i < nearby.getChildCount(); i++) {
            View item = nearby.getChildAt(i);
            System.out.println("  " + ((TextView) item.findViewById(R.id.title)).getText()
                    + ", " + ((TextView) item.findViewById(R.id.distance)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has not been laid out to
        // a nonzero size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws FileNotFoundException if the
        // target folder does not exist.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
