/*
 * Holds the orbital parameters of one satellite as mutable fields, with a zero-filled constructor,
 * a full constructor, getters, setters and a toString for logging. AlmanacReader builds each
 * instance with the no-argument constructor and fills it field by field through the setters. It
 * parses prn, health, toa and week as doubles and truncates them to int. No setter checks its
 * argument, so any value, NaN included, is stored as given.
 */
package de.pellera.egnos.raimprediction.raimPrediction;

public class SatelliteEphemaris {

    /**
     * Fields have package access, so code in this package can read and write them without going
     * through the getters.
     */
    int prn;
    int health;
    double eccentricity;
    int toa;             // time of applicability
    double inclination;
    double rateOfRightAsc;
    double orbitalRadius;
    double rightAscAtWeek;
    double argumentOfPerigee;
    double meanAnom;
    /**
     * AlmanacReader fills this from the line at offset 13 of each 15-line almanac block.
     */
    int week;

    /**
     * Sets every field to zero, which matches Java's defaults, so an instance stays all zero until
     * setters are called.
     */
    public SatelliteEphemaris(){
        this.prn = 0;
        this.health = 0;
        this.eccentricity = 0;
        this.toa = 0;
        this.inclination = 0;
        this.rateOfRightAsc = 0;
        this.orbitalRadius =0;
        this.rightAscAtWeek =0;
        this.argumentOfPerigee=0;
        this.meanAnom=0;
        this.week = 0;
    }

    /**
     * Parameters follow field order, and many neighbours share a type, so swapped arguments still
     * compile; callers must match this order exactly.
     */
    public SatelliteEphemaris(int prn, int health, double eccentricity, int toa, double inclination, double rateOfRightAsc, double orbitalRadius, double rightAscAtWeek, double argumentOfPerigee, double meanAnom, int week){
        this.prn = prn;
        this.health = health;
        this.eccentricity = eccentricity;
        this.toa = toa;
        this.inclination = inclination;
        this.rateOfRightAsc = rateOfRightAsc;
        this.orbitalRadius =orbitalRadius;
        this.rightAscAtWeek =rightAscAtWeek;
        this.argumentOfPerigee=argumentOfPerigee;
        this.meanAnom=meanAnom;
        this.week = week;
    }

    @Override
    public String toString() {
        // Lists every field as name=value in declaration order, for console output.
        return "SatelliteEphemaris{" +
                "prn=" + prn +
                ", health=" + health +
                ", eccentricity=" + eccentricity +
                ", toa=" + toa +
                ", inclination=" + inclination +
                ", rateOfRightAsc=" + rateOfRightAsc +
                ", orbitalRadius=" + orbitalRadius +
                ", rightAscAtWeek=" + rightAscAtWeek +
                ", argumentOfPerigee=" + argumentOfPerigee +
                ", meanAnom=" + meanAnom +
                ", week=" + week +
                '}';
    }


    //Getters
    public int getPrn() {
        return prn;
    }

    public int getHealth() {
        return health;
    }

    public double getEccentricity() {
        return eccentricity;
    }

    public int getToa() {
        return toa;
    }

    public double getInclination() {
        return inclination;
    }

    public double getRateOfRightAsc() {
        return rateOfRightAsc;
    }

    public double getOrbitalRadius() {
        return orbitalRadius;
    }

    public double getRightAscAtWeek() {
        return rightAscAtWeek;
    }

    public double getArgumentOfPerigee() {
        return argumentOfPerigee;
    }

    public double getMeanAnom() {
        return meanAnom;
    }

    public int getWeek() {
        return week;
    }

    //setter
    public void setPrn(int prn) {
        // Setters only assign, and nothing keeps the fields consistent with each other.
        this.prn = prn;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public void setEccentricity(double eccentricity) {
        this.eccentricity = eccentricity;
    }

    public void setToa(int toa) {
        this.toa = toa;
    }

    public void setInclination(double inclination) {
        this.inclination = inclination;
    }

    public void setRateOfRightAsc(double rateOfRightAsc) {
        this.rateOfRightAsc = rateOfRightAsc;
    }

    public void setOrbitalRadius(double orbitalRadius) {
        this.orbitalRadius = orbitalRadius;
    }

    public void setRightAscAtWeek(double rightAscAtWeek) {
        this.rightAscAtWeek = rightAscAtWeek;
    }

    public void setArgumentOfPerigee(double argumentOfPerigee) {
        this.argumentOfPerigee = argumentOfPerigee;
    }

    public void setMeanAnom(double meanAnom) {
        this.meanAnom = meanAnom;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
