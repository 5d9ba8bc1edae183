/*
 * Calls ConnectionSettings' fetchers directly against the test server, editing or deleting files
 * in the per-test data copy to drive each branch. These include no connection, an error status,
 * posts missing a field, an on-air title change, a missing stream-info file and an unknown weather
 * place.
 */
package brireno.galwaybayfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The rules and error paths under the lists, the home page and the alarm page. */
public class ConnectionSettingsTest extends AppTestBase {

    /**
     * Replaces every occurrence of from with to in a data file, read and written as UTF-8. Each
     * test gets its own copy of the data, so an edit does not carry over to other tests.
     */
    void edit(String path, String from, String to) throws Exception {
        File file = new File(data, path);
        Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), "UTF-8").replace(from, to).getBytes("UTF-8"));
    }

    @Test
    public void noConnectionGivesNoListsNoOnAirNoSongAndNoWeather() {
        // With the server stopped every list, on-air and weather fetch gives null, while getSong
        // gives an empty string instead.
        server.stop();
        assertNull(ConnectionSettings.GetNews());
        assertNull(ConnectionSettings.GetPodcast());
        assertNull(ConnectionSettings.GetOnAir());
        assertNull(ConnectionSettings.getWeather());
        assertEquals("", ConnectionSettings.getSong());
    }

    @Test
    public void anErrorStatusGivesNoListAndAPostMissingAFieldIsLeftOut() throws Exception {
        // Deleting the death-notice posts makes the server answer that query with an error status,
        // and the fetch gives null, just as it does for the deleted gig page.
        for (File post : new File(data, "posts").listFiles()) {
            if (post.getName().startsWith("death-notices")) {
                post.delete();
            }
        }
        assertNull(ConnectionSettings.GetDeathNotices());
        new File(data, "pages/gig-guide.json").delete();
        assertNull(ConnectionSettings.getGigs());

        // Renaming the thumbnail field drops that news post, and renaming attachments drops that
        // schedule, leaving one of each; the untouched posts still load.
        edit("posts/new-bus-route.json", "\"thumbnail_images\"", "\"other_images\"");
        edit("posts/schedule-weekend-sport.json", "\"attachments\": [", "\"files\": [");
        List<News> news = ConnectionSettings.GetNews();
        assertEquals(1, news.size());
        assertEquals("Harbour works begin on Monday", news.get(0).getTitle());
        assertEquals(1, ConnectionSettings.GetSchedules().size());
    }

    @Test
    public void onAirIsTheSameWhileItsTitleIsAndTheSongComesFromTheStreamInfo() throws Exception {
        OnAir onAir = ConnectionSettings.GetOnAir();
        assertEquals("The Morning Show", onAir.getTitle());
        assertNotNull(onAir.getimage());
        // GetOnAir(onAir) is true while the server's on-air title still equals the held one, and
        // false once the post's title changes.
        assertTrue(ConnectionSettings.GetOnAir(onAir));
        edit("posts/dj-live-air.json", "The Morning Show", "The Evening Show");
        assertFalse(ConnectionSettings.GetOnAir(onAir));

        assertEquals("The Harbour Lights - Sea Wall", ConnectionSettings.getSong());
        // Without the stream-info file the song is an empty string, not null.
        new File(data, "streaminfo/streamuser.json").delete();
        assertEquals("", ConnectionSettings.getSong());
    }

    @Test
    public void weatherTakesTheIconOfTheIconSetAndAnUnknownPlaceGivesNone() {
        Weather weather = ConnectionSettings.getWeather();
        assertEquals("11.5", weather.getCurrent_temp());
        // The icon address is built on the test server's host, under the weather icon path.
        assertEquals(url("/weather/i/cloudy.png"), weather.getUrl_temp());
        assertNotNull(weather.getTemp_ico());
        // With the place's weather file gone there is no weather at all.
        new File(data, "weather/IE/Galway.json").delete();
        assertNull(ConnectionSettings.getWeather());
    }

    @Test
    public void deathNoticeTitlesLoseTheirHeadingAndSportsDatesKeepAnUnreadableDate() throws Exception {
        // Even with the heading changed and an HTML entity placed in it, each title is still cut
        // to its day and date, newest first.
        edit("posts/death-notices-monday.json", "Death Notices Monday", "Notices&#8217;Monday");
        List<DeathNotices> notices = ConnectionSettings.GetDeathNotices();
        assertEquals("Tuesday 6th March", notices.get(0).getTitle());
        assertEquals("Monday 5th March", notices.get(1).getTitle());

        // Sports keeps a date it cannot parse (month 13) exactly as given.
        assertEquals("2017-13-05 10:00:00", new Sports(1, "t", "c", "2017-13-05 10:00:00", "s", "u").getDate());
    }
}
