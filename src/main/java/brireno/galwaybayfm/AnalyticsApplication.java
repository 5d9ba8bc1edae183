package brireno.galwaybayfm;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application class; it holds the one analytics tracker the screens send their hits through.
 */
public class AnalyticsApplication extends Application {

	private Tracker mTracker;

	/**
	 * Made on the first call and kept, so every screen shares it.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}
}
