/*
 * Runs the main screen: a seven-page pager with a side drawer menu, a live radio stream player,
 * and a pre-roll audio ad with a companion banner. At creation a background task reads the
 * advertising ID and appends it to the ad request URL, and then DownloadXmlTask downloads and
 * parses the ad XML, shows the banner and buffers the ad audio without playing it. Playback runs
 * through static methods that share the static players, flags and `activity` with MyPlayingTask,
 * so onCreate must run before any of them. playWithAds plays the ad first and starts the stream
 * when the ad completes. A phone-state listener stops the stream during calls, and an ongoing
 * notification follows playback.
 */
package brireno.galwaybayfm;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MyActivityGood extends AppCompatActivity{
	
	/**
	 * Every posted notification uses this ID, so each showNotification call replaces the previous
	 * one instead of stacking.
	 */
	private static final int NOTIF_ALERTA_ID = 1;
	//Layouts
	private DrawerLayout cajon;
	/**
	 * The drawer's list; it is also the view passed to openDrawer and closeDrawer.
	 */
	private ListView options;
	
	private ViewPager mViewPager;
	/**
	 * Kept so setPagerAdapter attaches the same listener only once.
	 */
	private MyViewPagerListener mPagerListener;
	
	/**
	 * Static so the static loadBanner, which DownloadXmlTask calls, can reach the banner view.
	 */
	private static WebView webView;
	
	/**
	 * Static caches with plain setters and getters below, shared across instances of this activity
	 * for the life of the process.
	 */
	private static List<News> news = null;
	private static List<Sports> sports = null;
	private static List<Schedules> schedules = null;
	private static List<Podcast> podcasts = null;
	
	private RelativeLayout rLActionBar;
	private ImageView iVActionBar;
	private TextView tVActionBar;
	private ActionBarDrawerToggle toggle;
	/**
	 * Follows the drawer listener's open and close callbacks; the menu button reads it to decide
	 * between opening and closing.
	 */
	private boolean cajonOpen = false;
	
	/**
	 * Static so MyPlayingTask can show and dismiss it; it is created in onCreate, so a task
	 * started earlier has no dialog.
	 */
	private static ProgressDialog pDialog = null;
	/**
	 * When non-null, showNotification puts its title and now-playing text into the notification.
	 */
	public static OnAir onAir = null;
	
	private static MediaPlayer mediaPlayerRadio = null;
	private static MediaPlayer mAudioAdPlayer = null;
	/**
	 * prepared becomes true once the stream player has finished prepare(), and preparing is true
	 * while a MyPlayingTask is running. startPlaying reads both to choose between starting the
	 * existing player and launching a new task.
	 */
	private static boolean prepared = false;
    /**
     * Set in onCreate; the static playback and notification methods use it for a Context and
     * system services.
     */
    private static AppCompatActivity activity = null;
    private static boolean preparing = false;
    
    /**
     * Set to false in onCreate and not read anywhere in this class.
     */
    private boolean refresh;
    private TeleListener teleListener;
    
    private AlertDialog aBack;
    private AlertDialog.Builder aBBack;
    private Button bExit,bHide,bCancel;
	
	private MyFramePageAdapter mPageAdapter;
	
	/**
	 * Base ad request URL; the advertising-ID task may append an lsid parameter before
	 * DownloadXmlTask fetches it.
	 */
	private String urlAds = "http://" + ConnectionSettings.host("cmod421.live.streamtheworld.com") + "/ondemand/ars?type=preroll&version=1.5.1&stid=102963&banners=320x50";
	private String advertId = null;
	/**
	 * The impression URLs from the last ad response; playWithAds sends them each time it starts an
	 * existing ad player.
	 */
	private static List<String> impresions = null;
	/**
	 * The first MediaFile URL from the ad response, kept so playWithAds can rebuild the ad player
	 * later.
	 */
	private static String mediaFile = null;
	private Tracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		    // Looks up the advertising ID off the main thread and only then starts the ad
		    // download. The ad request therefore always waits for the ID lookup, whether or not it
		    // succeeds.
		    AsyncTask<Void,Void,String> task = new AsyncTask<Void,Void,String>(){
	        	
	        	@Override
	            protected String doInBackground(Void... params) {
	                AdvertisingIdClient.Info idInfo = null;
	                try {
	                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
	                } catch (GooglePlayServicesNotAvailableException e) {	
	                    e.printStackTrace();
	                } catch (GooglePlayServicesRepairableException e) {
	                    e.printStackTrace();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }

	                // If the ID lookup threw, idInfo is still null, and the NullPointerException
	                // is caught here. The ad URL then goes out without the lsid parameter.
	                try{
	                    advertId = idInfo.getId();
	                    urlAds = urlAds + "&lsid="+advertId;
	                }catch (NullPointerException e){
	                    e.printStackTrace();
	                }

	                return advertId;

	            }
	        	
	        	@Override
	        	protected void onPostExecute(String advertId){
	        		// Runs on the main thread after the lookup and starts the XML download with
	        		// whatever urlAds holds by now.
	        		new DownloadXmlTask().execute(urlAds);
	        	}
	        	
	        };
	        
	        task.execute();
	        

		
		webView = (WebView)findViewById(R.id.webView);
		rLActionBar = (RelativeLayout)findViewById(R.id.rLActionBar);
		iVActionBar = (ImageView)findViewById(R.id.iVActionBar);
		tVActionBar = (TextView)findViewById(R.id.tVTitleApp);
		// Must come before the listeners below, because the refresh button, back handling and
		// drawer items all use mViewPager.
		setPagerAdapter();

		activity = this;
		prepared = false;
		preparing = false;
		pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setMessage("Loading...");
        pDialog.setCancelable(true);
        
        refresh = false;
        
		// Drawer labels. Their positions do not match pager pages one to one; the item click
		// handler maps them.
		String[] values = {"HOME","NEWS","SPORTS","SCHEDULES","DEATH NOTICES","PODCAST","ALARM", "CONTACT", "GBFM WEB"};

		cajon = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		options = (ListView) findViewById(R.id.left_drawer);
		options.setAdapter(new ArrayAdapter<String>(this,R.layout.list_drawer, values));

        toggle = new ActionBarDrawerToggle(this,cajon, R.drawable.menu_gbfm, R.string.open,R.string.close);

        ImageButton bRefresh = (ImageButton)findViewById(R.id.imageButton);
        bRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	try{
            	// Refreshes only the fragment on screen. Pages 0 and 6 have no refresh, and a cast
            	// failure or other exception is only logged.
            	switch (mViewPager.getCurrentItem()){
            	case 0:
            		break;
            	case 1:
            		((FragmentNews)mPageAdapter.instantiateItem(mViewPager, 1)).refresh();
            		break;
            	case 2:
            		((FragmentSports)mPageAdapter.instantiateItem(mViewPager, 2)).refresh();
            		break;
            	case 3:
            		((FragmentSchedules)mPageAdapter.instantiateItem(mViewPager, 3)).refresh();
            		break;
            	case 4:
            		((FragmentPodcast)mPageAdapter.instantiateItem(mViewPager, 4)).refresh();
            		break;
            	case 5:
            		((FragmentAlarm)mPageAdapter.instantiateItem(mViewPager, 5)).refresh();
            		break;           	
            	}
            	}catch (Exception e) {
            		e.printStackTrace();
				}
            }
        });
        ImageButton menuButton = (ImageButton)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cajonOpen)
					cajon.closeDrawer(options);
				else
					cajon.openDrawer(options);
			}
		});

		options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
				// Maps drawer rows to pages. Rows 0–3 go to the same page. Row 4 opens a separate
				// activity. Rows 5–7 are shifted by one, so row 6 "ALARM" opens page 5
				// (FragmentAlarm). Row 8 opens the website in a browser.
				switch (position) {
				case 0:
				case 1:
				case 2:
				case 3:
					mViewPager.setCurrentItem(position);
					break;
				case 4:
					Intent iD = new Intent(MyActivityGood.this, ActivityDeathNotices.class);
					startActivity(iD);
					break;
				case 5:
				case 6:
				case 7:
					mViewPager.setCurrentItem(position-1);
					break;
                case 8:
                    String url = "http://www.radio.example";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    break;
				default:
					break;
				}
				// Runs after every choice, including the rows that start another activity.
				cajon.closeDrawer(options);
			}
		});

		cajon.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				cajonOpen = true;
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				cajonOpen = false;
			}
		});
		
		LayoutInflater myInflater = (LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The close dialog's layout. Its three buttons all cancel the dialog first; then Exit
		// finishes the activity and Hide sends the task to the background.
		View layoutBack = myInflater.inflate(R.layout.dialog_close, (ViewGroup)findViewById(R.id.llClose));
		bExit = (Button)layoutBack.findViewById(R.id.bExit);
        bHide = (Button)layoutBack.findViewById(R.id.bHide);
        bCancel = (Button)layoutBack.findViewById(R.id.bCancel);
        
        bExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aBack.cancel();
				finish();
			}
		});
        
        bHide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aBack.cancel();
				// Sends the task to the background but keeps the activity and the player, so a
				// running stream keeps playing.
				moveTaskToBack(true);
			}
		});

		bCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aBack.cancel();
			}
		});

		aBBack = new AlertDialog.Builder(this);
		aBBack.setView(layoutBack);
		aBack = aBBack.create();

		tVActionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});

		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		teleListener = new TeleListener();
		// Call-state changes go to TeleListener until onDestroy sets LISTEN_NONE.
		TelephonyMgr.listen(teleListener,PhoneStateListener.LISTEN_CALL_STATE);

        //Analytics event tracker
		try {
			// The cast fails if the application is of another type; that exception and any
			// analytics error are only logged.
			AnalyticsApplication application = (AnalyticsApplication) getApplication();
			mTracker = application.getDefaultTracker();

			// Set screen name.
			String name = "Image~MyActivity";
			Log.i("TAG", "Setting screen name: myActivity");
			mTracker.setScreenName(name);

			// Send a screen view.
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("Share").build());

		}catch(Exception Ex){
			Ex.printStackTrace();
		}
		
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle's indicator with the drawer state after the activity has restored its
		// state.
		toggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		toggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Creates each piece only if it is missing, so calling this again does not attach a second
	 * adapter or a second listener.
	 */
	private void setPagerAdapter(){
		
		if(mPageAdapter == null)
			mPageAdapter = new MyFramePageAdapter(getSupportFragmentManager());
		if(mPagerListener == null)
			mPagerListener = new MyViewPagerListener();
		
		if(mViewPager == null){
			mViewPager = (ViewPager) findViewById(R.id.ViewPager);
			mViewPager.setAdapter(mPageAdapter);
			mViewPager.addOnPageChangeListener(mPagerListener);
			// Keeps up to three pages on each side of the current one alive.
			mViewPager.setOffscreenPageLimit(3);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first returns to the home page. Only from the home page does it open the exit, hide
		// or cancel dialog.
		if(mViewPager.getCurrentItem() != 0){
			mViewPager.setCurrentItem(0);
		}else{
			aBack.show();
		}
	}

	/**
	 * Supplies the seven pages; the switch in getItem fixes their order, with any unlisted
	 * position falling back to the home fragment.
	 */
	private static class MyFramePageAdapter extends FragmentStatePagerAdapter{

		public MyFramePageAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			switch(position){
			case 1: return new FragmentNews();
			case 2: return new FragmentSports();
			case 3: return new FragmentSchedules();
			case 4: return new FragmentPodcast();
			case 5: return new FragmentAlarm();
			case 6: return new FragmentContact();
			default: return new FragmentHome2();
			}
		}

		@Override
		public int getCount() {
			return 7;
		}

		/**
		 * An empty override, so the adapter keeps its fragment for a position that scrolls out of
		 * range instead of removing it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Every page has an empty title.
			return "";
		}
			
	}
	
	/**
	 * Restyles the shared action bar for each page. The home page shows the logo image; every
	 * other page hides the logo and shows a title text with its own background.
	 */
	private class MyViewPagerListener extends ViewPager.SimpleOnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			switch (position)
				{
				case 0:
					rLActionBar.setBackgroundResource(R.drawable.ab_solid);	
					iVActionBar.setVisibility(View.VISIBLE);
					tVActionBar.setVisibility(View.INVISIBLE);
					break;
				case 1:
					rLActionBar.setBackgroundColor(Color.parseColor("#2371bc"));
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("GBFM NEWS");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				case 2:
					rLActionBar.setBackgroundColor(Color.parseColor("#006A79"));
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("GBFM SPORTS");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				case 3:
					rLActionBar.setBackgroundResource(R.drawable.ab_solid);
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("GBFM SCHEDULES");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				case 4:
					rLActionBar.setBackgroundColor(Color.parseColor("#000000"));
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("GBFM PODCAST");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				case 5:
					rLActionBar.setBackgroundResource(R.drawable.ab_solid);
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("GBFM ALARM");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				case 6:
					rLActionBar.setBackgroundResource(R.drawable.ab_solid);
					iVActionBar.setVisibility(View.INVISIBLE);
					tVActionBar.setText("GBFM CONTACT");
					tVActionBar.setVisibility(View.VISIBLE);
					break;
				}
		}
		
	}
	
	/**
	 * Builds an ongoing notification that tapping reopens this activity. It falls back to fixed
	 * text when onAir is null, and adds the now-playing line only when it is non-empty.
	 */
	private static void showNotification(){
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(activity.getApplicationContext())
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(((BitmapDrawable)activity.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
				.setContentTitle("Galway Bay FM")
				.setContentText("On Air Now")
				.setTicker("Galway Bay FM")
				.setOngoing(true);
		
		if(onAir != null){
			mBuilder.setContentText(onAir.getTitle());
			if(onAir.getNowPlaying().length() > 0){
				mBuilder.setSubText(onAir.getNowPlaying());
			}
		}

		// Creates an Intent for the Activity
		Intent notIntent = new Intent(activity.getApplicationContext(), MyActivityGood.class);
		// Sets the pending intent as the result intent for the notification
		PendingIntent contIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, notIntent, 0);
		mBuilder.setContentIntent(contIntent);

		NotificationManager mNotificationManager =
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notif = mBuilder.build();
        mNotificationManager.notify(NOTIF_ALERTA_ID, notif);
	}
	
	private static void removeNotification(){
		NotificationManager mNotificationManager =
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted, not only the one with NOTIF_ALERTA_ID.
		mNotificationManager.cancelAll();
	}

    /**
     * Returns true when checkConnection gives a non-negative value or an exception is caught;
     * otherwise it returns false and does nothing. With no player it starts a MyPlayingTask. With
     * a prepared player it plays the ad and then the stream and posts the notification. While a
     * task is already preparing it starts nothing more but still returns true.
     */
    public static boolean startPlaying(boolean alarm){
        boolean play = false;
		int checkConnection;
		checkConnection = ConnectionSettings.checkConnection(activity.getApplicationContext());
        try{
			if(checkConnection >= 0){
			if(mediaPlayerRadio == null){
				new MyPlayingTask(alarm).execute();
			}else{
				if(prepared){
					playWithAds();
					showNotification();
				}else if(!preparing){
                    new MyPlayingTask(alarm).execute();
                }
            }
                play = true;
			}
		}catch(Exception ex){
            ex.printStackTrace();
			play = true;
            // Any exception in the branches above falls back to preparing a fresh player in a new
            // task.
            new MyPlayingTask(alarm).execute();
		}
        return play;
	}

    /**
     * Prepares the stream off the main thread and then starts the ad and the stream. The alarm
     * flag suppresses the progress dialog and the notification, so an alarm start shows no UI.
     */
    public static class MyPlayingTask extends AsyncTask<Void, Void, Boolean>{
        boolean alarm = false;
        public MyPlayingTask(boolean alarm){
            this.alarm = alarm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                preparing = true;
                if(!alarm)
                    pDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            preparing = true;
            boolean result = false;
            try {
                // Releases any earlier player first, so only one stream player exists at a time.
                if (mediaPlayerRadio != null)
                    mediaPlayerRadio.release();
                mediaPlayerRadio = new MediaPlayer();
                switch (ConnectionSettings.checkConnection(activity.getApplicationContext())) {
                    case 1:
                        mediaPlayerRadio.setDataSource("http://adsi-e-01-cr.sharp-stream.com/galwaybaylow.mp3?device=android");
                        break;
                    default:
                        mediaPlayerRadio.setDataSource("http://adsi-e-01-cr.sharp-stream.com/galwaybaylow.mp3?device=android");
                        break;
                }
                // prepare() blocks until the stream is buffered, which is why it runs in
                // doInBackground.
                mediaPlayerRadio.prepare();
                prepared = true;
                playWithAds();
                result = true;
            } catch (IllegalStateException ex) {ex.printStackTrace();
                preparing = false;
                try {
                    if (mediaPlayerRadio != null)
                        playWithAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {e.printStackTrace();
                preparing = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(!alarm)
                pDialog.dismiss();
            // Cleared here as well as in the catch blocks, so a finished task never leaves
            // startPlaying waiting on preparing.
            preparing = false;
            if(aBoolean)
                if(!alarm)
                    showNotification();
        }
    }
	
	/**
	 * Pauses whichever of the stream and ad players is playing and drops the notification. The
	 * players stay prepared, so startPlaying can start them again.
	 */
	public static void pausePlaying(){
		try{
			if(mediaPlayerRadio != null){
				if(mediaPlayerRadio.isPlaying()){
					mediaPlayerRadio.pause();
					removeNotification();
				}
			}
			if(mAudioAdPlayer != null){
				if(mAudioAdPlayer.isPlaying()){
					mAudioAdPlayer.pause();
					removeNotification();
				}
			}
		}catch(Exception ex){
            ex.printStackTrace();
		}
	}
	
	/**
	 * Tears down the stream and resets both flags, so the next startPlaying builds a new player.
	 * The ad player is released only inside this branch, so with no stream player it is left
	 * alone.
	 */
	public static void stopPlaying(){
		try{
			if(mediaPlayerRadio != null){
				mediaPlayerRadio.stop();
				mediaPlayerRadio.release();
				mediaPlayerRadio = null;
				prepared = false;
				preparing = false;
				removeNotification();
				if(mAudioAdPlayer != null){
					mAudioAdPlayer.stop();
					mAudioAdPlayer.release();
					mAudioAdPlayer = null;
				}
			}
		}catch(Exception ex){
            ex.printStackTrace();
		}
	}
	
	/**
	 * True only when the stream player exists, is prepared and is sounding. While the pre-roll ad
	 * plays the stream has not started, so this returns false.
	 */
	public static boolean isPlaying(){
		boolean playing = false;
		if(mediaPlayerRadio != null)
			if(prepared)
				if(mediaPlayerRadio.isPlaying())
					playing = true;
		return playing;
	}

	public static void setNews(List<News> mNews){
		news = mNews;
	}
	
	public static List<News> getNews(){
		return news;
	}
	
	public static void setSports(List<Sports> mSports){
		sports = mSports;
	}
	
	public static List<Sports> getSports(){
		return sports;
	}
	
	public static void setSchedules(List<Schedules> mSchedules){
		schedules = mSchedules;
	}
	
	public static List<Schedules> getSchedules(){
		return schedules;
	}

	public static void setPodcasts(List<Podcast> mPodcast){
		podcasts = mPodcast;
	}

	public static List<Podcast> getPodcasts(){
		return podcasts;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// The exception from a null player is caught, so destruction continues to unregister
			// the call listener and clear notifications.
			mediaPlayerRadio.release();	
			mediaPlayerRadio = null;
		}catch(Exception e){
            e.printStackTrace();
		}
		((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(teleListener, PhoneStateListener.LISTEN_NONE);
		removeNotification();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try{
			if(mediaPlayerRadio != null)
				if(!mediaPlayerRadio.isPlaying() && !preparing){
                    if(!ConnectionSettings.loadAlarm(getApplicationContext()).isSnooze()) {
                        prepared = false;
                        mediaPlayerRadio.release();
                        mediaPlayerRadio = null;
                    }
                }
		}catch(Exception e){
            e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		checkRadioState();
	}
	
	private void checkRadioState(){
		// An intent carrying the boolean extra "radio" set to true opens on page 5, the alarm
		// page.
		if(getIntent().getBooleanExtra("radio", false)){
			mViewPager.setCurrentItem(5);
		}
	}

	/**
	 * Fetches and parses the ad XML in the background, then on the main thread shows the banner,
	 * stores the impressions and media file, and buffers the ad audio without playing it. An
	 * IOException, or any parse error inside loadXmlFromNetwork, yields null, and nothing happens.
	 */
	private static class DownloadXmlTask extends AsyncTask<String, Void, DataStreaming> {
        @Override
        protected DataStreaming doInBackground(String... urls) {
        	DataStreaming result = null;
            try {
                result = loadXmlFromNetwork(urls[0]);
            } catch (IOException e) {
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(DataStreaming result){
        	if(result!=null){
        		if (!result.getCompanion().isEmpty()) {
        			loadBanner(result.getCompanion(), result.getClickThrough());
        		}
        		if (!result.getImpression().isEmpty()) {
        			impresions = result.getImpression();
        		}
        		if (!result.getMediaFile().isEmpty()) {
        			mediaFile = result.getMediaFile().get(0);
        			// Passing false only buffers the ad here; playWithAds starts it later, when
        			// playback is requested.
        			prepareAudioAds(result.getMediaFile().get(0),false);
        		}
        	}
        }
    }
	
	/**
	 * With an ad player present it starts the ad; completion then starts the stream. If start()
	 * throws, for example on a player already released by its completion listener, a new ad player
	 * is built and played. With no ad player it builds one from mediaFile. The stream therefore
	 * starts only after the ad, or directly when ad setup fails.
	 */
	private static void playWithAds(){
		if(mAudioAdPlayer != null){
			try {
				mAudioAdPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				prepareAudioAds(mediaFile, true);
			}
			// Impressions fire only on the path where an existing ad player was started, not when
			// the ad player is freshly built.
			if(impresions != null)
				fireImpressions(impresions);
		}else{
			prepareAudioAds(mediaFile, true);
		}
	}
	
	/**
	 * Builds a new ad player for path and prepares it asynchronously; when play is true it starts
	 * as soon as it is ready. Any setup exception, such as a missing path, lands in the catch,
	 * which starts the stream right away when play is true.
	 */
	private static void prepareAudioAds(String path, final boolean play){
		try{
			mAudioAdPlayer = new MediaPlayer();
			mAudioAdPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mAudioAdPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if(play)
						mp.start();
				}
			});
			
			mAudioAdPlayer.setDataSource(path);
			mAudioAdPlayer.prepareAsync(); // might take long! (for buffering, etc

			// Resume the radio once the ad has finished
			mAudioAdPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the finished ad player but leaves mAudioAdPlayer pointing at it;
					// playWithAds relies on start() throwing on that player to rebuild it.
					mp.stop();
					mp.release();
                    if(mediaPlayerRadio != null)
                        mediaPlayerRadio.start();
				}
			});
		}catch(Exception ex){ex.printStackTrace();
			// With no ad to play, the radio starts at once
			if(play && mediaPlayerRadio != null)
				mediaPlayerRadio.start();
		}
	}
	
	private static InputStream downloadUrl(String urlString) throws IOException { 
		URL url = new URL(urlString);
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    // Allows 15 seconds to connect and 10 seconds between reads before an IOException ends the
	    // ad download.
	    conn.setReadTimeout(10000 /* milliseconds */);
	    conn.setConnectTimeout(15000 /* milliseconds */);
	    conn.setRequestMethod("GET");
	    conn.setDoInput(true);
	    // Starts the query
	    conn.connect();
	    return conn.getInputStream();
	}	
	
	/**
	 * Parses the ad XML from every VAST element. It collects all MediaFile and Impression texts,
	 * and from Companion elements sized 320 by 50 it takes IFrameResource and HTMLResource texts
	 * and the CompanionClickThrough. Any exception, including a Companion missing its width or
	 * height attribute, is logged and null is returned. The stream is closed on every path.
	 */
	private static DataStreaming loadXmlFromNetwork(String urlString) throws IOException {
	    InputStream stream = null;
	    DataStreaming result = null;
	    try {
	        stream = downloadUrl(urlString);
	        
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Rejects documents with a DOCTYPE; a parser that does not know this feature only
				// logs, and entity expansion is still switched off below.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db;
			Document doc = null;
		
			db = dbf.newDocumentBuilder();
			doc = db.parse(new InputSource(stream));
			doc.getDocumentElement().normalize();
			
			NodeList nodeList = doc.getElementsByTagName("VAST");
			List<String> mediafile = new ArrayList<String>();
			List<String> impression = new ArrayList<String>();
			List<String> companion = new ArrayList<String>();
			String clickThrough = null;
			
			for(int i=0;i<nodeList.getLength();i++){
				
				Node node = nodeList.item(i);
				// Reset for each VAST element, so only a click-through found in the last VAST
				// element survives; within one, the last CompanionClickThrough wins.
				clickThrough = null;
				
				Element fstElmnt = (Element) node;
				NodeList nameList = fstElmnt.getElementsByTagName("MediaFile");
				
				// getElementsByTagName searches all descendants, so nested MediaFile and
				// Impression elements are collected too, in document order.
				for(int j=0; j< nameList.getLength(); j++){
					mediafile.add(nameList.item(j).getTextContent());
				}
				/* Obtain the impresssion */
				NodeList websiteList = fstElmnt.getElementsByTagName("Impression");
			
				for(int j=0; j< websiteList.getLength(); j++){
					impression.add(websiteList.item(j).getTextContent());
				}
				/* Obtain the Companion */
				NodeList companionlist = fstElmnt.getElementsByTagName("Companion");
				for(int j=0; j< companionlist.getLength(); j++){
					if(companionlist.item(j).getAttributes().getNamedItem("width").getTextContent().equals("320") && companionlist.item(j).getAttributes().getNamedItem("height").getTextContent().equals("50")){
						
						NodeList companionClickThrough = companionlist.item(j).getChildNodes();
						for(int k=0; k< companionClickThrough.getLength();k++){
							if("CompanionClickThrough".equals(companionClickThrough.item(k).getNodeName())){
								clickThrough = companionClickThrough.item(k).getTextContent().trim();
							}else if("IFrameResource".equals(companionClickThrough.item(k).getNodeName())){
								companion.add(companionClickThrough.item(k).getTextContent().trim());
							}else if("HTMLResource".equals(companionClickThrough.item(k).getNodeName())){
								companion.add(companionClickThrough.item(k).getTextContent().trim());
							}
						}
					}
				}
				
			}
			result = new DataStreaming(mediafile, impression, companion,clickThrough);
			
			return result;
			
	    } catch (Exception e) {
			e.printStackTrace();
		} finally {
	        if (stream != null) {
	            stream.close();
	        } 
	    }
	    
	    return result;
	}
	
	private static void loadBanner(List<String> result, final String clickThrough){
		// The touch listener returns true for every event, so the WebView itself gets no touches.
		// Only a finger lift with a known click-through opens it in a browser.
		webView.setClickable(false);
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP && clickThrough != null){
					v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(clickThrough)));
				}
				return true;
			}
		});
		// With two or more companion entries the second is wrapped in centered HTML; with one, it
		// is loaded as a URL. For example, an IFrameResource followed by an HTMLResource gives two
		// entries, and the HTML markup is shown.
		if(result.size()>= 2){
        	String web = "<html><body><div style=\"text-align:center;\">"+result.get(1).replace('"','"')+"</div></body></html>";
        	webView.loadData(web, "text/html; charset=UTF-8;", null);
		}else{
			webView.loadUrl(result.get(0));
		}

        webView.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Sends each impression URL on its own thread. The response code is read only so that the
	 * request goes out, and the connection is closed whatever the status.
	 */
	private static void fireImpressions(List<String> result){
	   	for(final String s : result){
					
			Thread thread = new Thread(){
				@Override
				public void run() {
				    try {
				    	URL url = new URL(s.trim());
				        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				        
				        conn.connect();
				        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				        	conn.disconnect();
				        }else{
				        	conn.disconnect();
				        }
				    } catch (Exception e) {
				    	e.printStackTrace();
				    }
				}
			};
			
			thread.start();
	   	}
	}

	/**
	 * Stops the stream when a call rings or is answered and drops the player, so a later
	 * startPlaying prepares it again. The ad player is released only if it is sounding too. An
	 * idle call state does nothing, so the stream does not resume after a call.
	 */
	class TeleListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state,String incomingNumber){
			super.onCallStateChanged(state,incomingNumber);
			switch(state){
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
                //Stop the radio if its playing
				if(mediaPlayerRadio != null){
					if(mediaPlayerRadio.isPlaying()){
						mediaPlayerRadio.stop();
						mediaPlayerRadio.release();
						prepared = false;
						mediaPlayerRadio = null;
						if(mAudioAdPlayer != null){
							if(mAudioAdPlayer.isPlaying()){
								mAudioAdPlayer.stop();
								mAudioAdPlayer.release();
								mAudioAdPlayer = null;
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
	}

}
