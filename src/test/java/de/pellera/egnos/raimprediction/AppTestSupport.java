/*
 * Drives the real app under Robolectric: it serves the stub almanac from a local HTTP server,
 * empties the shared app folder, launches MainActivityRaim, types into fields and runs a
 * calculation to its end. calculate blocks until the background task and its UI-thread follow-up
 * have both run. Tests can therefore read outage lines and dialog messages right after it returns.
 */
package de.pellera.egnos.raimprediction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.pellera.egnos.raimprediction.util.Constant;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Launches the app, serves the stub almanac on 127.0.0.1 and presses Calculate as a user would. */
public final class AppTestSupport {

    /**
     * A path relative to the working directory of the test run.
     */
    public static final String STUB_ALMANAC = "stubs/almanac.yuma.txt";

    private AppTestSupport() {
    }

    /** The app folder stays the same across tests, so each test starts by emptying it. */
    public static void clearAppFolder() {
        File[] files = new File(Constant.APP_DIRECTORY).listFiles();
        // listFiles gives null when the folder does not exist yet, which the loop condition
        // covers; delete removes only plain files and empty folders.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    public static MainActivityRaim launch() {
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found and clicked.
        return Robolectric.buildActivity(MainActivityRaim.class).setup().get();
    }

    /** Serves the stub almanac and points the app's almanac.url at it. */
    public static HttpServer serveAlmanac() throws Exception {
        final byte[] almanac = Files.readAllBytes(Paths.get(STUB_ALMANAC));
        // Port 0 lets the system pick a free port, which is read back below for the URL; a backlog
        // of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/almanac.yuma.txt", exchange -> {
            // Giving the exact length sends a fixed Content-Length, so the client gets exactly the
            // stub bytes.
            exchange.sendResponseHeaders(200, almanac.length);
            exchange.getResponseBody().write(almanac);
            exchange.close();
        });
        server.start();
        System.setProperty("almanac.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/almanac.yuma.txt");
        return server;
    }

    public static void type(MainActivityRaim activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks Calculate, waits for the background part and runs what it hands to the UI thread. */
    public static void calculate(MainActivityRaim activity) throws Exception {
        activity.findViewById(R.id.btnCalc).performClick();
        // The progress dialog must be up right after the click, which shows the calculation has
        // started.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        FutureTask<Void> afterCalculation = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs its tasks one at a time in the order given, so this empty task ends
        // only after the calculation task queued by the click; get waits at most 120 seconds, then
        // throws TimeoutException.
        AsyncTask.SERIAL_EXECUTOR.execute(afterCalculation);
        afterCalculation.get(120, TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper, so idling it runs postCalculation, which
        // must have closed the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    public static String latestDialogMessage() {
        // Only the newest dialog is read, through its standard message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static List<String> outageLines(MainActivityRaim activity) {
        ListView list = activity.findViewById(R.id.outage_list_view);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each line is the toString of an adapter item, the text the list shows.
            lines.add(list.getAdapter().getItem(i).toString());
        }
        return lines;
    }
}
