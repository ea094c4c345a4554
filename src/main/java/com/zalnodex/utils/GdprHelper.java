/*
 * Runs the Google consent SDK to collect ad consent. initialise asks the SDK for the stored
 * consent status under the publisher id. When no choice is stored yet, it records non-personalized
 * consent, then builds and loads a consent form, which shows itself once loaded. Picking the
 * ad-free option in that form opens the paid app's store page. resetConsent clears the SDK's
 * stored consent data.
 */
package com.zalnodex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Every SDK lookup, intent and toast goes through the single Context given at construction.
 */
public class GdprHelper {

    private final Context context;
    /**
     * Assigned before load() is called, so the listener's onConsentFormLoaded can show this same
     * instance.
     */
    private ConsentForm consentForm;

    /**
     * Opened with an ACTION_VIEW intent only when the user picks the ad-free option.
     */
    private static final String MARKET_URL_PAID_VERSION = "market://details?id=com.example.app.pro";
    /**
     * Parsed into a URL by getPrivacyUrl and handed to the form builder as its privacy link.
     */
    private static final String PRIVACY_URL = "https://studio.example/privacy-policy";
    /**
     * The only publisher id sent with the consent info update request.
     */
    private static final String PUBLISHER_ID = "pub-0000000000000000";

    public GdprHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns as soon as the update request starts; any form appears later from the listener
     * callbacks.
     */
    public void initialise() {

        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        ConsentInformation.getInstance(context).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(new String[]{PUBLISHER_ID}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d("aaaa", consentStatus.toString());

                ConsentInformation.getInstance(context).getAdProviders();
                // An already known status, personalized or non-personalized, ends here, so the
                // form appears only while no choice has been stored.
                if (consentStatus != ConsentStatus.UNKNOWN) {
                    return;
                }
                // Until the user answers in the form, ads are treated as non-personalized,
                // matching the npa extra below.
                ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                // "npa" = "1" requests non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                AdRequest request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                        .build();

                displayConsentForm();
            }

            // Update failures only log, so no form is shown and the stored status is left
            // unchanged.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d("check  log", errorDescription.toString());
                // Build type is fixed at compile time; the toast only shows in debug builds
                if ("release".equals("debug")) {
                    Toast.makeText(context, errorDescription, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Clearing the stored consent lets a later initialise see UNKNOWN and show the form again.
     */
    public void resetConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.reset();
    }

    /**
     * Offers personalized, non-personalized and ad-free choices; showing waits for the
     * onConsentFormLoaded callback after load() finishes.
     */
    private void displayConsentForm() {
        consentForm = new ConsentForm.Builder(context, getPrivacyUrl())
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                        Log.d("onConsentFormLoaded", "onConsentFormLoaded");

                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d("onConsentFormOpened", "onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d("onConsentFormOpened", "onConsentFormClosed");
                        // Only the ad-free choice leads to an action here; the other two choices
                        // are not acted on.
                        if (userPrefersAdFree) {
                            redirectToPaidVersion();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d("onConsentFormOpenedc", errorDescription);
                        // Load or display errors reach the user as a long toast as well as the
                        // log.
                        Toast.makeText(context, errorDescription, Toast.LENGTH_LONG).show();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        consentForm.load();
    }

    /**
     * Returns null if PRIVACY_URL fails to parse, after printing the stack trace, and the form
     * builder then receives that null.
     */
    private URL getPrivacyUrl() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(PRIVACY_URL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return privacyUrl;
    }

    /**
     * If no activity handles the market scheme, the exception is printed and the user stays where
     * they are.
     */
    private void redirectToPaidVersion() {
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(MARKET_URL_PAID_VERSION));
        try {
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
