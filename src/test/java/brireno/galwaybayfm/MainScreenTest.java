package brireno.galwaybayfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenShowsSevenPagesAndHomeLoadsOnAir() throws Exception {
        MyActivityNoAds main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.ViewPager);
        assertEquals(7, pager.getAdapter().getCount());
        String home = text(pager.getChildAt(0));
        assertTrue(home, home.contains("The Harbour Lights - Sea Wall"));
    }
}
