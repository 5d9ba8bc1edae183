/*
 * Attaches fragments that no pager page places straight onto the running main screen, then drives
 * the home controls, the gig page, the death-notice list and the empty fragment.
 */
package brireno.galwaybayfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

/** The fragments no page places, attached to the main screen. */
public class FragmentsTest extends AppTestBase {

    /**
     * Adds the fragment with no container, so its view is created but not placed in the layout.
     * commitNow makes getView ready on return, and getView is null for a fragment that makes no
     * view.
     */
    static View attach(MyActivityNoAds main, Fragment fragment) {
        main.getSupportFragmentManager().beginTransaction().add(fragment, "attached").commitNow();
        return fragment.getView();
    }

    @Test
    public void homeToggleTogglesTheStreamSeekBarSetsTheVolumeAndTilesGoToPages() throws Exception {
        MyActivityNoAds main = startMain();
        View home = attach(main, new FragmentHome());
        View toggle = home.findViewById(R.id.toggleButton);
        // The first click starts the stream and swaps the background to the stop drawable. The
        // second stops at once, so isPlaying is checked without waiting.
        toggle.performClick();
        waitFor(MyActivityNoAds::isPlaying);
        assertEquals(R.drawable.stop_gbfm, shadowOf(toggle.getBackground()).getCreatedFromResId());
        toggle.performClick();
        assertFalse(MyActivityNoAds.isPlaying());
        assertEquals(R.drawable.play_gbfm, shadowOf(toggle.getBackground()).getCreatedFromResId());

        ((SeekBar) home.findViewById(R.id.seekBar)).setProgress(4);
        assertEquals(4, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        ViewPager pager = (ViewPager) main.findViewById(R.id.ViewPager);
        // Pairs of tile id and the pager item it selects: news 1, sports 2, contact 6, alarm 5.
        int[][] tiles = {{R.id.laNews, 1}, {R.id.laSports, 2}, {R.id.laContact, 6}, {R.id.lAlarm, 5}};
        for (int[] tile : tiles) {
            home.findViewById(tile[0]).performClick();
            assertEquals(tile[1], pager.getCurrentItem());
        }
    }

    @Test
    public void gigsRendersTheGigGuidePage() throws Exception {
        View gigs = attach(startMain(), new FragmentGigs());
        TextView guide = (TextView) gigs.findViewById(R.id.tVGigs);
        waitFor(() -> guide.getText().toString().contains("Friday: The Harbour Lights at the Town Hall."));
        // The spinner goes invisible once the page text is shown.
        assertEquals(View.INVISIBLE, gigs.findViewById(R.id.pBGigs).getVisibility());
    }

    @Test
    public void deathNoticesFragmentListsThemAndTapOpensTheNotice() throws Exception {
        MyActivityNoAds main = startMain();
        View notices = attach(main, new FragmentDeathNotices());
        ListView list = (ListView) notices.findViewById(R.id.lVDNotices);
        // Each row shows the upper-cased day title, then the heading line; tapping the second row
        // starts the notice screen.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("TUESDAY 6TH MARCH\nDEATH NOTICES\n", ListsTest.row(list, 0));
        assertEquals(ActivityDNotices.class.getName(), ListsTest.tap(main, list, 1).getComponent().getClassName());
    }

    @Test
    public void emptyFragmentAttachesWithNoView() throws Exception {
        FragmentVacio empty = new FragmentVacio();
        // FragmentVacio makes no view yet is still added to the activity.
        assertNull(attach(startMain(), empty));
        assertTrue(empty.isAdded());
    }
}
