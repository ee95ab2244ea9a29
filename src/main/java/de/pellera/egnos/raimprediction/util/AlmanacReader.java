package de.pellera.egnos.raimprediction.util;

import de.pellera.egnos.raimprediction.raimPrediction.SatelliteEphemaris;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Reads the almanac from a File and hold it in memory lines of source file in currentAlm
 */
public class AlmanacReader {


    /**
     * Raw lines from the last readCurrentAlmFromFile call. It is null until that call, so
     * getSatelliteEphemarisList throws NullPointerException if it runs first.
     */
    LinkedList<StringBuilder> currentAlm;  //each satellite has 15 lines



    public AlmanacReader() {
    }

    public LinkedList<StringBuilder> getCurrentAlm() {
        return currentAlm;
    }

    /**
     * reads the list "currentAlm" linewise and returns the a List only filled with SatelliteEphemaris objects
     *
     * @return LinkedList<SatelliteEphemaris>
     */
    public LinkedList<SatelliteEphemaris> getSatelliteEphemarisList() {

        LinkedList<SatelliteEphemaris> satList = new LinkedList<>();

        // Integer division drops a trailing partial block. For example, 47 lines give 3 satellites
        // and the last 2 lines are ignored.
        int numberOfSats = currentAlm.size() / 15;
        System.out.println("#sats=" + numberOfSats);

        for (int i = 0; i < numberOfSats; i++) {

            System.out.println("#i = " + i);
            satList.add(getSatEpheAt(i));
        }
        return satList;
    }

    /**
     * takes the satellie number i which is represented by 15 lines and returns this information in a SatelliteEphemarisn object.
     *
     * watch for indexing errors.
     *
     * @param i  the serial number of the satellite
     * @return a new Object containing the info for one satellite from the curretnAlm LinkedList.
     */
    private SatelliteEphemaris getSatEpheAt(int i){

        SatelliteEphemaris sat = new SatelliteEphemaris();

        // Block i covers lines i*15 to i*15+14. Offsets 0, 11, 12 and 14 are never read.
        int startLine = i *15;

        // Each value is the text from column 27 to the end of the line. A shorter line throws
        // StringIndexOutOfBoundsException and non-numeric text throws NumberFormatException.
        // Integer fields are parsed as double and then truncated, so "12.0" gives 12.
        sat.setPrn((int) Double.parseDouble(currentAlm.get(startLine+1).substring(27,currentAlm.get(startLine+1).length())));
        sat.setHealth((int) Double.parseDouble(currentAlm.get(startLine+2).substring(27,currentAlm.get(startLine+2).length())));
        sat.setEccentricity(Double.parseDouble(currentAlm.get(startLine+3).substring(27,currentAlm.get(startLine+3).length())));
        sat.setToa((int) Double.parseDouble(currentAlm.get(startLine+4).substring(27,currentAlm.get(startLine+4).length())));
        sat.setInclination(Double.parseDouble(currentAlm.get(startLine+5).substring(27,currentAlm.get(startLine+5).length())));
        sat.setRateOfRightAsc(Double.parseDouble(currentAlm.get(startLine+6).substring(27,currentAlm.get(startLine+6).length())));
        sat.setOrbitalRadius(Double.parseDouble(currentAlm.get(startLine+7).substring(27,currentAlm.get(startLine+7).length())));
        sat.setRightAscAtWeek(Double.parseDouble(currentAlm.get(startLine+8).substring(27,currentAlm.get(startLine+8).length())));
        sat.setArgumentOfPerigee(Double.parseDouble(currentAlm.get(startLine+9).substring(27,currentAlm.get(startLine+9).length())));
        sat.setMeanAnom(Double.parseDouble(currentAlm.get(startLine+10).substring(27,currentAlm.get(startLine+10).length())));
        sat.setWeek((int) Double.parseDouble(currentAlm.get(startLine+13).substring(27,currentAlm.get(startLine+13).length())));

        return sat;
    }

    /**
     * reads data from file into String Buffer List
     *
     * @return String Buffer List nonnull
     */
    public LinkedList<StringBuilder> readCurrentAlmFromFile (String filename) throws IOException {

        // A new list replaces any earlier contents instead of appending to them.
        currentAlm = new LinkedList<>();

        BufferedReader BR = new BufferedReader(new FileReader(filename));

        String l;

        while ((l = BR.readLine()) != null) {
            currentAlm.add(new StringBuilder(l));
        }
        BR.close();
        return currentAlm;
    }

}
