/*
 * Runs the app's main screen: a seven-page pager filled by MyFramePageAdapter, a side drawer whose
 * entries map to pages, another activity or a web link, and a back-button dialog to exit, hide or
 * cancel. Radio playback lives in static fields shared by every instance, so other classes can
 * call startPlaying, pausePlaying, stopPlaying and isPlaying. startPlaying launches MyPlayingTask
 * when no usable player exists, and the task's onPrepared callback starts the sound and posts the
 * ongoing notification. These static methods all go through the activity reference set in
 * onCreate, so onCreate must run before any of them.
 */
package brireno.galwaybayfm;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class MyActivityNoAds extends AppCompatActivity {
	
	/**
	 * Fixed id, so each showNotification call replaces the same notification instead of adding
	 * another.
	 */
	private static final int NOTIF_ALERTA_ID = 1;
	
	private ViewPager mViewPager = null;
	private MyViewPagerListener mPagerListener;
	private MyFramePageAdapter mPageAdapter;
	/**
	 * Static lists shared with the pages through the setters and getters below; each stays null
	 * until its setter is called.
	 */
	private static List<News> news = null;
	private static List<Sports> sports = null;
	private static List<Schedules> schedules = null;
	private static List<Podcast> podcasts = null;
	private Tracker mTracker;
	
	private ImageView iVActionBar;
	private TextView tVActionBar;
	private RelativeLayout rLActionBar;
	
	/**
	 * Kept in step by the DrawerListener callbacks, so the menu button knows whether to open or
	 * close the drawer.
	 */
	private boolean cajonOpen = false;
	private ListView options;
	private DrawerLayout cajon;
	private ActionBarDrawerToggle toggle;
	
	// DIALOG TO SHOW CLOSING OPTIONS.
	private Button bExit;
	private Button bHide;
	private Button bCancel;
	
	
	/**
	 * Spinner shown while a MyPlayingTask that was not started by the alarm is running; it is
	 * built in onCreate.
	 */
	private static ProgressDialog pDialog = null;
	/**
	 * Read by showNotification: when null the notification keeps its default text, otherwise it
	 * shows this title and any now-playing text.
	 */
	public static OnAir onAir = null;
	/**
	 * One player for the whole process. prepared becomes true in onPrepared; preparing is true
	 * while a MyPlayingTask runs, which keeps startPlaying from launching a second one.
	 */
	private static MediaPlayer mediaPlayerRadio = null;
	private static boolean prepared = false;
	private static boolean preparing = false;
	
	// ALERT components.
	private AlertDialog.Builder aBBack;
	private AlertDialog aBack;
	
	/**
	 * Set in onCreate; the static playback and notification methods take their context and
	 * services from it.
	 */
	private static AppCompatActivity activity = null;
	private boolean refresh;
	private TeleListener teleListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rLActionBar = (RelativeLayout)findViewById(R.id.rLActionBar);
		iVActionBar = (ImageView) findViewById(R.id.iVActionBar);
		tVActionBar = (TextView) findViewById(R.id.tVTitleApp);
		
		setPagerAdapter();
		
		activity = this;
		
		// Reset on each creation; the shared player itself is left as it is.
		prepared = false;
		preparing = false;
		
		pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(true);
		
		this.refresh = false;
		
		// Drawer labels; their positions are the numbers the item click switch below relies on.
		String[] values =
			{"HOME","NEWS","SPORTS","SCHEDULES","DEATH NOTICES","PODCAST","ALARM","CONTACT", "HARBOUR WEB"};
		
		// INICIALIZE CAJON.
		cajon = (DrawerLayout) findViewById(R.id.drawer_layout);
		options = (ListView) findViewById(R.id.left_drawer);
		options.setAdapter(new ArrayAdapter(this,R.layout.list_drawer,values));
		toggle = new ActionBarDrawerToggle(this,cajon,R.drawable.menu_gbfm,R.string.open,R.string.close);
		
		ImageButton bRefresh = (ImageButton) findViewById(R.id.imageButton);
		bRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Refresh exists only for pages 1 to 5; pages 0 and 6 do nothing. The adapter
					// gives the fragment it holds for the page, whatever order pages were made in.
					switch (mViewPager.getCurrentItem()) {
						case 1: ((FragmentNews) mPageAdapter.instantiateItem(mViewPager, 1)).refresh();
							break;
						case 2: ((FragmentSports) mPageAdapter.instantiateItem(mViewPager, 2)).refresh();
							break;
						case 3: ((FragmentSchedules) mPageAdapter.instantiateItem(mViewPager, 3)).refresh();
							break;
						case 4: ((FragmentPodcast) mPageAdapter.instantiateItem(mViewPager, 4)).refresh();
							break;
						case 5: ((FragmentAlarm) mPageAdapter.instantiateItem(mViewPager, 5)).refresh();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		ImageButton menuButton = (ImageButton) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cajonOpen) {
					cajon.closeDrawer(options);
				} else {
					cajon.openDrawer(options);
				}
			}
		});
		
		// ADD ON CLICK LISTENER TO OPTIONS LIST.
		options.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 3 equal page indexes. Position 4 opens another activity and has
				// no page, so 5 to 7 shift down by one to pages 4 to 6; for example ALARM at 7
				// goes to page 6.
				switch (position) {
					case 0:
					case 1:
					case 2:
					case 3:
						mViewPager.setCurrentItem(position);
						break;
					case 4:
						Intent iD = new Intent(MyActivityNoAds.this, ActivityDeathNotices.class);
						startActivity(iD);
						break;
					case 5:
					case 6:
					case 7:
						mViewPager.setCurrentItem(position - 1);
						break;
					case 8:
						String url = "http://www.harbour-radio.example";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						break;
				}
				
				// Runs after every choice, including the ones that start another activity or the
				// browser.
				cajon.closeDrawer(options);
			}
		});
		
		// ADD DRAWER LISTENER TO OPEN/CLOSE CAJON.
		cajon.setDrawerListener(new DrawerLayout.DrawerListener(){
			public void onDrawerClosed(View arg0) {
				cajonOpen = false;
			}
			
			public void onDrawerOpened(View arg0) {
				cajonOpen = true;
			}
			
			public void onDrawerSlide(View arg0, float arg1) {}
			public void onDrawerStateChanged(int arg0) {}
		});
		
		LayoutInflater myInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutBack = myInflater.inflate(R.layout.dialog_close,
				(ViewGroup) findViewById(R.id.llClose));
		
		bExit = (Button)layoutBack.findViewById(R.id.bExit);
		bHide = (Button)layoutBack.findViewById(R.id.bHide);
		bCancel = (Button)layoutBack.findViewById(R.id.bCancel);
		
		// Exit app when click on close.
		View.OnClickListener onClose = new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before finish so it is not left attached to a finishing
				// activity.
				aBack.cancel();
				finish();
			}
		};
		
		// Hide appwhen click on hide.
		View.OnClickListener onHide = new View.OnClickListener() {
			public void onClick(View v) {
				aBack.cancel();
				/* send to background. */
				moveTaskToBack(true);
			}
		};
		
		// cancel alert when click on cancel.
		View.OnClickListener onCancel = new View.OnClickListener() {
			public void onClick(View v) {
				aBack.cancel();
			}
		};
		
		bExit.setOnClickListener(onClose);
		bHide.setOnClickListener(onHide);
		bCancel.setOnClickListener(onCancel);
		
		// Built once here; onBackPressed only shows it.
		aBBack = new AlertDialog.Builder(this);
		aBBack.setView(layoutBack);
		aBack = aBBack.create();
		
		tVActionBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		
		// Stops the stream on a ringing or off-hook call; see TeleListener. onDestroy unregisters it.
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		teleListener = new TeleListener();
		TelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		try {
			// The cast needs the application class to be AnalyticsApplication; any failure here, a
			// failed cast included, is caught so analytics cannot stop startup.
			AnalyticsApplication application = (AnalyticsApplication) getApplication();
			mTracker = application.getDefaultTracker();
			
			Log.i("TAG", "Setting screen name: " + "myActivity");
			mTracker.setScreenName("Image~MyActivity");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			
			mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Action")
				.setAction("Share")
				.build());
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the drawer toggle's indicator in line with the drawer state once the activity's
		// state has been restored.
		toggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		toggle.onConfigurationChanged(newConfig);
	}
	
	private void setPagerAdapter() {
		// Each part is made only once, so a second call neither replaces the adapter nor adds a
		// second page listener.
		if (mPageAdapter == null) {
			mPageAdapter = new MyFramePageAdapter(getSupportFragmentManager());
		}
		
		if (mPagerListener == null) {
			mPagerListener = new MyViewPagerListener();
		}
		
		if (mViewPager == null) {
			mViewPager = (ViewPager) findViewById(R.id.ViewPager);
			mViewPager.setAdapter(mPageAdapter);
			mViewPager.addOnPageChangeListener(mPagerListener);
			// Keeps up to three pages on each side of the current one alive, so nearby fragments
			// survive swiping.
			mViewPager.setOffscreenPageLimit(3);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back from any page returns to page 0; only on page 0 does it show the closing dialog.
		if (mViewPager.getCurrentItem() != 0) {
			mViewPager.setCurrentItem(0);
		} else {
			// Show the alert with options.
			aBack.show();
		}
	}
	
	/**
	 * Static so the playback code can post it. It is ongoing, so it cannot be swiped away; the
	 * default text is replaced by the onAir title, and the now-playing text is added as subtext
	 * only when it is non-empty.
	 */
	private static void showNotification() {
		NotificationCompat.Builder mBuilder =
			new NotificationCompat.Builder(activity.getApplicationContext())
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
				.setContentTitle("Harbour Radio")
				.setContentText("On Air Now")
				.setTicker("Harbour Radio")
				.setOngoing(true);
		
		if (onAir != null) {
			mBuilder.setContentText(onAir.getTitle());
			
			if (onAir.getNowPlaying().length() > 0) {
				mBuilder.setSubText(onAir.getNowPlaying());
			}
		}
		
		// Creates an explicit intent for an Activity in your app
		Intent notIntent = new Intent(activity.getApplicationContext(), MyActivityNoAds.class);
		// Tapping the notification opens this activity; request code and flags are both 0.
		PendingIntent contIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, notIntent, 0);
		
		mBuilder.setContentIntent(contIntent);
		NotificationManager mNotificationManager =
			(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(NOTIF_ALERTA_ID, mBuilder.build());
	}
	
	private static void removeNotification() {
		NotificationManager mNotificationManager =
			(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Cancels every notification the app posted, not only NOTIF_ALERTA_ID.
		mNotificationManager.cancelAll();
	}
	
	/**
	 * Returns true when the connection check gives 0 or more, and false for a negative value
	 * without starting anything. With no player, or a player neither prepared nor preparing, it
	 * launches MyPlayingTask. A prepared player resumes at once and reposts the notification, and
	 * a player still preparing is left alone. The alarm flag goes to the task, which then skips
	 * the spinner and the notification.
	 */
	public static boolean startPlaying(boolean alarm) {
		boolean play = false;
		int checkConnection = ConnectionSettings.checkConnection(activity.getApplicationContext());
		
		try {
			if (checkConnection >= 0) {
				if (mediaPlayerRadio == null) {
					new MyPlayingTask(alarm).execute();
				} else {
					if (prepared) {
						mediaPlayerRadio.start();
						showNotification();
					} else if (!preparing) {
						new MyPlayingTask(alarm).execute();
					}
				}
				
				play = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			play = true;
			new MyPlayingTask(alarm).execute();
		}
		
		return play;
	}
	
	public static void pausePlaying() {
		try {
			// Pausing keeps the prepared player, so a later startPlaying resumes it without a new
			// task.
			if (mediaPlayerRadio != null && mediaPlayerRadio.isPlaying()) {
				mediaPlayerRadio.pause();
				removeNotification();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void stopPlaying() {
		try {
			if (mediaPlayerRadio != null) {
				mediaPlayerRadio.stop();
				mediaPlayerRadio.release();
				// Clearing the player and both flags makes the next startPlaying launch a new task
				// instead of calling start on this player.
				mediaPlayerRadio = null;
				prepared = false;
				preparing = false;
				
				removeNotification();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static boolean isPlaying() {
		boolean playing = false;
		// A player that exists but has not finished preparing counts as not playing.
		if (mediaPlayerRadio != null && prepared) {
			if (mediaPlayerRadio.isPlaying()) {
				playing = true;
			}
		}
		
		return playing;
	}
	
	/**
	 * Stores the list reference as given; callers and later getters share that same list object.
	 */
	public static void setNews(List<News> mNews) {
		news = mNews;
	}
	
	public static List<News> getNews() {
		return news;
	}
	
	public static void setSports(List<Sports> mSports) {
		sports = mSports;
	}
	
	public static List<Sports> getSports() {
		return sports;
	}
	
	public static void setSchedules(List<Schedules> mSchedules) {
		schedules = mSchedules;
	}
	
	public static List<Schedules> getSchedules() {
		return schedules;
	}
	
	public static void setPodcasts(List<Podcast> mPodcast) {
		podcasts = mPodcast;
	}
	
	public static List<Podcast> getPodcasts() {
		return podcasts;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			// Releases the shared player when this activity is destroyed; if there is no player,
			// the catch handles it.
			mediaPlayerRadio.release();
			mediaPlayerRadio = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(teleListener, PhoneStateListener.LISTEN_NONE);
		removeNotification();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			// Frees an idle player when the activity leaves the foreground. The player is kept if
			// it is playing, still preparing, or the saved alarm is in snooze.
			if (mediaPlayerRadio != null && !mediaPlayerRadio.isPlaying() && !preparing && !ConnectionSettings.loadAlarm(getApplicationContext()).isSnooze()) {
				prepared = false;
				mediaPlayerRadio.release();
				mediaPlayerRadio = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each start, so an activity opened by MyReceiver with the radio extra lands on
		// page 5.
		checkRadioState();
	}
	
	private void checkRadioState() {
		Intent direction = getIntent();
		
		// The extra stays on the same intent, so each later onStart with that intent jumps to page
		// 5 again.
		if (direction.getBooleanExtra("radio", false)) {
			mViewPager.setCurrentItem(5);
		}
	}
	
	
	/**
	 * The idle state after a call is ignored, so the stream is not restarted. A paused player is
	 * not released, because isPlaying must be true.
	 */
	class TeleListener extends PhoneStateListener {
		
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (mediaPlayerRadio != null && mediaPlayerRadio.isPlaying()) {
						mediaPlayerRadio.stop();
						mediaPlayerRadio.release();
						prepared = false;
						mediaPlayerRadio = null;
					}
					
					break;
			}
		}
	}
	
	/**
	 * Prepares a new player off the main thread. onPreExecute and onPostExecute run on the main
	 * thread and handle the spinner, and starts from the alarm skip both the spinner and the
	 * notification.
	 */
	public static class MyPlayingTask extends AsyncTask<Void, Void, Boolean> {
		boolean alarm = false;
		
		public MyPlayingTask(boolean alarm) {
			this.alarm = alarm;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try {
				preparing = true;
				if (!alarm) {
					pDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		protected Boolean doInBackground(Void... params) {
			preparing = true;
			boolean result = false;
			
			try {
				// A player still buffering from an earlier task is released before it is replaced.
				if (mediaPlayerRadio != null) {
					mediaPlayerRadio.release();
				}
				mediaPlayerRadio = new MediaPlayer();
				
				switch (ConnectionSettings.checkConnection(activity.getApplicationContext())) {
					case 1:
						mediaPlayerRadio.setDataSource("http://stream.harbour-radio.example/live.mp3?device=android");
						break;
					default:
						mediaPlayerRadio.setDataSource("http://stream.harbour-radio.example/live.mp3?device=android");
						break;
				}
				
				// Returns at once. A true result means preparation was requested, not that sound
				// has started; onPrepared starts it, sets prepared and posts the notification.
				mediaPlayerRadio.prepareAsync();
				
				mediaPlayerRadio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						prepared = true;
						// The notification is posted only for a start not triggered by the alarm.
						if (!alarm) {
							showNotification();
						}
					}
				});
				
				result = true;
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
				preparing = false;
				
				try {
					if (mediaPlayerRadio != null) {
						mediaPlayerRadio.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				preparing = false;
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			
			// Dismissed under the same alarm test that decided whether onPreExecute showed it.
			if (!alarm) {
				pDialog.dismiss();
			}
			
			// preparing covers only this task's run. The asynchronous prepare may finish later,
			// when onPrepared sets prepared and posts the notification.
			preparing = false;
		}
	}
	
	/**
	 * MyViewPagerListener implements SimpleOnPageChangeListener to manage ViewPager page changing.
	 */
	private class MyViewPagerListener extends ViewPager.SimpleOnPageChangeListener {
		/**
		 * Sets the top bar for the selected page. Page 0 shows the logo image and hides the title.
		 * Pages 1 to 6 hide the image and show their title over a set colour or the ab_solid
		 * background.
		 */
		public void onPageSelected(int position) {
			switch (position) {
				case 0:
					rLActionBar.setBackgroundResource(R.drawable.ab_solid);
					iVActionBar.setVisibility(View.VISIBLE);
					tVActionBar.setVisibility(View.INVISIBLE);
					break;
				case 1:
					rLActionBar.setBackgroundColor(Color.parseColor("#2371bc"));
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("HARBOUR NEWS");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				case 2:
					rLActionBar.setBackgroundColor(Color.parseColor("#006A79"));
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("HARBOUR SPORTS");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				case 3:
					rLActionBar.setBackgroundResource(R.drawable.ab_solid);
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("HARBOUR SCHEDULES");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				case 4:
					rLActionBar.setBackgroundColor(Color.parseColor("#000000"));
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("HARBOUR PODCAST");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				case 5:
					rLActionBar.setBackgroundResource(R.drawable.ab_solid);
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("HARBOUR ALARM");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				case 6:
					rLActionBar.setBackgroundResource(R.drawable.ab_solid);
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("HARBOUR CONTACT");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
			}
		}
	}
	
	/**
	 * MyFramePageAdapter extends FragmentStatePagerAdapter and instantiates the fragments for the page
	 * views.
	 */
	private static class MyFramePageAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Constructor of the page adapter.
		 */
		public MyFramePageAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Each call makes a new fragment. Any position outside 1 to 6, 0 included, gets the home
		 * fragment; getCount keeps positions within 0 to 6.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			
			switch (position) {
				case 1:
					fragment = new FragmentNews();
					break;
				case 2:
					fragment = new FragmentSports();
					break;
				case 3:
					fragment = new FragmentSchedules();
					break;
				case 4:
					fragment = new FragmentPodcast();
					break;
				case 5:
					fragment = new FragmentAlarm();
					break;
				case 6:
					fragment = new FragmentContact();
					break;
				default:
					fragment = new FragmentHome2();
					break;
			}
			
			return fragment;
		}
		
		@Override
		public int getCount() {
			// Seven pages, 0 to 6, matching the indexes used by onPageSelected, the drawer and the
			// refresh button.
			return 7;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {}
	}
}
