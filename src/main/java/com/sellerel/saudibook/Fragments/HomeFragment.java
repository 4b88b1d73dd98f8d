/*
 * Searches a server for name and number entries matching the text typed in the field and lists
 * them. onClick builds a GET URL from a server base stored in shared preferences. The JSON reply
 * fills contactList, which a CustomListAdapter shows in the list view. A long press offers to
 * insert the pressed entry into the device contacts. The screen also loads a banner ad and an
 * interstitial, which is shown when the field loses focus. Back presses and sort changes are
 * forwarded to optional listeners. A "query" argument starts a search as soon as the view is
 * created.
 */
package com.sellerel.saudibook.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sellerel.saudibook.DataBase.TinyDB;
import com.sellerel.saudibook.Dialogs.Animator;
import com.sellerel.saudibook.Listener.BackKeyPressedListener;
import com.sellerel.saudibook.Listener.SortTypeChangedListener;
import com.sellerel.saudibook.Listener.SortTypeChangedNotifier;
import com.sellerel.saudibook.Listener.ViewChangedListener;
import com.sellerel.saudibook.Listener.ViewChangedNotifier;
import com.sellerel.saudibook.R;
import com.sellerel.saudibook.util.Alexandria;
import com.sellerel.saudibook.util.BackResults;
import com.sellerel.saudibook.util.ConstantsPrefs;
import com.sellerel.saudibook.util.Contact;
import com.sellerel.saudibook.util.CustomListAdapter;
import com.sellerel.saudibook.util.SortType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragment extends Fragment implements View.OnClickListener,ViewChangedNotifier,BackKeyPressedListener,SortTypeChangedNotifier
{
    private TabHost tabHost;
    TabHost.TabSpec tabSpec;
    Button searchclickbutton;
    private EditText editText;
    View mainView;
    /**
     * Created in onCreateView and loaded by requestNewInterstitial; the focus listener shows it
     * only once loading has finished.
     */
    InterstitialAd mInterstitialAd;

    /**
     * This class never assigns these listeners. While they stay null, back presses return EXIT and
     * sort changes are ignored.
     */
    ViewChangedListener viewChangedListener=null;
    ArrayList<View> TabIndicator;
    /**
     * Holds the last order passed to notifyOnSortTypeChanged, but only for calls made while a
     * listener was set.
     */
    SortType sortType;
    SortTypeChangedListener sortTypeChangedListener=null;
    BackKeyPressedListener backKeyPressedListener=null;

    @Override
    public BackResults onBackKeyPressed() {
        if(backKeyPressedListener!=null){
            return backKeyPressedListener.onBackKeyPressed();
        }
        return BackResults.EXIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view to the container itself.
        mainView = inflater.inflate(R.layout.fragment_home_screen, container, false);
        searchclickbutton=(Button)mainView.findViewById(R.id.searchclcik);
        editText=(EditText)mainView.findViewById(R.id.numberfeild);
        // The fragment is the button's click handler, so tapping the button runs the search in
        // onClick.
        searchclickbutton.setOnClickListener(this);

        AdView mAdView = (AdView) mainView.findViewById(R.id.adView_home);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getContext().getResources().getString(R.string.interstal_ad_unit_id_pk));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });

        // Show the interstitial once the number field loses focus
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }

                }
            }
        });

        // Starts loading right away so the ad can be ready by the first loss of focus; this is the
        // only load call, so one interstitial is requested per view creation.
        requestNewInterstitial();

listView = (ListView) mainView.findViewById(R.id.list);

        // The adapter is built once over contactList. Searches clear or append to that list and
        // then call notifyDataSetChanged.
        adapter = new CustomListAdapter(getContext(), contactList,false);
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("اضافة اسم")
                        .setContentText("هل تريد اضافة جهة الاتصال الى هاتفك")
                        .setConfirmText("نعم").setCustomImage(R.drawable.logo_icon)

                                                .setCancelText("لا")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Intent intent = new Intent(Intent.ACTION_INSERT);
                                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                // position indexes contactList, the adapter's backing list, so the
                                // name and number belong to the pressed row. The number is stored
                                // as a work phone.
                                intent.putExtra(ContactsContract.Intents.Insert.NAME, contactList.get(position).getName())
                                        .putExtra(ContactsContract.Intents.Insert.PHONE, contactList.get(position).getNumber())
                                        .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

                                startActivityForResult(intent, 0);

                            }
                        })
                        .show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });


        // When the fragment was created with a "query" argument, the field is filled and onClick
        // is called directly, so the search runs without a tap.
        if(getArguments()!=null) {
            String   query = getArguments().getString("query");
            Log.d("query",query +"is ");
            if(query!=null){
                editText.setText(query);
                onClick(searchclickbutton);
            }

        }
        return mainView;
    }

    /**
     * Shows the line_tab view on the indicator at index select and hides it on the other
     * indicators among indices 0 to 2, changing visibility only when needed. For select = 1,
     * indicator 1 becomes VISIBLE and indicators 0 and 2 become GONE. TabIndicator must hold at
     * least three views.
     */
    private void ResetTabIndicators(int select){
        for (int i=0;i<=2;i++){
            if(i==select){
               if( TabIndicator.get(i).findViewById(R.id.line_tab).getVisibility()==View.GONE)
               {
                   TabIndicator.get(i).findViewById(R.id.line_tab).setVisibility(View.VISIBLE);
               }
            }
            else {
                if( TabIndicator.get(i).findViewById(R.id.line_tab).getVisibility()==View.VISIBLE)
                {
                    TabIndicator.get(i).findViewById(R.id.line_tab).setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void notifyOnSortTypeChanged(SortType sortType) {
        // The new order is stored and forwarded only when a listener exists; otherwise the call
        // changes nothing.
        if(sortTypeChangedListener!=null){
            Log.v("abcd","3");
            this.sortType=sortType;
            sortTypeChangedListener.onSortTypeChanged(this.sortType);
        }
    }
    @Override
    public void notifyOnViewChanged(Alexandria.BVType bvType) {

        Log.v("abcd","2");
        if(viewChangedListener!=null){
            Log.v("abcd","3");
        }
    }

    @Override
    public void onClick(View view)
    {   TinyDB tinydb=new TinyDB(getContext());
        String query=editText.getText().toString();
        // The list is hidden and emptied before the length check, so even a rejected query clears
        // the old results.
        listView.setVisibility(View.GONE);
        contactList.clear();
        // The query must be at least two characters long; for example, "5" only shows the error
        // toast.
        if(query.length()>1){
            Boolean isnumber=tinydb.getBoolean("isnumberic");
            // The flag is reset to false on every accepted search, whatever value was read.
            tinydb.putBoolean("isnumberic",false);

            // The server base comes from the default shared preferences under
            // ConstantsPrefs.serverUrl, with a built-in fallback when that key is absent.
            String server=PreferenceManager.getDefaultSharedPreferences(getContext()).getString(ConstantsPrefs.serverUrl,"https://numbers.example");
            // Uri.encode keeps spaces and symbols in the query intact; for example, "05 12" is
            // sent as "05%2012".
            String url=server+"/search.php?argument="+Uri.encode(query)+"&isnumber=true";
            // A non-cancelable progress dialog stays up until the response or error callback
            // dismisses it.
            Animator searchingDialog=new Animator();
            searchingDialog.setCancelable(false);
            searchingDialog.show(getActivity().getSupportFragmentManager(), "searching");
            // Each search gets its own queue, stopped once its answer or error has come.
            RequestQueue mRequestQueue = Volley.newRequestQueue(getContext());

            StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    editText.setText("");
                    //This code is executed if the server responds, whether or not the response contains data.
                    //The String 'response' contains the server's response.

                    listView.setVisibility(View.VISIBLE);
                    JSONArray jsonResponse = null;
                    try {
                        jsonResponse = new JSONArray(response);
                        boolean ispresent=false;
                        for (int i=0;i<jsonResponse.length();i++) {
                             // An entry is kept only when the Levenshtein distance between the
                             // query and its Number is below 4. For the query "0501234", "0501299"
                             // (distance 2) is kept and "0509999" (distance 4) is dropped.
                             if (StringUtils.getLevenshteinDistance(query,jsonResponse.getJSONObject(i).getString("Number"))<4){
                            // A kept entry is skipped when contactList already holds one with the
                            // same Name, so the first entry for each name wins.
                            for (int x=0;x<contactList.size();x++){
                                if(contactList.get(x).getName().equals(jsonResponse.getJSONObject(i).getString("Name"))){
                                    ispresent=true;
                                }
                            }
                            if(!ispresent){
                                Contact s = new Contact();
                                s.setName(jsonResponse.getJSONObject(i).getString("Name"));
                                s.setNumber(jsonResponse.getJSONObject(i).getString("Number"));
                                contactList.add(s);
                            }
                             }ispresent=false;

                        }


                    } catch (JSONException e) {
                        // On a parse error, entries added before the failure stay in the list and
                        // a placeholder row with an empty number is appended.
                        e.printStackTrace();
                        Contact nf = new Contact();
                        nf.setName("لايوجد اسم");
                        nf.setNumber("");
                        contactList.add(nf);
                    }
                    // The adapter is notified once after all changes; then the dialog is closed
                    // and this search's queue is stopped.
                    adapter.notifyDataSetChanged();
                    searchingDialog.dismiss();
                    mRequestQueue.stop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error path clears the field and appends the same placeholder row used
                    // for a parse error, then shows a toast.
                    editText.setText("");
                    Contact nf = new Contact();
                    nf.setName("لايوجد اسم");
                    nf.setNumber("");
                    contactList.add(nf);
                    adapter.notifyDataSetChanged();
                  listView.setVisibility(View.VISIBLE);
                   Toast.makeText(getContext(), "الخادم لايستجيب", Toast.LENGTH_LONG).show();
                    searchingDialog.dismiss();
                    mRequestQueue.stop();
                }
            });

            mRequestQueue.add(mStringRequest);

        }else {
            Toast.makeText(getContext(), "الادخال خاطئ", Toast.LENGTH_LONG).show();}
    }

    private ListView listView;

    private CustomListAdapter adapter;

    /**
     * Shared by the adapter, the search callbacks and the long-press handler; Volley delivers its
     * callbacks on the main thread, so all of them touch the list from that thread.
     */
    private List<Contact> contactList = new ArrayList<>();
    /**
     * Needs mInterstitialAd to be created first, so it is called in onCreateView only after that
     * setup.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B102BD584C02280E630AD46151720CF3")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

}
