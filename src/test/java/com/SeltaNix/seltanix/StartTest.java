/*
 * Starts the app at its splash screen, checks that it hands over to TabMainActivity and finishes,
 * then loads the main tab screen and prints each visible non-empty text on it to standard output.
 * Apart from the hand-over, nothing about the main screen is asserted; the printout is what this
 * test produces.
 */
package com.SeltaNix.seltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.SeltaNix.seltanix.activity.SplashActivity;
import com.SeltaNix.seltanix.activity.TabMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app as started from its launcher; prints what the main tab screen shows. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheMainTabScreen() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the main looper's clock by 2 seconds so delayed work posted by the splash runs
        // and starts the next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        ListView brands = (ListView) main.findViewById(R.id.listview);
        // Waits for rows beyond the headers so the printout includes loaded brands.
        waitFor(() -> brands.getAdapter().getCount() > brands.getHeaderViewsCount());
        StringBuilder screen = new StringBuilder();
        texts(main.getWindow().getDecorView(), screen);
        System.out.println("TabMainActivity shows:" + screen);
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE stops the walk for its whole subtree, so nothing under a
        // hidden view is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, including buttons and edit fields, and empty texts are
        // skipped. The walk is depth-first, with each parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
