/*
 * Checks the pager set up at launch: three titled pages, a start on the prediction form, an app
 * folder that launch creates when it is missing, and back navigation from the outage page.
 */
package de.pellera.egnos.raimprediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;

import de.pellera.egnos.raimprediction.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRaimTest {

    @Test
    public void startsOnPredictionBesideOutagesAndSettingsAndBackReturnsThere() {
        AppTestSupport.clearAppFolder();
        // The folder is emptied first because delete removes only an empty folder; launch must
        // then create it again.
        new File(Constant.APP_DIRECTORY).delete();
        MainActivityRaim activity = AppTestSupport.launch();

        assertEquals(1, activity.viewPager.getCurrentItem());
        PagerAdapter adapter = activity.viewPager.getAdapter();
        assertEquals("Outages", adapter.getPageTitle(0).toString());
        assertEquals("Prediction", adapter.getPageTitle(1).toString());
        assertEquals("Settings", adapter.getPageTitle(2).toString());
        assertNotNull(activity.findViewById(R.id.outage_list_view));
        assertNotNull(activity.findViewById(R.id.duration_spinner));
        assertTrue(new File(Constant.APP_DIRECTORY).isDirectory());

        activity.viewPager.setCurrentItem(0);
        // Pressing back on the outage page moves the pager to page 1.
        activity.onBackPressed();
        assertEquals(1, activity.viewPager.getCurrentItem());
    }
}
