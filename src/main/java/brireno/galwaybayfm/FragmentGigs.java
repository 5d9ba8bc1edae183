/*
 * Loads a single gigs entry in the background and shows its content, rendered from HTML, in a text
 * view. MyGigsTask shows the progress bar, checks the connection and fetches into the gigs field;
 * on success it hides the bar and sets the text. refresh starts the same task again.
 */
package brireno.galwaybayfm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FragmentGigs extends Fragment {
	
	private final String LOG_TAG="test Gigs";
	
	private ProgressBar pBGigs;
	private TextView tvGigs;
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground returns.
	 */
	private Gigs gigs;
	
	@Override 
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container,
	 		Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.layout_gigs, container, false);
		
		pBGigs = (ProgressBar) rootView.findViewById(R.id.pBGigs);
		tvGigs = (TextView) rootView.findViewById(R.id.tVGigs);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		new MyGigsTask().execute();
	}


	public void refresh() {
		new MyGigsTask().execute();
	}
	
	private class MyGigsTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pBGigs.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Boolean doInBackground(Void...urls) {
			boolean result = false;

			try {					
				if(ConnectionSettings.checkConnection(
						getActivity().getApplicationContext()) >= 0) {
					
					gigs = ConnectionSettings.getGigs();
					result = true;
				}
			} catch (Exception e) {}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				pBGigs.setVisibility(View.INVISIBLE);
				tvGigs.setText(Html.fromHtml(gigs.getContent()));
			}
		}
	}

}
