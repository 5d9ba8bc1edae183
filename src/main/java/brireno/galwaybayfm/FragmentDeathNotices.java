/*
 * Shows death notices as a list loaded off the main thread and, on a tap, opens a detail screen
 * that carries every notice. onActivityCreated starts MyDNoticesTask, which checks the connection,
 * fetches the notices, swaps them into dNotices and builds a new MyListAdapter that its
 * onPostExecute attaches to the list. A tap runs MyIntentTask, which copies each notice's title
 * and content into parallel arrays behind a progress dialog, then starts ActivityDNotices with
 * them. refresh repeats the fetch, and both tasks share the list, adapter and dialog fields.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FragmentDeathNotices extends Fragment {
	
	ViewPager viewPager;
	/**
	 * Replaced as a whole by each successful fetch; an adapter wraps whichever list was current
	 * when it was built.
	 */
	private List<DeathNotices> dNotices;
	private MyListAdapter adapter;
	private ListView lVDNotices;
	private ProgressBar pBDNotices;
	private ProgressDialog pDialog;
	
	@Override 
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container,
	 		Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.layout_deathnotices, container, false);
		
		lVDNotices = (ListView) rootView.findViewById(R.id.lVDNotices);
		pBDNotices = (ProgressBar) rootView.findViewById(R.id.pBDNotices);
		
		// A fresh view starts with no adapter, so MyDNoticesTask's onPostExecute attaches one only
		// after a fetch has built it.
		adapter = null;
		
		viewPager = (ViewPager) getActivity().findViewById(R.id.ViewPager);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		dNotices = new ArrayList<DeathNotices>();
		
		// The fetch can start before the listener and dialog exist, because its result is applied
		// later on the main thread and no tap can arrive until this method returns.
		new MyDNoticesTask().execute();
		
		lVDNotices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Details(position);
			}
		});
		
		// MyIntentTask shows this dialog in onPreExecute, so it must exist before the first tap;
		// creating it here on the main thread ensures that.
		pDialog = new ProgressDialog(getActivity());
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setMax(20);
        pDialog.setCancelable(true);
	}
	
	private void Details(int position) {
		new MyIntentTask(position).execute();
	}
	
	public void refresh() {
		new MyDNoticesTask().execute();
	}
	
	private class MyIntentTask extends AsyncTask<Void, Integer, Boolean> {
		
		private int position;
		/**
		 * Parallel arrays sized from the list at construction: index i of titles and of contents
		 * both belong to notice i.
		 */
		String[] titles;
		String[] contents;

		public MyIntentTask(int position) {
			this.position = position;
			this.titles = new String[dNotices.size()];
			this.contents = new String[dNotices.size()];
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Void...urls) {
			boolean result = false;
			
			try {
				for(int i = 0; i < dNotices.size(); i++) {
					titles[i] = dNotices.get(i).getTitle();
					contents[i] = dNotices.get(i).getContent();
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute (Boolean result) {
			// The dialog is dismissed on both paths. Failure only shows a toast.
			// The screen may have gone while the task ran; with no activity there is nothing to open.
			if (getActivity() == null)
				return;
			if (result) {
				pDialog.dismiss();
				
				// The detail screen gets all titles and contents plus the tapped index, e.g.
				// tapping the third row sends position 2 with arrays of every notice.
				Intent i = new Intent(getActivity(), ActivityDNotices.class);
				i.putExtra("type", "death_notices");
				i.putExtra("position", this.position);
				i.putExtra("titles", this.titles);
				i.putExtra("contents", this.contents);
				startActivity(i);
			}
			else {
				pDialog.dismiss();
				Toast.makeText(getActivity(), "No connection available", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private class MyDNoticesTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pBDNotices.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Boolean doInBackground(Void...urls) {
			boolean result = false;
			
			try {					
				if(ConnectionSettings.checkConnection(
						getActivity().getApplicationContext()) >= 0) {
					List<DeathNotices> fetched = ConnectionSettings.GetDeathNotices();
					// A failed fetch keeps the shown list, so its rows and taps still work.
					if (fetched == null)
						return result;
					// The list must be replaced before the adapter is built, because the adapter's
					// constructor hands the current dNotices to ArrayAdapter.
					dNotices = fetched;
					adapter = new MyListAdapter(getActivity());
					
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the progress bar stays visible and any adapter already set keeps showing
			// the previous list.
			if (result && adapter != null) {
				lVDNotices.setAdapter(adapter);
				pBDNotices.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	class MyListAdapter extends ArrayAdapter<DeathNotices> {
		Activity context;
		
		MyListAdapter(Activity context){
			super(context, R.layout.list_things_no_image, dNotices);
			this.context = context;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				
			// A recycled row is reused along with its tagged ViewHolder, which skips the
			// findViewById lookups; only new rows are inflated and tagged.
			View item = convertView;
			ViewHolder holder;
			
			if(item == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				item = inflater.inflate(R.layout.list_things_no_image, null);
				
				holder = new ViewHolder();
				holder.title = (TextView) item.findViewById(R.id.tVTitle);
				holder.subtitle = (TextView) item.findViewById(R.id.tVDate);
				
				item.setTag(holder);
			}
			else
				holder = (ViewHolder) item.getTag();
			
			// The title is upper-cased before being rendered as HTML markup, and every row shows
			// the same fixed subtitle.
			holder.title.setText(Html.fromHtml(getItem(position).getTitle().toUpperCase()));
			holder.subtitle.setText("DEATH NOTICES");
			
			return item;
		}
	}
	
	static class ViewHolder {
		TextView title;
		TextView subtitle;
	}
}
