package brireno.galwaybayfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class AdsTest extends AppTestBase {

    @Test
    public void adScreenShowsTheServedBannerAndPlaysTheAdBeforeTheStreamFiringItsImpression() throws Exception {
        addMedia("http://adsi-e-01-cr.sharp-stream.com/galwaybaylow.mp3?device=android", 600000);
        addMedia(url("/ads/spring-sale.mp3"), 1000);
        MyActivityGood good = Robolectric.buildActivity(MyActivityGood.class).setup().get();
        WebView banner = (WebView) good.findViewById(R.id.webView);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(url("/ads/banner-320x50.png"), shadowOf(banner).getLastLoadedUrl());

        assertTrue(MyActivityGood.startPlaying(false));
        waitFor(() -> server.impressions.size() == 1);
        assertEquals("/ondemand/impression?ad=1", server.impressions.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(MyActivityGood::isPlaying);
    }
}
