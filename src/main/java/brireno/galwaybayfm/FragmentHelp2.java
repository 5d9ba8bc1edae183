/*
 * Displays the second help page, a layout with one image view that gets a fixed drawable after the
 * host activity is created.
 */
package brireno.galwaybayfm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FragmentHelp2 extends Fragment {
	
	ImageView iHelp2;
	
	@Override 
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container,
	 		Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.layout_help2, container, false);
		
		iHelp2 = (ImageView) rootView.findViewById(R.id.iHelp2);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The field was set in onCreateView, which the lifecycle runs before this method.
		iHelp2.setImageResource(R.drawable.help2_2);
	}
	
}
