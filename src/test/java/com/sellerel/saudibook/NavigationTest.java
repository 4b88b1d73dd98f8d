/*
 * Checks HomeActivity's menu and Back handling on an activity set up afresh for every test: JUnit
 * builds a new instance per test method, so the field initializer runs each time. Reopening the
 * sort dialog after a choice must show that choice checked, which rests on HomeActivity keeping it
 * in sortType. On Back, the tags screen must return to the search screen, and a second Back must
 * finish the activity.
 */
package com.sellerel.saudibook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.RadioButton;

import com.sellerel.saudibook.Fragments.HomeFragment;
import com.sellerel.saudibook.Fragments.TagsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The sort dialog, the tags screen and Back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);

    /** Picks an item of the menu that the activity itself builds. */
    private void choose(int item) {
        // The menu is filled by the activity's own onCreateOptionsMenu, so the item ids come from
        // R.menu.home.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(item));
        // Runs the fragment transaction or dialog show that the selection committed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment sortDialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sortby");
    }

    @Test
    public void sortChoiceIsKeptAndShownCheckedAgain() {
        choose(R.id.sort);
        RadioButton titleDescending = (RadioButton) sortDialog().getDialog().findViewById(R.id.title_d);
        assertFalse(titleDescending.isChecked());
        titleDescending.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A click on a choice is expected to close the dialog, leaving no fragment tagged sortby.
        assertNull(sortDialog());

        choose(R.id.sort);
        assertTrue(((RadioButton) sortDialog().getDialog().findViewById(R.id.title_d)).isChecked());
        assertFalse(((RadioButton) sortDialog().getDialog().findViewById(R.id.title_a)).isChecked());
    }

    @Test
    public void backFromTagsShowsSearchThenBackExits() {
        choose(R.id.tags);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TagsFragment);

        // TagsFragment is expected to answer HOME, so a fresh HomeFragment replaces it and the
        // activity keeps running.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HomeFragment);
        assertNotNull(activity.findViewById(R.id.numberfeild));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
