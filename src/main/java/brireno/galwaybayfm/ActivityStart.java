package brireno.galwaybayfm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the help while ConnectionSettings.loadHelp says it is still to be shown,
 * and the main screen otherwise, then finishes.
 */
public class ActivityStart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, ConnectionSettings.loadHelp(this)
				? ActivityHelp.class : MyActivityNoAds.class));
		finish();
	}
}
