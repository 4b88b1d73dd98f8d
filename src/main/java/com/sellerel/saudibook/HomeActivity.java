/*
 * Keeps one fragment at a time in android.R.id.content, swapped by replace without a back stack,
 * so every Back press is decided here. The sort choice lives in sortType. Each new SortBy dialog
 * is given it, so the last choice shows checked, and onSortByDialogDismiss stores the result and
 * forwards it only to a shown fragment that implements SortTypeChangedNotifier. BackResults HOME
 * puts in a fresh HomeFragment, EXIT falls through to the default Back, which finishes, and any
 * other value leaves the screen as it is.
 */
package com.sellerel.saudibook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.sellerel.saudibook.Dialogs.SortBy;
import com.sellerel.saudibook.Fragments.HomeFragment;
import com.sellerel.saudibook.Fragments.TagsFragment;
import com.sellerel.saudibook.Listener.BackKeyPressedListener;
import com.sellerel.saudibook.Listener.SortByDialogResultListener;
import com.sellerel.saudibook.Listener.SortTypeChangedNotifier;
import com.sellerel.saudibook.util.BackResults;
import com.sellerel.saudibook.util.SortType;

/**
 * The start: shows the search screen. The starting intent's extras become HomeFragment's
 * arguments, so a "query" extra (as the caller-ID notification sends) runs that search at once.
 * Its menu opens the sort dialog and the tags screen; Back asks the shown screen what to do.
 */
public class HomeActivity extends FragmentActivity implements SortByDialogResultListener {
    /**
     * Null until the dialog first reports a choice, and lost when the activity is recreated.
     */
    private SortType sortType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start: after recreation the fragment manager restores the shown fragment
        // and its state, which a new HomeFragment would replace.
        if (savedInstanceState == null) {
            HomeFragment home = new HomeFragment();
            home.setArguments(getIntent().getExtras());
            show(home);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort) {
            SortBy sortBy = new SortBy();
            sortBy.setType(sortType);
            sortBy.show(getSupportFragmentManager(), "sortby");
            return true;
        } else if (item.getItemId() == R.id.tags) {
            show(new TagsFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSortByDialogDismiss(SortType selected) {
        sortType = selected;
        if (shown() instanceof SortTypeChangedNotifier) {
            ((SortTypeChangedNotifier) shown()).notifyOnSortTypeChanged(selected);
        }
    }

    @Override
    public void onBackPressed() {
        // EXIT is the default, so Back finishes from any fragment that is not a
        // BackKeyPressedListener.
        BackResults result = BackResults.EXIT;
        if (shown() instanceof BackKeyPressedListener) {
            result = ((BackKeyPressedListener) shown()).onBackKeyPressed();
        }
        if (result == BackResults.HOME) {
            show(new HomeFragment());
        } else if (result == BackResults.EXIT) {
            super.onBackPressed();
        }
    }

    private Fragment shown() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void show(Fragment fragment) {
        // commit() is asynchronous, so until the main looper runs the transaction, shown() still
        // returns the old fragment.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
