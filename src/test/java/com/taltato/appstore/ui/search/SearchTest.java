/*
 * Exercises the search screen under Robolectric: typing into the search box, tapping hot-word tags
 * and suggestions, and pressing Enter. Every test starts from open(), which focuses the search
 * box. type() then fills the box and lets posted main-looper work run. Results are checked by text
 * lookups in the window's view tree.
 */
package com.taltato.appstore.ui.search;

import static com.taltato.appstore.Views.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.taltato.appstore.Backend;
import com.taltato.appstore.R;
import com.taltato.appstore.Views;
import com.taltato.appstore.ui.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The search box has the focus, as on a device when the screen opens. */
    private SearchActivity open() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View box = search.findViewById(R.id.et_search);
        // Focus is requested so the screen behaves as it does when first shown on a device.
        box.requestFocus();
        // Robolectric reports the focus only when told
        shadowOf(search).setCurrentFocus(box);
        return search;
    }

    private void type(SearchActivity search, String keyword, boolean enter) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(keyword);
        // Running the main looper's queued work lets anything posted in reaction to the text
        // change happen before the caller looks for suggestions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (enter) {
            // Only the ACTION_DOWN half of the key press is sent; the no-match test shows that
            // this is enough to start a search.
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
    }

    @Test
    public void aHotWordTagSearchesForIt() {
        SearchActivity search = open();
        shown(search, "Zombie");
        // Tapping the tag has to narrow the results, so an app outside the keyword is checked to
        // be absent afterwards.
        Views.tap(Views.withText(search.getWindow().getDecorView(), "Zombie"));
        shown(search, "Zombie Range");
        assertNull(Views.withText(search.getWindow().getDecorView(), "Space Shooter VR"));
    }

    @Test
    public void typingSuggestsNamesAndASuggestionSearches() {
        SearchActivity search = open();
        type(search, "temple", false);
        shown(search, "Temple Escape");
        Views.tap(Views.withText(search.getWindow().getDecorView(), "Temple Escape"));
        // The condition counts the views with the app_name id and holds only when the result list
        // shows exactly one app.
        Backend.await(() -> Views.withId(search.getWindow().getDecorView(), R.id.app_name, new java.util.ArrayList<>()).size() == 1);
        // Tapping a suggestion also copies its name into the search box.
        assertEquals("Temple Escape", search.<EditText>findViewById(R.id.et_search).getText().toString());
    }

    @Test
    public void aKeywordWithoutMatchesSaysSo() {
        SearchActivity search = open();
        type(search, "chess", true);
        shown(search, "没有找到与“chess”相关的应用");
    }
}
