/*
 * An empty fragment with no view or behaviour beyond its Fragment base.
 */
package brireno.galwaybayfm;

import android.support.v4.app.Fragment;

public class FragmentVacio extends Fragment {

    public FragmentVacio(){
    }
}
