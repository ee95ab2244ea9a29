package de.pellera.egnos.raimprediction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import de.pellera.egnos.raimprediction.gui.FragmentPagerAdapterForRaim;
import de.pellera.egnos.raimprediction.util.Constant;

import java.io.File;

/**
 * Keeps the most recently created instance in a static field so fragments and the adapter can
 * reach the activity. It is null until the first onCreate runs.
 */
public class MainActivityRaim extends FragmentActivity {

    private FragmentPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    private static MainActivityRaim thisActivity;

    public static MainActivityRaim getInstance() {
        return thisActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the adapter is built, because getPageTitle reads it.
        thisActivity = this;
        setContentView(R.layout.view_pager_layout);

        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new FragmentPagerAdapterForRaim(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Page 1 is the start page, with outages to its left and settings to its right.
        viewPager.setCurrentItem(1);

        // Create application Folder
        File lFile = new File(Constant.APP_DIRECTORY);
        if (!lFile.exists()) {
            lFile.mkdirs();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the activity. It always returns to the start page.
        viewPager.setCurrentItem(1);
    }

    /**
     * Provide an Instance of the fragment a position pos
     * @param pos
     * @return fragment
     *
     */
    public Fragment getFragment(int pos) {
        // Returns the fragment that the pager shows at pos, new or restored, or null outside 0..2.
        return pagerAdapter.getItem(pos);
    }
}
