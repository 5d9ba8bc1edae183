/*
 * Lists death notices fetched in the background and opens ActivityDNotices on the tapped one.
 * onCreate starts MyDNoticesTask, which checks the connection, fetches the list into dNotices and
 * builds the adapter. Back on the main thread, the task attaches the adapter and hides the
 * progress bar. A tap runs MyIntentTask, which copies every notice's title and content into
 * parallel arrays. It passes them as intent extras with the tapped position and the type
 * "death_notices".
 */
package brireno.galwaybayfm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ActivityDeathNotices extends AppCompatActivity {
	
	private ListView lVDNotices;
	private ProgressDialog pDialog;
	private ProgressBar pBDNotices;
	/**
	 * Each successful fetch replaces the whole list; MyListAdapter reads rows from this field by
	 * index in getView.
	 */
	private List<DeathNotices> dNotices;
	private MyListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_deathnotices);

		//Activate Home Button in Action Bar
		try {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		} catch (Exception e) { e.printStackTrace(); }
		
		lVDNotices = (ListView) findViewById(R.id.lVDNotices);
		pBDNotices = (ProgressBar) findViewById(R.id.pBDNotices);
		
		adapter = null;
		dNotices = new ArrayList<DeathNotices>();
		
		new MyDNoticesTask().execute();
		
		lVDNotices.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> l, View v, int position, long id){
				Details(position); // Display the details
			}
		});
		
		// Only MyIntentTask shows and dismisses this dialog, and that task starts from a tap,
		// which cannot arrive before onCreate returns, so the dialog exists before its first use.
		pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setMessage("Loading...");
		pDialog.setMax(20);
		pDialog.setCancelable(true); // press to dismiss
	}
	
	
	private class MyDNoticesTask extends AsyncTask<Void, Void, Boolean> {
	    protected void onPreExecute() {
			super.onPreExecute();
	    	pBDNotices.setVisibility(View.VISIBLE);
	    }

		@Override
		protected Boolean doInBackground(Void... urls) {
			boolean result = false;
			try {
				int available = ConnectionSettings.checkConnection(getApplicationContext());
				// The fetch runs only when checkConnection returns zero or more; a negative value
				// leaves result false.
				if(available >= 0) {
					List<DeathNotices> fetched = ConnectionSettings.GetDeathNotices();
					// A failed fetch keeps the shown list, so its rows and taps still work.
					if (fetched == null)
						return result;
					dNotices = fetched;
					// The adapter is built after dNotices is reassigned, so it wraps the freshly
					// fetched list.
					adapter = new MyListAdapter(ActivityDeathNotices.this);
					result = true;
				}
			} catch (Exception e) { e.printStackTrace(); }
			return result;
		}

		protected void onPostExecute(Boolean result) {
			// On failure, the progress bar stays visible and no adapter is set.
			if(result && adapter != null) {
				lVDNotices.setAdapter(adapter);
				pBDNotices.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
	private class MyIntentTask extends AsyncTask<Void, Integer, Boolean> {
		private int position;
		String [] titles, contents;
		
		public MyIntentTask(int position) {
			this.position = position;
			// Both arrays are sized from dNotices when the row is tapped, so every index of the
			// list has a slot.
			this.titles = new String[dNotices.size()];
			this.contents = new String[dNotices.size()];
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... urls) {
			boolean result = false;
				
			try {

		    	for (int i = 0; i < dNotices.size(); i++) {
		    		titles[i] = dNotices.get(i).getTitle();
					contents[i] = dNotices.get(i).getContent();
				}
			    result = true;
				
			} catch (Exception e) { e.printStackTrace(); }
			
			return result;
		}

		protected void onPostExecute(Boolean result) {
			
			// result is false only if copying threw. In that case the dialog is dismissed and a
			// toast is shown instead of opening the details.
			if(result) {
				pDialog.dismiss();
				
				Intent i = new Intent(ActivityDeathNotices.this, ActivityDNotices.class);
				i.putExtra("type", "death_notices");
				i.putExtra("position", position);
				i.putExtra("titles", titles);
				i.putExtra("contents", contents);
				startActivity(i);
			}
			else {
				pDialog.dismiss();
				Toast.makeText(ActivityDeathNotices.this, "No connection available", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	private void Details(final int position) {
		new MyIntentTask(position).execute();
	}
	
	
	/**
	* Custom ListAdapter
	*/
	class MyListAdapter extends ArrayAdapter<DeathNotices> {
	       
		Activity context;

		MyListAdapter(Activity context) {
			super(context, R.layout.list_things_no_image, dNotices);
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			View item = convertView;
			ViewHolder holder;

			if (item == null) {
	
				LayoutInflater inflater = context.getLayoutInflater();
				// Rows are inflated without a parent. Reused rows skip inflation and take their
				// TextViews from the tag.
				item = inflater.inflate(R.layout.list_things_no_image, null);

				holder = new ViewHolder();
				holder.title = (TextView) item.findViewById(R.id.tVTitle);
				holder.subtitle = (TextView) item.findViewById(R.id.tVDate);
				
				item.setTag(holder);
			} else {
				holder = (ViewHolder) item.getTag();
			}
			
			// Titles are upper-cased before HTML parsing, and every row carries the same fixed
			// subtitle.
			holder.title.setText(Html.fromHtml(dNotices.get(position).getTitle().toUpperCase()));
			holder.subtitle.setText("DEATH NOTICES");

			return (item);
		}
	}

	static class ViewHolder {
		TextView title, subtitle;
	}

}
