/*
 * Calls RaimCalculation directly, without the UI, for Frankfurt over the stub almanac. It checks
 * how the number of satellites, SA, baro aiding and the start of the GPS week change the outage
 * lines. predict fills a RaimInput with a 5 degree mask and a 556 limit and returns the lines as
 * doRaimPrediction gives them.
 */
package de.pellera.egnos.raimprediction.raimPrediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.pellera.egnos.raimprediction.AppTestSupport;
import de.pellera.egnos.raimprediction.util.AlmanacReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RaimCalculationTest {

    /** Frankfurt, from begin (UTC), with the first satellites of the stub almanac. */
    private static List<String> predict(int satellites, boolean sa, boolean baro, String begin, int hours) throws Exception {
        AlmanacReader reader = new AlmanacReader();
        reader.readCurrentAlmFromFile(AppTestSupport.STUB_ALMANAC);
        SimpleDateFormat utc = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));

        RaimInput input = new RaimInput();
        // subList takes the first satellites in file order and throws if the almanac holds fewer;
        // the new LinkedList copies them into a list of its own.
        input.setSatelliteList(new LinkedList<>(reader.getSatelliteEphemarisList().subList(0, satellites)));
        input.setSelectiveAvailability(sa);
        input.setBaroAided(baro);
        input.setMaskAngle_deg(5);
        // The begin is parsed as UTC, so the expected lines do not depend on the default zone.
        input.setPredictionBegin(utc.parse(begin));
        input.setDuration(hours);
        input.setAlarmLimit(556);
        input.setAirportList(new LinkedList<>(Arrays.asList(new Airport("EDDF", 50.026421, 8.543125, "Frankfurt", "FRA"))));
        return new RaimCalculation().doRaimPrediction(input);
    }

    @Test
    public void fewerThanFiveVisibleSatellitesMakeTheWholeHourOneOutage() throws Exception {
        // The first four satellites share one orbital plane, so at most four are ever visible.
        assertEquals(Arrays.asList("EDDF : 17/12/2026 12:00 - 17/12/2026 13:00 UTC"), predict(4, false, false, "17/12/2026 12:00", 1));
    }

    @Test
    public void selectiveAvailabilityRaisesAndBaroAidingLowersTheProtectionLevel() throws Exception {
        // With all 30 satellites and neither SA nor baro, the result is one "No Outages" line, not
        // an empty list.
        assertEquals(Arrays.asList("EDDF : No Outages"), predict(30, false, false,"17/12/2026 12:00", 24));

        List<String> withSa = predict(30, true, false,"17/12/2026 12:00", 24);
        List<String> withSaAndBaro = predict(30, true, true,"17/12/2026 12:00", 24);
        // Adding baro aiding to SA leaves fewer lines, and each line it leaves also appears
        // unchanged in the SA-only run.
        assertTrue(withSa.toString(), withSa.size() > withSaAndBaro.size());
        assertTrue(withSaAndBaro.toString(), withSaAndBaro.get(0).matches("EDDF : \\d\\d/12/2026 \\d\\d:\\d\\d - .*"));
        assertTrue(withSa.containsAll(withSaAndBaro));
    }

    @Test
    public void aPredictionBeginningOnSundayMorningUsesTheNewGpsWeek() throws Exception {
        // 19/12/2026 12:00 plus 24 hours ends at 20/12/2026 12:00, the same end as the 12-hour run
        // from Sunday 00:00, so both runs cover Sunday morning.
        List<String> fromSaturday = predict(30, true, false, "19/12/2026 12:00", 24);
        // The GPS week begins on Sunday 00:00 UTC; the Saturday run's last outage lies on Sunday morning.
        assertEquals(Arrays.asList(fromSaturday.get(fromSaturday.size() - 1)), predict(30, true, false, "20/12/2026 00:00", 12));
    }
}
