/*
 * Drives the app's call handling under Robolectric. A test sends the phone-state broadcast and
 * puts the shadow TelephonyManager into a call state. It then checks the views added to the window
 * manager, the rows of the popup's list and any posted notification. setUp gives each test its own
 * lookup server, turns the popup setting on, grants READ_CONTACTS and registers ContactsStub with
 * one contact, so a call from that number needs no server reply.
 */
package com.sellerel.saudibook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.sellerel.saudibook.DataBase.TinyDB;
import com.sellerel.saudibook.util.ConstantsPrefs;
import com.google.common.collect.Iterables;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import contacts.ContactsStub;

/** The caller-ID popup on incoming and outgoing calls, and its notification. */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = Lookup.start();
        Lookup.use(app, server);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ConstantsPrefs.ispopup, true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // ContactsStub answers the app's PhoneLookup queries for the contacts authority from its
        // own table, which the insert below fills.
        Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
        ContentValues sara = new ContentValues();
        sara.put(PhoneLookup.NUMBER, "0511111111");
        sara.put(PhoneLookup.DISPLAY_NAME, "سارة");
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, sara);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The phone-state broadcast reaches the manifest's receiver, then the call enters state. */
    private void call(int state, String number) {
        // The first idle() delivers the broadcast, so the receiver registers its call-state
        // listener before setCallState notifies listeners; a state set earlier would reach none.
        // The second idle() runs what the listener posts to the main looper.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The popup is a view added through the window manager, so an empty list means no popup is
     * shown.
     */
    private List<View> popups() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    /** Waits for the popup's list, then gives its rows as "name|number". */
    private List<String> popupRows() throws Exception {
        final ListView list = (ListView) popups().get(0).findViewById(R.id.listreceiver);
        // The list fills asynchronously after the lookup, so the wait needs both visibility and at
        // least one row.
        Lookup.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        return Lookup.rows(list);
    }

    @Test
    public void ringingFromUnknownNumberShowsAtMostSevenMatchesUntilCancelled() throws Exception {
        // 050000000 is not in ContactsStub, so the rows come from the lookup server, and the
        // numbers file gives enough near matches to fill all seven rows.
        call(TelephonyManager.CALL_STATE_RINGING, "050000000");
        assertEquals(1, popups().size());
        List<String> rows = popupRows();
        assertEquals(7, rows.size());
        assertEquals("مطعم الريف|0500000001", rows.get(0));

        // Cancel removes the popup while the call is still ringing.
        popups().get(0).findViewById(R.id.caclebutton).performClick();
        assertTrue(popups().isEmpty());
        call(TelephonyManager.CALL_STATE_IDLE, "");
    }

    @Test
    public void ringingFromAContactShowsItsNameUntilIdle() throws Exception {
        // This is the contact from setUp, so its name comes from ContactsStub alone.
        call(TelephonyManager.CALL_STATE_RINGING, "0511111111");
        assertEquals(Arrays.asList("سارة|0511111111"), popupRows());
        // The lookup request's "searching" text stays hidden: no request is sent.
        assertEquals(View.GONE, popups().get(0).findViewById(R.id.newinfotext).getVisibility());

        // IDLE alone, with no cancel click, removes the popup.
        call(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(popups().isEmpty());
    }

    @Test
    public void nothingShowsWithoutContactsPermissionOrNetwork() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        call(TelephonyManager.CALL_STATE_RINGING, "050000000");
        assertTrue(popups().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, and the test expects no popup even with
        // contacts permission granted again.
        shadowOf(network).setActiveNetworkInfo(null);
        call(TelephonyManager.CALL_STATE_RINGING, "050000000");
        assertTrue(popups().isEmpty());
    }

    @Test
    public void outgoingCallShowsPopupAtTopWhenOffHook() throws Exception {
        // The popupPosition setting is stored as a string, and this value is expected to put the
        // popup at Gravity.TOP.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ConstantsPrefs.popupPosition, "2").commit();
        // Only this broadcast carries the outgoing number; the OFFHOOK state that follows has an
        // empty one, so the receiver must keep the number until then. call()'s first idle()
        // delivers both broadcasts.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "0551234567"));
        call(TelephonyManager.CALL_STATE_OFFHOOK, "");
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) popups().get(0).getLayoutParams()).gravity);
        assertEquals(Arrays.asList("أحمد سالم|0551234567", "خالد عمر|05512345670"), popupRows());

        call(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(popups().isEmpty());
    }

    @Test
    public void registeredUserGetsNotificationThatOpensTheSearch() throws Exception {
        // The isregistered flag, written through TinyDB into the same default preferences, turns
        // the notification on.
        new TinyDB(app).putBoolean("isregistered", true);
        call(TelephonyManager.CALL_STATE_RINGING, "050000000");
        popupRows();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.notificationtitle), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("مطعم الريف", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Its PendingIntent opens HomeActivity with the called number as the query extra, which
        // HomeActivity hands to HomeFragment to search.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("050000000", open.getStringExtra("query"));
        call(TelephonyManager.CALL_STATE_IDLE, "");
    }

    @Test
    public void withPopupOffEachCallLooksUpItsOwnNumberAndOneListenerStays() throws Exception {
        // With the popup off, progress shows only in the notification, so each wait passes once
        // the notification's query equals this call's number rather than the previous call's.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ConstantsPrefs.ispopup, false).commit();
        new TinyDB(app).putBoolean("isregistered", true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String number : Arrays.asList("050000000", "0551234567")) {
            call(TelephonyManager.CALL_STATE_RINGING, number);
            Lookup.waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty() && number.equals(
                    shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("query")));
            call(TelephonyManager.CALL_STATE_IDLE, "");
        }
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // getListenersForFlags is not public, so it is reached by reflection.
        Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        listeners.setAccessible(true);
        // Two calls, each starting with its own phone-state broadcast, must leave one call-state
        // listener, not one per broadcast.
        assertEquals(1, Iterables.size((Iterable<?>) listeners.invoke(telephony, PhoneStateListener.LISTEN_CALL_STATE)));
    }

    @Test
    public void noNotificationWhenTheSettingIsOff() throws Exception {
        new TinyDB(app).putBoolean("isregistered", true);
        // popupRows() waits for the lookup, so any notification would already have been posted by
        // the time of the check.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ConstantsPrefs.isNotif, false).commit();
        call(TelephonyManager.CALL_STATE_RINGING, "050000000");
        popupRows();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        call(TelephonyManager.CALL_STATE_IDLE, "");
    }
}
