/*
 * Checks the first-start flow. ActivityStart opens help and finishes while the help flag from
 * ConnectionSettings is set. Got it clears the flag, and from then on ActivityStart opens the main
 * screen directly. Help has three image pages, and its cancel opens the main screen while setting
 * the flag again, so help shows on the next start.
 */
package brireno.galwaybayfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    /**
     * Takes the next started intent off the shadow queue, so two calls report two different
     * starts.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensHelpUntilGotItThenMainScreen() {
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        assertEquals(ActivityHelp.class.getName(), started(start));
        assertTrue(start.isFinishing());

        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        help.findViewById(R.id.bGotIt).performClick();
        assertEquals(MyActivityNoAds.class.getName(), started(help));
        // Got it saves the help flag as false, which the next ActivityStart below reads to skip
        // help.
        assertFalse(ConnectionSettings.loadHelp(RuntimeEnvironment.getApplication()));

        assertEquals(MyActivityNoAds.class.getName(),
                started(Robolectric.buildActivity(ActivityStart.class).setup().get()));
    }

    @Test
    public void helpShowsThreePagesAndCancelKeepsItForNextStart() {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        ViewPager pager = (ViewPager) help.findViewById(R.id.ViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        int[][] pages = {{R.id.iHelp1, R.drawable.help1_1}, {R.id.iHelp2, R.drawable.help2_2}, {R.id.iHelp3, R.drawable.help3_3}};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            // Idling lets the pager create the current page's view before its image is looked up
            // by id.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ImageView image = (ImageView) pager.findViewById(pages[i][0]);
            assertEquals(pages[i][1], shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        // The flag is cleared first, so the true read after cancel shows that cancel set it again.
        ConnectionSettings.saveHelp(help, false);
        help.findViewById(R.id.bCancel).performClick();
        assertEquals(MyActivityNoAds.class.getName(), started(help));
        assertTrue(help.isFinishing());
        assertTrue(ConnectionSettings.loadHelp(help));
    }
}
