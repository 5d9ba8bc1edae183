/*
 * Displays the first help page: a layout whose single image view receives a fixed drawable once
 * the host activity is created.
 */
package brireno.galwaybayfm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FragmentHelp1 extends Fragment{
	
	ImageView iHelp1;
	
	@Override 
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container,
	 		Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.layout_help1, container, false);
		
		iHelp1 = (ImageView) rootView.findViewById(R.id.iHelp1);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Relies on the view found in onCreateView, which runs before onActivityCreated.
		iHelp1.setImageResource(R.drawable.help1_1);
	}
}
