/*
 * Builds the settings page, which offers a start time (either "now" or a typed date), a duration
 * chosen from a spinner and an alarm limit, and exposes getters that turn these inputs into
 * values. The getters read views that onCreateView assigns, so they work only after the view has
 * been created; before that the fields are null.
 */
package de.pellera.egnos.raimprediction.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import de.pellera.egnos.raimprediction.MainActivityRaim;
import de.pellera.egnos.raimprediction.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SettingsFragment extends Fragment {
    RadioButton        starttime_now_Radio_Button;
    EditText           editTextDate;
    TextView           textStartTime;
    RadioGroup         starttimeRadioGroup;
    Spinner            durationSpinner;
    AutoCompleteTextView  alarmLimitEditText;
    View view;

    // newInstance constructor for creating fragments with arguments
    public static SettingsFragment newInstance(int page) {
        SettingsFragment settingsFragment = new SettingsFragment();
        Bundle args = new Bundle();
        // The page number is stored as an argument but is not read in this class.
        args.putInt("pagenumber", page);
        settingsFragment.setArguments(args);
        return settingsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.settings_layout, container, false);

        // Set input mode to hide keypad when view is set (e.g. by change in View Pager)
        MainActivityRaim.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        starttime_now_Radio_Button = view.findViewById(R.id.starttime_now);
        editTextDate               = view.findViewById(R.id.starttime_edittext);
        textStartTime              = view.findViewById(R.id.starttime_text);
        Date nowDate               = new Date();
        // Pattern is day/month/year then hours:minutes on a 24-hour clock, formatted in UTC so it
        // matches what getInputDate parses.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentUTC =formatter.format(nowDate);
        // The label shows the time at view creation and is not refreshed afterwards.
        textStartTime.setText("Start Time: " + currentUTC + " UTC");

        // Set onChange listener on the Radio Group to choose the start time
        starttimeRadioGroup = view.findViewById(R.id.starttime_radio_group);
        // Only reacts to changes, so the date field's initial editability comes from the layout.
        // With "now" checked the field can neither take focus nor clicks; with any other button it
        // becomes editable.
        starttimeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(starttime_now_Radio_Button.isChecked()) {
                    editTextDate.setFocusable(false);
                    editTextDate.setFocusableInTouchMode(false);
                    editTextDate.setClickable(false);
                } else {
                    editTextDate.setFocusable(true);
                    editTextDate.setFocusableInTouchMode(true);
                    editTextDate.setClickable(true);
                }
            }
        });

        durationSpinner = view.findViewById(R.id.duration_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(MainActivityRaim.getInstance(), R.array.duration_array, R.layout.own_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(adapter);
        // Preselects the third entry of duration_array (index 2).
        durationSpinner.setSelection(2);

        alarmLimitEditText = view.findViewById(R.id.alarmlimit_edit);
        // The default comes from a string resource; getAlarmLimit parses it as a double.
        alarmLimitEditText.setText(R.string.default_hpl_value);
        return view;
    }

    public Date getInputDate() {
        // Return current Date if the "now" radio button is checked
        // else return the date, parsed from the text input
        Date userRequestedDate;
        // With "now" checked the typed text is ignored and the current instant is returned.
        if (starttime_now_Radio_Button.isChecked()) {
            userRequestedDate = new Date();
        } else {
            // The text is read in UTC, like the display formatter above.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
            // rolling them into the next year. Together with the catch, any bad input returns
            // null, so callers must check for null.
            sdf.setLenient(false);
            userRequestedDate = null;
            try {
                userRequestedDate = sdf.parse(editTextDate.getText().toString());
            } catch (Exception e) {
                // Invalid input leaves the date null
            }
        }
        return userRequestedDate;
    }

    public int getDuration() {
        // Parses the selected spinner text as an int; a non-integer entry throws
        // NumberFormatException, which is not caught here.
        return Integer.parseInt(durationSpinner.getSelectedItem().toString());
    }

    public double getAlarmLimit() {
        // Empty or non-numeric text throws NumberFormatException to the caller.
        return Double.parseDouble(alarmLimitEditText.getText().toString());
    }
}
