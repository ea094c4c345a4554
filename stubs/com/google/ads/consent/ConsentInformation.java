// Stand-in for the consent SDK's ConsentInformation: keeps the status in SharedPreferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConsentInformation {

    private final Context context;
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object each call, unlike the SDK's singleton.
        return new ConsentInformation(context);
    }

    public void setDebugGeography(DebugGeography debugGeography) {
    }

    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
    }

    /**
     * Ignores the publisher IDs and answers from connectivity alone, unlike the SDK, which queries
     * a server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onFailedToUpdateConsentInfo("No network connection");
        } else {
            listener.onConsentInfoUpdated(getConsentStatus());
        }
    }

    public Object[] getAdProviders() {
        return new Object[0];
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", "UNKNOWN"));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString("status", consentStatus.name()).apply();
    }

    public void reset() {
        preferences.edit().clear().apply();
    }
}
