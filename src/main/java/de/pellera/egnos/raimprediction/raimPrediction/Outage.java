package de.pellera.egnos.raimprediction.raimPrediction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One period without RAIM at an airport, from begin to end.
 */
public class Outage {

    String icaoCode;
    Date begin;
    Date end;

    public Outage(String icaoCode, Date begin, Date end) {
        this.icaoCode = icaoCode;
        this.begin = begin;
        this.end = end;
    }

    /**
     * A line of the outage list: the ICAO code, then begin and end in UTC.
     */
    @Override
    public String toString() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return icaoCode + " : " + formatter.format(begin) + " - " + formatter.format(end) + " UTC";
    }
}
