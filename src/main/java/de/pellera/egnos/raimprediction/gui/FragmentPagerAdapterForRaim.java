/*
 * Maps pager positions 0, 1 and 2 to ShowOutageFragment, StartFragment and SettingsFragment, and
 * gives each page a title from string resources. The fields are the state the methods share:
 * instantiateItem overwrites them with whatever the pager actually attached, and getItem reads
 * them back, so callers that go through getItem reach the live page fragments.
 */
package de.pellera.egnos.raimprediction.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import de.pellera.egnos.raimprediction.MainActivityRaim;
import de.pellera.egnos.raimprediction.R;

/**
 * The three fragments are created once, in the constructor, and getItem hands out these same
 * instances. instantiateItem then keeps in the fields the fragment that the pager shows, which
 * after a re-creation is the one the FragmentManager restored.
 */
public class FragmentPagerAdapterForRaim extends FragmentPagerAdapter {

    /**
     * getCount reports this, so the pager only asks for positions 0 to 2; any other position falls
     * to the default branches and yields null.
     */
    public static final int numberOfPages = 3;

    ShowOutageFragment showOutageFragment;
    StartFragment      startFragment;
    SettingsFragment   settingsFragment;

    public FragmentPagerAdapterForRaim(FragmentManager fm) {
        super(fm);
        showOutageFragment = ShowOutageFragment.newInstance(0);
        startFragment      = StartFragment.newInstance(1);
        settingsFragment   = SettingsFragment.newInstance(2);
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
     * position; it returns the prebuilt instance or the one instantiateItem stored.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = showOutageFragment;
                break;
            case 1:
                fragment = startFragment;
                break;
            case 2:
                fragment = settingsFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either finds the fragment already in the FragmentManager by its tag or
        // calls getItem and adds it. The casts below rely on each position always holding that
        // class.
        Object fragment = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                showOutageFragment = (ShowOutageFragment) fragment;
                break;
            case 1:
                startFragment = (StartFragment) fragment;
                break;
            case 2:
                settingsFragment = (SettingsFragment) fragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return numberOfPages;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        switch (position) {
            case 0:
                // Needs MainActivityRaim.getInstance() to be non-null, which holds only once the
                // activity's onCreate has run.
                title = MainActivityRaim.getInstance().getResources().getString(R.string.pager_adapter_outages);
                break;
            case 1:
                title = MainActivityRaim.getInstance().getResources().getString(R.string.pager_adapter_prediction);
                break;
            case 2:
                title = MainActivityRaim.getInstance().getResources().getString(R.string.pager_adapter_settings);
                break;
            default:
                break;
        }
        return title;
    }
}
