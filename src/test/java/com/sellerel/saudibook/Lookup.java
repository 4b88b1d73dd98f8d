/*
 * Helpers shared by the Robolectric tests. start() serves the numbers file through LookupServer,
 * and use() stores that server's address as the app's server setting. waitUntil() pumps the main
 * looper while replies arrive on other threads, and rows() reads a list back as text. Tests call
 * start() and then use() before each test, and stop the server after it.
 */
package com.sellerel.saudibook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerel.saudibook.util.ConstantsPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lookup.LookupServer;

/** Test helpers: the lookup stand-in over its own data file, a bounded wait for Volley, list rows. */
public final class Lookup {
    public static HttpServer start() throws IOException {
        // Port 0 lets the system pick a free port; the path is resolved against the working
        // directory.
        return LookupServer.start(0, Paths.get("stubs/host/lookup/numbers.txt"));
    }

    /** Points the app's server setting at server. */
    public static void use(Context context, HttpServer server) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ConstantsPrefs.serverUrl, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            // Idling before each check delivers results that other threads have posted to the main
            // looper; the sleep gives those threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Gives each row of list as "name|number". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.number)).getText());
        }
        return rows;
    }
}
