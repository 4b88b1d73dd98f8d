/*
 * Runs the search screen against a local lookup server started for each test, so a test that stops
 * the server or swaps its /search.php handler affects only itself. search() types a query and
 * clicks the search button; rows() waits for the result list to become visible, then reads it.
 * Failures and replies that are not JSON are expected to give one placeholder row rather than an
 * error.
 */
package com.sellerel.saudibook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search a number, save a result to the contacts, open the search with a number. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = Lookup.start();
        Lookup.use(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static HomeActivity search(String query) {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ((EditText) activity.findViewById(R.id.numberfeild)).setText(query);
        activity.findViewById(R.id.searchclcik).performClick();
        return activity;
    }

    /** Waits for the reply, then gives each row as "name|number". */
    private static List<String> rows(HomeActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.list);
        Lookup.waitUntil(() -> list.getVisibility() == View.VISIBLE);
        return Lookup.rows(list);
    }

    @Test
    public void searchKeepsNearNumbersOncePerName() throws Exception {
        HomeActivity activity = search("0551234567");
        // Forces the pending show of the searching dialog, so it can be found before the reply
        // arrives.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("searching"));
        // 00551234567 repeats أحمد سالم; 009660551234567 is five edits away.
        assertEquals(Arrays.asList("أحمد سالم|0551234567", "خالد عمر|05512345670"), rows(activity));
        // Once rows show, the searching dialog is expected to be gone.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("searching"));
    }

    private static Set<Thread> volleyThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Volley's dispatchers are subclasses of Thread in its own package, which is how its
            // threads are picked out.
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.android.volley.")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void eachSearchStopsItsQueueOnceAnswered() throws Exception {
        Set<Thread> before = volleyThreads();
        rows(search("0551234567"));
        // Passes once no Volley thread is alive that was not alive before, so the search's queue
        // has stopped its dispatchers after answering.
        Lookup.waitUntil(() -> before.containsAll(volleyThreads()));
    }

    @Test
    public void oneCharacterIsRejectedWithoutARequest() {
        // A single character is rejected before any request is sent: the test expects a toast and
        // no searching dialog.
        HomeActivity activity = search("5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("الادخال خاطئ", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("searching"));
    }

    @Test
    public void serverDownGivesPlaceholderRowAndToast() throws Exception {
        // With the server stopped, the request fails to connect; the list shows one placeholder
        // row with an empty number, plus a toast.
        server.stop(0);
        HomeActivity activity = search("0551234567");
        assertEquals(Arrays.asList("لايوجد اسم|"), rows(activity));
        assertEquals("الخادم لايستجيب", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyThatIsNotJsonGivesPlaceholderRow() throws Exception {
        // A handler answering 200 with HTML makes the request succeed but the JSON parse fail.
        server.removeContext("/search.php");
        server.createContext("/search.php", exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        assertEquals(Arrays.asList("لايوجد اسم|"), rows(search("0551234567")));
    }

    @Test
    public void longPressSavesTheRowToContacts() throws Exception {
        HomeActivity activity = search("0551234567");
        ListView list = (ListView) activity.findViewById(R.id.list);
        rows(activity);

        // Position 1 is the second row; the row view passed is null, so the listener must take the
        // row from its position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and starts nothing.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // Confirm starts a contacts insert carrying that row's name and number.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("خالد عمر", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("05512345670", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void queryExtraSearchesAtOnce() throws Exception {
        // The query extra reaches HomeFragment as its arguments, so the search runs with no typing
        // or click.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("query", "0551234567");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        assertEquals(Arrays.asList("أحمد سالم|0551234567", "خالد عمر|05512345670"), rows(activity));
    }
}
