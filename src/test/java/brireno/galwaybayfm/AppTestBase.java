package brireno.galwaybayfm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import stubs.StationServer;

/**
 * Runs each test against the stand-in server, on a fresh copy of the sample data, with
 * server.host pointed at it. The host's part: the media player knows the stream's URL, and it
 * answers a call in a wrong state as a device's does (a released player throws).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String STREAM = "http://stream.harbour-radio.example/live.mp3?device=android";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File data;
    protected StationServer server;

    @Before
    public void startServer() throws IOException {
        data = folder.newFolder("data");
        Path from = new File("stubs/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, data.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = new StationServer(data, 0);
        System.setProperty("server.host", server.host());
        addMedia(STREAM, 600000);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.host");
    }

    /** The stand-in server's address for a path of its data. */
    String url(String path) {
        return "http://" + server.host() + path;
    }

    static void addMedia(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The host's part: every network the device has is disconnected. */
    static void offline() {
        ConnectivityManager networks = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(networks).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Lets background tasks and the main looper run until done holds, for 20 s at most. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    static MyActivityNoAds startMain() throws Exception {
        final MyActivityNoAds main = Robolectric.buildActivity(MyActivityNoAds.class).setup().get();
        waitFor(() -> text(main.findViewById(R.id.ViewPager)).contains("THE MORNING SHOW"));
        return main;
    }

    /** The texts of a view and its visible children, one a line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
