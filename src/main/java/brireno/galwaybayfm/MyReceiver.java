/*
 * Handles the alarm broadcast by opening MyActivityNoAds in a new task with the radio extra, so it
 * shows page 5.
 */
package brireno.galwaybayfm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, MyActivityNoAds.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("radio", true);
		context.startActivity(i);
	}
	
}
