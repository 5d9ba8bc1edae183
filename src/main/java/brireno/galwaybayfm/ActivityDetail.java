/*
 * Shows one item from parallel title and content arrays passed as intent extras, with an image,
 * radio controls and an optional share action. The first item's image is downloaded on a plain
 * thread from the BitmapImage extra. After Previous or Next, MyImageTask takes the bitmap at the
 * new position from the MyActivityNoAds list chosen by the type extra. That task's completion also
 * sets the buttons and scrolls to the top. Share, offered only with slugs, links to the current
 * item's slug.
 */
package brireno.galwaybayfm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ActivityDetail extends AppCompatActivity {
	
	private LinearLayout lLRadio;
	private ScrollView sCDetail;
	private TextView tTop, tBottom;
	private ToggleButton tBRadio;
	private Button bPrevious, bNext;
	private ImageView imageView;
	private String [] titles, contents, slugs;
	private int position;
	private String type;
	/**
	 * Holds the launching intent so the download thread can read the BitmapImage extra.
	 */
	Intent i;
	/**
	 * Written by the download thread and read by the UI runnable that thread posts.
	 */
	Bitmap b;

	private ImageView iBVolume;
	private ImageView iVPlay;
	private ImageView iVPause;
	private ImageView iVStop;

	private AudioManager audioManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("SCHEDULE2","Entro en la activity");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_detalle);

		//Activate Home Button in Action Bar
		try {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		} catch (Exception e) { e.printStackTrace(); }

		tTop = (TextView) findViewById(R.id.tVTitleDetail);
		tBottom = (TextView) findViewById(R.id.tVContentDetail);
		imageView = (ImageView) findViewById(R.id.iVImageDetail);
		bPrevious = (Button) findViewById(R.id.bDetailPrevious);
		bNext = (Button) findViewById(R.id.bDetailNext);
		tBRadio = (ToggleButton) findViewById(R.id.tBDetailRadio);
		lLRadio = (LinearLayout) findViewById(R.id.lLDetailRadio);
		sCDetail = (ScrollView) findViewById(R.id.scrollViewDetail);

		// Lets links inside the HTML content be tapped.
		tBottom.setMovementMethod(LinkMovementMethod.getInstance()); // Remove if delete links

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		iBVolume = (ImageView) findViewById(R.id.iBVolume);
		iVPlay = (ImageView) findViewById(R.id.iVPlay);
		iVPause = (ImageView) findViewById(R.id.iVPause);
		iVStop = (ImageView) findViewById(R.id.iVStop);

		Bundle arguments = new Bundle(getIntent().getExtras());
		i = getIntent();
		
		if(arguments.containsKey("titles")) {
			
			position = arguments.getInt("position");
			titles = arguments.getStringArray("titles");
			type = arguments.getString("type");
			tTop.setText(Html.fromHtml(titles[position]));
			
			if(arguments.containsKey("contents")) {
				contents = arguments.getStringArray("contents");
				tBottom.setText(Html.fromHtml(contents[position]));
			}
			
			// The ends are checked once here. With a single item, Next stays enabled until a tap
			// clamps position back to 0 and disables it.
			if (position == 0)
				bPrevious.setEnabled(false);
			else if (position == contents.length-1)
				bNext.setEnabled(false);

			if(arguments.containsKey("BitmapImage")) {
				// The image is shown only while the item it belongs to is still on screen.
				final int first = position;

				// Network access runs off the main thread; the image view is touched only through
				// runOnUiThread.
				Thread t = new Thread() {
					
					@Override
		            public void run() {
		            	try {
		                    String extras = i.getStringExtra("BitmapImage"); 
		                    // A malformed URL throws MalformedURLException, which is an
		                    // IOException, so it also reaches the fallback catch below.
		                    URL url = new URL(extras);
			                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			                connection.setDoInput(true);
			                connection.connect();
			                InputStream input = connection.getInputStream();
			                // decodeStream yields null for data it cannot decode, and the posted
			                // runnable turns that into the fallback image.
			                b = BitmapFactory.decodeStream(input);
			                input.close();
			                connection.disconnect();

			                runOnUiThread(new Runnable() {
								public void run() {
									// Example: the screen opened on item 2 and the user moved to 3
									// before the download ended. Since 3 != 2, this returns and
									// keeps MyImageTask's image.
									if(position != first)
										return;
									if(b != null)
					                imageView.setImageBitmap(b);
									else
										imageView.setImageResource(R.drawable.gbfm_image);
								}});
		                    
		            	} 
		                catch(IOException ex) {
		                	// A failed download falls back to gbfm_image too.
		                	runOnUiThread(new Runnable() {
		                		public void run() {
		                			if(position == first)
		                				imageView.setImageResource(R.drawable.gbfm_image);
		                		}});
		                }	           
		            		      
		            }
		            
		        };
		        t.start();
				
		    }
			
			// Without slugs the image is hidden and no share is offered. Share reads slugs[position].
			if(arguments.containsKey("slugs"))
				slugs = arguments.getStringArray("slugs");
			else
				imageView.setVisibility(View.INVISIBLE);
		}
		
		bPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position changes at once, but the buttons are enabled or disabled only later, in
				// MyImageTask.onPostExecute.
				position--;
				if (position>=0) {
					tTop.setText(Html.fromHtml(titles[position]));
					if(contents != null)
						tBottom.setText(Html.fromHtml(contents[position]));
					
					new MyImageTask().execute();
				}
				else {
					// Reached only if Previous is pressed at 0 while still enabled; position
					// returns to 0 without re-rendering or starting a task.
					bPrevious.setEnabled(false);
					position=0;
					bNext.setEnabled(true);
				}
			}
		});
		
		bNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position++;
				if (position<titles.length) {
					tTop.setText(Html.fromHtml(titles[position]));
					if(contents != null)
						tBottom.setText(Html.fromHtml(contents[position]));
					
					new MyImageTask().execute();
					
				} else {
					bNext.setEnabled(false);
					position=titles.length-1;
					bPrevious.setEnabled(true);
				}
			}
		});

		iBVolume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
			}

		});

		tBRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This inflates the menu that holds the share action, which needs the slugs.
		if(slugs != null)
			getMenuInflater().inflate(R.menu.my, menu);
		// Without slugs the menu stays empty, so action_share cannot be selected and
		// slugs[position] is never read as null.
		return true;
	}

	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_share:
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The link uses the current position, so it follows navigation: after two Next taps
			// from 0 it shares slugs[2].
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,"http://radio.example/" + slugs[position]);
			startActivity(Intent.createChooser(shareIntent, "Share..."));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
        
    }
	
	
	private class MyImageTask extends AsyncTask<String, Void, Bitmap> {

	    @Override
	    protected Bitmap doInBackground(String... args) {
	            Bitmap bitmap = null;

	            try {
	            	// A null type throws here and is swallowed, as is an index outside the chosen
	            	// list; in both cases bitmap stays null, and an unknown type leaves it null
	            	// too.
	            	if(type.equals("news")) {// Details of News
						bitmap = MyActivityNoAds.getNews().get(position).getimage();
	            	}
		    		else if(type.equals("sports")) {// Details of Sports
						bitmap = MyActivityNoAds.getSports().get(position).getimage();
		    		}
		    		else if(type.equals("schedules")) {// Details of Schedules
						bitmap = MyActivityNoAds.getSchedules().get(position).getimage();
					}
	                    
	            } catch (Exception e) {
	            	
	            }
	            return bitmap;
	    }

	    protected void onPostExecute(Bitmap bitmap) {
	    	super.onPostExecute(bitmap);
	    	// A null bitmap from any failed or unmatched lookup shows the bundled gbfm_image.
	    	if(bitmap != null)
	    		imageView.setImageBitmap(bitmap);
	    	else
	    		imageView.setImageResource(R.drawable.gbfm_image);
	    	
	    	// Both ends are rechecked after every step. With 5 titles, position 4 disables Next
	    	// and enables Previous.
	    	if (position == 0)
				bPrevious.setEnabled(false);
	    	else
	    		bPrevious.setEnabled(true);
	    	
	    	if (position == titles.length-1)
				bNext.setEnabled(false);
	    	else
	    		bNext.setEnabled(true);
	    	
	    	// Scrolls to the top only after the image is set, so the new item is shown from its
	    	// start.
	    	sCDetail.smoothScrollTo(0, 0);
	    }
	}
	
}
