/*
 * Shows the current weather, the saved alarm time and repeat days, and a dialog for editing them,
 * then schedules the alarm. It registers one weekly repeating broadcast to MyReceiver for each
 * checked weekday, using the day index 0 to 6 as the request code. The AlarmSettings object loaded
 * and saved through ConnectionSettings is the shared state: its daysRepeat array and the dialog's
 * toggles are kept in step on save and cancel. When an alarm falls later today, an in-process
 * Timer also starts playback on the UI thread. Snooze uses request code 15 with a five-minute
 * one-shot alarm and Timer. onActivityCreated must follow onCreateView, because it wires the views
 * inflated there.
 */
package brireno.galwaybayfm;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class for fragment with alarm settings
 * 
 */
public class FragmentAlarm extends Fragment {
	/**
	 * The day labels, the dialog toggles tBDays and daysRepeat all share one index order, with 0
	 * for Monday through 6 for Sunday.
	 */
	private TextView tVWeather, tvTime, tVDays[];
	private Button bSetAlarm, stopAlarm, snoozeAlarm;
	private ImageView iVWeather, iVEllipse;
	private AlertDialog.Builder aBSetAlarm;
	private AlertDialog aSetAlarm;
	private View layoutSetAlarm, layoutToast;
	private TimePicker tpSetAlarm;
	private ToggleButton tBStartAlarm, tBDays[];
	/**
	 * Only one Timer is held at a time, and scheduling a new one cancels the old one first;
	 * checkRadioState reads null here as no in-process playback having been scheduled since
	 * onActivityCreated.
	 */
	private Timer timer;

	private Weather weather;
	private LinearLayout llDays;
	private AlarmSettings aSettings;
	private Button bSASave, bSACancel;
	private PendingIntent pIntent;
	private AlarmManager manager;
	private Intent intent;

	private PackageManager pm;
	private ComponentName receiver;
	private ViewPager viewPager;
	/**
	 * Taken from the activity intent's "radio" extra and set true whenever a timer starts
	 * playback; startSnooze does nothing while it is false.
	 */
	private boolean radioOn;
	private int currentVolume;
	/**
	 * Playback always sets the music stream to a third of this value by integer division, so a
	 * maximum of 15 gives 5.
	 */
	private int maxVolume;
	private AudioManager audioManager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The labels and the dialog toggles are looked up here in Monday-to-Sunday order so the
		// loops elsewhere can index them by day.
		View rootView = inflater.inflate(R.layout.layout_alarm, container, false);
		tVWeather = (TextView) rootView.findViewById(R.id.tVWeather);
		iVWeather = (ImageView) rootView.findViewById(R.id.iVWeather);
		tvTime = (TextView) rootView.findViewById(R.id.tVtime);
		tVDays = new TextView[7];
		tVDays[0] = (TextView) rootView.findViewById(R.id.tMonday);
		tVDays[1] = (TextView) rootView.findViewById(R.id.tTuesday);
		tVDays[2] = (TextView) rootView.findViewById(R.id.tWednesday);
		tVDays[3] = (TextView) rootView.findViewById(R.id.tThursday);
		tVDays[4] = (TextView) rootView.findViewById(R.id.tFriday);
		tVDays[5] = (TextView) rootView.findViewById(R.id.tSaturday);
		tVDays[6] = (TextView) rootView.findViewById(R.id.tSunday);
		bSetAlarm = (Button) rootView.findViewById(R.id.bSetAlarm);
		stopAlarm = (Button) rootView.findViewById(R.id.bStopAlarm);
		snoozeAlarm = (Button) rootView.findViewById(R.id.bSnoozeAlarm);
		iVEllipse = (ImageView) rootView.findViewById(R.id.iVEllipse);
		tBStartAlarm = (ToggleButton) rootView.findViewById(R.id.tbStartAlarm);
		llDays = (LinearLayout) rootView.findViewById(R.id.llDays);

		LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The dialog content is inflated now so that its picker, buttons and toggles can be wired
		// and restored before the dialog is built at the end of onActivityCreated.
		layoutSetAlarm = myInflater.inflate(R.layout.dialog_setalarm,
				(ViewGroup) rootView.findViewById(R.id.llsetalarm));
		tpSetAlarm = (TimePicker) layoutSetAlarm.findViewById(R.id.tPSAlarm);
		tpSetAlarm.setIs24HourView(true);
		bSASave = (Button) layoutSetAlarm.findViewById(R.id.bSASave);
		bSACancel = (Button) layoutSetAlarm.findViewById(R.id.bSACancel);

		tBDays = new ToggleButton[7];
		tBDays[0] = (ToggleButton) layoutSetAlarm.findViewById(R.id.tBMonday);
		tBDays[1] = (ToggleButton) layoutSetAlarm.findViewById(R.id.tBTuesday);
		tBDays[2] = (ToggleButton) layoutSetAlarm.findViewById(R.id.tBWednesday);
		tBDays[3] = (ToggleButton) layoutSetAlarm.findViewById(R.id.tBThursday);
		tBDays[4] = (ToggleButton) layoutSetAlarm.findViewById(R.id.tBFriday);
		tBDays[5] = (ToggleButton) layoutSetAlarm.findViewById(R.id.tBSaturday);
		tBDays[6] = (ToggleButton) layoutSetAlarm.findViewById(R.id.tBSunday);
		// The pager belongs to the host activity rather than this fragment's view; each playback
		// path switches it to page 5.
		viewPager = (ViewPager) getActivity().findViewById(R.id.ViewPager);
		layoutToast = myInflater.inflate(R.layout.toast, (ViewGroup) rootView.findViewById(R.id.toast_layout_root));

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Weather is fetched only when no result is held yet; refresh() forces another fetch.
		if (weather == null) {
			new MyWeatherTask().execute();
		}

		// The picker and the label start at the current time and are overwritten below only when a
		// saved hour exists, since -1 marks that no time has been saved.
		final Calendar c = Calendar.getInstance();
		tvTime.setText(String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":"
				+ String.format("%02d", c.get(Calendar.MINUTE)));
		tpSetAlarm.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		tpSetAlarm.setCurrentMinute(c.get(Calendar.MINUTE));

		radioOn = getActivity().getIntent().getBooleanExtra("radio", false);
		timer = null;

		manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		intent = new Intent(getActivity().getApplicationContext(), MyReceiver.class);

		pm = getActivity().getApplicationContext().getPackageManager();
		receiver = new ComponentName(getActivity().getApplicationContext(), MyBootReceiver.class);
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// The toggle is restored before its listener is attached further down, so restoring a
		// saved state does not trigger a save or reschedule.
		aSettings = ConnectionSettings.loadAlarm(getActivity().getApplicationContext());
		tBStartAlarm.setChecked(aSettings.isActive());

		if (aSettings.getHour() != -1) {
			tpSetAlarm.setCurrentHour(aSettings.getHour());
			tpSetAlarm.setCurrentMinute(aSettings.getMinute());
			tvTime.setText(String.format("%02d", aSettings.getHour()) + ":"
					+ String.format("%02d", aSettings.getMinute()));
		}

		// Saved days get the highlight colour on the main screen and a checked toggle in the
		// dialog.
		for (int i = 0; i < aSettings.getDaysRepeat().length; i++) {
			if (aSettings.getDaysRepeat()[i]) {
				tVDays[i].setTextColor(Color.parseColor("#FCB711"));
				tBDays[i].setChecked(true);
			}
		}

		stopAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopSnooze();
			}

		});

		snoozeAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSnooze();
			}

		});

		// Turning the toggle on saves the settings and reschedules every checked day off the UI
		// thread. Turning it off cancels all seven day alarms through unsetAlarm(), which also
		// clears every saved day and disables the boot receiver.
		tBStartAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					aSettings.setActive(true);
					ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);
					new MySetAlarmTask().execute();
				} else {
					aSettings.setActive(false);
					ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);
					if (timer != null) {
						timer.cancel();
					}
					unsetAlarm();
				}
			}

		});

		// The days row, the time label and the set button all open the same dialog.
		llDays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aSetAlarm.show();
			}
		});

		tvTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aSetAlarm.show();
			}
		});

		bSetAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aSetAlarm.show();
			}
		});

		bSACancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss() is used so the cancel listener below puts the
				// toggles and picker back to the saved values.
				aSetAlarm.cancel();
			}
		});

		bSASave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the picker time and the toggled days into the settings; the alarm counts
				// as active only if at least one day is checked.
				aSettings.setHour(tpSetAlarm.getCurrentHour());
				aSettings.setMinute(tpSetAlarm.getCurrentMinute());

				tvTime.setText(String.format("%02d", aSettings.getHour()) + ":"
						+ String.format("%02d", aSettings.getMinute()));

				boolean checked = false;

				for (int i = 0; i < aSettings.getDaysRepeat().length; i++) {
					if (tBDays[i].isChecked()) {
						checked = true;
						aSettings.getDaysRepeat()[i] = true;
						tVDays[i].setTextColor(Color.parseColor("#FCB711"));
					} else {
						aSettings.getDaysRepeat()[i] = false;
						tVDays[i].setTextColor(Color.parseColor("#E9EBEC"));
					}
				}
				aSettings.setActive(checked);
				ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);
				// If the toggle is already on, the new days are rescheduled directly. Otherwise
				// setChecked(checked) makes the toggle's listener save and schedule. For example,
				// with the toggle off and only Tuesday checked, setChecked(true) fires the
				// listener, which runs MySetAlarmTask.
				if (tBStartAlarm.isChecked()) {
					new MySetAlarmTask().execute();
				} else {
					tBStartAlarm.setChecked(checked);
				}
				// dismiss() skips the cancel listener, so the values just saved are not reverted.
				aSetAlarm.dismiss();
			}
		});

		aBSetAlarm = new AlertDialog.Builder(getActivity());
		aBSetAlarm.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Drops unsaved toggle changes by copying the saved days back into the dialog.
				for (int i = 0; i < aSettings.getDaysRepeat().length; i++) {
					tBDays[i].setChecked(aSettings.getDaysRepeat()[i]);
				}
				// An hour of -1 means no saved time, so the picker keeps its time.
				if (aSettings.getHour() != -1) {
					tpSetAlarm.setCurrentHour(aSettings.getHour());
					tpSetAlarm.setCurrentMinute(aSettings.getMinute());
				}
			}
		});
		aBSetAlarm.setView(layoutSetAlarm);
		aSetAlarm = aBSetAlarm.create();
	}

	/**
	 * Re-fetches the weather even when a result is already held.
	 */
	public void refresh() {
		new MyWeatherTask().execute();
	}

	/**
	 * Asynctask to get weather object from the connectionsettings class
	 * 
	 */
	private class MyWeatherTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... urls) {
			boolean result = false;
			try {

				// Any exception leaves result false, so onPostExecute leaves the weather views
				// unchanged.
				weather = ConnectionSettings.getWeather();
				result = true;

			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result && weather != null) {
				tVWeather.setText(weather.getCurrent_temp() + "º");
				iVWeather.setImageBitmap(weather.getTemp_ico());
			}
		}
	}

	/**
	 * Schedules one weekday: it builds a calendar at the picker time on that weekday of the
	 * current week and moves it a week on if that moment has passed. It then registers a weekly
	 * repeating broadcast whose request code is the day index, so each day has its own
	 * PendingIntent and FLAG_CANCEL_CURRENT replaces any earlier one for that day.
	 */
	private void setAlarm(int position) {
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, tpSetAlarm.getCurrentHour());
		cal.set(Calendar.MINUTE, tpSetAlarm.getCurrentMinute());
		cal.set(Calendar.SECOND, 0);
		aSettings.getDaysRepeat()[position] = true;
		ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);
		pIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), position, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// Index 0 is Monday, so it maps to Calendar.MONDAY (2), Tuesday through Saturday follow up
		// to Calendar.SATURDAY (7), and Sunday (6) wraps to Calendar.SUNDAY (1).
		cal.set(Calendar.DAY_OF_WEEK, (position + 1) % 7 + 1);
		// Example: on a Wednesday at 10:00, a Monday 07:00 alarm lands on this week's Monday,
		// which is already past, so 7 days are added to reach next Monday.
		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			cal.add(Calendar.DAY_OF_YEAR, 7);
		} else {
			Calendar currentCal = Calendar.getInstance();

			// The alarm is still ahead and falls on today's day of year, so a Timer is also set
			// for the same instant to start playback inside this process.
			if (currentCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						try {
							// If the fragment is detached, getActivity() returns null and the
							// resulting exception is caught and printed, so no playback starts.
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									try {
										MyActivityNoAds activity = (MyActivityNoAds) getActivity();
										MyActivityNoAds.startPlaying(true);
										audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 3, 0);
										viewPager.setCurrentItem(5);
										radioOn = true;
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				try {
					timer.schedule(tt, cal.getTime());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// A 7-day interval makes each day's broadcast recur on the same weekday.
		manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY * 7, pIntent);
		// Keeps the boot receiver enabled while any day alarm is registered.
		ActiveEnable();
	}

	private void ActiveEnable() {
		// DONT_KILL_APP lets the component state change without the app process being stopped.
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	private void activeDisable() {
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Rebuilds the PendingIntent with the same intent and day request code so it matches the
	 * registered one, cancels it, clears the day's flag, and disables the boot receiver once no
	 * day remains set.
	 */
	private void unsetAlarm(int position) {
		pIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), position, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		manager.cancel(pIntent);
		aSettings.getDaysRepeat()[position] = false;
		ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);
		if (!checkAlarmState()) {
			activeDisable();
		}
	}

	/**
	 * Returns true as soon as any saved day is set, and false for an empty array.
	 */
	private boolean checkAlarmState() {
		boolean active = false;
		for (boolean b : aSettings.getDaysRepeat()) {
			if (b) {
				active = true;
				break;
			}
		}
		return active;
	}

	/**
	 * Each day's old registration is cancelled first; a checked day is then registered again, so
	 * it ends up with a single registration. Settings are saved on every step.
	 */
	private void setAlarm() {
		for (int i = 0; i < aSettings.getDaysRepeat().length; i++) {
			if (tBDays[i].isChecked()) {
				unsetAlarm(i);
				setAlarm(i);
			} else {
				// An unchecked day's alarm is cancelled.
				unsetAlarm(i);
			}
		}
	}

	/**
	 * Cancels all seven day alarms, which also clears every saved day.
	 */
	private void unsetAlarm() {
		for (int i = 0; i < aSettings.getDaysRepeat().length; i++) {
			unsetAlarm(i);
		}
	}

	/**
	 * Acts only while the radio is on and playing: it pauses playback and shows a custom toast. It
	 * then sets a one-shot broadcast five minutes ahead under request code 15, which lies outside
	 * the day codes 0 to 6, and records the snooze time for checkRadioState. A Timer restarts
	 * playback at that same time.
	 */
	private void startSnooze() {
		if (radioOn) {
			MyActivityNoAds activity = (MyActivityNoAds) getActivity();
			if (MyActivityNoAds.isPlaying()) {
				MyActivityNoAds.pausePlaying();
				TextView text = (TextView) layoutToast.findViewById(R.id.text);
				text.setText("YEAH\n5 MORE\nMINUTES");
				Toast toast = new Toast(getActivity().getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, -100);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layoutToast);
				toast.show();
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				// Example: snoozing at 07:00:30 sets both the broadcast and the Timer for
				// 07:05:30.
				c.add(Calendar.MINUTE, 5);
				pIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 15, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pIntent);
				iVEllipse.setImageResource(R.drawable.alarm_ellipse_snooze_gbfm);
				aSettings.setSnooze(true);
				aSettings.setTimeSnooze(c.getTimeInMillis());
				ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);

				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				timer = new Timer();
				TimerTask tSnooze = new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								MyActivityNoAds activity = (MyActivityNoAds) getActivity();
								MyActivityNoAds.startPlaying(false);
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 3, 0);
								iVEllipse.setImageResource(R.drawable.alarm_ellipse_gbfm);
								viewPager.setCurrentItem(5);
								radioOn = true;
							}
						});
					}
				};
				timer.schedule(tSnooze, c.getTime());
			}
		}
	}

	/**
	 * Pauses playback, cancels the request code 15 broadcast, clears the saved snooze and stops
	 * any pending Timer; the field stays non-null after the cancel.
	 */
	private void stopSnooze() {
		MyActivityNoAds activity = (MyActivityNoAds) getActivity();
		MyActivityNoAds.pausePlaying();
		pIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 15, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		manager.cancel(pIntent);

		aSettings.setSnooze(false);
		aSettings.setTimeSnooze(0);
		ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);
		iVEllipse.setImageResource(R.drawable.alarm_ellipse_gbfm);
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the Timer so its task does not run after the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * When the radio is on and no Timer was made, it clears any snooze, sets a third of the
	 * maximum volume, shows page 5 and starts playback. Otherwise it matches the snooze image and
	 * flag to the saved time. Example: with a saved time of 07:05 and a current time of 07:03 the
	 * snooze image is shown, and after 07:05 the normal one returns.
	 */
	private void checkRadioState() {
		if (radioOn && timer == null) {
			if (aSettings.isSnooze()) {
				aSettings.setSnooze(false);
				ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);
				iVEllipse.setImageResource(R.drawable.alarm_ellipse_gbfm);
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 3, 0);
			viewPager.setCurrentItem(5);

			MyActivityNoAds activity = (MyActivityNoAds) getActivity();
			MyActivityNoAds.startPlaying(false);
		} else {
			if (aSettings.isSnooze()) {
				if (aSettings.getTimeSnooze() > System.currentTimeMillis()) {
					iVEllipse.setImageResource(R.drawable.alarm_ellipse_snooze_gbfm);
				} else {
					iVEllipse.setImageResource(R.drawable.alarm_ellipse_gbfm);
					aSettings.setSnooze(false);
					ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);
				}
			} else {
				if (aSettings.getTimeSnooze() > System.currentTimeMillis()) {
					iVEllipse.setImageResource(R.drawable.alarm_ellipse_snooze_gbfm);
					aSettings.setSnooze(true);
					ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);
				} else {
					iVEllipse.setImageResource(R.drawable.alarm_ellipse_gbfm);
					aSettings.setSnooze(false);
					ConnectionSettings.saveAlarm(getActivity().getApplicationContext(), aSettings);
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment starts, so the snooze image matches the saved snooze time.
		checkRadioState();
	}

	/**
	 * Asynctask to call setAlarm() in the background
	 * 
	 */
	private class MySetAlarmTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... urls) {
			boolean result = false;
			try {
				// Any exception while scheduling is swallowed and only turns the result false;
				// onPostExecute does nothing with the result.
				setAlarm();
				result = true;
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {

			}
		}
	}
}
