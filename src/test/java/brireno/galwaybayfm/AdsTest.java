/*
 * Tests the ad-supported main screen, MyActivityGood, against the ad document served from the
 * copied test data. That document decides the banner, any ad audio played before the stream, and
 * the impression hit the server records. The low-rate stream URL is registered with the shadow
 * media player first, since the player needs media info for each source it is given.
 */
package brireno.galwaybayfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

public class AdsTest extends AppTestBase {

    @Test
    public void adScreenShowsTheServedBannerAndPlaysTheAdBeforeTheStreamFiringItsImpression() throws Exception {
        // Ten minutes of stream and a one-second ad clip; the short clip lets the two-second idle
        // below run the ad to its end.
        addMedia("http://adsi-e-01-cr.sharp-stream.com/galwaybaylow.mp3?device=android", 600000);
        addMedia(url("/ads/spring-sale.mp3"), 1000);
        MyActivityGood good = Robolectric.buildActivity(MyActivityGood.class).setup().get();
        WebView banner = (WebView) good.findViewById(R.id.webView);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(url("/ads/banner-320x50.png"), shadowOf(banner).getLastLoadedUrl());

        // startPlaying returns true when playback starts. The impression reaches the server while
        // the ad plays, and two seconds of main-looper time then let the one-second ad finish so
        // the stream takes over.
        assertTrue(MyActivityGood.startPlaying(false));
        waitFor(() -> server.impressions.size() == 1);
        assertEquals("/ondemand/impression?ad=1", server.impressions.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(MyActivityGood::isPlaying);
    }

    @Test
    public void withNoAdAudioTheStreamStartsAtOnceAndABannerWithNoLinkIgnoresTaps() throws Exception {
        addMedia("http://adsi-e-01-cr.sharp-stream.com/galwaybaylow.mp3?device=android", 600000);
        // Rewrites the per-test copy of the ad document without its MediaFile and
        // CompanionClickThrough elements, so there is no ad audio and the banner has no link.
        File vast = new File(data, "ads/vast.xml");
        Files.write(vast.toPath(), new String(Files.readAllBytes(vast.toPath()), StandardCharsets.UTF_8)
                .replaceAll("<MediaFile .*</MediaFile>", "").replaceAll("<CompanionClickThrough>.*</CompanionClickThrough>", "")
                .getBytes(StandardCharsets.UTF_8));
        MyActivityGood good = Robolectric.buildActivity(MyActivityGood.class).setup().get();
        WebView banner = (WebView) good.findViewById(R.id.webView);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        long now = SystemClock.uptimeMillis();
        // A lifted finger on a banner with no link must start no activity.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(null, shadowOf(good).getNextStartedActivity());

        assertTrue(MyActivityGood.startPlaying(false));
        waitFor(MyActivityGood::isPlaying);
        MyActivityGood.stopPlaying();
        TelephonyManager phone = (TelephonyManager) good.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call after a stop must leave the player stopped.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MyActivityGood.isPlaying());
    }
}
