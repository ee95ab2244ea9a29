/*
 * Checks that an airports.csv in the app folder replaces the airport list offered at launch, and
 * that one bad line makes the app keep its own list instead. Each test empties the folder and
 * serves the stub almanac first, so no file left by an earlier test is read.
 */
package de.pellera.egnos.raimprediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import de.pellera.egnos.raimprediction.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AirportsFromFileTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.serveAlmanac();
        AppTestSupport.clearAppFolder();
        // The folder is made here because the test writes airports.csv before any activity has
        // run.
        new File(Constant.APP_DIRECTORY).mkdirs();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("almanac.url");
    }

    /**
     * The CSV is written in UTF-8 before the launch, so it is already there when the app fills the
     * dropdown; the adapter of the second airport field is returned.
     */
    private static ListAdapter airportsOnOffer(String csv) throws Exception {
        Files.write(new File(Constant.APP_DIRECTORY, "airports.csv").toPath(), csv.getBytes(StandardCharsets.UTF_8));
        MainActivityRaim activity = AppTestSupport.launch();
        return ((AutoCompleteTextView) activity.findViewById(R.id.airport2edit)).getAdapter();
    }

    @Test
    public void airportsOfTheFileAreOfferedAndPredicted() throws Exception {
        ListAdapter airports = airportsOnOffer("ident,lat,lon,name,IATA\n"
                + "EGLL,51.4706,-0.461941,London Heathrow,LHR\n"
                + "LFPG,49.012779,2.55,Paris Charles de Gaulle,CDG\n");
        // Two data lines give two entries, so the header line is not offered as an airport.
        assertEquals(2, airports.getCount());
        assertEquals("EGLL London Heathrow (LHR)", airports.getItem(0));
        assertEquals("LFPG Paris Charles de Gaulle (CDG)", airports.getItem(1));

        MainActivityRaim activity = MainActivityRaim.getInstance();
        // The typed entry is the dropdown text itself; its first four letters, LFPG, pick the
        // airport.
        AppTestSupport.type(activity, R.id.airport2edit, "LFPG Paris Charles de Gaulle (CDG)");
        AppTestSupport.calculate(activity);
        assertTrue(AppTestSupport.outageLines(activity).get(0).startsWith("LFPG : "));
    }

    @Test
    public void aLineWithoutIdentKeepsTheBuiltInAirports() throws Exception {
        ListAdapter airports = airportsOnOffer("ident,lat,lon,name,IATA\n"
                + "EGLL,51.4706,-0.461941,London Heathrow,LHR\n"
                + ",49.012779,2.55,Paris Charles de Gaulle,CDG\n");
        // Only the ident of the second line is empty, yet the whole file is dropped: the 50
        // entries are the built-in list, where Frankfurt is the seventh.
        assertEquals(50, airports.getCount());
        assertEquals("EDDF Frankfurt (FRA)", airports.getItem(6));
    }
}
