/*
 * Lists sports items fetched from the network and opens a detail screen for the tapped row.
 * MySportsTask fetches the list, builds a MyListAdapter over it and passes the list to
 * MyActivityNoAds. It then downloads each item's image before the ListView receives the adapter. A
 * tap starts MyIntentTask, which copies all titles, contents and slugs into parallel arrays and
 * sends them with the tapped index to ActivityDetail. The sports list and the adapter are fields
 * shared by the tasks and the UI thread; a refresh replaces both only when the fetch succeeds.
 */
package brireno.galwaybayfm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FragmentSports extends Fragment {
    private ListView lVSports;
    /**
     * Empty at start; each successful fetch swaps in a new list, and the adapter and MyIntentTask
     * use the list held when they are created.
     */
    private List<Sports> sports;
    private ProgressBar pBSports;
    /**
     * Stays null until a fetch succeeds, so a failed first load leaves the list view without an
     * adapter.
     */
    private MyListAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentSports(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_sports,container,false);
        lVSports = (ListView) rootView.findViewById(R.id.lVSport);
        pBSports = (ProgressBar) rootView.findViewById(R.id.pBSports);

        // A newly inflated view starts without an adapter; MySportsTask supplies one once a fetch
        // succeeds.
        adapter = null;

        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        sports = new ArrayList<>();

        // The progress bar shows from here until a fetch succeeds.
        new MySportsTask().execute();

        lVSports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Details(position);
            }
        });

        // Only MyIntentTask uses this dialog, and that task starts on a row tap, after this method
        // has returned.
        pDialog = new ProgressDialog(getActivity());

        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(true);
    }

    private void Details(int position){
        new MyIntentTask(position).execute();
    }


    /**
     * Runs the full fetch again; if it fails, the current rows, adapter and tap handling stay as
     * they were.
     */
    public void refresh(){
        new MySportsTask().execute();
    }

    /**
     * Builds the detail payload for the whole list, so the detail screen receives every item and
     * the index of the tapped one.
     */
    private class MyIntentTask extends AsyncTask<Void, Integer, Boolean>{
        private int position;
        String[] titles, contents, slugs;

        public MyIntentTask(int position){
            this.position = position;
            // Sized from the list at tap time: with 8 sports items, tapping row 3 sends arrays of
            // length 8 and position 3.
            titles = new String[sports.size()];
            contents = new String[sports.size()];
            slugs = new String[sports.size()];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            boolean result = false;

            // An exception while copying leaves result false, which shows the no-connection toast
            // instead of opening the detail screen.
            try {
                for(int i = 0; i < sports.size(); i++)
                {
                    titles[i] = sports.get(i).getTitle();
                    contents[i] = sports.get(i).getContent();
                    slugs[i] = sports.get(i).getSlug();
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
            if(result){
                Intent i = new Intent(getActivity(), ActivityDetail.class);
                i.putExtra("type","sports");
                i.putExtra("position", position);
                i.putExtra("titles", titles);
                i.putExtra("contents", contents);
                i.putExtra("slugs", slugs);
                // The image's URL, which the detail screen downloads.
                i.putExtra("BitmapImage", sports.get(position).getUrlImage());
                // The dialog is closed on both result branches.
                pDialog.dismiss();
                startActivity(i);
            }
            else {
                pDialog.dismiss();
                Toast.makeText(getActivity(), "No connection available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills in each item's bitmap one after another on the background thread, passes the list to
     * MyActivityNoAds again and then attaches whatever adapter is current.
     */
    private class MyImageTask extends AsyncTask<Void, Void, Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            boolean result = false;

            try {
                int checker = ConnectionSettings.checkConnection(getActivity().getApplicationContext());

                // A negative connection check means nothing is downloaded and result stays false.
                if(checker >= 0){
                    if(sports != null)
                    {
                        for(int i = 0; i < sports.size(); i++)
                        {
                            sports.get(i).setImage(ConnectionSettings.imageFrom(sports.get(i).getUrlImage()));
                        }

                        MyActivityNoAds activity = (MyActivityNoAds)getActivity();
                        MyActivityNoAds.setSports(sports);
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
            if(adapter != null)
            {
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                lVSports.setAdapter(adapter);
            }
        }
    }

    /**
     * The main load checks the connection, fetches the list, builds the adapter, passes the list
     * on and downloads every image, all before onPostExecute shows the rows.
     */
    private class MySportsTask extends AsyncTask<Void, Void, Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBSports.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            boolean result = false;

            try {
                // With no activity, getActivity() is null; the resulting exception is caught and
                // the task reports false.
                int checker = ConnectionSettings.checkConnection(getActivity().getApplicationContext());

                if(checker >= 0){
                    List<Sports> fetched = ConnectionSettings.GetSports();
                    // A failed fetch keeps the shown list, so its rows and taps still work.
                    if (fetched == null)
                        return result;
                    sports = fetched;
                    if(sports != null)
                    {
                        // Built on the background thread over the new list; ArrayAdapter uses that
                        // list directly, so bitmaps set below appear when rows are drawn.
                        adapter = new MyListAdapter(getActivity());
                        MyActivityNoAds activity = (MyActivityNoAds)getActivity();
                        MyActivityNoAds.setSports(sports);
                    }

                    // run() executes each download on this background thread, one after another
                    for(final Sports sport : sports)
                    {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sport.setImage(ConnectionSettings.imageFrom(sport.getUrlImage()));
                            }
                        }).run();
                    }
                    // Reached only after every image attempt, so the progress bar covers the
                    // downloads as well as the fetch.
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                // A false result leaves both the old adapter and the visible progress bar
                // untouched.
                if(adapter != null)
                {
                    lVSports.setAdapter(adapter);
                    pBSports.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Caches the row's views in the row's tag so a recycled row needs no new lookups.
     */
    static class ViewHolder{
        TextView title, tVDate;
        ImageView image;
    }

    /**
     * Renders each sports item as an uppercased HTML title, its date as given and its bitmap or a
     * default drawable.
     */
    class MyListAdapter extends ArrayAdapter<Sports> {
        Activity context = null;

        MyListAdapter(Activity context) {
            super(context,R.layout.list_things,sports);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView;
            ViewHolder holder;

            // A new row is inflated and tagged only when there is none to recycle; otherwise the
            // holder from the tag is reused.
            if(item == null)
            {
                LayoutInflater inflater = context.getLayoutInflater();
                item = inflater.inflate(R.layout.list_things, null);
                holder = new ViewHolder();
                holder.title = (TextView) item.findViewById(R.id.tVTitle);
                holder.image = (ImageView) item.findViewById(R.id.iVImage);
                holder.tVDate = (TextView) item.findViewById(R.id.tVDate);
                item.setTag(holder);
            }
            else {
                holder = (ViewHolder) item.getTag();
            }
            holder.title.setText(Html.fromHtml(getItem(position).getTitle().toUpperCase()));
            // Unlike the title, the date is shown without changing its case.
            holder.tVDate.setText(getItem(position).getDate());

            // Items with no bitmap, before or without a download, fall back to the default
            // drawable.
            if(getItem(position).getimage() != null) {
                holder.image.setImageBitmap(getItem(position).getimage());
            } else {
                holder.image.setImageResource(R.drawable.gbfm_image);
            }
            return item;
        }
    }
}
