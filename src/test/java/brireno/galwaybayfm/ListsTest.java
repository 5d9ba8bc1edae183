/*
 * Tests the main screen's news, sports, schedule and podcast pages, the detail and podcast screens
 * they open, and the death-notice screens, against posts from the per-test data copy. Helpers wait
 * for an adapter to reach a row count, render a row's texts through AppTestBase.text, and tap a
 * row to capture the intent it starts. rowsBindWhileARefreshReplacesTheList uses reflection on the
 * owning fragment to catch the moment a refresh has swapped the list field but the old adapter is
 * still shown. It then binds a row at that moment.
 */
package brireno.galwaybayfm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

public class ListsTest extends AppTestBase {

    /**
     * Lists load in the background, so this polls until the adapter is set and holds exactly the
     * given number of rows.
     */
    static ListView loaded(Activity activity, int id, int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Binds row i into a fresh view, with no view to recycle, and reads its visible texts one per
     * line.
     */
    static String row(ListView list, int i) {
        return text(list.getAdapter().getView(i, null, list));
    }

    /** Taps a row and gives the intent its task starts. */
    static Intent tap(Activity activity, ListView list, int i) throws Exception {
        // Waits until the tap has started an intent; getNextStartedActivity then removes it, so a
        // later check sees none.
        list.performItemClick(null, i, i);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Refresh with one post fewer on the server: the task replaces the page's list field before it
     * shows the new adapter, and meanwhile the shown rows still bind.
     */
    void rowsBindWhileARefreshReplacesTheList(MyActivityNoAds main, int page, ListView list, String field, String post) throws Exception {
        // Finds the fragment whose view holds this very ListView, compared by identity.
        Fragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(list.getId()) == list) {
                fragment = f;
            }
        }
        // The named private field holds the page's list; reading it by reflection shows the moment
        // the refresh replaces it.
        Field rows = fragment.getClass().getDeclaredField(field);
        rows.setAccessible(true);
        // Kept for a reference comparison: a different object in the field means the refresh has
        // replaced the list.
        Object before = rows.get(fragment);
        // Deleting one of the two posts makes the refreshed list one item shorter.
        assertTrue(new File(data, "posts/" + post).delete());
        ((ViewPager) main.findViewById(R.id.ViewPager)).setCurrentItem(page);
        // imageButton refreshes the page being shown, which is why the pager was moved to the page
        // first.
        main.findViewById(R.id.imageButton).performClick();
        // Sleeps without running the main looper, so the new adapter cannot be put on screen yet;
        // after 20 s the loop simply falls through.
        for (long end = System.currentTimeMillis() + 20000; rows.get(fragment) == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The old adapter still reports two rows, and row 1 must bind even though the field now
        // holds a single item.
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list);
        // Once the looper runs, the new one-row adapter appears.
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    /** Lets background tasks and the main looper run for ms milliseconds. */
    static void pass(long ms) throws Exception {
        // A condition on time alone keeps the looper and background work running for the whole
        // span.
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newsListsPublishedPostsNewestFirstAndTapOpensTheDetailAtThatItem() throws Exception {
        MyActivityNoAds main = startMain();
        // Two published posts, newest first; each row shows the upper-cased title and the date as
        // stored.
        ListView news = loaded(main, R.id.lVNews, 2);
        assertEquals("HARBOUR WORKS BEGIN ON MONDAY\n2017-03-06 09:15:00\n", row(news, 0));
        assertEquals("NEW BUS ROUTE FOR THE CITY\n2017-03-05 18:40:00\n", row(news, 1));
        View first = news.getAdapter().getView(0, null, news);
        assertTrue(((ImageView) first.findViewById(R.id.iVImage)).getDrawable() instanceof BitmapDrawable);

        Intent detail = tap(main, news, 1);
        assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
        // Tapping row 1 passes its position and every row's slug in list order, so the detail
        // screen can step between items.
        assertEquals(1, detail.getIntExtra("position", -1));
        assertArrayEquals(new String[] {"harbour-works-begin", "new-bus-route"}, detail.getStringArrayExtra("slugs"));
        // Page 1 is news, and its fragment keeps its rows in the field named news.
        rowsBindWhileARefreshReplacesTheList(main, 1, news, "news", "new-bus-route.json");
    }

    @Test
    public void sportsShowTheirDatesAsMonthAndDay() throws Exception {
        MyActivityNoAds main = startMain();
        ListView sports = loaded(main, R.id.lVSport, 2);
        // Sports rows turn the stored date into the upper-cased month name and a zero-padded day,
        // so 5 March reads MARCH 05.
        assertEquals("HURLING FINAL PREVIEW\nMARCH 05\n", row(sports, 0));
        assertEquals("ROWING REGATTA RESULTS\nFEBRUARY 28\n", row(sports, 1));
        assertEquals("sports", tap(main, sports, 0).getStringExtra("type"));
        rowsBindWhileARefreshReplacesTheList(main, 2, sports, "sports", "rowing-regatta-results.json");

        // A refresh that fails leaves the shown row, and a tap on it opens it.
        assertTrue(new File(data, "posts/hurling-final-preview.json").delete());
        // After the earlier refresh one row is left. With its post deleted the next refresh fails,
        // and the shown row stays and still opens with its slug.
        main.findViewById(R.id.imageButton).performClick();
        // Nothing visible changes on failure, so the test just lets two seconds of work run.
        pass(2000);
        assertArrayEquals(new String[] {"hurling-final-preview"}, tap(main, sports, 0).getStringArrayExtra("slugs"));
    }

    @Test
    public void schedulesCutTheirTitlesAndTakeTheDateFromThem() throws Exception {
        // The controller is kept so the screen can be destroyed later in this test.
        ActivityController<MyActivityNoAds> screen = Robolectric.buildActivity(MyActivityNoAds.class).setup();
        MyActivityNoAds main = screen.get();
        ListView schedules = loaded(main, R.id.lVSchedule, 2);
        // The title is cut into parts shown on separate lines; the pattern allows a trailing space
        // at each break.
        assertTrue(row(schedules, 0), row(schedules, 0).matches("THE MORNING SHOW ?\nWITH ANNE BYRNE ?\n MONDAY TO FRIDAY 7AM\n"));
        assertEquals("WEEKEND SPORT\nSCHEDULE\n", row(schedules, 1));
        Intent detail = tap(main, schedules, 0);
        // The detail intent carries the picture's address under BitmapImage, not the picture
        // itself.
        assertEquals(url("/wp-content/uploads/schedule-morning.png"), detail.getStringExtra("BitmapImage"));
        rowsBindWhileARefreshReplacesTheList(main, 3, schedules, "schedules", "schedule-weekend-sport.json");

        // A tap whose screen goes before its task ends opens nothing.
        schedules.performItemClick(null, 0, 0);
        // The tap's task is left running while the screen is paused, stopped and destroyed, and
        // when it ends it must start nothing.
        screen.pause().stop().destroy();
        pass(1000);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void detailShowsTheItemWithItsImageStepsToTheEndsSharesAndPlaysTheRadio() throws Exception {
        MyActivityNoAds main = startMain();
        // Builds the detail screen from the very intent the tap on the first news row started.
        Intent opened = tap(main, loaded(main, R.id.lVNews, 2), 0);
        ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class, opened).setup().get();
        assertEquals("Harbour works begin on Monday", shown(detail, R.id.tVTitleDetail));
        assertEquals("Works on the pier begin on Monday and last six weeks.", shown(detail, R.id.tVContentDetail).trim());
        ImageView image = (ImageView) detail.findViewById(R.id.iVImageDetail);
        // The picture loads after the text, so the test waits for it.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        View previous = detail.findViewById(R.id.bDetailPrevious);
        View next = detail.findViewById(R.id.bDetailNext);
        // At position 0 there is no previous item. Stepping happens in the background, so the test
        // waits until next turns off at the last of the two items.
        assertFalse(previous.isEnabled());
        next.performClick();
        waitFor(() -> !next.isEnabled());
        assertEquals("New bus route for the city", shown(detail, R.id.tVTitleDetail));
        assertTrue(previous.isEnabled());

        // Share wraps its send intent in a chooser; the inner intent's text is the site address
        // followed by the item's slug.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://radio.example/new-bus-route", share.getStringExtra(Intent.EXTRA_TEXT));
        // The same intent without slugs gives a screen whose menu has no share item.
        opened.removeExtra("slugs");
        ActivityDetail noSlugs = Robolectric.buildActivity(ActivityDetail.class, opened).setup().get();
        RoboMenu menu = new RoboMenu(noSlugs);
        noSlugs.onCreateOptionsMenu(menu);
        assertEquals("no share without slugs", null, menu.findItem(R.id.action_share));

        // The radio panel stays hidden until its toggle is tapped. Its play and stop drive the
        // player that MyActivityNoAds.isPlaying reports on.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.lLDetailRadio).getVisibility());
        detail.findViewById(R.id.tBDetailRadio).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lLDetailRadio).getVisibility());
        detail.findViewById(R.id.iVPlay).performClick();
        waitFor(MyActivityNoAds::isPlaying);
        detail.findViewById(R.id.iVStop).performClick();
        assertFalse(MyActivityNoAds.isPlaying());
    }

    @Test
    public void podcastTapPausesTheRadioAndOpensThePlayerWithTheAudioUrls() throws Exception {
        // Deleting the second podcast's picture before the page loads gives a row with no image
        // for the recycling check below.
        assertTrue(new File(data, "wp-content/uploads/podcast-sports.png").delete());
        MyActivityNoAds main = startMain();
        ((ViewPager) main.findViewById(R.id.ViewPager)).setCurrentItem(4);
        ListView podcasts = loaded(main, R.id.lVPodcast, 2);
        assertEquals("THE MORNING SHOW PODCAST\nPODCAST\n", row(podcasts, 0));
        // The radio is started first, so the tap can be seen to pause it.
        MyActivityNoAds.startPlaying(false);
        waitFor(MyActivityNoAds::isPlaying);

        Intent player = tap(main, podcasts, 0);
        assertFalse(MyActivityNoAds.isPlaying());
        assertEquals(ActivityPodcast.class.getName(), player.getComponent().getClassName());
        // urls lists every episode's audio file in list order.
        assertArrayEquals(new String[] {url("/podcasts/morning-show.mp3"), url("/podcasts/sports-talk.mp3")},
                player.getStringArrayExtra("urls"));

        // A row recycled for a podcast with no image shows the placeholder, not the last picture.
        MainScreenTest.settle();
        // Recycles the first row's view, which shows a bitmap, for the podcast whose picture is
        // missing; the placeholder resource must replace the old picture.
        View row = podcasts.getChildAt(0);
        assertTrue(((ImageView) row.findViewById(R.id.iVImage)).getDrawable() instanceof BitmapDrawable);
        podcasts.getAdapter().getView(1, row, podcasts);
        MainScreenTest.settle();
        assertEquals(R.drawable.gbfm_image, shadowOf(((ImageView) row.findViewById(R.id.iVImage)).getDrawable()).getCreatedFromResId());
        // Page 4 is podcasts, and its fragment keeps its rows in the field named podcast.
        rowsBindWhileARefreshReplacesTheList(main, 4, podcasts, "podcast", "podcast-sports-talk.json");
    }

    @Test
    public void podcastPlayerPlaysPausesShowsTimeLeftAndStepsToTheNextEpisode() throws Exception {
        MyActivityNoAds main = startMain();
        ((ViewPager) main.findViewById(R.id.ViewPager)).setCurrentItem(4);
        Intent opened = tap(main, loaded(main, R.id.lVPodcast, 2), 0);
        // Durations of 90 s and 120 s are registered before the player screen is built, so the
        // player can prepare both sources.
        addMedia(url("/podcasts/morning-show.mp3"), 90000);
        addMedia(url("/podcasts/sports-talk.mp3"), 120000);

        ActivityPodcast player = Robolectric.buildActivity(ActivityPodcast.class, opened).setup().get();
        SeekBar track = (SeekBar) player.findViewById(R.id.sBTrack);
        // The seek bar's max is the track length in milliseconds, set once the source is prepared.
        waitFor(() -> track.getMax() == 90000);
        // Time left reads as hh:mm:ss, so 90000 ms shows 00:01:30 and ten seconds of playback
        // bring it to 00:01:20.
        assertEquals("00:01:30", shown(player, R.id.tVTrackDuration));
        player.findViewById(R.id.iVPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:01:20", shown(player, R.id.tVTrackDuration));
        // While paused, ten more seconds leave the time left unchanged.
        player.findViewById(R.id.iVPause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:01:20", shown(player, R.id.tVTrackDuration));

        // Next moves to the second and last episode, so the track max becomes 120000 and next
        // turns off.
        player.findViewById(R.id.bPodcastNext).performClick();
        waitFor(() -> track.getMax() == 120000);
        assertEquals("Sports Talk podcast", shown(player, R.id.tVTitlePodcast));
        assertFalse(player.findViewById(R.id.bPodcastNext).isEnabled());
        assertTrue(((ImageView) player.findViewById(R.id.iVpodCast)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void deathNoticesListCleanTitlesAndANoticeStepsBetweenItsEnds() throws Exception {
        startMain();
        ActivityDeathNotices notices = Robolectric.buildActivity(ActivityDeathNotices.class).setup().get();
        ListView list = loaded(notices, R.id.lVDNotices, 2);
        // Rows show the cut, upper-cased day title and then the heading line, newest first.
        assertEquals("TUESDAY 6TH MARCH\nDEATH NOTICES\n", row(list, 0));
        assertEquals("MONDAY 5TH MARCH\nDEATH NOTICES\n", row(list, 1));

        // Opens the notice screen from the intent the tap on row 0 started.
        ActivityDNotices notice = Robolectric.buildActivity(ActivityDNotices.class, tap(notices, list, 0)).setup().get();
        View previous = notice.findViewById(R.id.bDetailPrevious);
        View next = notice.findViewById(R.id.bDetailNext);
        assertEquals("Tuesday 6th March", shown(notice, R.id.tVTitleDetail));
        assertFalse(previous.isEnabled());
        // Stepping here takes effect at once, so no wait is needed, unlike in the news detail.
        next.performClick();
        assertEquals("Monday 5th March", shown(notice, R.id.tVTitleDetail));
        assertTrue(shown(notice, R.id.tVContentDetail).contains("John Walsh"));
        assertFalse(next.isEnabled());
        previous.performClick();
        assertEquals("Tuesday 6th March", shown(notice, R.id.tVTitleDetail));
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());

        notice.findViewById(R.id.tBDetailRadio).performClick();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.lLDetailRadio).getVisibility());

        // With no notices on the server the screen keeps its spinner.
        assertTrue(new File(data, "posts/death-notices-monday.json").delete());
        assertTrue(new File(data, "posts/death-notices-tuesday.json").delete());
        // With both notice posts gone the fetch gives null and the list is never filled, so after
        // two seconds the spinner is still visible.
        ActivityDeathNotices none = Robolectric.buildActivity(ActivityDeathNotices.class).setup().get();
        pass(2000);
        assertEquals(View.VISIBLE, none.findViewById(R.id.pBDNotices).getVisibility());
    }
}
