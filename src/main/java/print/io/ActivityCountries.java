/*
 * Lists every ISO country by its display name. A tap stores that country's code in the shared
 * preferences under ActivitySideMenu.SELECTED_COUNTRY and finishes, and ActivitySideMenu reads
 * that key again on resume.
 */
package print.io;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

import print.io.beans.Country;
import unnamed.Utils;

/** The countries by name; a tap selects one and closes the list. */
public class ActivityCountries extends ListActivity {

    /**
     * Maps display name to code. TreeMap keeps the names sorted, so the list is alphabetical, and
     * codes sharing one name keep only the later code.
     */
    private final TreeMap<String, String> codesByName = new TreeMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String code : Locale.getISOCountries()) {
            codesByName.put(new Country(code).getName(), code);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new ArrayList<String>(codesByName.keySet())));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The adapter holds the map's keys, so the item at the position is a name that maps
        // straight back to its code.
        Utils.prefs(this).edit().putString(ActivitySideMenu.SELECTED_COUNTRY,
                codesByName.get(list.getItemAtPosition(position))).commit();
        finish();
    }
}
