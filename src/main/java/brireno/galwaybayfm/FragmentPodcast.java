/*
 * Lists podcasts fetched in the background and opens the podcast screen when one is tapped.
 * onActivityCreated starts MyPodcastTask. That task fetches the list, downloads each image, builds
 * an adapter over the new list and passes the list to MyActivityNoAds.setPodcasts. onPostExecute
 * then attaches the adapter and hides the progress bar. MyIntentTask copies titles, dates and URLs
 * from the shared podcast field into arrays. It also pauses playback through the activity before
 * starting ActivityPodcast. refresh runs the load again.
 */
package brireno.galwaybayfm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FragmentPodcast extends Fragment {

    private ListView lVPodcast;
    private MyListAdapter adapter;

    private ProgressBar pBPodcast;
    /**
     * Starts empty in onActivityCreated and is replaced only by a successful fetch; the adapter
     * constructor and MyIntentTask both read it.
     */
    private List<Podcast> podcast;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_podcast, container, false);

        lVPodcast = (ListView) rootView.findViewById(R.id.lVPodcast);
        pBPodcast = (ProgressBar) rootView.findViewById(R.id.pBPodcast);

        // A new view starts with no adapter, and onPostExecute attaches only one built by a
        // successful fetch.
        adapter = null;

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        podcast = new ArrayList<Podcast>();
        // execute runs onPreExecute immediately on the main thread, so the progress bar shows
        // before the listener and dialog are set up.
        new MyPodcastTask().execute();

        lVPodcast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Details(position);

            }
        });

        // ******* Creating ProgressDialog
        pDialog = new ProgressDialog(getActivity());
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setMax(10);
        pDialog.setCancelable(true);

    }

    /**
     * Caches a row's views in its tag; llpodcast is the row container whose background getView
     * sets.
     */
    static class ViewHolder {
        TextView title;
        TextView subtitle;
        LinearLayout llpodcast;
        ImageView iVPodcast;
    }

    // **************** Create an Adapter ******************** //
    class MyListAdapter extends ArrayAdapter<Podcast> {
        Activity context;

        MyListAdapter(Activity context) {
            // ArrayAdapter keeps this list reference, and getView reads its rows from it, so a
            // refresh that replaces the podcast field does not change the rows this adapter shows.
            super(context, R.layout.list_things_podcast, podcast);
            this.context = context;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item = convertView;
            ViewHolder holder = null;

            // A non-null convertView is a recycled row whose tag already holds its ViewHolder.
            if (item == null) {

                item = context.getLayoutInflater().inflate(R.layout.list_things_podcast,
                        null);

                holder = new ViewHolder();

                // Ids from objects inside the view
                holder.title = (TextView) item.findViewById(R.id.tVTitle);
                // The subtitle shows either the date or a fixed label, read from the view with the
                // tVDate id.
                holder.subtitle = (TextView) item.findViewById(R.id.tVDate);
                holder.llpodcast = (LinearLayout) item
                        .findViewById(R.id.llpodcast);
                holder.iVPodcast = (ImageView) item.findViewById(R.id.iVImage);


                item.setTag(holder);

            } else {

                holder = (ViewHolder) item.getTag();
            }

            // *********** Text of the view
            holder.title.setText(Html.fromHtml(getItem(position).getTitle().toUpperCase()));


            // An empty date string shows the fixed label "PODCAST" instead; any other date is
            // shown upper-cased.
            if(getItem(position).getDate().equals("")){
                holder.subtitle.setText("PODCAST");
            }else {
                holder.subtitle.setText(getItem(position).getDate().toUpperCase());
            }

            // A final copy is needed because holder is reassigned above and so cannot be captured
            // by the Runnable.
            final ViewHolder holderRef = holder;
            // post queues the Runnable on the UI thread to run after the current pass, using the
            // position captured here when it reads the item.
            holder.iVPodcast.post(new Runnable() {

                @Override
                public void run() {

                    // Every row gets the same fixed background colour each time it is bound.
                    holderRef.llpodcast.setBackgroundColor(Color.parseColor("#157ecc"));

                    // Items without a downloaded image show the placeholder, so a recycled row does
                    // not keep the previous item's picture.
                    if (getItem(position).getimage() != null) {

                        holderRef.iVPodcast.setImageBitmap(getItem(position).getimage());
                        holderRef.iVPodcast.setVisibility(View.VISIBLE);

                    } else {
                        holderRef.iVPodcast.setImageResource(R.drawable.gbfm_image);
                    }

                }
            });

            return item;
        }

    }

    /**
     * The tapped row's index, which MyIntentTask uses to pick the item whose image is sent.
     */
    private void Details(int position) {

        new MyIntentTask(position).execute();
    }

    /*** executing again the AsyncTask for getting podcasts **/
    public void refresh(){

        // A new task each time, because an AsyncTask instance can be executed only once.
        new MyPodcastTask().execute();

    }

    // ****************Load list with title and date**************************///
    // *********Task of downloading list without image, and then the image************* ///
    private class MyPodcastTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown at the start of each load and hidden only when a load succeeds and an adapter
            // exists.
            pBPodcast.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... urls) {

            boolean result = false;

            try {

                // Only a result of zero or more counts as connected; otherwise result stays false
                // and nothing changes.
                if (ConnectionSettings.checkConnection(getActivity().getApplicationContext()) >= 0) {

                    List<Podcast> fetched = ConnectionSettings.GetPodcast();
                    // A failed fetch keeps the shown list, so its rows and taps still work.
                    if (fetched == null)
                        return result;
                    // The new list replaces the field that the adapter below and MyIntentTask
                    // read.
                    podcast = fetched;

                    if (podcast != null) {
                        // Built on the background thread but attached to the ListView only in
                        // onPostExecute.
                        adapter = new MyListAdapter(getActivity());


                    }

                    for (final Podcast pCast : podcast) {

                        System.out.println(pCast.toString());

                        // Calling run instead of start executes each Runnable on this background
                        // thread, so images download one by one before result is set.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                pCast.setImage(ConnectionSettings.imageFrom(pCast.getUrlImage()));
                            }
                        }).run();
                    }

                    result = true;
                    // Result is set before this hand-over, so an exception from the cast or from
                    // setPodcasts is caught yet still returns true and the list is shown.
                    MyActivityNoAds activity = (MyActivityNoAds) getActivity();
                    activity.setPodcasts(podcast);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Both are needed; e.g. a failed refresh returns false and keeps the earlier adapter
            // and its rows.
            if (result && adapter != null) {
                lVPodcast.setAdapter(adapter);
                pBPodcast.setVisibility(View.INVISIBLE);
            }
        }
    }

    // *********Task of downloading image************* ///
    private class MyImageTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... urls) {

            boolean result = false;

            try {

                if (ConnectionSettings.checkConnection(getActivity().getApplicationContext()) >= 0) {

                    if (podcast != null) {

                        // Downloads every image in turn on one background thread.
                        for (int i = 0; i < podcast.size(); i++) {

                            podcast.get(i).setImage(ConnectionSettings.imageFrom(podcast.get(i).getUrlImage()));

                        }

                    }

                    result = true;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

            if (adapter != null) {

            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {
                lVPodcast.setAdapter(adapter);
            }
        }

    }

    // *******Task of item click, to get the position of the item selected
    // from list and open the podcast ***///
    private class MyIntentTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * The arrays are sized from podcast at tap time, and doInBackground fills them in list
         * order.
         */
        private int position;
        String[] titles; //list of titles
        String[] urls;
        String[] dates;

        public MyIntentTask(int position) {
            super();

            this.position = position;

            this.titles = new String[podcast.size()];
            this.dates = new String[podcast.size()];
            this.urls = new String[podcast.size()];

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismissed in both branches of onPostExecute.
            pDialog.show();


        }

        @Override
        protected Boolean doInBackground(Void... values) {

            boolean result = false;

            try {

                // E.g. with four podcasts and a tap on the first row, position is 0 and each array
                // holds four entries, which the podcast screen indexes with that position.
                for (int i = 0; i < podcast.size(); i++) {

                    this.titles[i] = podcast.get(i).getTitle();
                    this.dates[i] = podcast.get(i).getDate();
                    this.urls[i] = podcast.get(i).getUrl();

                }

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {


            // The screen may have gone while the task ran; with no activity there is nothing to open.
            if (getActivity() == null)
                return;
            // Result is false only if copying threw, in which case a toast is shown and no screen
            // opens.
            if (result) {
                Intent i = new Intent(getActivity(), ActivityPodcast.class);
                i.putExtra("type","podcast");
                i.putExtra("position", position); //information about position
                i.putExtra("titles", titles); //information about title String[]
                // The dates array is sent under the "contents" key.
                i.putExtra("contents", dates);
                i.putExtra("urls", urls);

                // Sends the Bitmap object itself, which is null for items whose image was not
                // downloaded.
                i.putExtra("BitmapImage", podcast.get(position).getimage());

                final MyActivityNoAds activity = (MyActivityNoAds) getActivity();
                // Pauses the activity's playback before the podcast screen opens; this requires
                // the host activity to be a MyActivityNoAds.
                activity.pausePlaying();

                // The spinner closes before the new screen starts.
                pDialog.dismiss();

                startActivity(i);

            } else {
                pDialog.dismiss();
                Toast.makeText(getActivity(), "No connection available",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

}
