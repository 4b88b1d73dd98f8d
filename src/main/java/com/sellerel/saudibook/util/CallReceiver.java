/*
 * Reacts to call broadcasts by registering a call-state listener that, when a call rings or goes
 * off hook, builds a lookup popup and fills it with a name for the call's number. The number comes
 * from the outgoing-call extra or the ringing callback, whichever sets the static query first
 * while isset is false. A number saved in the device contacts is shown with its contact name;
 * otherwise the server's search.php is queried with Volley and up to seven close matches are
 * listed, with an optional notification that opens HomeActivity. The static flags isviewed, isset
 * and isremoved carry state across receiver instances and are reset when the call goes idle or the
 * popup's cancel button is pressed.
 */
package com.sellerel.saudibook.util;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sellerel.saudibook.DataBase.TinyDB;
import com.sellerel.saudibook.HomeActivity;
import com.sellerel.saudibook.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;

/**
 * The listener is an inner class, so it reads this instance's context, preferences and views,
 * while the static fields hold what is shared by every instance for the current call.
 */
public class CallReceiver extends BroadcastReceiver {
    private Context context;
    private WindowManager windowManager;
    /**
     * Root of the popup while it is attached to the window manager, and null once it has been
     * removed, so the idle branch removes it at most once.
     */
    private  static LinearLayout popupLayout;
    /**
     * True from the moment the popup is added until the call goes idle or cancel is pressed, which
     * blocks a second popup for the same call. With the popup preference off it stays false, so
     * the lookup runs again at each ringing or off-hook callback.
     */
    private static boolean isviewed = false;
    /**
     * True once query holds the current call's number, so later broadcasts and callbacks leave it
     * alone; it is cleared on idle or cancel.
     */
    private static boolean isset = false;
    /**
     * Set when the cancel button has already removed the popup, and reset each time a new popup is
     * built.
     */
    private static boolean isremoved = false;
    private CustomListAdapter adapter;
    Intent intent;
    String position;
    String server;
    boolean isnotif;
    boolean ispopup;
    /**
     * The adapter's backing list, cleared at each new popup and then filled with local, server or
     * placeholder entries.
     */
    private List<Contact> contactList = new ArrayList<>();
    /**
     * Static so the number captured by one receiver instance is seen by the listener of whichever
     * instance registered last.
     */
    private static String query;
    /**
     * The call-state listener that the latest broadcast registered. The next broadcast
     * unregisters it before it registers its own, so only one is ever registered.
     */
    private static PhoneStateListener phoneListener;
    private ListView listView;
    private WindowManager.LayoutParams params;
    TextView number;
    AVLoadingIndicatorView animator;
    TextView newInfo;
    TinyDB tinydb;
    private int _xDelta;
    private int _yDelta;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        if(checkPermission()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                    context);
            // Defaults when a key is unset: position "1", notifications on, popup off, and the
            // built-in server address.
            position = prefs.getString(ConstantsPrefs.popupPosition, "1");
            isnotif = prefs.getBoolean(ConstantsPrefs.isNotif,true);
            ispopup = prefs.getBoolean(ConstantsPrefs.ispopup,false);
            server = prefs.getString(ConstantsPrefs.serverUrl, "https://lookup.example");
            if (isNetworkConnected(this.context)) {
                // Only the first outgoing-call broadcast of a call sets query; for incoming calls
                // the ringing callback sets it instead.
                if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()) && !isset) {
                    query = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                    Log.d("APP", "outgoing,ringing:" + query);
                    isset = true;
                }
                try {
                    // Any exception while registering is logged and swallowed, so a failure here
                    // never propagates out of onReceive.
                    TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Each broadcast that passes the checks replaces the listener of the one
                    // before it. The isviewed and isset guards are what stop a second popup or an
                    // overwritten number.
                    if (phoneListener != null) {
                        tmgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                    }
                    // On registration the telephony service reports the current call state at
                    // once, so the new listener reacts even if the state changed before this
                    // broadcast arrived.
                    phoneListener = new MyPhoneStateListener();
                    tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                    Log.e("Phone Receive Error", " " + e);
                }
            }
        }
    }
    /**
     * Both a tap on the notification and its Search action open HomeActivity with the title and
     * the number as extras. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
     * overwrites its extras, and notify id 0 replaces any earlier notification, so only the latest
     * lookup is shown.
     */
    public void showNotification(Context context, String message, String number) {
        // Set Notification Title
        String strtitle = context.getString(R.string.notificationtitle);
        // Open HomeActivity on Notification Click
        Intent intent = new Intent(context, HomeActivity.class);
        // Send data to HomeActivity
        intent.putExtra("title", strtitle);
        intent.putExtra("query",number);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create Notification using NotificationCompat.Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context)
                // Set Icon
                .setSmallIcon(R.drawable.logo_icon)
                // Set Ticker Message
                .setTicker(message)
                // Set Title
                .setContentTitle(context.getString(R.string.notificationtitle))
                // Set Text
                .setContentText(message)
                .addAction(R.drawable.home_ic, "Search", pIntent)
                // Set PendingIntent into Notification
                .setContentIntent(pIntent)
                // Dismiss Notification
                .setAutoCancel(true);

        // Create Notification Manager
        NotificationManager notificationmanager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Build Notification with Notification Manager
        notificationmanager.notify(0, builder.build());
    }

    /**
     * Runs the contacts provider's phone lookup, which matches the number against saved numbers,
     * and returns true when at least one row comes back; the cursor is closed in the finally block
     * on both outcomes.
     */
    public boolean contactExists(Context context, String number) {
        // number is the phone number
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
        Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }

    /**
     * Same lookup as contactExists, but returns the first match's display name, or null when the
     * cursor is null or has no rows.
     */
    private String getContactName(Context context, String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[] {
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID};
        Cursor cursor = context.getContentResolver().query(uri, projection, null,null, null);
        if (cursor == null) {
            return null;
        } else {
            String name = null;
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                name = cursor.getString(nameIndex);
            }

            cursor.close();
            return name;
        }
    }
    /**
     * Counts any active network as connected; it checks only that one exists, not whether it can
     * reach the server.
     */
    private boolean isNetworkConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }

    /**
     * Handles three states: ringing and off-hook build the popup only while isviewed is false, and
     * idle tears it down and resets the flags for the next call.
     */
    private class MyPhoneStateListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state,String incomingNumber){
            // Off-hook arrives directly for outgoing calls and after ringing for answered incoming
            // ones; in the second case a popup shown while ringing has already set isviewed, so
            // nothing is rebuilt.
            if(state==TelephonyManager.CALL_STATE_OFFHOOK){
                if (!isviewed) {
                    Log.d("MyPhoneListener", state + "   incoming no:" + incomingNumber);

                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // TYPE_PRIORITY_PHONE places the view above the call screen;
                    // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let keys and touches outside the
                    // popup reach the windows behind it.
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSPARENT);
                    // These override the MATCH_PARENT sizes given to the constructor, so the popup
                    // is only as large as its content.
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.x = params.width / 2;
                    params.y = params.height / 2;
                    params.format = PixelFormat.TRANSLUCENT;
                    // Position "1" or any unknown value leaves the gravity set by the constructor.
                    if (position.equals("2")) {
                        params.gravity = Gravity.TOP;
                    } else if (position.equals("3")) {
                        params.gravity = Gravity.BOTTOM;
                    }

                    popupLayout = new LinearLayout(context);
                    popupLayout.setBackgroundColor(Color.TRANSPARENT);
                    popupLayout.setOrientation(LinearLayout.VERTICAL);

                    LayoutInflater inflater = LayoutInflater.from(context);
                    View hiddenInfo = inflater.inflate(R.layout.layout1, popupLayout, false);
                    popupLayout.addView(hiddenInfo);
                    // A fresh popup is not yet removed, so the idle branch may remove it when the
                    // call ends.
                    isremoved = false;
                    animator = (AVLoadingIndicatorView) popupLayout.findViewById(R.id.avloadingIndicatorView);
                    listView = (ListView) popupLayout.findViewById(R.id.listreceiver);
                    newInfo = (TextView) popupLayout.findViewById(R.id.newinfotext);
                    // The adapter and the result code below share contactList. It is emptied here so
                    // the previous call's entries are dropped before new ones are added.
                    adapter = new CustomListAdapter(context, contactList, true);
                    listView.setAdapter(adapter);
                    // The list stays hidden until an entry is added by the local, server or error
                    // path below.
                    listView.setVisibility(View.GONE);
                    contactList.clear();
                    ImageButton cancelButton = (ImageButton) popupLayout.findViewById(R.id.caclebutton);
                    // Cancel removes the popup and clears isviewed and isset, so the next ringing
                    // or off-hook callback can build a new one and capture a new number; isremoved
                    // keeps the idle branch from removing the view a second time.
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            windowManager.removeView(popupLayout);//close popup
                            isremoved = true;
                            isviewed =false;
                            isset = false;
                            popupLayout = null;
                        }
                    });

                    // With the popup preference off, the view is built but never attached, and the
                    // lookup below still runs so the notification can be posted.
                    if (ispopup){
                        windowManager.addView(popupLayout, params);//show popup
                        isviewed = true;
                    }
                    // A number already in the device contacts skips the server request and shows
                    // its saved name.
                    if (!contactExists(context, query)) {
                        tinydb = new TinyDB(context);
                        newInfo.setVisibility(View.VISIBLE);
                        // Uri.encode escapes the number, so a leading + is sent as %2B rather than
                        // being read as a space.
                        String url = server + "/search.php?argument=" + Uri.encode(query) + "&isnumber=true";
                        // A new queue is created for each lookup, and the response and error
                        // handlers both stop it once they have finished.
                        RequestQueue mRequestQueue = Volley.newRequestQueue(context);
                        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                            // Expects a JSON array of objects with Name and Number fields, and
                            // lists the close matches in the order the server sent them.
                            @Override
                            public void onResponse(String response) {

                                animator.setVisibility(View.INVISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                try {
                                    boolean ispresent =false;
                                    JSONArray jsonResponse = new JSONArray(response);

                                    for (int i = 0;i < jsonResponse.length();i++) {
                                        // Keeps rows whose number is fewer than four
                                        // single-character edits from query: 0501234567 against
                                        // 0501234000 is distance 3 and kept, while against
                                        // 0501230000 it is distance 4 and skipped.
                                        int distance = StringUtils.getLevenshteinDistance(query,jsonResponse.getJSONObject(i).getString("Number"));
                                        if (distance<4)
                                        {
                                            // A name already in the list sets ispresent, so two
                                            // rows with the same name add one entry; ispresent is
                                            // reset after every row.
                                            for (int x = 0 ; x<contactList.size();x++)
                                            {
                                                if (contactList.get(x).getName().equals(jsonResponse.getJSONObject(i).getString("Name"))){
                                                    ispresent = true;
                                                }
                                            }
                                            if (!ispresent) {
                                                Contact temp = new Contact();
                                                temp.setName(jsonResponse.getJSONObject(i).getString("Name"));
                                                temp.setNumber(jsonResponse.getJSONObject(i).getString("Number"));
                                                contactList.add(temp);
                                            }

                                        }
                                        ispresent =false;
                                        // Stops reading rows once the list holds seven entries,
                                        // which caps the server results shown.
                                        if (contactList.size() >= 7)
                                            break;
                                    }
                                    // A notification needs both the isregistered flag in TinyDB
                                    // and the notification preference, and it carries the first
                                    // match's name.
                                    if (tinydb.getBoolean("isregistered")) {

                                        if (contactList.size()>0 && isnotif){
                                            showNotification(context, contactList.get(0).getName(), query);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON or a row without Name or Number ends parsing
                                    // here; rows added before the failure stay listed, followed by
                                    // an Unknown / Not Found placeholder and a generic
                                    // notification.
                                    Contact temp = new Contact();
                                    temp.setName("Unknown");
                                    temp.setNumber("Not Found");
                                    contactList.add(temp);
                                    if(tinydb.getBoolean("isregistered")) {
                                        if (isnotif) {
                                            showNotification(context, "Search Contact in " + context.getResources().getString(R.string.app_title) + ".", query);

                                        }
                                    }
                                }

                                // Runs after both the success and the failure path so the list
                                // always reflects what was added.
                                adapter.notifyDataSetChanged();
                                listView.setVisibility(View.VISIBLE);
                                animator.setVisibility(View.INVISIBLE);
                                mRequestQueue.stop();

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                Contact temp = new Contact();
                                temp.setName("Unknown");
                                temp.setNumber("Not Found");
                                contactList.add(temp);
                                adapter.notifyDataSetChanged();
                                listView.setVisibility(View.VISIBLE);
                                animator.setVisibility(View.GONE);
                                if(tinydb.getBoolean("isregistered")) {
                                    if (isnotif)
                                        showNotification(context,"Search Contact in "+context.getResources().getString(R.string.app_title)+".",query);
                                }
                                mRequestQueue.stop();
                            }
                        });

                        mRequestQueue.add(request);

                    } else {
                        // The saved contact name and the call's own number form the only entry,
                        // and no notification is posted for a known contact.
                        Contact temp = new Contact();
                        temp.setName(getContactName(context,query));
                        temp.setNumber(query);
                        contactList.add(temp);
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        animator.setVisibility(View.GONE);
                    }

                }
            }else if(state==TelephonyManager.CALL_STATE_RINGING){
                // Ringing delivers the incoming number, which becomes query unless an outgoing
                // broadcast or an earlier ringing callback has already set it.
                Log.d("MyPhoneListener", state + "   incoming no:" + incomingNumber);
                if (!isset) {
                    query = incomingNumber;
                    Log.d("APP", "outgoing,ringing:" + query);
                    isset = true;
                }
                // Builds the same popup as the off-hook branch.
                if (!isviewed) {
                    Log.d("MyPhoneListener", state + "   incoming no:" + incomingNumber);

                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSPARENT);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.x = params.width / 2;
                    params.y = params.height / 2;
                    params.format = PixelFormat.TRANSLUCENT;
                    if (position.equals("2")) {
                        params.gravity = Gravity.TOP;
                    } else if (position.equals("3")) {
                        params.gravity = Gravity.BOTTOM;
                    }

                    popupLayout = new LinearLayout(context);
                    popupLayout.setBackgroundColor(Color.TRANSPARENT);
                    popupLayout.setOrientation(LinearLayout.VERTICAL);

                    LayoutInflater inflater = LayoutInflater.from(context);
                    View hiddenInfo = inflater.inflate(R.layout.layout1, popupLayout, false);
                    popupLayout.addView(hiddenInfo);
                    isremoved = false;
                    animator = (AVLoadingIndicatorView) popupLayout.findViewById(R.id.avloadingIndicatorView);
                    listView = (ListView) popupLayout.findViewById(R.id.listreceiver);
                    newInfo = (TextView) popupLayout.findViewById(R.id.newinfotext);
                    adapter = new CustomListAdapter(context, contactList, true);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.GONE);
                    contactList.clear();
                    ImageButton cancelButton = (ImageButton) popupLayout.findViewById(R.id.caclebutton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            windowManager.removeView(popupLayout);//close popup
                            isremoved = true;
                            isviewed =false;
                            isset = false;
                            popupLayout = null;
                        }
                    });

                    if (ispopup){
                        windowManager.addView(popupLayout, params);//show popup
                        isviewed = true;
                    }
                    // As in the off-hook branch, a saved contact is shown locally and any other
                    // number is sent to the server.
                    if (!contactExists(context, query)) {
                        tinydb = new TinyDB(context);
                        newInfo.setVisibility(View.VISIBLE);
                        // The same encoded query and isnumber flag as the off-hook request, so
                        // both branches get the same result format.
                        String url = server + "/search.php?argument=" + Uri.encode(query) + "&isnumber=true";
                        RequestQueue mRequestQueue = Volley.newRequestQueue(context);
                        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                animator.setVisibility(View.INVISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                try {
                                    boolean ispresent =false;
                                    JSONArray jsonResponse = new JSONArray(response);

                                    for (int i = 0;i < jsonResponse.length();i++) {
                                        // Same fewer-than-four-edits filter as the off-hook
                                        // branch, comparing each returned Number with the captured
                                        // query.
                                        int distance = StringUtils.getLevenshteinDistance(query,jsonResponse.getJSONObject(i).getString("Number"));
                                        if (distance<4)
                                        {
                                            for (int x = 0 ; x<contactList.size();x++)
                                            {
                                                if (contactList.get(x).getName().equals(jsonResponse.getJSONObject(i).getString("Name"))){
                                                    ispresent = true;
                                                }
                                            }
                                            if (!ispresent) {
                                                Contact temp = new Contact();
                                                temp.setName(jsonResponse.getJSONObject(i).getString("Name"));
                                                temp.setNumber(jsonResponse.getJSONObject(i).getString("Number"));
                                                contactList.add(temp);
                                            }

                                        }
                                        ispresent =false;
                                        // The same seven-entry cap as the off-hook branch.
                                        if (contactList.size() >= 7)
                                            break;
                                    }
                                    if (tinydb.getBoolean("isregistered")) {

                                        if (contactList.size()>0 && isnotif){
                                            showNotification(context, contactList.get(0).getName(), query);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Same placeholder and generic notification as the off-hook
                                    // branch when parsing fails.
                                    Contact temp = new Contact();
                                    temp.setName("Unknown");
                                    temp.setNumber("Not Found");
                                    contactList.add(temp);
                                    if(tinydb.getBoolean("isregistered")) {
                                        if (isnotif) {
                                            showNotification(context, "Search Contact in " + context.getResources().getString(R.string.app_title) + ".", query);

                                        }
                                    }
                                }

                                adapter.notifyDataSetChanged();
                                listView.setVisibility(View.VISIBLE);
                                animator.setVisibility(View.INVISIBLE);
                                mRequestQueue.stop();

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // Same placeholder handling as the off-hook branch when the
                                // request fails.
                                Contact temp = new Contact();
                                temp.setName("Unknown");
                                temp.setNumber("Not Found");
                                contactList.add(temp);
                                adapter.notifyDataSetChanged();
                                listView.setVisibility(View.VISIBLE);
                                animator.setVisibility(View.GONE);
                                if(tinydb.getBoolean("isregistered")) {
                                    if (isnotif)
                                        showNotification(context,"Search Contact in "+context.getResources().getString(R.string.app_title)+".",query);
                                }
                                mRequestQueue.stop();
                            }
                        });

                        mRequestQueue.add(request);

                    } else {
                        Contact temp = new Contact();
                        temp.setName(getContactName(context,query));
                        temp.setNumber(query);
                        contactList.add(temp);
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        animator.setVisibility(View.GONE);
                    }

                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE && isviewed && !isremoved) {
                // Reached when a call ends while the popup is still attached, because cancel would
                // already have cleared isviewed; clearing the flags lets the next call build a
                // popup and capture its own number.
                Log.d("MyPhoneListener", state + "   incoming no:" + incomingNumber);
                isviewed = false;
                isset =false;
                // The null check covers a popup reference already dropped elsewhere, so removeView
                // is only called on a view that is still held.
                if (popupLayout != null) {
                    WindowManager windowservice = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    windowservice.removeView(popupLayout);//close popup
                    popupLayout = null;
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // With no popup on screen the call still ends here, so the next call captures a
                // fresh number.
                isset = false;
            }
        }

    }

    /**
     * Tests READ_CONTACTS, which contactExists and getContactName need for the provider queries;
     * returns true only when that permission is granted.
     */
    private boolean checkPermission()
    {
        // Check if we have permission to read contacts
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);

        if (permission == PackageManager.PERMISSION_GRANTED) {
            // We have permission
            return true;
        }
        return false;
    }
}
