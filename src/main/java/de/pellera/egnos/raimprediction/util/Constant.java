/*
 * Collects shared constants: the app's storage directory and file names, two bias tables, time
 * unit conversions, and Earth and ellipsoid parameters. The private constructor prevents
 * instances.
 */
package de.pellera.egnos.raimprediction.util;

import android.os.Environment;

import java.io.File;

/**
 * Contains constants used in Package RaimPrediction
 */

public class Constant {


    public static final String APP_NAME = "RaimPrediction";

    /**
     * Resolved once when the class is first loaded, through Android's Environment, so it reflects
     * the public Documents directory at that moment. LoadAirportsFromFile joins it with
     * AIRPORT_DOCUMENT_NAME.
     */
    public static final String APP_DIRECTORY =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + File.separator + APP_NAME;

    public static final String AIRPORT_DOCUMENT_NAME = "airports.csv";

    public static final String ALMANAC_FILE_NAME = "almanac.txt";

    //const Source for downloads

    public static final String almanacDownloadLink = "https://celestrak.com/GPS/almanac/Yuma/almanac.yuma.txt";

    // <editor-fold desc="bias from SAO list">

    /**
     * holds the bias values, SAON and SAOFF variant
     */
    public static final double pbiasSAON[] = {0, 0, 0, 0, 0, 235.701, 246.014, 253.365, 259.334, 264.436, 268.948, 273.040, 276.770,
            280.251, 283.246, 286.477, 289.346, 292.092, 294.663};

    /**
     * Has the same length, 19 entries, as pbiasSAON and also starts with five zeros, so both
     * tables must be indexed alike.
     */
    public static final double pbiasSAOFF[] = {0, 0, 0, 0, 0, 56.625, 59.102, 60.868, 62.302, 63.528, 64.612, 65.595, 66.491,
            67.328, 68.047, 68.823, 69.513, 70.172, 70.790};

    // </editor-fold>

    // <editor-fold desc="Time information">

    public static final int SECONDS_PER_HOUR = 3600;
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;
    /**
     * 7 * 86400 = 604800 seconds.
     */
    public static final int SECONDS_PER_WEEK = 7 * SECONDS_PER_DAY;

    public static final int MILLISECS_PER_MINUTE = 1000 * SECONDS_PER_MINUTE;
    /**
     * 1000 * 604800 = 604800000, which is still below the int limit of 2147483647, so it does not
     * overflow.
     */
    public static final int MILLISEC_PER_WEEK = 1000 * SECONDS_PER_WEEK;

    // </editor-fold>

    // <editor-fold desc="Technical Constants">

    public static final double TOL = 1e-12;
    public static final double EARTH_STANDARD_GRAVITATIONAL_PARAMETER = 3.986005e14;
    public static final double EARTH_ROTATION = 7.2921150e-5;
    public static final double SEMIA = 6378137.000;
    public static final double SEMIB = 6356752.3142;
    /**
     * Numerically the square of e below: 0.0818191908426^2 ≈ 0.00669438.
     */
    public static final double ECCENTRICITY = 0.006694380004260814;

    public static final double a = 6378137.0000; // in meters, semimajor axis, WGS 84
    public static final double e = 8.1819190842622e-2;   // first eccentricity

    // </editor-fold>

    private Constant() {
        //utility Class
    }

}
