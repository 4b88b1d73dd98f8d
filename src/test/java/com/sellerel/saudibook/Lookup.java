package com.sellerel.saudibook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sellerel.saudibook.util.ConstantsPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import lookup.LookupServer;

/** Test helpers: the lookup stand-in over its own data file, and a bounded wait for Volley. */
final class Lookup {
    static HttpServer start() throws IOException {
        return LookupServer.start(0, Paths.get("stubs/host/lookup/numbers.txt"));
    }

    /** Points the app's server setting at server. */
    static void use(Context context, HttpServer server) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ConstantsPrefs.serverUrl, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
