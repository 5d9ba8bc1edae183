/*
 * Walks the app's start path once and prints it instead of asserting: the launcher activity, the
 * help screen it opens, then the main screen reached through Got it. Each step builds the next
 * activity from the intent the previous one started, so that intent's contents carry over as on a
 * device.
 */
package brireno.galwaybayfm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start, not a test: starts the app as a phone would, under Robolectric, against the
 * stand-in server on the sample data, and prints what each screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    /**
     * Takes the next started intent off the activity's shadow queue; it is null when the activity
     * has started nothing.
     */
    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void print(String screen, View... shown) {
        System.out.println("==== " + screen);
        for (View view : shown) {
            System.out.print(text(view));
        }
    }

    @Test
    public void start() throws Exception {
        Intent opened = next(Robolectric.buildActivity(ActivityStart.class).setup().get());
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, opened).setup().get();
        print(opened.getComponent().getShortClassName(), help.findViewById(android.R.id.content));

        help.findViewById(R.id.bGotIt).performClick();
        opened = next(help);
        MyActivityNoAds main = Robolectric.buildActivity(MyActivityNoAds.class, opened).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.ViewPager);
        ListView news = (ListView) main.findViewById(R.id.lVNews);
        // Waits until the home page shows the on-air show and the news list has an adapter, so the
        // printout has loaded data.
        waitFor(() -> text(pager).contains("THE MORNING SHOW") && news.getAdapter() != null);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager also keeps neighbouring pages laid out, and only the child whose left edge
            // equals the scroll offset is the page on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                print(opened.getComponent().getShortClassName(), main.findViewById(R.id.rLActionBar), pager.getChildAt(i));
            }
        }
    }
}
