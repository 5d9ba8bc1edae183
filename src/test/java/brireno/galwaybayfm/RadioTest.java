/*
 * Checks stream playback, which MyActivityNoAds drives through the static methods startPlaying,
 * stopPlaying and isPlaying. The tests cover the home page's play, pause and stop images, the
 * ongoing notification, an incoming call, a second play while the first player is still preparing,
 * and the alarm broadcast with its snooze and stop buttons. Player state is held in static fields,
 * so it outlives a single activity, and one test reads it by reflection. Robolectric shadows
 * record the notifications, call state, media players, toasts and scheduled alarms that the
 * assertions inspect.
 */
package brireno.galwaybayfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

public class RadioTest extends AppTestBase {

    /**
     * Looked up on the application, so the shadow's count covers notifications posted from any of
     * the app's contexts.
     */
    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Play posts exactly one notification, with the station as title, the show as text and the
     * song as sub-text. Pause and stop each remove that notification and end playback.
     */
    @Test
    public void homePlaysTheStreamWithAnOngoingNotificationThatPauseAndStopRemove() throws Exception {
        MyActivityNoAds main = startMain();
        View home = ((ViewPager) main.findViewById(R.id.ViewPager)).getChildAt(0);

        home.findViewById(R.id.iVPlay).performClick();
        // The first play is waited for, since the player is only prepared and started some time
        // after the click.
        waitFor(() -> MyActivityNoAds.isPlaying() && shadowOf(notifications()).size() == 1);
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Harbour Radio", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Morning Show", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("The Harbour Lights - Sea Wall", shown.extras.getString(Notification.EXTRA_SUB_TEXT));
        // FLAG_ONGOING_EVENT marks the notification as ongoing, which keeps the user from swiping
        // it away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        home.findViewById(R.id.iVPause).performClick();
        assertFalse(MyActivityNoAds.isPlaying());
        assertEquals(0, shadowOf(notifications()).size());
        // Resuming after pause is asserted without waiting, so play must restart the stream and
        // repost the notification within the click.
        home.findViewById(R.id.iVPlay).performClick();
        assertTrue(MyActivityNoAds.isPlaying());
        assertEquals(1, shadowOf(notifications()).size());
        home.findViewById(R.id.iVStop).performClick();
        assertFalse(MyActivityNoAds.isPlaying());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aRingingCallStopsTheStreamAndNoConnectionStartsNothing() throws Exception {
        MyActivityNoAds main = startMain();
        assertTrue(MyActivityNoAds.startPlaying(false));
        waitFor(MyActivityNoAds::isPlaying);
        // Setting the shadow's call state notifies the phone-state listeners that are registered;
        // the idle then runs anything they posted to the main looper.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MyActivityNoAds.isPlaying());

        offline();
        // With no connection, startPlaying reports failure by returning false rather than starting
        // a player.
        assertFalse(MyActivityNoAds.startPlaying(false));
    }

    @Test
    public void aCallAfterStopOrAfterTheScreenIsRecreatedFindsNoReleasedPlayer() throws Exception {
        ActivityController<MyActivityNoAds> screen = Robolectric.buildActivity(MyActivityNoAds.class).setup();
        TelephonyManager phone = (TelephonyManager) screen.get().getSystemService(Context.TELEPHONY_SERVICE);
        assertTrue(MyActivityNoAds.startPlaying(false));
        waitFor(MyActivityNoAds::isPlaying);
        // After stopPlaying, a ringing call followed by idle must leave the stopped player alone;
        // the test passes only if neither call-state change throws.
        MyActivityNoAds.stopPlaying();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);

        assertTrue(MyActivityNoAds.startPlaying(false));
        waitFor(MyActivityNoAds::isPlaying);
        // recreate destroys and rebuilds the activity while the stream plays, and a ringing call
        // must still stop playback afterwards.
        screen.recreate();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MyActivityNoAds.isPlaying());
    }

    @Test
    public void playPressedAgainWhileTheStreamStillBuffersReleasesTheFirstPlayer() throws Exception {
        startMain();
        // Gives the stream a 600000 ms duration and a 5000 ms preparation delay, so a player takes
        // five simulated seconds to become ready.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 5000));
        // The player is a private static field, so get(null) reads it without an instance.
        Field player = MyActivityNoAds.class.getDeclaredField("mediaPlayerRadio");
        player.setAccessible(true);
        assertTrue(MyActivityNoAds.startPlaying(false));
        waitFor(() -> player.get(null) != null && !ShadowDialog.getLatestDialog().isShowing());
        MediaPlayer first = (MediaPlayer) player.get(null);

        assertTrue(MyActivityNoAds.startPlaying(false));
        // The second start replaces the field with a new player while the first may still be
        // preparing.
        waitFor(() -> player.get(null) != first && !ShadowDialog.getLatestDialog().isShowing());
        // State END means release() was called on the first player, so the second start freed the
        // first player instead of leaking it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Six simulated seconds exceed the 5000 ms preparation delay, so the second player
        // finishes preparing and plays.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertTrue(MyActivityNoAds.isPlaying());
    }

    @Test
    public void alarmOpensTheAlarmPageAndPlaysAtAThirdOfFullVolumeThenSnoozesFiveMinutes() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sends the same broadcast to MyReceiver that a fired alarm would, with request code 0.
        PendingIntent.getBroadcast(app, 0, new Intent(app, MyReceiver.class), 0).send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyActivityNoAds.class.getName(), opened.getComponent().getClassName());

        // The main screen is built from the receiver's own intent, which makes it open on page 5,
        // the alarm page.
        MyActivityNoAds main = Robolectric.buildActivity(MyActivityNoAds.class, opened).setup().get();
        assertEquals(5, ((ViewPager) main.findViewById(R.id.ViewPager)).getCurrentItem());
        waitFor(MyActivityNoAds::isPlaying);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Alarm playback sets the music volume to a third of its maximum, using integer division:
        // a maximum of 15 gives 5.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The time is taken before the click, so the snooze time is checked against it, 300000 ms
        // later within a 5000 ms tolerance.
        long now = System.currentTimeMillis();
        main.findViewById(R.id.bSnoozeAlarm).performClick();
        assertFalse(MyActivityNoAds.isPlaying());
        assertEquals("YEAH\n5 MORE\nMINUTES", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        ImageView ellipse = (ImageView) main.findViewById(R.id.iVEllipse);
        assertEquals(R.drawable.alarm_ellipse_snooze_gbfm, shadowOf(ellipse.getDrawable()).getCreatedFromResId());
        // The snooze flag and its time are saved, and the scheduled alarm fires at exactly that
        // saved time.
        AlarmSettings saved = ConnectionSettings.loadAlarm(app);
        assertTrue(saved.isSnooze());
        ShadowAlarmManager.ScheduledAlarm snooze = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(saved.getTimeSnooze(), snooze.getTriggerAtMs());
        assertTrue(Math.abs(snooze.getTriggerAtMs() - now - 5 * 60000) < 5000);

        // Stop clears the snooze flag, cancels every scheduled alarm and puts back the normal
        // ellipse image.
        main.findViewById(R.id.bStopAlarm).performClick();
        assertFalse(ConnectionSettings.loadAlarm(app).isSnooze());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(R.drawable.alarm_ellipse_gbfm, shadowOf(ellipse.getDrawable()).getCreatedFromResId());
    }
}
