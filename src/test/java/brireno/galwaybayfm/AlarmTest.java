/*
 * Tests the alarm page, item 5 of the main pager, and the boot receiver. The set-alarm dialog
 * saves the time and days through ConnectionSettings. The toggle schedules or cancels one weekly
 * alarm per chosen day and enables or disables MyBootReceiver, and a boot broadcast registers the
 * saved days again. scheduled and assertWeekly read the shadow AlarmManager, counting only alarms
 * whose PendingIntent is still live.
 */
package brireno.galwaybayfm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

public class AlarmTest extends AppTestBase {

    /**
     * Opens the main screen, moves the pager to the alarm page and lets it settle before any of
     * its views are touched.
     */
    static MyActivityNoAds alarmPage() throws Exception {
        MyActivityNoAds main = startMain();
        ((ViewPager) main.findViewById(R.id.ViewPager)).setCurrentItem(5);
        MainScreenTest.settle();
        return main;
    }

    /** The alarms in force: a device drops an alarm whose PendingIntent is cancelled, as FLAG_CANCEL_CURRENT does. */
    static List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Cancelled intents stay in the shadow's list, so they are filtered out here;
            // otherwise a day that was rescheduled would be counted twice.
            if (!shadowOf(alarm.operation).isCanceled()) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /** Each alarm repeats weekly from the next time of its day, at the time set. */
    static void assertWeekly(Integer[] days, int hour, int minute) {
        Set<Integer> found = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            found.add(at.get(Calendar.DAY_OF_WEEK));
            // Compares minutes of the day in local time, so 07:30 must read 7 * 60 + 30 = 450.
            assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
            // Allows a minute of slack for a trigger computed just before now, and at most seven
            // days ahead, since the next time of any weekday falls within a week.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() - 60000);
            assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 7 * AlarmManager.INTERVAL_DAY);
            // The repeat interval must be exactly one week, so each day's alarm repeats on that
            // day only.
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
        // The set of days must match exactly, and the count check below catches two alarms on the
        // same day, which the set would merge into one.
        assertEquals(new HashSet<>(Arrays.asList(days)), found);
        assertEquals(days.length, scheduled().size());
    }

    /**
     * The enabled state of MyBootReceiver: the tests expect it enabled while the alarm is on and
     * disabled once it is off.
     */
    static int bootReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, MyBootReceiver.class));
    }

    @Test
    public void dialogSavesTimeAndDaysAndTheToggleSchedulesAWeeklyAlarmPerDayThenCancelsThem() throws Exception {
        MyActivityNoAds main = alarmPage();
        main.findViewById(R.id.bSetAlarm).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TimePicker time = (TimePicker) dialog.findViewById(R.id.tPSAlarm);
        // Picks 07:30 and ticks Monday and Friday. The saved days array starts at Monday, so these
        // become indices 0 and 4.
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        dialog.findViewById(R.id.tBMonday).performClick();
        dialog.findViewById(R.id.tBFriday).performClick();
        dialog.findViewById(R.id.bSASave).performClick();

        // The page shows the time zero-padded and marks each chosen day in the colour #FCB711.
        assertEquals("07:30", ((TextView) main.findViewById(R.id.tVtime)).getText().toString());
        assertEquals(Color.parseColor("#FCB711"), ((TextView) main.findViewById(R.id.tMonday)).getCurrentTextColor());
        // waitFor runs the looper and background work until both alarms are in.
        waitFor(() -> scheduled().size() == 2);
        assertWeekly(new Integer[] {Calendar.MONDAY, Calendar.FRIDAY}, 7, 30);
        AlarmSettings saved = ConnectionSettings.loadAlarm(main);
        assertTrue(saved.isActive());
        assertArrayEquals(new boolean[] {true, false, false, false, true, false, false}, saved.getDaysRepeat());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiver());

        // Friday unticked and saved while the alarm is on: its alarm goes.
        main.findViewById(R.id.bSetAlarm).performClick();
        dialog.findViewById(R.id.tBFriday).performClick();
        dialog.findViewById(R.id.bSASave).performClick();
        // Once the count drops to one, another half second lets a late duplicate appear, which
        // assertWeekly's count check would then catch.
        waitFor(() -> scheduled().size() == 1);
        Thread.sleep(500);
        assertWeekly(new Integer[] {Calendar.MONDAY}, 7, 30);

        // Toggling off cancels every alarm, disables the boot receiver and saves the alarm as
        // inactive; toggling on again restores the single Monday alarm.
        main.findViewById(R.id.tbStartAlarm).performClick();
        assertEquals(0, scheduled().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiver());
        assertFalse(ConnectionSettings.loadAlarm(main).isActive());
        main.findViewById(R.id.tbStartAlarm).performClick();
        assertTrue(ConnectionSettings.loadAlarm(main).isActive());
        waitFor(() -> scheduled().size() == 1);

        // A fresh main screen reads the saved alarm back, so the time and the toggle state outlast
        // the first activity.
        MyActivityNoAds again = alarmPage();
        assertEquals("07:30", ((TextView) again.findViewById(R.id.tVtime)).getText().toString());
        assertTrue(((android.widget.ToggleButton) again.findViewById(R.id.tbStartAlarm)).isChecked());
    }

    @Test
    public void alarmPageShowsTheWeather() throws Exception {
        MyActivityNoAds main = alarmPage();
        // The temperature is the test data's value with a degree sign appended, and the icon loads
        // as a bitmap.
        waitFor(() -> "11.5º".equals(((TextView) main.findViewById(R.id.tVWeather)).getText().toString()));
        assertTrue(((ImageView) main.findViewById(R.id.iVWeather)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void bootRegistersTheSavedWeeklyAlarmsAgainSundayIncluded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saves 06:45 on Wednesday (index 2) and Sunday (index 6) straight through
        // ConnectionSettings, without going through the page.
        ConnectionSettings.saveAlarm(app, new AlarmSettings(6, 45,
                new boolean[] {false, false, true, false, false, false, true}, false, 0, true));
        // Enables the receiver by hand, the state the toggle leaves it in while an alarm is on.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, MyBootReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // Sunday is the last index of the days array but Calendar's first day, so this case checks
        // that mapping.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> scheduled().size() == 2);
        assertWeekly(new Integer[] {Calendar.WEDNESDAY, Calendar.SUNDAY}, 6, 45);
    }
}
