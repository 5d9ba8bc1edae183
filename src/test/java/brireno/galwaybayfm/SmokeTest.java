package brireno.galwaybayfm;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainScreenHasSevenPages() {
        MyActivityNoAds a = Robolectric.buildActivity(MyActivityNoAds.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.ViewPager);
        assertEquals(7, pager.getAdapter().getCount());
    }
}
