/*
 * Displays the third help page: one image view filled with a fixed drawable once the host activity
 * is created.
 */
package brireno.galwaybayfm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FragmentHelp3 extends Fragment {
	
	ImageView iHelp3;
	
	@Override 
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container,
	 		Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.layout_help3, container, false);
		
		iHelp3 = (ImageView) rootView.findViewById(R.id.iHelp3);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Uses the image view looked up in onCreateView, which runs earlier in the lifecycle.
		iHelp3.setImageResource(R.drawable.help3_3);
	}
}
