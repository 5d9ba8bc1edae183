/*
 * Shows a list of schedule items fetched from the network and opens a detail screen for the tapped
 * row. MySchedulesTask loads the list in the background and builds a MyListAdapter over it. It
 * passes the list to MyActivityNoAds through a static setter and downloads each item's image
 * before the ListView gets the adapter. A tap runs MyIntentTask, which copies every title, content
 * and slug into parallel arrays and sends them with the tapped index to ActivityDetail. The
 * schedules list and the adapter are fields shared by these tasks and the UI thread, and each
 * successful refresh replaces both.
 */
package brireno.galwaybayfm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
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

public class FragmentSchedules extends Fragment {
    private ListView lVSchedule;
    /**
     * Starts empty and is replaced whole by each successful fetch; the adapter and MyIntentTask
     * use whatever list this holds when they are created.
     */
    private List<Schedules> schedules;
    private ProgressBar pBSchedule;
    /**
     * Null until a fetch succeeds; the load task attaches it only when it is not null.
     */
    private MyListAdapter adapter;
    /**
     * Built in onActivityCreated and shown only while MyIntentTask prepares the detail screen.
     */
    private ProgressDialog pDialog;
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentSchedules(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInsatnceState){
        View rootView = inflater.inflate(R.layout.layout_schedule, container, false);
        lVSchedule = (ListView) rootView.findViewById(R.id.lVSchedule);
        pBSchedule = (ProgressBar) rootView.findViewById(R.id.pBSchedule);

        // A freshly inflated view starts without an adapter; the load task builds one after a
        // successful fetch.
        adapter = null;

        return rootView;
    }

    public void onActivityCreated(Bundle saveInstanceState){
        super.onActivityCreated(saveInstanceState);
        schedules = new ArrayList<>();
        // Starts the first load; the progress bar stays visible until a fetch succeeds.
        new MySchedulesTask().execute();

        lVSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Details(position);
            }
        });

        // The dialog is built after the load starts, but only MyIntentTask uses it, and that task
        // starts on a row tap after this method has returned.
        pDialog = new ProgressDialog(getActivity());

        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        // Cancelable, so the user can dismiss the spinner while the arrays are built.
        pDialog.setCancelable(true);
    }

    private void Details(int position){
        new MyIntentTask(position).execute();
    }

    /**
     * Reloads from the network; the old rows, adapter and tap handling stay as they are unless the
     * fetch succeeds.
     */
    public void refresh(){
        new MySchedulesTask().execute();
    }

    /**
     * Collects the detail data for every row, not just the tapped one, so the detail screen
     * receives all items plus the index to start from.
     */
    private class MyIntentTask extends AsyncTask<Void, Integer, Boolean>{
        private int position;
        String[] titles, contents, slugs;

        public MyIntentTask(int position){
            this.position = position;
            // Array sizes are fixed from the list as it stands when the tap is handled: with 5
            // items, tapping row 2 gives three arrays of length 5 and position 2.
            titles = new String[schedules.size()];
            contents = new String[schedules.size()];
            slugs = new String[schedules.size()];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            boolean result = false;

            // Any exception here leaves result false, which onPostExecute reports with the
            // no-connection toast.
            try {
                for(int i = 0; i < schedules.size(); i++)
                {
                    titles[i] = schedules.get(i).getTitle();
                    contents[i] = schedules.get(i).getContent();
                    slugs[i] = schedules.get(i).getSlug();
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
            Log.d("SCHEDULE2", "ON POST EXECUTE");
            // The screen may have gone while the task ran; with no activity there is nothing to open.
            if (getActivity() == null)
                return;
            if(result){
                Intent i = new Intent(getActivity(), ActivityDetail.class);
                i.putExtra("type","schedules");
                i.putExtra("position", position);
                i.putExtra("titles", titles);
                i.putExtra("contents", contents);
                i.putExtra("slugs", slugs);
                Log.d("SCHEDULE2", String.valueOf(position));
                // The image's URL, which the detail screen downloads.
                i.putExtra("BitmapImage", schedules.get(position).getUrlImage());
                Log.d("SCHEDULE2", schedules.get(position).getUrlImage());
                // The dialog is dismissed on each branch of the result check.
                pDialog.dismiss();
                Log.d("SCHEDULE2", "ANTES DEL START ACTIVITY");
                startActivity(i);
                Log.d("SCHEDULE2", "DESPUES DEL START ACTIVITY");
            }
            else {
                pDialog.dismiss();
                Toast.makeText(getActivity(), "No connection available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads each item's image into the current list, passes the list to MyActivityNoAds again
     * and then attaches the current adapter; it does not fetch the list itself.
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

                // A negative value from the connection check skips all work and leaves result
                // false.
                if(checker >= 0){
                    if(schedules != null)
                    {
                        for(int i = 0; i < schedules.size(); i++)
                        {
                            schedules.get(i).setImage(ConnectionSettings.imageFrom(schedules.get(i).getUrlImage()));
                        }

                        MyActivityNoAds activity = (MyActivityNoAds)getActivity();

                        MyActivityNoAds.setSchedules(schedules);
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
                lVSchedule.setAdapter(adapter);
            }
        }
    }

    /**
     * Fetches the list, builds the adapter and loads every image before onPostExecute attaches the
     * adapter, so rows first appear with whatever bitmaps the downloads produced.
     */
    private class MySchedulesTask extends AsyncTask<Void, Void, Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBSchedule.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            boolean result = false;

            try {
                // If the fragment has lost its activity, getActivity() is null; the exception is
                // caught and the task ends with result false.
                int checker = ConnectionSettings.checkConnection(getActivity().getApplicationContext());

                // A negative check result skips the fetch, so the old list and adapter stay in
                // place.
                if(checker >= 0){
                    List<Schedules> fetched = ConnectionSettings.GetSchedules();
                    // A failed fetch keeps the shown list, so its rows and taps still work.
                    if (fetched == null)
                        return result;
                    schedules = fetched;

                    for(int i = 0; i < schedules.size(); i++)
                    {
                        Log.d("SCHEDULE3", schedules.get(i).getUrlImage());
                    }

                    if(schedules != null)
                    {
                        MyActivityNoAds activity = (MyActivityNoAds)getActivity();

                        MyActivityNoAds.setSchedules(schedules);
                        // Created on this background thread and attached only in onPostExecute;
                        // ArrayAdapter uses this list directly, so bitmaps set on its items below
                        // show when rows are drawn.
                        adapter = new MyListAdapter(getActivity());
                    }

                    // run() executes each download on this background thread, one after another
                    for (final Schedules schedule : schedules){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                schedule.setImage(ConnectionSettings.imageFrom(schedule.getUrlImage()));
                            }
                        }).run();
                    }

                    // Set only after every image attempt has run, so the progress bar covers the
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
                // On a false result nothing changes here, so the progress bar stays visible and
                // the old adapter stays attached.
                if(adapter != null)
                {
                    lVSchedule.setAdapter(adapter);
                    pBSchedule.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Stored in a row's tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder{
        TextView title, tVDate;
        ImageView image;
    }

    /**
     * Draws each schedule as an uppercased HTML title, an uppercased date and its bitmap or a
     * default drawable.
     */
    class MyListAdapter extends ArrayAdapter<Schedules> {
        Activity context = null;

        MyListAdapter(Activity context) {
            super(context,R.layout.list_things, schedules);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView;
            ViewHolder holder;

            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder stored in the tag; otherwise the stored holder is reused.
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
            // The title is uppercased before Html.fromHtml parses it, so any markup in it is
            // parsed in upper case.
            holder.title.setText(Html.fromHtml(getItem(position).getTitle().toUpperCase()));
            holder.tVDate.setText(getItem(position).getDate().toUpperCase());

            // Items without a bitmap, before or without a download, show the default drawable.
            if(getItem(position).getimage() != null) {
                holder.image.setImageBitmap(getItem(position).getimage());
            } else {
                holder.image.setImageResource(R.drawable.gbfm_image);
            }

            return item;
        }
    }
}
