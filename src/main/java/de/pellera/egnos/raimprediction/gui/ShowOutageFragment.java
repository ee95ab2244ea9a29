/*
 * Shows the outage strings in a ListView and offers a button that opens the almanac file in an
 * external viewer. listOutages is the one list shared by the adapter, setOutageList and the saved
 * state. onCreate restores it and wraps it in adapterOutages, onCreateView binds that adapter to a
 * fresh ListView, setOutageList replaces its contents through the adapter, and onSaveInstanceState
 * stores it again.
 */
package de.pellera.egnos.raimprediction.gui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.pellera.egnos.raimprediction.MainActivityRaim;
import de.pellera.egnos.raimprediction.R;
import de.pellera.egnos.raimprediction.util.Constant;

import java.io.File;
import java.util.ArrayList;

public class ShowOutageFragment extends Fragment {
    ListView      listViewOutages;
    Button        btnShowAlmanac;
    /**
     * ArrayAdapter works directly on the list it is given, so adapter clear and insert change this
     * object, and that is what gets saved.
     */
    ArrayList<String> listOutages = new ArrayList<String>();
    ArrayAdapter<String> adapterOutages;

    // newInstance constructor for creating fragments with arguments
    public static ShowOutageFragment newInstance(int page) {
        ShowOutageFragment showOutageFragment = new ShowOutageFragment();
        Bundle args = new Bundle();
        args.putInt("pagenumber", page);
        showOutageFragment.setArguments(args);
        return showOutageFragment;
    }

    // Restore the outage list saved in onSaveInstanceState
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on first creation; the list is replaced only if the saved key
        // is present.
        if (savedInstanceState != null) {
            ArrayList<String> newList = savedInstanceState.getStringArrayList("savedListOutages");
            if (newList != null ) {
                listOutages = newList;
            }
        }

        // getActivity(), as MainActivityRaim.getInstance() is not yet set when a fragment is
        // restored during the activity's onCreate.
        adapterOutages = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, listOutages) {
            // Reuses the stock row view and only recolours its text.
            public View getView(int position, View convertView, ViewGroup parent){
                View view = super.getView(position, convertView, parent);
                TextView textView=view.findViewById(android.R.id.text1);
                // Show the entries in white
                textView.setTextColor(Color.WHITE);
                return view;
            }
        };
        System.out.println("On Create Showoutagesframe called!");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.show_outage_layout, container, false);

        listViewOutages = view.findViewById(R.id.outage_list_view);
        // The adapter built in onCreate is reused for every new view, so entries survive the view
        // being destroyed while paging.
        listViewOutages.setAdapter(adapterOutages);

        // Set input mode to hide keypad when view is set (e.g. by change in View Pager)
        MainActivityRaim.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Set onClickListener
        btnShowAlmanac = view.findViewById(R.id.btn_show_almanac);
        btnShowAlmanac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path             = Constant.APP_DIRECTORY + File.separator + Constant.ALMANAC_FILE_NAME;
                Intent lViewALmanacIntent = new Intent();
                lViewALmanacIntent.setAction(android.content.Intent.ACTION_VIEW);
                File almanacFile        = new File(path);
                MimeTypeMap mime        = MimeTypeMap.getSingleton();
                // Takes the text after the first dot, e.g. "a.b.txt" gives "b.txt". With no dot,
                // indexOf returns -1 and the whole name is used.
                String ext 				= almanacFile.getName().substring(almanacFile.getName().indexOf(".")+1);
                // Null when the extension is unknown, which leaves the intent without a type.
                String type 			= mime.getMimeTypeFromExtension(ext);
                lViewALmanacIntent.setDataAndType(Uri.fromFile(almanacFile), type);
                // If no installed app can view this type, nothing is shown.
                try {
                    startActivity(lViewALmanacIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    public void setOutageList(String[] outageStringArray) {
        // Inserting from last to first at index 0 ends in array order: for {A,B,C}, C gives [C], B
        // gives [B,C], A gives [A,B,C]. A null array throws NullPointerException after the list
        // has been cleared.
        adapterOutages.clear();
        for (int i = outageStringArray.length - 1; i >=0 ; i--) {
            adapterOutages.insert(outageStringArray[i],0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list that the adapter edits, so onCreate can rebuild the same entries.
        outState.putStringArrayList("savedListOutages", listOutages);
    }
}
