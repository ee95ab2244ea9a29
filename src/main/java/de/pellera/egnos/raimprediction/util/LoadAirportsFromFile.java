/*
 * Loads airports from a comma-separated file in the app directory into Airport objects and a
 * matching list of display strings. load reads every line into inputList, parses each line after
 * the first into airportLinkedList, then rebuilds airportArrayNames from those objects. inputList
 * and airportLinkedList are never cleared, so each further call to load appends the file's
 * airports again.
 */
package de.pellera.egnos.raimprediction.util;

import de.pellera.egnos.raimprediction.raimPrediction.Airport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

/**
 * {@link LoadAirportsFromFile} is a class that loads airports from a commaseparated file and gives back an string list of airport strings
 * and an Linked List of airport abjects.
 */
public class LoadAirportsFromFile {

    private LinkedList<StringBuilder> inputList;

    private LinkedList<String> airportArrayNames;

    private LinkedList<Airport> airportLinkedList;


    public LoadAirportsFromFile() {
        this.inputList = new LinkedList<>();
        this.airportArrayNames = new LinkedList<>();
        this.airportLinkedList = new LinkedList<>();

    }

    //fills the array routine
    public void load() throws IOException {
        fillInputlist();

        // Starts at 1, so the file's first line is never parsed as an airport. An IOException from
        // any line stops the loop, and airports already added stay in the list.
        for (int i = 1; i < inputList.size(); i++) {
            fillAirportList(i);
        }
        System.out.println("loaded airport file");

        fillAirportStringArray();
    }



    /**
     * fills the list with data from the airports.csv file
     */
    private void fillInputlist() throws IOException {

        try (BufferedReader BR = new BufferedReader(new InputStreamReader(new FileInputStream(Constant.APP_DIRECTORY + File.separator + Constant.AIRPORT_DOCUMENT_NAME), "UTF-8"))) {

            String l;
            while ((l = BR.readLine()) != null) {
                inputList.add(new StringBuilder(l));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or reading is printed, then rethrown as an IOException
            // without message or cause.
            throw new IOException();
        }
    }


    /**
     * takes the information for an airport from the input lit and fills in the airportLinkedList
     *
     * @param x the index of the airport in inputList
     */
    private void fillAirportList(int x) throws IOException {

        int counter = 0;
        StringBuilder theStringB = new StringBuilder("");
        String ident = "";
        double lat = 0;
        double lon = 0;
        String name = "";
        String IATA;

        // Splits on every comma with no quote handling. Text before comma 0 is ident, before comma
        // 1 lat, before comma 2 lon and before comma 3 name; later fields are dropped, and the
        // text after the last comma becomes IATA. For "X1,1.5,2.5,Name,ABC" this gives ident X1,
        // lat 1.5, lon 2.5, name Name and IATA ABC.
        for (int i = 0; i < inputList.get(x).length(); i++) {
            if (inputList.get(x).charAt(i) == ',') {
                switch (counter) {

                    case 0:
                        ident = theStringB.toString();
                        break;

                    case 1:
                        // A non-numeric value throws NumberFormatException, which is unchecked and
                        // passes straight out of load.
                        lat = Double.parseDouble(theStringB.toString());
                        break;

                    case 2:
                        lon = Double.parseDouble(theStringB.toString());
                        break;

                    case 3:
                        name = theStringB.toString();
                        break;
                    default:
                        break;
                }

                counter++;
                theStringB = new StringBuilder("");

            }

            if (inputList.get(x).charAt(i) != ',') {
                theStringB.append(inputList.get(x).charAt(i));
            }
        }

        IATA = theStringB.toString();

        // A line without any comma, or with an empty first field, leaves ident empty and is
        // rejected.
        if (ident.equals("") == true)
            throw new IOException();

        airportLinkedList.add(new Airport(ident, lat, lon, name, IATA));

    }

    private void fillAirportStringArray(){

        // Cleared first so the names mirror airportLinkedList one to one, in the same order.
        airportArrayNames.clear();

        for(int i=0; i<airportLinkedList.size(); i++){
            airportArrayNames.add(airportLinkedList.get(i).toStringForList());
        }
    }

    public LinkedList<String> getAirportArrayNames() {
        return airportArrayNames;
    }

    public LinkedList<Airport> getAirportLinkedList() {
        return airportLinkedList;
    }

}
