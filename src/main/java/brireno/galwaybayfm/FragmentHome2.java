/*
 * Alternate home screen with separate play, pause and stop images, buttons that switch pages of
 * the host's ViewPager, a volume button and an on-air panel kept current by polling. MyOnAirTask
 * fetches the current song and on-air data in the background, keeps them in the shared onAir
 * field, updates the panel and hands the object to the host activity. The task runs once in
 * onActivityCreated and then from a Timer that onResume starts and onPause cancels, so polling
 * runs only while the fragment is resumed. The host must be a MyActivityNoAds.
 */
package brireno.galwaybayfm;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentHome2 extends Fragment{
	
	private ImageView iVPlay;
	private ImageView iVPause;
	private ImageView iVStop;
	private Button bNews;
	private Button bSports;
	private Button bContact;
	private Button bAlarm;
	private final String LOG_TAG = "test Home";
	private AudioManager audioManager = null;
	private Timer timer;
	private TextView tVPlaying;
	private TextView tvOnAir;
	private ImageView iVOnAir;
	private ImageView iBVolume;
	private ViewPager viewPager;
	private OnAir onAir;
	
	@Override 
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container,
	 		Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.layout_home2, container, false);
		
		tVPlaying = (TextView) rootView.findViewById(R.id.tVPlaying);
		tvOnAir = (TextView) rootView.findViewById(R.id.tVOnAir);
		iVOnAir = (ImageView) rootView.findViewById(R.id.iVOnAir);
		iBVolume = (ImageView) rootView.findViewById(R.id.iBVolume);
		viewPager = (ViewPager) getActivity().findViewById(R.id.ViewPager);
		iVPlay = (ImageView) rootView.findViewById(R.id.iVPlay);
		iVPause = (ImageView) rootView.findViewById(R.id.iVPause);
		iVStop = (ImageView) rootView.findViewById(R.id.iVStop);
		bNews = (Button) rootView.findViewById(R.id.bNews);
		bSports = (Button) rootView.findViewById(R.id.bSports);
		bContact = (Button) rootView.findViewById(R.id.bContacts);
		bAlarm = (Button) rootView.findViewById(R.id.bAlarm);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		tVPlaying.setSelected(true);
		
		// This first fetch fills the panel without waiting for the timer's first run.
		new MyOnAirTask().execute();
		
		audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		bNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				viewPager.setCurrentItem(1);
			}
		});
		
		bSports.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				viewPager.setCurrentItem(2);
			}
		});
		
		bContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				viewPager.setCurrentItem(6);
			}
		});
		
		bAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				viewPager.setCurrentItem(5);
			}
		});
		
		iBVolume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// ADJUST_SAME leaves the level unchanged, so together with FLAG_SHOW_UI the call
				// only brings up the system volume panel.
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 
						AudioManager.FLAG_SHOW_UI);
			}
		});
		
		// The three images call the host's playback methods directly and keep no playback state of
		// their own.
		iVPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyActivityNoAds) getActivity()).startPlaying(false);
			}
		});
		
		iVPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyActivityNoAds) getActivity()).pausePlaying();
			}
		});
		
		iVStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyActivityNoAds) getActivity()).stopPlaying();
			}
		});
		
	}
	
	public void setOnAir(OnAir onAirNow) {
		if(onAirNow != null) {
			tvOnAir.setText(onAirNow.getTitle().toUpperCase());
			if(onAirNow.getNowPlaying().length() > 0) {
				tVPlaying.setText(onAirNow.getNowPlaying());
			}
			if(onAirNow.getimage() != null) {
				iVOnAir.setImageBitmap(onAirNow.getimage());
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Cancelling any earlier timer keeps a single polling schedule. A cancelled Timer cannot
		// be scheduled again, so a new one is created.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		
		// The first run comes 5 s after resuming and then every 10 s, e.g. fetches at 5, 15 and 25
		// s.
		timer.schedule(new MyTimerTask(), 5000, 10000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(timer != null)
			timer.cancel();
		
	}
	
	private class MyOnAirTask extends AsyncTask<Void, Void, Integer> {
		
		String nowPlaying = "";
		
		@Override
		protected Integer doInBackground(Void...urls) {
			
			nowPlaying = ConnectionSettings.getSong();
			// Result codes: -1 for no connection or an exception; 0 when onAir was updated in
			// place or fetched for the first time; 1 when the in-place update returned false and a
			// new object was fetched. onPostExecute treats 0 and 1 alike.
			int result = -1;
			
			try {					
				if(ConnectionSettings.checkConnection(
						getActivity().getApplicationContext()) >= 0) {
					
					if(onAir != null){
						if(ConnectionSettings.GetOnAir(onAir))
							result = 0;
						else {
							onAir = ConnectionSettings.GetOnAir();
							result = 1;
						}
					}
					else {
						onAir = ConnectionSettings.GetOnAir();
						result = 0;
					}
				}
			} catch (Exception e) {}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			// Only a non-empty song string overwrites onAir's now-playing value.
			if(nowPlaying.length() > 0 && onAir != null)
				onAir.setNowPlaying(nowPlaying);
			
			switch (result){
			case 0:
			case 1:
				if(onAir != null) {
					// After a detach, getActivity returns null and writing the host's onAir field
					// throws; the catch logs it, and setOnAir has already updated the panel.
					try {
						setOnAir(onAir);
						((MyActivityNoAds) getActivity()).onAir = onAir;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default: 
				break;
			}			
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	class MyTimerTask extends TimerTask {
		 @Override
		 public void run() {
			 // A TimerTask runs on the Timer's own thread and an AsyncTask must be started from
			 // the main thread, so the start is posted there.
			 getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new MyOnAirTask().execute();
				}
			 });
		 }
	 }
}
