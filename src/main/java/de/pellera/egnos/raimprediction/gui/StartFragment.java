/*
 * Runs the start page where the user picks two airports, a mask angle and the selective
 * availability and baro-aided options, then launches a RAIM prediction. onCreateView wires the
 * widgets and fills the airport list, from the app folder's file if it loads, otherwise from a
 * built-in table. The button shows a progress dialog and starts startCalculationAsyncTask with the
 * almanac download address. setRaimInput builds a RaimInput from the widgets, the almanac file and
 * the settings page, startCalculation runs the prediction on it, and postCalculation shows the
 * result on page 0. The shared raimInput field links these steps, so setRaimInput must succeed
 * before startCalculation or postCalculation reads it.
 */
package de.pellera.egnos.raimprediction.gui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import de.pellera.egnos.raimprediction.MainActivityRaim;
import de.pellera.egnos.raimprediction.R;
import de.pellera.egnos.raimprediction.raimPrediction.Airport;
import de.pellera.egnos.raimprediction.raimPrediction.RaimCalculation;
import de.pellera.egnos.raimprediction.raimPrediction.RaimInput;
import de.pellera.egnos.raimprediction.util.AlmanacReader;
import de.pellera.egnos.raimprediction.util.Constant;
import de.pellera.egnos.raimprediction.util.LoadAirportsFromFile;
import de.pellera.egnos.raimprediction.util.startCalculationAsyncTask;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

public class StartFragment extends Fragment {
    /**
     * Page index taken from the arguments in onCreate, 0 when none was given.
     */
    private int pagenumber;
    /**
     * Root of the inflated layout, kept so later steps can find widgets through it.
     */
    View view;

    Spinner maskAngleSpinner;
    RadioButton sa_Radio_Button;
    RadioButton ba_Radio_Button;
    AutoCompleteTextView editTextAirport1;
    AutoCompleteTextView editTextAirport2;

    ArrayAdapter<String> adapterAirport;

    /**
     * Backing list given to adapterAirport when it is built, so clearing or adding through the
     * adapter changes this list object.
     */
    LinkedList<String> airportNames = new LinkedList<>();

    /**
     * Airports the typed ICAO codes are matched against, in the same order as the suggestions
     * shown.
     */
    LinkedList<Airport> airportsListIntern = new LinkedList<>();

    /**
     * Built in onCreate for the activity the fragment is attached to, which may be a restored one.
     * btnClick replaces it, but postCalculation dismisses whichever dialog this field holds.
     */
    ProgressDialog loadingProgressDialog;

    /**
     * Set only when setRaimInput succeeds, and read by startCalculation and postCalculation.
     */
    private RaimInput raimInput;


    /**
     * Puts the page number under the "pagenumber" key, which onCreate reads back.
     */
    public static StartFragment newInstance(int page) {
        StartFragment startFragment = new StartFragment();
        Bundle args = new Bundle();
        args.putInt("pagenumber", page);
        startFragment.setArguments(args);

        return startFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingProgressDialog = new ProgressDialog(getActivity());
        pagenumber = getArguments().getInt("pagenumber", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.start_layout, container, false);
        // Hides the soft keyboard when the page opens, so it does not cover the form until a text
        // field is tapped.
        MainActivityRaim.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //The onclick function of the button
        Button button = view.findViewById(R.id.btnCalc);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClick();
            }
        });


        sa_Radio_Button = view.findViewById(R.id.sa_radio_on);
        ba_Radio_Button = view.findViewById(R.id.ba_radio_on);


        // mask angle choice
        maskAngleSpinner = view.findViewById(R.id.mask_angle_spinner);
        // Create an ArrayAdapter using own_spinner_item and array of strings mask_angle_array.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(MainActivityRaim.getInstance(), R.array.mask_angle_array, R.layout.own_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        maskAngleSpinner.setAdapter(adapter);
        //Set default position
        maskAngleSpinner.setSelection(2);


        // One adapter serves both airport fields, so both always offer the same suggestions.
        adapterAirport = new ArrayAdapter<>
                (MainActivityRaim.getInstance(), android.R.layout.simple_dropdown_item_1line, airportNames);

        //get the airport edittext
        editTextAirport1 = view.findViewById(R.id.airport1edit);
        // With a threshold of 1, suggestions appear after a single typed character.
        editTextAirport1.setThreshold(1);//will start working from first character
        editTextAirport1.setAdapter(adapterAirport);//setting the adapter data into the AutoCompleteTextView

        editTextAirport2 = view.findViewById(R.id.airport2edit);
        editTextAirport2.setThreshold(1);//will start working from first character
        editTextAirport2.setAdapter(adapterAirport);//setting the adapter data into the AutoCompleteTextView


        // Runs after the adapter is attached, because setAirportNamesAdapter fills that adapter.
        fillAirportList();

        return view;
    }

    /**
     * Rebuilds airportsListIntern from the built-in table, then swaps in the file's airports, and
     * refreshes the suggestions from whichever list is left.
     */
    public void fillAirportList() {
        // Clearing first means a second call does not append the table again.
        airportsListIntern.clear();

        airportsListIntern.add(new Airport("EDBH", 54.337540, 12.699705, "Barth", "BBH"));
        airportsListIntern.add(new Airport("EDCG", 54.383333, 13.325278, "Ruegen", "GTI"));
        airportsListIntern.add(new Airport("EDCP", 54.157778, 13.772778, "Peenemunde", "PEF"));
        airportsListIntern.add(new Airport("EDDB", 52.366667, 13.503333, "Berlin","BER"));
        airportsListIntern.add(new Airport("EDDC", 51.132767, 13.767161, "Dresden", "DRS"));
        airportsListIntern.add(new Airport("EDDE", 50.979811, 10.958106, "Erfurt", "ERF"));
        airportsListIntern.add(new Airport("EDDF", 50.026421, 8.543125, "Frankfurt","FRA"));
        airportsListIntern.add(new Airport("EDDH", 53.630389,9.988228, "Hamburg","HAM"));
        airportsListIntern.add(new Airport("EDDI", 52.473025, 13.403944, "Berlin","THF"));
        airportsListIntern.add(new Airport("EDDK", 50.865917, 7.142744, "Cologne", "CGN"));
        airportsListIntern.add(new Airport("EDDL", 51.289453, 6.766775, "Duesseldorf", "DUS"));
        airportsListIntern.add(new Airport("EDDM",48.353783,11.786086, "Munich","MUC"));
        airportsListIntern.add(new Airport("EDDN",49.4987,11.066897, "Nuernberg", "NUE"));
        airportsListIntern.add(new Airport("EDDP",51.432447,12.241633, "Leipzig", "LEJ"));
        airportsListIntern.add(new Airport("EDDR", 49.214553, 7.109508, "Saarbruecken","SCN"));
        airportsListIntern.add(new Airport("EDDV",52.461056,9.685078, "Hannover", "HAJ"));
        airportsListIntern.add(new Airport("EDDW", 53.047500,8.786667, "Bremen", "BRE"));
        airportsListIntern.add(new Airport("EDFH",49.948672,7.263892, "Hahn", "HHN"));
        airportsListIntern.add(new Airport("EDFM",49.472706,8.514264, "Mannheim", "MHG"));
        airportsListIntern.add(new Airport("EDHI", 53.535886,9.837025, "Hamburg", "XFW"));
        airportsListIntern.add(new Airport("EDLW", 51.518314, 7.612242, "Dortmund", "DTM"));
        airportsListIntern.add(new Airport("EDMA",48.425158,10.931764, "Augsburg", "AGB"));
        airportsListIntern.add(new Airport("EDMO", 48.081364, 11.283067, "Oberpfaffenhofen","OBF"));
        airportsListIntern.add(new Airport("EDNY", 47.671317,9.511486, "Friedrichshafen", "FDH"));
        airportsListIntern.add(new Airport("EDOP", 53.426997, 11.783436, "Parchim", "SZW"));
        airportsListIntern.add(new Airport("EDOV", 52.627778, 11.818333, "Stendal","ZSN"));
        airportsListIntern.add(new Airport("EDQD", 49.984428, 11.638569, "Bayreuth","BYU"));
        airportsListIntern.add(new Airport("EDQM", 50.288836, 11.854919, "Hof","HOQ"));
        airportsListIntern.add(new Airport("EDRK", 50.325500, 7.528667, "Koblenz","ZNV"));
        airportsListIntern.add(new Airport("EDRT", 49.863500, 6.788167, "Trier","ZQF"));
        airportsListIntern.add(new Airport("EDRY", 49.302776, 8.451195, "Speyer","ZQC"));
        airportsListIntern.add(new Airport("EDWR",53.595500,6.709167, "Borkum", "BMK"));
        airportsListIntern.add(new Airport("EDWY",53.706822, 7.230247, "Norderney", "NRD"));
        airportsListIntern.add(new Airport("EDXF",54.771772, 9.378214, "Flensburg", "FLF"));
        airportsListIntern.add(new Airport("EDXH",54.1853, 7.91583, "Helgoland", "HGL"));
        airportsListIntern.add(new Airport("EDXO",54.3089, 8.68694, "Sankt Peter-Ording", "PSH"));
        airportsListIntern.add(new Airport("EDXW",54.91325, 8.340472, "Westerland", "GWT"));
        airportsListIntern.add(new Airport("LOWG",46.991067,15.439628, "Graz","GRZ"));
        airportsListIntern.add(new Airport("LOWI", 47.260219,11.343964, "Innsbruck","INN"));
        airportsListIntern.add(new Airport("LOWK", 46.642514,14.337739, "Klagenfurt","KLU"));
        airportsListIntern.add(new Airport("LOWL", 48.233219,14.187511, "Linz","LNZ"));
        airportsListIntern.add(new Airport("LOWS", 47.793304,13.004333, "Salzburg","SZG"));
        airportsListIntern.add(new Airport("LOWW", 48.110278,16.569722, "Vienna","VIE"));
        airportsListIntern.add(new Airport("LSZA",46.004275,8.910578, "Lugano","LUG"));
        airportsListIntern.add(new Airport("LSZB",46.9141,7.497153, "Bern", "BRN"));
        airportsListIntern.add(new Airport("LSZC",46.9725,8.398611, "Buochs", "BXO"));
        airportsListIntern.add(new Airport("LSZH",47.464722,8.549167, "Zurich", "ZRH"));
        airportsListIntern.add(new Airport("LSZL",46.1608,8.87861, "Locarno", "ZJI"));
        airportsListIntern.add(new Airport("LSZR",47.485033,9.560775, "Altenrhein","ACH"));
        airportsListIntern.add(new Airport("LSZS",46.534075,9.884106, "Samedan","SMV"));

        // The airports of airports.csv in the app folder replace the built-in ones, if it loads.
        LoadAirportsFromFile loadAirportsFromFile = new LoadAirportsFromFile();
        // If load throws, neither setter runs and the built-in table stays in use.
        try {
            loadAirportsFromFile.load();
            setAirportsListIntern(loadAirportsFromFile.getAirportLinkedList());
            setAirportNames(loadAirportsFromFile.getAirportArrayNames());
        } catch (Exception e) {
            e.printStackTrace();
        }

        setAirportNamesAdapter();
    }

    /**
     * Each suggestion is the airport's toStringForList text, added in list order, so suggestion i
     * matches airportsListIntern entry i.
     */
    public void setAirportNamesAdapter(){

        // Empties the adapter before refilling it, so a repeated call does not duplicate
        // suggestions.
        adapterAirport.clear();

        for(int i = 0; i < airportsListIntern.size(); i++){
            adapterAirport.add(airportsListIntern.get(i).toStringForList());
        }
        // Tells the attached text fields that the suggestion data has changed.
        adapterAirport.notifyDataSetChanged();

    }


    /**
     * Only replaces the field; the adapter keeps the list it was built with, and
     * setAirportNamesAdapter fills the suggestions from airportsListIntern.
     */
    public void setAirportNames(LinkedList<String> airportNames){
        this.airportNames = airportNames;
    }

    public void setAirportsListIntern(LinkedList<Airport> airportsListIntern){
        this.airportsListIntern = airportsListIntern;
    }


    /**
     * Replaces loadingProgressDialog with a new indeterminate, non-cancelable dialog, so the only
     * way it closes is postCalculation calling dismiss.
     */
    private void btnClick() {

        //Progressdialog starten
        loadingProgressDialog = ProgressDialog.show(MainActivityRaim.getInstance(), "Calculating", "Please be patient", true, false);


        // The system property almanac.url, when set, overrides the default download address in
        // Constant.
        new startCalculationAsyncTask(MainActivityRaim.getInstance()).execute(System.getProperty("almanac.url", Constant.almanacDownloadLink));

    }

    /**
     * Returns false, and keeps the earlier raimInput, when almanac.txt gives no satellite.
     */
    public boolean setRaimInput(){
        // Values are read by the spinner's position, so this array must line up entry by entry
        // with mask_angle_array.
        String[] maskAngleValues = MainActivityRaim.getInstance().getResources().getStringArray(R.array.mask_angle_array_values);


        // Built in a local and stored in the field only at the end, so an early return leaves the
        // earlier raimInput in place.
        RaimInput raimInput = new RaimInput();

        raimInput.setSelectiveAvailability(sa_Radio_Button.isChecked());
        raimInput.setBaroAided(ba_Radio_Button.isChecked());
        raimInput.setMaskAngle_deg(Double.parseDouble(maskAngleValues[maskAngleSpinner.getSelectedItemPosition()]));

        AlmanacReader almanacReader = new AlmanacReader();
        try {
            almanacReader.readCurrentAlmFromFile(Constant.APP_DIRECTORY + File.separator + Constant.ALMANAC_FILE_NAME);
            raimInput.setSatelliteList(almanacReader.getSatelliteEphemarisList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A file that can't be read or parsed leaves the list empty, and the caller reports it.
        if (raimInput.getSatelliteList().isEmpty()) {
            return false;
        }


        LinkedList<Airport> airportListForPrediction = new LinkedList<>();
        String identTemp1 = "";
        String identTemp2 = "";
        try{
            // Takes the first four characters as the ICAO ident, so picking a suggestion such as
            // one starting "EDDF" gives "EDDF". Text shorter than four characters throws, the
            // catch swallows it, and the ident stays empty.
            identTemp1 = "" + editTextAirport1.getText().charAt(0) + editTextAirport1.getText().charAt(1) + editTextAirport1.getText().charAt(2) + editTextAirport1.getText().charAt(3);
        }catch(Exception e){
        }
        try{
            identTemp2 = "" + editTextAirport2.getText().charAt(0) + editTextAirport2.getText().charAt(1) + editTextAirport2.getText().charAt(2) + editTextAirport2.getText().charAt(3);
        }catch(Exception e){
        }

        // Each airport is tested once against both idents, so if both fields name the same airport
        // it is added once. The result follows list order, not field order, and an unknown ident
        // adds nothing.
        for(int i = 0; i < airportsListIntern.size(); i++){
            if(identTemp1.equals(airportsListIntern.get(i).getIcaoCode()) || identTemp2.equals(airportsListIntern.get(i).getIcaoCode())){
                airportListForPrediction.add(airportsListIntern.get(i));
                System.out.println("Airport: " + airportsListIntern.get(i).toStringForList());
            }
        }

        raimInput.setAirportList(airportListForPrediction);

        // Page 2 of the activity is cast to SettingsFragment; start time, duration and alarm limit
        // come from there.
        SettingsFragment sf = (SettingsFragment)MainActivityRaim.getInstance().getFragment(2);
        raimInput.setPredictionBegin(sf.getInputDate());
        if(raimInput.getPredictionBegin() == null){
            // The alert is posted with runOnUiThread, so showing it also works when this method
            // runs off the UI thread; the calculation goes on with the current time without
            // waiting for OK.
            MainActivityRaim.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityRaim.getInstance());
                    builder.setMessage("Invalid start time. Current time is used for calulation.").setCancelable(false).setPositiveButton("OK", null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            raimInput.setPredictionBegin(new Date());
        }
        raimInput.setDuration(sf.getDuration());

        raimInput.setAlarmLimit(sf.getAlarmLimit());

        this.raimInput = raimInput;
        return true;
    }


    /**
     * Passes the stored raimInput to RaimCalculation and returns its list of outage lines;
     * setRaimInput must have returned true first, since until then the field is null.
     */
    public LinkedList<String> startCalculation(){

        RaimCalculation raimCalculation = new RaimCalculation();

        return raimCalculation.doRaimPrediction(raimInput);

    }


    /**
     * ok false means no usable almanac; the alert is shown and the dialog is dismissed before
     * returning, so the progress dialog does not stay open.
     */
    public void postCalculation(LinkedList<String> outageList, Boolean ok){
        if(!ok){
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityRaim.getInstance());
            builder.setMessage("No Almanac file found or downloaded.").setCancelable(false).setPositiveButton("OK", null);
            AlertDialog alert = builder.create();
            alert.show();
            loadingProgressDialog.dismiss();
            return;
        }

        // The prediction has already run even with no matched airport; this check only stops an
        // empty result from replacing page 0.
        if(raimInput.getAirportList().size() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityRaim.getInstance());
            builder.setMessage("No known Airport selected.").setCancelable(false).setPositiveButton("OK", null);
            AlertDialog alert = builder.create();
            alert.show();
            loadingProgressDialog.dismiss();
            return;
        }



        // Copies the outage list into an array in order, for example a list of three lines becomes
        // an array of length three.
        String[] outageStrigs = new String[outageList.size()];
        for(int i = 0; i < outageList.size(); i++){
            outageStrigs[i] = outageList.get(i);
        }
        ShowOutageFragment soFragment = (ShowOutageFragment)MainActivityRaim.getInstance().getFragment(0);
        soFragment.setOutageList(outageStrigs);

        // Dismisses the dialog and then moves the pager to page 0, the outage page just given the
        // new list.
        loadingProgressDialog.dismiss();
        MainActivityRaim.getInstance().viewPager.setCurrentItem(0);
    }
}
