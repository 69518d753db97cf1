/*
 * Checks that MainActivity shows the app's name both as the action bar title and as the text of
 * the first view in its content area.
 */
package com.quadevik.candy2018;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsActivityMainUnderTheAppsActionBar() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Candy 2018", activity.getSupportActionBar().getTitle().toString());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the inflated layout, which must
        // be a TextView here.
        assertEquals("Candy 2018", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
