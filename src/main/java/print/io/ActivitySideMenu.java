/*
 * Base screen that tracks the country in use. The country list writes a code to preferences, and
 * onResume compares it with the code the data was fetched for. A change calls invalidateData so
 * subclasses can fetch again. The class also offers a loading dialog that any thread can show or
 * hide, a network check, and click handlers that open the cart and the country list.
 */
package print.io;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Locale;

import print.io.beans.Country;
import print.io.piopublic.Settings;
import unnamed.StringUtils;
import unnamed.Utils;

public class ActivitySideMenu extends FragmentActivity {

    static final String SELECTED_COUNTRY = "SELECTED_COUNTRY";

    protected LayoutInflater layoutInflater;
    private ProgressDialog loading;
    /**
     * The country code the shown data belongs to; setting it in onCreate keeps the first onResume
     * from invalidating.
     */
    private String shownCountry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getLayoutInflater();
        shownCountry = selectedCountryCode();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Data shown for another country is fetched again.
        String country = selectedCountryCode();
        if (!TextUtils.equals(country, shownCountry)) {
            shownCountry = country;
            invalidateData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() return the new extras in later callbacks
        // such as onResume.
        setIntent(intent);
    }

    public Settings getSettings() {
        return Settings.get();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Both runnables run on the UI thread, so loading is only touched there; the null
                // check keeps a second show from stacking another dialog.
                if (loading == null) {
                    loading = ProgressDialog.show(ActivitySideMenu.this, null, getString(R.string.loading), true);
                }
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
            }
        });
    }

    /** The country chosen in the country list, else the device's; null when neither is known. */
    public Country getSelectedCountry() {
        String code = selectedCountryCode();
        return StringUtils.isEmpty(code) ? null : new Country(code);
    }

    private String selectedCountryCode() {
        // The default locale's country is used until a country is picked in the list.
        return Utils.prefs(this).getString(SELECTED_COUNTRY, Locale.getDefault().getCountry());
    }

    /**
     * Empty hook, called from onResume only when the country changed; subclasses override it to
     * refetch.
     */
    protected void invalidateData() {
    }

    public void onClickShoppingCart(View v) {
        startActivity(new Intent(this, ActivityShoppingCart.class));
    }

    public void onClickCountry(View v) {
        startActivity(new Intent(this, ActivityCountries.class));
    }
}
