/*
 * Plays the podcast list passed in the launching intent as parallel arrays of titles, contents and
 * URLs, starting at a given position. Each load runs the MyPlayer task, which releases the old
 * MediaPlayer and prepares a new one off the UI thread. It then sets the seek bar range, the
 * Previous/Next states and the prepared flag. The shared pause flag gates a self-rescheduling loop
 * that refreshes the seek bar and a remaining-time label once a second. Navigation and Play set it
 * before a rebuild, and onPostExecute clears it. Play, pause, stop and seeking touch the player
 * only while prepared is true.
 */
package brireno.galwaybayfm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class ActivityPodcast extends AppCompatActivity {

    private Button bPrevious, bNext;
    private ImageView iVPodcast, iVPlay, iVPause, iVStop, iBVolume;
    private SeekBar sBTrack;
    private TextView tTop, tVTackDuration;

    private String[] titles = null;
    private String[] contents = null;
    private String[] urls = null;

    private AudioManager audioManager = null;
    private ProgressDialog pDialog;
    private MediaPlayer mediaPlayer;
    /**
     * True only after MyPlayer has prepared the current player; stop resets it so the next Play
     * rebuilds the player.
     */
    private boolean prepared = false;
    /**
     * Index into titles, urls and the podcast list from MyActivityNoAds; the navigation handlers
     * clamp it to 0 through titles.length - 1.
     */
    private int position;
    private Handler seekHandler = new Handler();
    /**
     * While true, the next scheduled run of the seek loop does nothing and posts no further run,
     * so the loop ends.
     */
    private boolean pause = false;
    //Actualize the seekBar each 1000 milliseconds
    Runnable run = new Runnable() {
        @Override
        public void run() {
            System.out.println(pause);
            // Checking pause here, not inside seekUpdation, is what stops the loop, because a run
            // that skips seekUpdation schedules nothing more.
            if(!pause){
                seekUpdation();
            }

        }
    };

    /**
     * Moves the seek bar to the playback position, schedules the next run a second later and shows
     * the time left as hh:mm:ss. For a duration of 3,725,000 ms at position 0, hours are
     * 3725000/3600000 = 1 and minutes are 3725000/60000 = 62 % 60 = 2. Seconds are 3725 % 60 = 5,
     * giving 01:02:05.
     */
    public void seekUpdation() {

        sBTrack.setProgress(mediaPlayer.getCurrentPosition());
        seekHandler.postDelayed(run, 1000);
        long hours = ((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())/3600000) % 24;
        long minutes = ((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())/60000) % 60;
        long seconds = ((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())/1000) % 60;

        tVTackDuration.setText(String.format("%02d:%02d:%02d", hours,minutes,seconds));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_detail_podcast);

        // If there is no action bar, the resulting exception is printed and setup continues.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tTop = (TextView) findViewById(R.id.tVTitlePodcast);
        bPrevious = (Button) findViewById(R.id.bPodcastPrevious);
        bNext = (Button) findViewById(R.id.bPodcastNext);
        sBTrack = (SeekBar) findViewById(R.id.sBTrack);
        iVPodcast = (ImageView) findViewById(R.id.iVpodCast);
        iBVolume = (ImageView) findViewById(R.id.iBVolume);
        iVPlay = (ImageView) findViewById(R.id.iVPlay);
        iVPause = (ImageView) findViewById(R.id.iVPause);
        iVStop = (ImageView) findViewById(R.id.iVStop);
        tVTackDuration = (TextView) findViewById(R.id.tVTrackDuration);

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE); // get the AudioManager
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        pDialog = new ProgressDialog(this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading podcast...");
        pDialog.setCancelable(false);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                System.out.println("cancelado");
            }
        });

        // Copies the intent extras; all loading below depends on the titles key being present.
        Bundle arguments = new Bundle(getIntent().getExtras());
        if(arguments.containsKey("titles")) {
            // Bundle.getInt returns 0 for an absent key, so a missing position starts at the first
            // title.
            position = arguments.getInt("position");
            titles = arguments.getStringArray("titles");
            tTop.setText(Html.fromHtml(titles[position]));

            if(arguments.containsKey("contents")){
                contents = arguments.getStringArray("contents");
            }

            if(arguments.containsKey("urls")){
                urls = arguments.getStringArray("urls");
                // The first episode is prepared but not started; the user presses Play to start
                // it.
                new MyPlayer().execute();
            }

            //Check if has a imege
            if(arguments.containsKey("BitmapImage")) {
                // The bitmap is read here only to choose between the passed image and the default
                // drawable; showImage reads the extra again when it runs.
                Bitmap b = getIntent().getParcelableExtra("BitmapImage");
                if (b != null) {
                    showImage();
                }else{
                    iVPodcast.setImageResource(R.drawable.gbfm_image);
                }
            }

            //If it is first item disable the previous button
            if(position == 0){
                bPrevious.setEnabled(false);
            }else if(position == titles.length -1){ //If it is last item disable the next button
                bNext.setEnabled(false);

            }
        }

        bPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tVTackDuration.setText("00:00:00");
                // Going below 0 undoes the step: position returns to 0 and only the button states
                // change, with no reload.
                position--;
                if(position >= 0){
                    // Setting pause before stop ends the seek loop so it does not read the player
                    // while MyPlayer replaces it.
                    pause = true;
                    tTop.setText(Html.fromHtml(titles[position]));

                    // The player is rebuilt only when contents were passed and a player exists;
                    // otherwise only the title and image change.
                    if(contents != null && mediaPlayer != null) {
                        mediaPlayer.stop();
                        new MyPlayer().execute();
                    }

                    changeimage();
                }else{
                    bPrevious.setEnabled(false);
                    position = 0;
                    bNext.setEnabled(true);

                }

            }
        });

        bNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tVTackDuration.setText("00:00:00");
                position++;
                // Past the last title, position is clamped back to titles.length - 1 and nothing
                // reloads.
                if(position < titles.length){
                    pause = true;
                    tTop.setText(Html.fromHtml(titles[position]));

                    if(contents != null  && mediaPlayer != null) {
                        mediaPlayer.stop();
                        new MyPlayer().execute();
                    }

                    changeimage();

                }else{
                    bNext.setEnabled(false);
                    position = titles.length-1;
                    bPrevious.setEnabled(true);

                }

            }
        });

        iBVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
        });

        iVPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A prepared player resumes where it was paused; otherwise MyPlayer(true) rebuilds
                // it and starts it once it is prepared.
                if(mediaPlayer != null && prepared){
                    mediaPlayer.start();
                }else{
                    // The seek loop stops before MyPlayer releases and rebuilds the player.
                    pause = true;
                    new MyPlayer(true).execute();
                }
            }
        });

        iVPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaPlayer != null && prepared) {
                    mediaPlayer.pause();
                }
            }
        });

        iVStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stopped MediaPlayer must be prepared again before it can play. So prepared is
                // cleared and the seek loop halted, and the next Play takes the rebuild path.
                if(mediaPlayer != null && prepared) {
                    mediaPlayer.stop();
                    prepared = false;
                    pause = true;
                }
            }
        });

        //Manejadores varios
        sBTrack.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user releases the thumb, and only on a prepared player.
                if(prepared) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    private void changeimage() {
        // Runs from the view's message queue, using the image that MyActivityNoAds's podcast list
        // holds at the current position.
        iVPodcast.post(new Runnable() {
            public void run() {
                iVPodcast.setImageBitmap(MyActivityNoAds.getPodcasts().get(position).getimage());
            }
        });
    }


    private void showImage(){
        iVPodcast.post(new Runnable() {
            public void run() {
                iVPodcast.setImageBitmap(getIntent().getParcelableExtra("BitmapImage"));
                iVPodcast.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            pause = true;
            // The seek loop is stopped first. If no player was ever built, this call throws and
            // the exception is only printed.
            mediaPlayer.release();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Loads urls[position] into a fresh MediaPlayer in the background while a spinner shows. The
     * no-argument form only prepares; MyPlayer(true) also starts playback when preparing succeeds.
     */
    private class MyPlayer extends AsyncTask<Void, Void, Boolean> {

        boolean start = false;

        MyPlayer(){
        }

        MyPlayer(boolean start){
            super();
            this.start = start;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tVTackDuration.setText("00:00:00");
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            if(mediaPlayer != null){
                // Frees the previous player before replacing it, since every load builds a new
                // instance.
                mediaPlayer.release();
            }

            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(urls[position]);
                System.out.println(urls[position]);

                // prepare blocks until the stream is ready, which is why it runs in
                // doInBackground; if it or setDataSource throws, result stays false.
                mediaPlayer.prepare();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                result = true;
            }catch(Exception e){
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try{
                // If this call throws, the exception is printed and the seek bar keeps its
                // previous maximum.
                sBTrack.setMax(mediaPlayer.getDuration());
            }catch(Exception e){
                e.printStackTrace();
            }

            // Button states are recomputed from position here, re-enabling any button that a clamp
            // in the navigation handlers disabled. With a single title, position 0 disables both.
            if(position == 0){
                bPrevious.setEnabled(false);
            }else{
                bPrevious.setEnabled(true);
            }

            if(position == titles.length-1){
                bNext.setEnabled(false);
            }else{
                bNext.setEnabled(true);
            }

            // Clearing pause just before seekUpdation restarts the once-a-second loop for the new
            // player.
            prepared = aBoolean;
            pDialog.dismiss();
            pause = false;
            seekUpdation();

            // Only a player that prepared can start
            if(start && aBoolean){
                mediaPlayer.start();
            }
        }
    }
}
