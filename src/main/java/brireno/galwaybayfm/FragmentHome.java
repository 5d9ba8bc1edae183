/*
 * Home screen with a play toggle, a seek bar bound to the music stream volume, tiles that switch
 * pages of the host's ViewPager, and a panel with the current on-air title, now-playing text and
 * image. Views are found in onCreateView and wired in onActivityCreated. The host must be a
 * MyActivityNoAds, because the toggle and the sync code cast to it. setOnAir and setVolume let the
 * host push new data and resync the controls, and onResume repeats that resync.
 */
package brireno.galwaybayfm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

public class FragmentHome extends Fragment{
	
	private final String LOG_TAG = "test Home";
	
	private ToggleButton tButton;
	private SeekBar volumeSeekbar;
	private AudioManager audioManager = null;
	private TextView tVPlaying;
	private TextView tvOnAir;
	private ImageView iVOnAir;
	private LinearLayout laNews;
	private LinearLayout laSports;
	private LinearLayout laContact;
	private LinearLayout laAlarm;
	private ViewPager viewPager;
	
	@Override 
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container,
	 		Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.layout_home, container, false);
		
		tButton = (ToggleButton) rootView.findViewById(
				R.id.toggleButton);
		volumeSeekbar = (SeekBar) rootView.findViewById(
				R.id.seekBar);
		tVPlaying = (TextView) rootView.findViewById(R.id.tVPlaying);
		tvOnAir = (TextView) rootView.findViewById(R.id.tVOnAir);
		iVOnAir = (ImageView) rootView.findViewById(R.id.iVOnAir);
		laNews = (LinearLayout) rootView.findViewById(R.id.laNews);
		laSports = (LinearLayout) rootView.findViewById(R.id.laSports);
		laContact = (LinearLayout) rootView.findViewById(R.id.laContact);
		laAlarm = (LinearLayout) rootView.findViewById(R.id.lAlarm);
		viewPager = (ViewPager) getActivity().findViewById(R.id.ViewPager);
				
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// TextView marquee scrolling only runs while the view is selected, so the now-playing line
		// is marked selected once.
		tVPlaying.setSelected(true);
		
		audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
		// While this activity is in front, the hardware volume keys adjust the music stream, the
		// same stream the seek bar controls.
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The bar maps one to one onto the stream's volume index, e.g. a maximum of 15 with the
		// volume at 7 puts the thumb at 7 of 15.
		volumeSeekbar.setMax(maxVolume);
		volumeSeekbar.setProgress(curVolume);
		
		laNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fixed page indexes 1, 2, 6 and 5 must match the order of pages in the
				// pager's adapter.
				viewPager.setCurrentItem(1);
			}
		});
		
		laSports.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		
		laContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(6);
			}
		});
		
		laAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(5);
			}
		});
		
		tButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// startPlaying reports whether playback began. On failure, setChecked(false)
					// fires this listener again with isChecked false, which shows the play icon
					// and calls pausePlaying.
					if(((MyActivityNoAds) getActivity()).startPlaying(false))
						tButton.setBackgroundResource(R.drawable.stop_gbfm);
					else
						// Unchecked again, so the next tap retries the start
						tButton.setChecked(false);
		        }
				else {
					tButton.setBackgroundResource(R.drawable.play_gbfm);
					((MyActivityNoAds) getActivity()).pausePlaying();
				}
		    }
		});
		
		volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// fromUser is not checked, so programmatic setProgress calls also write the
				// stream; they pass the volume just read, which leaves it unchanged. Flags 0 shows
				// no system volume panel.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
	}
	
	public void setOnAir(OnAir onAirNow) {
		// A null argument is ignored. An empty now-playing string keeps the text already shown,
		// and a null image keeps the previous picture.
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
	
    public void setVolume() {
		volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		// setChecked fires the toggle listener when the state changes, so syncing to a playing
		// host calls startPlaying(false) and syncing to a stopped one calls pausePlaying.
		tButton.setChecked(((MyActivityNoAds) getActivity()).isPlaying());
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		tButton.setChecked(((MyActivityNoAds) getActivity()).isPlaying());
    }
}
