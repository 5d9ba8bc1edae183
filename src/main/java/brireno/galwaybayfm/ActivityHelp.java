/*
 * Shows a three-page swipeable help screen and leaves it for MyActivityNoAds once the user taps
 * either button. Both buttons record a flag through ConnectionSettings.saveHelp. Then goMyActivity
 * starts the next activity, shows a spinner and finishes this one, and onStop dismisses that
 * spinner. setPagerAdapter builds the pager adapter and binds it to the ViewPager only once.
 */
package brireno.galwaybayfm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

public class ActivityHelp extends ActionBarActivity {

    private ViewPager mViewPager;
    private Button bCancel, bGotIt;
    private MyFramePageAdapter mPageAdapter;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // The dialog cannot be cancelled, so it stays up until onStop dismisses it after
        // goMyActivity has finished this activity.
        pDialog = new ProgressDialog(this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        bCancel = (Button) findViewById(R.id.bCancel);
        bGotIt = (Button) findViewById(R.id.bGotIt);

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores true and Got it stores false; both then leave the screen the same
                // way.
                ConnectionSettings.saveHelp(getApplicationContext(), true);
                goMyActivity();
            }
        });

        bGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionSettings.saveHelp(getApplicationContext(), false);
                goMyActivity();
            }
        });

        setPagerAdapter();
    }

    private void goMyActivity() {
        Intent mainIntent = new Intent(this, MyActivityNoAds.class);
        startActivity(mainIntent);
        // The spinner is shown after the start request and before finish, covering the gap until
        // onStop runs.
        pDialog.show();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pDialog.dismiss();
    }

    private void setPagerAdapter(){
        // Both null checks make a repeat call reuse the existing adapter and pager instead of
        // binding them again.
        if(mPageAdapter == null) {
            mPageAdapter = new MyFramePageAdapter(getSupportFragmentManager());
        }

        if(mViewPager == null) {
            mViewPager = (ViewPager) findViewById(R.id.ViewPager);
            mViewPager.setAdapter(mPageAdapter);
            // Keeps one page on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(1);
        }
    }

    private static class MyFramePageAdapter extends FragmentStatePagerAdapter {

        public MyFramePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Position 1 gives FragmentHelp2 and 2 gives FragmentHelp3; 0 or any other index falls
            // to FragmentHelp1.
            Fragment fragment = null;
            switch (i) {
                case 1:
                    fragment = new FragmentHelp2();
                    break;
                case 2:
                    fragment = new FragmentHelp3();
                    break;
                default:
                    fragment = new FragmentHelp1();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            //Cantidad de 'Fragments'
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //Los titulos de las paginas.
            return "";
        }
    }
}
