/*
 * Drives the main screen under Robolectric and checks what a user sees: the seven-page pager, the
 * action bar that follows the page, the back key, the side drawer, the refresh button, the home
 * page and the analytics hits sent at start. Each test builds a fresh main activity with startMain
 * and finds views by id. Taps are made with performClick or performItemClick. Where work is posted
 * or finishes later, the tests advance the main looper by hand through settle or wait with
 * waitFor. Page indexes run from 0 for home to 6 for contact.
 */
package brireno.galwaybayfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class MainScreenTest extends AppTestBase {

    /**
     * Runs every task due on the main looper within the next simulated second. Layout and page
     * changes posted by the pager therefore land before the next assertion reads them.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * On page 1 the bar shows the news title, hides the home image iVActionBar and turns blue;
     * tapping the title returns to page 0 and shows the image again. Back from any other page goes
     * home, and only back on home opens the close dialog.
     */
    @Test
    public void mainScreenHasSevenPagesWhoseBarFollowsThePageAndBackGoesHomeThenAsks() throws Exception {
        MyActivityNoAds main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.ViewPager);
        assertEquals(7, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        assertEquals("HARBOUR NEWS", ((android.widget.TextView) main.findViewById(R.id.tVTitleApp)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iVActionBar).getVisibility());
        assertEquals(Color.parseColor("#2371bc"), ((ColorDrawable) main.findViewById(R.id.rLActionBar).getBackground()).getColor());
        main.findViewById(R.id.tVTitleApp).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iVActionBar).getVisibility());

        pager.setCurrentItem(2);
        // From page 2 the first back only returns to page 0; no dialog is opened yet.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        main.onBackPressed();
        AlertDialog close = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(close.isShowing());
        // Cancel hides the dialog without finishing the activity, so the next back on home must
        // show it again.
        close.findViewById(R.id.bCancel).performClick();
        assertFalse(close.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The same dialog reference is clicked after the third back, so this step expects exit on
        // that dialog to finish the activity.
        close.findViewById(R.id.bExit).performClick();
        assertTrue(main.isFinishing());
    }

    /** Robolectric draws no frames: the drawer's slide runs in computeScroll, as a frame's draw would. */
    static void slide(DrawerLayout drawer) {
        // Each round advances one simulated second and then steps the drawer's scroller, three
        // rounds in all. An open or close started just before has therefore settled before
        // isDrawerOpen is asked.
        for (int i = 0; i < 3; i++) {
            settle();
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensAndItsRowsGoToPagesDeathNoticesAndTheWeb() throws Exception {
        MyActivityNoAds main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.ViewPager);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ListView rows = (ListView) main.findViewById(R.id.left_drawer);

        main.findViewById(R.id.menuButton).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(rows));
        // Row 6 leads to page 5, while row 2 below leads to page 2, so a row's position and its
        // page index are not always equal. Picking a row also closes the drawer.
        rows.performItemClick(null, 6, 6);
        slide(drawer);
        assertEquals(5, pager.getCurrentItem());
        assertFalse(drawer.isDrawerOpen(rows));
        rows.performItemClick(null, 2, 2);
        // The pager moves inside the click, so no slide is needed before reading the page.
        assertEquals(2, pager.getCurrentItem());

        rows.performItemClick(null, 4, 4);
        // getNextStartedActivity takes the intent off the shadow's queue, so the read for row 8
        // below sees only that row's intent.
        assertEquals(ActivityDeathNotices.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 8, 8);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.harbour-radio.example", web.getDataString());
    }

    @Test
    public void refreshReloadsTheCurrentPageFromTheServer() throws Exception {
        MyActivityNoAds main = startMain();
        // Pages made out of order from the drawer: CONTACT first, then PODCAST.
        ListView rows = (ListView) main.findViewById(R.id.left_drawer);
        rows.performItemClick(null, 7, 7);
        rows.performItemClick(null, 5, 5);
        final ListView podcasts = (ListView) main.findViewById(R.id.lVPodcast);
        // The podcast list fills once its load completes; two entries are expected from the sample
        // posts.
        waitFor(() -> podcasts.getAdapter() != null && podcasts.getAdapter().getCount() == 2);
        // Removing a post file means the next load of that category has one entry fewer.
        assertTrue(new File(data, "posts/podcast-sports-talk.json").delete());
        // Refresh while the podcast page is current reloads that list, which drops from 2 to 1.
        main.findViewById(R.id.imageButton).performClick();
        waitFor(() -> podcasts.getAdapter().getCount() == 1);

        final ListView news = (ListView) main.findViewById(R.id.lVNews);
        // The news list was loaded when the screen started, so it already holds 2 entries before
        // the new file is written.
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2);
        File post = new File(data, "posts/harbour-works-begin.json");
        // Writes a copy of an existing news post with its slug and date changed, so the category
        // gains a third post without touching the others.
        Files.write(new File(data, "posts/late-news.json").toPath(), new String(Files.readAllBytes(post.toPath()), "UTF-8")
                .replace("\"harbour-works-begin\"", "\"late-news\"").replace("2017-03-06", "2017-03-08").getBytes("UTF-8"));

        ((ViewPager) main.findViewById(R.id.ViewPager)).setCurrentItem(1);
        // Refresh now follows the page that became current, so the news list reloads and shows the
        // copy as a third entry.
        main.findViewById(R.id.imageButton).performClick();
        waitFor(() -> news.getAdapter().getCount() == 3);
    }

    @Test
    public void homeShowsOnAirAndSongAndItsButtonsGoToPages() throws Exception {
        MyActivityNoAds main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.ViewPager);
        View home = pager.getChildAt(0);
        String shown = text(home);
        // The home page shows the on-air show upper-cased, then on the next line the artist and
        // song joined by " - ".
        assertTrue(shown, shown.contains("THE MORNING SHOW\nThe Harbour Lights - Sea Wall"));
        // A BitmapDrawable on iVOnAir shows the on-air image was set from a bitmap.
        assertTrue(((ImageView) home.findViewById(R.id.iVOnAir)).getDrawable() instanceof BitmapDrawable);
        // The static onAir field keeps the show's title as given, not upper-cased.
        assertEquals("The Morning Show", MyActivityNoAds.onAir.getTitle());

        // Each pair is a home button's id and the page index it must open, e.g. bAlarm opens page
        // 5. The buttons are clicked in order on the same home view.
        int[][] buttons = {{R.id.bNews, 1}, {R.id.bSports, 2}, {R.id.bContacts, 6}, {R.id.bAlarm, 5}};
        for (int[] button : buttons) {
            home.findViewById(button[0]).performClick();
            assertEquals(button[1], pager.getCurrentItem());
        }
    }

    @Test
    public void contactPageShowsTheStationsNameAndWebAddress() throws Exception {
        MyActivityNoAds main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.ViewPager);
        pager.setCurrentItem(6);
        // Settling lets the pager lay out page 6 and the bar update its title before both are
        // read.
        settle();
        String shown = text(pager);
        // text gathers the text of the pager's laid-out pages, in which the station's name is
        // followed by its web address on the next line.
        assertTrue(shown, shown.contains("Harbour Radio\nhttp://www.harbour-radio.example"));
        assertEquals("HARBOUR CONTACT", ((android.widget.TextView) main.findViewById(R.id.tVTitleApp)).getText().toString());
    }

    @Test
    public void onCreateSendsAScreenViewAndAnEventThroughTheApplicationsTracker() throws Exception {
        startMain();
        // ShadowLog keeps every Log call; Tracker.send logs "screen <name>: <params>" under this
        // tag.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        // Exactly two hits are expected at start: the screen view first, then the event.
        assertEquals(2, hits.size());
        // The screen name must already be set when the screen view is sent, and ScreenViewBuilder
        // adds type=screenview.
        assertTrue(hits.get(0).msg, hits.get(0).msg.startsWith("screen Image~MyActivity") && hits.get(0).msg.contains("screenview"));
        // EventBuilder adds the category and action it was given to the hit that is logged.
        assertTrue(hits.get(1).msg, hits.get(1).msg.contains("category=Action") && hits.get(1).msg.contains("action=Share"));
    }
}
