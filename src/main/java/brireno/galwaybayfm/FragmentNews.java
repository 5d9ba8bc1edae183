/*
 * Shows a list of news items fetched in the background and opens a detail screen when one is
 * tapped. onActivityCreated starts MyNewsTask. That task fetches the list, downloads each item's
 * image, builds an adapter over the new list and hands the list to MyActivityNoAds. Its
 * onPostExecute then attaches the adapter and hides the progress bar. The news field is shared by
 * the tasks, the adapter constructor and the tap path, where MyIntentTask copies titles, contents
 * and slugs into arrays sent with the detail Intent. refresh runs the same load again.
 */
package brireno.galwaybayfm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FragmentNews extends Fragment {

    private ListView lVNews;
    private MyListAdapter adapter;

    private ProgressBar pBNews;
    /**
     * Starts empty in onActivityCreated and is replaced only by a successful fetch; MyIntentTask
     * sizes its arrays from it at the moment a row is tapped.
     */
    private List<News> news;
    private ProgressDialog pDialog;
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_news, container, false);

        lVNews = (ListView) rootView.findViewById(R.id.lVNews);
        pBNews = (ProgressBar) rootView.findViewById(R.id.pBNews);

        // A new view starts with no adapter, and onPostExecute attaches only an adapter built by a
        // successful fetch.
        adapter = null;
        viewPager = (ViewPager) getActivity().findViewById(R.id.ViewPager);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        news = new ArrayList<News>();
        // execute runs onPreExecute at once on the main thread, so the progress bar is visible
        // before the listener and dialog below are set up.
        new MyNewsTask().execute();

        lVNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                Details(position);
            }
        });

        // Built here so MyIntentTask can show it on a tap; being cancelable lets the user close
        // the spinner with back.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(true);

    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView title;
        ImageView image;
        TextView tVDate;
    }

    // **************** Create an Adapter *************************** //
    class MyListAdapter extends ArrayAdapter<News> {
        Activity context;

        MyListAdapter(Activity context) {
            // ArrayAdapter keeps this list reference, and getView reads its rows from it, so a
            // refresh that replaces the news field does not change the rows this adapter shows.
            super(context, R.layout.list_things, news);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A non-null convertView is a recycled row whose tag already holds its ViewHolder.
            View item = convertView;
            ViewHolder holder = null;

            if (item == null) {

                item = context.getLayoutInflater().inflate(R.layout.list_things,
                        null);
                holder = new ViewHolder();

                // Ids from objects inside the view
                holder.title = (TextView) item.findViewById(R.id.tVTitle);
                holder.image = (ImageView) item.findViewById(R.id.iVImage);
                holder.tVDate = (TextView) item.findViewById(R.id.tVDate);


                item.setTag(holder);

            } else {

                holder = (ViewHolder) item.getTag();
            }

            // *********** Text of the view
            holder.title.setText(Html.fromHtml(getItem(position).getTitle().toUpperCase()));
            holder.tVDate.setText(getItem(position).getDate());

            // Items with no downloaded image show the station placeholder, so a recycled row does
            // not keep the previous item's picture.
            if (getItem(position).getimage() != null) {

                holder.image.setImageBitmap(getItem(position).getimage());

            }else{

                holder.image.setImageResource(R.drawable.gbfm_image);
            }

            return item;
        }

    }

    /**
     * Position is the tapped row's index, which MyIntentTask uses to index the news list.
     */
    private void Details(int position) {

        new MyIntentTask(position).execute();
    }

    // ****************Load list with title, date and image**************************///
    // *********Task of downloading list without image, and then the image************* ///
    private class MyNewsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute(){

            super.onPreExecute();
            pBNews.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... urls){

            boolean result = false;

            try {

                // Only a result of zero or more counts as connected; otherwise nothing is fetched,
                // result stays false and the progress bar stays visible.
                if (ConnectionSettings.checkConnection(getActivity().getApplicationContext()) >= 0) {

                    List<News> fetched = ConnectionSettings.GetNews();
                    // A failed fetch keeps the shown list, so its rows and taps still work.
                    if (fetched == null)
                        return result;
                    news = fetched;

                    System.out.println("muestra news");
                    for (News n: news) {
                        System.out.println(n.toString());
                    }

                    if (news != null) {

                        // Built on the background thread over the new list, but attached to the
                        // ListView only in onPostExecute on the main thread.
                        adapter = new MyListAdapter(getActivity());

                        final MyActivityNoAds activity = (MyActivityNoAds) getActivity();
                        MyActivityNoAds.setNews(news);

                    }

                    for(final News newThis: news ){

                        // Calling run instead of start executes each Runnable on this background
                        // thread, so images download one after another and all are set before
                        // result becomes true.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                newThis.setImage( ConnectionSettings.imageFrom(newThis.getUrlImage()));
                            }
                        }).run();
                    }
                    result = true;
                }

            } catch (Exception e) {
                // Any exception leaves result false, so onPostExecute keeps whatever adapter is
                // already attached.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Both conditions are needed; e.g. a later failed refresh returns false and leaves the
            // earlier adapter and its rows in place.
            if (result && adapter != null) {

                lVNews.setAdapter(adapter);
                pBNews.setVisibility(View.INVISIBLE);
            }
        }
    }

    // *** executing again the AsyncTask for getting news
    public void refresh(){

        // A new task on each call, because an AsyncTask instance can be executed only once.
        new MyNewsTask().execute();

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

                    if (news != null) {

                        // Downloads every image in turn on this one background thread, then passes
                        // the updated list to the activity.
                        for (int i = 0; i < news.size(); i++) {

                            news.get(i).setImage(ConnectionSettings.imageFrom(news.get(i).getUrlImage()));

                        }

                        MyActivityNoAds activity = (MyActivityNoAds) getActivity();
                        activity.setNews(news);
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
                lVNews.setAdapter(adapter);
            }
        }

    }

    // *******Task of item click, to get the position of the item selected
    // from list and open the detail ***///
    private class MyIntentTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * The three arrays are sized from news when the row is tapped, and doInBackground fills
         * them in list order.
         */
        private int position;
        String[] titles; //list of titles
        String[] contents;
        String[] slugs;

        public MyIntentTask(int position) {
            super();

            this.position = position;

            this.titles = new String[news.size()];
            this.contents = new String[news.size()];
            this.slugs = new String[news.size()];

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is dismissed in both branches of onPostExecute.
            pDialog.show();


        }

        @Override
        protected Boolean doInBackground(Void... urls) {

            boolean result = false;

            try {

                // E.g. with three items and a tap on the second row, position is 1 and each array
                // holds all three values, so the detail screen gets the whole list plus the index
                // to open.
                for (int i = 0; i < news.size(); i++) {

                    titles[i] = news.get(i).getTitle();
                    contents[i] = news.get(i).getContent();
                    slugs[i] = news.get(i).getSlug();

                }

                result = true;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {


            // The screen may have gone while the task ran; with no activity there is nothing to open.
            if (getActivity() == null)
                return;
            // Result is false only if copying threw, in which case a toast replaces the detail
            // screen.
            if (result) {

                pDialog.dismiss();

                // The detail screen receives three String arrays of equal length, the int index
                // and a String image URL, along with a type tag.
                Intent i = new Intent(getActivity(), ActivityDetail.class);
                i.putExtra("type","news");
                i.putExtra("position", position); //information about position
                i.putExtra("titles", titles); //information about title String[]
                i.putExtra("contents", contents);
                i.putExtra("slugs", slugs);
                // The image's URL, which the detail screen downloads.
                i.putExtra("BitmapImage", news.get(position).getUrlImage());
                startActivity(i);
            } else {
                pDialog.dismiss();
                Toast.makeText(getActivity(), "No connection available",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

}
