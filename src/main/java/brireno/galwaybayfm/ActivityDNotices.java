/*
 * Shows one entry from two parallel string arrays, titles and optional contents, received as
 * intent extras with a starting position, and renders each as HTML. The Previous and Next handlers
 * move the shared position index, render the new entry, scroll back to the top and enable or
 * disable the two buttons at the ends of the arrays. A toggle shows or hides a radio bar whose
 * play, pause and stop icons call static methods on MyActivityNoAds. A volume icon opens the
 * system volume panel.
 */
package brireno.galwaybayfm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ActivityDNotices extends AppCompatActivity {

	LinearLayout lLRadio;
	ScrollView sCDetail;
	TextView tTop, tBottom;
	ToggleButton tBRadio;
	Button bPrevious, bNext;
	String [] titles, contents;
	int position;

	private ImageView iBVolume;
	private ImageView iVPlay;
	private ImageView iVPause;
	private ImageView iVStop;

	private AudioManager audioManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_detail_d_notices);

		//Activate Home Button in Action Bar
		try {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		} catch (Exception e) { e.printStackTrace(); }

		tTop = (TextView) findViewById(R.id.tVTitleDetail);
		tBottom = (TextView) findViewById(R.id.tVContentDetail);
		bPrevious = (Button) findViewById(R.id.bDetailPrevious);
		bNext = (Button) findViewById(R.id.bDetailNext);
		tBRadio = (ToggleButton) findViewById(R.id.tBDetailRadio);
		lLRadio = (LinearLayout) findViewById(R.id.lLDetailRadio);
		sCDetail = (ScrollView) findViewById(R.id.scrollViewDetail);

		iBVolume = (ImageView) findViewById(R.id.iBVolume);
		iVPlay = (ImageView) findViewById(R.id.iVPlay);
		iVPause = (ImageView) findViewById(R.id.iVPause);
		iVStop = (ImageView) findViewById(R.id.iVStop);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Hardware volume keys adjust the music stream while this screen is in front, the same
		// stream the volume icon targets.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Bundle arguments = new Bundle(getIntent().getExtras());
		
		if(arguments.containsKey("titles")) {
			
			// Without a position key, getInt yields 0, so the first entry is shown.
			position = arguments.getInt("position");
			titles = arguments.getStringArray("titles");
			tTop.setText(Html.fromHtml(titles[position]));
			
			if(arguments.containsKey("contents")) {
				contents = arguments.getStringArray("contents");
				tBottom.setText(Html.fromHtml(contents[position]));
			}
			
			// Only one end is checked here. With a single entry, position is 0, so Next stays
			// enabled until it is tapped; that tap finds position 1 is not below length 1, clamps
			// back to 0 and disables Next.
			if (position == 0)
				bPrevious.setEnabled(false);
			else if (position == contents.length-1)
				bNext.setEnabled(false);
		}
		
		bPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position--;
				// Pressing Previous at 0 gives -1; the else branch restores 0 and leaves the
				// display unchanged.
				if (position>=0) {
					sCDetail.smoothScrollTo(0, 0);
					tTop.setText(Html.fromHtml(titles[position]));
					if(contents != null)
						tBottom.setText(Html.fromHtml(contents[position]));
					bNext.setEnabled(true);
				}
				else {
					bPrevious.setEnabled(false);
					position=0;
					bNext.setEnabled(true);
				}
				
				if (position == 0)
					bPrevious.setEnabled(false);
			}
		});
		
		bNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position++;
				if (position<titles.length) {
					sCDetail.smoothScrollTo(0, 0);
					tTop.setText(Html.fromHtml(titles[position]));
					if(contents != null)
						tBottom.setText(Html.fromHtml(contents[position]));
					bPrevious.setEnabled(true);
				}
				else {
					bNext.setEnabled(false);
					position=titles.length-1;
					bPrevious.setEnabled(true);
				}
				
				if (position == titles.length-1)
					bNext.setEnabled(false);
			}
		});
		
		iBVolume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ADJUST_SAME leaves the level as it is; FLAG_SHOW_UI only brings up the system
				// volume panel for the music stream.
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
			}

		});

		tBRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// INVISIBLE keeps the bar's layout space, so the content does not shift when the
				// radio controls are toggled.
				if(isChecked)
					lLRadio.setVisibility(View.VISIBLE);
				else
					lLRadio.setVisibility(View.INVISIBLE);
			}
		});


		iVPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivityNoAds.startPlaying(false);
			}
		});

		iVPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivityNoAds.pausePlaying();
			}
		});

		iVStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivityNoAds.stopPlaying();
			}
		});
		
	}
	
}
