package de.pellera.egnos.raimprediction.raimPrediction;

import java.util.LinkedList;

/**
 * An airport to predict for. RaimCalculation stores its ECEF position, the local transformation
 * matrix, one outage flag per minute and the resulting outages here.
 */
public class Airport {

    String icaoCode;
    double lat;
    double lon;
    String name;
    String iataCode;

    double[] ECEFposition;
    double[][] transMatrix;
    LinkedList<Boolean> outageListBoolean = new LinkedList<Boolean>();
    LinkedList<Outage> outageListOutage = new LinkedList<Outage>();

    public Airport(String icaoCode, double lat, double lon, String name, String iataCode) {
        this.icaoCode = icaoCode;
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.iataCode = iataCode;
    }

    /**
     * Entry of the airport dropdown. It begins with the ICAO code, since StartFragment compares
     * the first four letters of a field with getIcaoCode.
     */
    public String toStringForList() {
        return icaoCode + " " + name + " (" + iataCode + ")";
    }

    public String getIcaoCode() {
        return icaoCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double[] getECEFposition() {
        return ECEFposition;
    }

    public void setECEFposition(double[] ECEFposition) {
        this.ECEFposition = ECEFposition;
    }

    public double[][] getTransMatrix() {
        return transMatrix;
    }

    public void setTransMatrix(double[][] transMatrix) {
        this.transMatrix = transMatrix;
    }

    public LinkedList<Boolean> getOutageListBoolean() {
        return outageListBoolean;
    }

    public void setOutageListBoolean(LinkedList<Boolean> outageListBoolean) {
        this.outageListBoolean = outageListBoolean;
    }

    public LinkedList<Outage> getOutageListOutage() {
        return outageListOutage;
    }

    public void setOutageListOutage(LinkedList<Outage> outageListOutage) {
        this.outageListOutage = outageListOutage;
    }
}
