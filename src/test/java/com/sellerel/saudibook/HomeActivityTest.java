/*
 * Starts HomeActivity through Robolectric's full setup and expects the search screen's field,
 * button and result list in the view tree straight away, so the first fragment's transaction must
 * have run by the end of setup.
 */
package com.sellerel.saudibook;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsTheSearchScreen() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        assertTrue(activity.findViewById(R.id.numberfeild) instanceof EditText);
        assertTrue(activity.findViewById(R.id.searchclcik) instanceof Button);
        assertTrue(activity.findViewById(R.id.list) instanceof ListView);
        assertNotNull(((Button) activity.findViewById(R.id.searchclcik)).getText());
    }
}
