/*
 * Restores the weekly alarm after the device boots. It reads the saved alarm settings, schedules
 * one repeating wake-up broadcast to MyReceiver for each selected weekday, saves the settings back
 * and keeps this receiver enabled.
 */
package brireno.galwaybayfm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Calendar;

public class MyBootReceiver extends BroadcastReceiver {
	private AlarmManager manager;
	private Intent intent;
	private AlarmSettings aSettings;
	private PendingIntent pIntent;
	
	private ComponentName receiver;
	PackageManager pm;
	
	Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored; the fields are filled only here, before setAlarm uses them.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			
			this.context = context;
			manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			this.intent = new Intent(context, MyReceiver.class);
			this.receiver =
				new ComponentName(context, MyBootReceiver.class);
			this.pm = context.getPackageManager();
			aSettings = ConnectionSettings.loadAlarm(context);
			setAlarm();
		}
	}
	
	
	private void setAlarm() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		// Set up a new date with the selected parameters.
		cal.set(Calendar.HOUR_OF_DAY, aSettings.getHour());
		cal.set(Calendar.MINUTE, aSettings.getMinute());
		cal.set(Calendar.SECOND, 0);
		
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTimeInMillis(System.currentTimeMillis());
		
		for (int i = 0; i < aSettings.getDaysRepeat().length; i++) {
			if (aSettings.getDaysRepeat()[i]) {
				// Request code i gives each weekday its own PendingIntent, and FLAG_CANCEL_CURRENT
				// replaces any earlier one with that code.
				pIntent = PendingIntent.getBroadcast(context, i, this.intent, PendingIntent.FLAG_CANCEL_CURRENT);
				// Reset to now for each day, so the previous day's weekday and weekly shift do not
				// carry over.
				cal.setTimeInMillis(currentCal.getTimeInMillis());
				cal.set(Calendar.HOUR_OF_DAY, aSettings.getHour());
				cal.set(Calendar.MINUTE, aSettings.getMinute());
				cal.set(Calendar.SECOND, 0);
				
				// Index 0 maps to Calendar.MONDAY (2), index 1 to TUESDAY (3), and so on; index 6
				// wraps to SUNDAY (1).
				cal.set(Calendar.DAY_OF_WEEK, (i + 1) % 7 + 1);
				
				// A time already past moves one week ahead; for example, a Monday 07:00 alarm set
				// on a Tuesday first fires next Monday.
				if (cal.getTimeInMillis() < System.currentTimeMillis()) {
					cal.add(Calendar.DAY_OF_YEAR, 7);
				}
				
				// One week: seven times AlarmManager.INTERVAL_DAY, 604,800,000 ms.
				long interval = AlarmManager.INTERVAL_DAY * 7;
				
				manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), interval, pIntent);
				System.out.println(cal.getTime().toString());
			}
		}
		
		ConnectionSettings.saveAlarm(context, aSettings);
		ActiveEnable();
	}
	
	private void ActiveEnable() {
		// DONT_KILL_APP keeps the running process alive while the receiver is enabled.
		pm.setComponentEnabledSetting(
			this.receiver,
			PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
			PackageManager.DONT_KILL_APP);
	}
}
