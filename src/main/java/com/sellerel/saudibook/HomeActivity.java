package com.sellerel.saudibook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sellerel.saudibook.Fragments.HomeFragment;

/**
 * The start: shows the search screen. The starting intent's extras become HomeFragment's
 * arguments, so a "query" extra (as the caller-ID notification sends) runs that search at once.
 */
public class HomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            HomeFragment home = new HomeFragment();
            home.setArguments(getIntent().getExtras());
            show(home);
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
