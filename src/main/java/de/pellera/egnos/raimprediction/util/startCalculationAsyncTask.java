package de.pellera.egnos.raimprediction.util;

import android.os.AsyncTask;

import de.pellera.egnos.raimprediction.MainActivityRaim;
import de.pellera.egnos.raimprediction.gui.StartFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedList;

/**
 * Downloads the almanac from the given URL to almanac.txt in the app folder, then runs the
 * prediction of the StartFragment (page 1) in the background and hands its result to
 * postCalculation on the UI thread.
 */
public class startCalculationAsyncTask extends AsyncTask<String, Void, LinkedList<String>> {

    private MainActivityRaim activity;
    /**
     * False when there is no almanac file, neither downloaded now nor kept from before, or when
     * it holds no satellite that can be read.
     */
    private boolean ok;

    public startCalculationAsyncTask(MainActivityRaim activity) {
        this.activity = activity;
    }

    @Override
    protected LinkedList<String> doInBackground(String... urls) {
        File almanacFile = new File(Constant.APP_DIRECTORY + File.separator + Constant.ALMANAC_FILE_NAME);
        try {
            download(urls[0], almanacFile);
        } catch (IOException e) {
            // A failed download keeps the almanac file of an earlier run.
            e.printStackTrace();
        }
        StartFragment startFragment = (StartFragment) activity.getFragment(1);
        // setRaimInput reads almanac.txt and gives false when it is missing or holds no satellite.
        ok = startFragment.setRaimInput();
        return ok ? startFragment.startCalculation() : null;
    }

    @Override
    protected void onPostExecute(LinkedList<String> outageList) {
        ((StartFragment) activity.getFragment(1)).postCalculation(outageList, ok);
    }

    /**
     * Reads the whole answer before writing, so an interrupted download leaves the file as it was.
     */
    private void download(String url, File target) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                content.write(buffer, 0, n);
            }
        }
        try (OutputStream out = new FileOutputStream(target)) {
            content.writeTo(out);
        }
    }
}
