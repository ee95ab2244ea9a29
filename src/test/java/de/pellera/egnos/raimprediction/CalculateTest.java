/*
 * Runs the app's whole Calculate path against the stub almanac: the download to almanac.txt,
 * reading it, picking airports by ICAO code, the start time and the outage list. Each test begins
 * with an empty app folder and a local server. Afterwards it checks which page the pager shows:
 * page 0, the outage list, after a calculation that ran, or page 1, the form, after one refused
 * with a dialog. Tests that stop the server or write almanac.txt themselves show how a failed
 * download falls back to the file kept from before.
 */
package de.pellera.egnos.raimprediction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.pellera.egnos.raimprediction.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalculateTest {

    private HttpServer server;
    /**
     * The file the download writes and setRaimInput reads; tests compare or overwrite it directly.
     */
    private final File almanacFile = new File(Constant.APP_DIRECTORY, "almanac.txt");

    @Before
    public void setUp() throws Exception {
        // A device zone other than UTC: the typed start time and the outage lines are both UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // The almanac.url property set here stays until tearDown clears it.
        server = AppTestSupport.serveAlmanac();
        AppTestSupport.clearAppFolder();
    }

    @After
    public void tearDown() {
        // stop(0) closes at once; clearing the property keeps later test classes from reading this
        // test's port.
        server.stop(0);
        System.clearProperty("almanac.url");
    }

    /**
     * Choosing a given start time first makes the field usable, as
     * settingsTakeATypedStartTimeOnlyWhenNotNow shows.
     */
    private static void startAt(MainActivityRaim activity, String startTime) {
        activity.findViewById(R.id.starttime_given).performClick();
        AppTestSupport.type(activity, R.id.starttime_edittext, startTime);
    }

    @Test
    public void calculateDownloadsTheAlmanacAndListsOutagesOfBothAirports() throws Exception {
        MainActivityRaim activity = AppTestSupport.launch();
        activity.findViewById(R.id.sa_radio_on).performClick();
        activity.findViewById(R.id.ba_radio_on).performClick();
        ((Spinner) activity.findViewById(R.id.mask_angle_spinner)).setSelection(4);
        AppTestSupport.type(activity, R.id.airport1edit, "EDDF Frankfurt (FRA)");
        // Only the ICAO code is typed here, since four letters are enough to match, just as with
        // the full entry for Frankfurt.
        AppTestSupport.type(activity, R.id.airport2edit, "LOWW");
        startAt(activity, "17/12/2026 12:00");
        ((Spinner) activity.findViewById(R.id.duration_spinner)).setSelection(5);

        AppTestSupport.calculate(activity);

        assertEquals(0, activity.viewPager.getCurrentItem());
        // The stored almanac is, byte for byte, the body the local server sent.
        assertArrayEquals(Files.readAllBytes(Paths.get(AppTestSupport.STUB_ALMANAC)), Files.readAllBytes(almanacFile.toPath()));
        List<String> lines = AppTestSupport.outageLines(activity);
        // Lines follow the order of the airport fields: the first is Frankfurt's on the start day,
        // the last is LOWW's on the next day.
        assertTrue(lines.toString(), lines.get(0).startsWith("EDDF : 17/12/2026 "));
        assertTrue(lines.toString(), lines.get(lines.size() - 1).startsWith("LOWW : 18/12/2026 "));
        for (String line : lines) {
            // The pattern admits begin times from 17/12/2026 12:00 to 18/12/2026 11:59 UTC, so
            // each outage must begin within 24 hours of the typed start, while its end may fall on
            // any December day.
            assertTrue(line, line.matches("(EDDF|LOWW) : (17/12/2026 (1[2-9]|2\\d)|18/12/2026 (0\\d|1[01])):\\d\\d - \\d\\d/12/2026 \\d\\d:\\d\\d UTC"));
        }
    }

    @Test
    public void withoutAReadableAlmanacItSaysSoAndAfterwardsUsesTheFileKeptFromBefore() throws Exception {
        // With the server down, each download below fails with an IOException and leaves the file
        // on disk as it was.
        server.stop(0);
        MainActivityRaim activity = AppTestSupport.launch();
        AppTestSupport.type(activity, R.id.airport1edit, "EDDF");

        // The folder is empty, so there is no almanac at all: the dialog says so and the pager
        // stays on the form.
        AppTestSupport.calculate(activity);
        assertEquals("No Almanac file found or downloaded.", AppTestSupport.latestDialogMessage());
        assertEquals(1, activity.viewPager.getCurrentItem());

        // A file with no satellite counts as no almanac; since the download still fails, this HTML
        // stays in place and is what gets read.
        Files.write(almanacFile.toPath(), "<html>Service Unavailable</html>\n".getBytes());
        AppTestSupport.calculate(activity);
        assertEquals("No Almanac file found or downloaded.", AppTestSupport.latestDialogMessage());
        assertEquals(1, activity.viewPager.getCurrentItem());

        // A readable file from before is used although this download fails too, and the run
        // reaches the outage page.
        Files.copy(Paths.get(AppTestSupport.STUB_ALMANAC), almanacFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        AppTestSupport.calculate(activity);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(AppTestSupport.outageLines(activity).get(0).startsWith("EDDF : "));
    }

    @Test
    public void withoutKnownAirportItSaysSo() throws Exception {
        MainActivityRaim activity = AppTestSupport.launch();
        // Four letters that match no airport in the list.
        AppTestSupport.type(activity, R.id.airport1edit, "XXXX");

        AppTestSupport.calculate(activity);

        // The refused run shows the dialog and leaves the pager on the form.
        assertEquals("No known Airport selected.", AppTestSupport.latestDialogMessage());
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    @Test
    public void aTypedStartTimeIsUtcAndAnInvalidOneIsReportedAndNowIsUsed() throws Exception {
        MainActivityRaim activity = AppTestSupport.launch();
        AppTestSupport.type(activity, R.id.airport1edit, "EDDF");
        // Day 32 makes the typed time invalid.
        startAt(activity, "32/12/2026 12:00");
        // Under a limit of 1 m every minute is an outage, so the one line starts at the start time.
        AppTestSupport.type(activity, R.id.alarmlimit_edit, "1");
        SimpleDateFormat utc = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // now is read before the calculation; the check below also accepts the minute read
        // afterwards, in case the clock passes into a new minute meanwhile.
        String now = utc.format(new Date());

        AppTestSupport.calculate(activity);

        // The invalid time only brings a dialog: the run still goes on, as the switch to page 0
        // shows.
        assertEquals("Invalid start time. Current time is used for calulation.", AppTestSupport.latestDialogMessage());
        assertEquals(0, activity.viewPager.getCurrentItem());
        String line = AppTestSupport.outageLines(activity).get(0);
        assertTrue(line + " begins at " + now, line.startsWith("EDDF : " + now) || line.startsWith("EDDF : " + utc.format(new Date())));

        activity.viewPager.setCurrentItem(1);
        // Under the Berlin default zone the first outage still begins at 12:00 in the UTC line, so
        // the typed time is read as UTC.
        startAt(activity, "17/12/2026 12:00");
        AppTestSupport.calculate(activity);
        line = AppTestSupport.outageLines(activity).get(0);
        assertTrue(line, line.startsWith("EDDF : 17/12/2026 12:00 - "));
    }

    @Test
    public void settingsTakeATypedStartTimeOnlyWhenNotNow() {
        MainActivityRaim activity = AppTestSupport.launch();
        EditText startTime = activity.findViewById(R.id.starttime_edittext);
        // Defaults: start now, a start-time label in UTC, alarm limit 556 and a duration of 3.
        assertTrue(((RadioButton) activity.findViewById(R.id.starttime_now)).isChecked());
        assertTrue(((TextView) activity.findViewById(R.id.starttime_text)).getText().toString()
                .matches("Start Time: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d UTC"));
        assertEquals("556", ((TextView) activity.findViewById(R.id.alarmlimit_edit)).getText().toString());
        assertEquals("3", ((Spinner) activity.findViewById(R.id.duration_spinner)).getSelectedItem().toString());

        // A given time makes the field focusable and now makes it not; the repeat checks that the
        // switch works more than once.
        activity.findViewById(R.id.starttime_given).performClick();
        assertTrue(startTime.isFocusable());
        activity.findViewById(R.id.starttime_now).performClick();
        assertFalse(startTime.isFocusable());
        activity.findViewById(R.id.starttime_given).performClick();
        assertTrue(startTime.isFocusable());
    }

    @Test
    public void outagesStayAndCalculateWorksWhenThePageIsRecreatedAndTheAlmanacIsShown() throws Exception {
        ActivityController<MainActivityRaim> controller = Robolectric.buildActivity(MainActivityRaim.class).setup();
        // A first calculation gives outage lines that must survive the restarts below.
        AppTestSupport.type(controller.get(), R.id.airport1edit, "LSZH");
        AppTestSupport.calculate(controller.get());
        List<String> lines = AppTestSupport.outageLines(controller.get());
        assertTrue(lines.get(0).startsWith("LSZH : "));

        // After the process has died, the pages are restored before onCreate sets the instance.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // thisActivity is a static field; setting it to null by reflection mimics a fresh process,
        // where statics start empty, so the restored pages must manage without it.
        Field instance = MainActivityRaim.class.getDeclaredField("thisActivity");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(lines, AppTestSupport.outageLines(Robolectric.buildActivity(MainActivityRaim.class).setup(saved).get()));

        // recreate mimics a configuration change in the same process; the lines stay, and the
        // list's adapter is bound to the new activity, not the destroyed one.
        MainActivityRaim activity = controller.recreate().get();
        assertEquals(lines, AppTestSupport.outageLines(activity));
        ListView outages = activity.findViewById(R.id.outage_list_view);
        assertSame(activity, ((ArrayAdapter<?>) outages.getAdapter()).getContext());

        // Calculate on the re-created pages reaches the fragments that the pager shows.
        activity.viewPager.setCurrentItem(1);
        AppTestSupport.type(activity, R.id.airport1edit, "LOWG");
        AppTestSupport.calculate(activity);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(AppTestSupport.outageLines(activity).get(0).startsWith("LOWG : "));

        // Robolectric's MimeTypeMap knows no extensions by default, so the txt mapping is added
        // here for text/plain to be found.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        activity.findViewById(R.id.btn_show_almanac).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The viewer gets the almanac file itself, by its file URI.
        assertEquals(Uri.fromFile(almanacFile), intent.getData());
        assertEquals("text/plain", intent.getType());

        // Without an app that views text the tap starts nothing, and the app goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_show_almanac).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
