// Stand-in for the consent SDK's ConsentForm: a plain dialog.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private AlertDialog.Builder dialog;
    private URL privacyUrl;
    private ConsentFormListener listener;

    /**
     * Reports loaded or failed at once, fetching nothing, unlike the SDK, which first loads its
     * form into a web view.
     */
    public void load() {
        if (privacyUrl == null) {
            listener.onConsentFormError("No privacy policy URL");
        } else {
            listener.onConsentFormLoaded();
        }
    }

    public void show() {
        dialog.show();
        listener.onConsentFormOpened();
    }

    private void close(ConsentStatus consentStatus, boolean userPrefersAdFree) {
        ConsentInformation.getInstance(dialog.getContext()).setConsentStatus(consentStatus);
        listener.onConsentFormClosed(consentStatus, userPrefersAdFree);
    }

    public static class Builder {

        private final ConsentForm form = new ConsentForm();

        public Builder(Context context, URL privacyUrl) {
            form.dialog = new AlertDialog.Builder(context).setMessage("Privacy policy: " + privacyUrl);
            form.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            form.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            form.dialog.setPositiveButton("Personalized", (d, which) -> form.close(ConsentStatus.PERSONALIZED, false));
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            form.dialog.setNegativeButton("Non-personalized", (d, which) -> form.close(ConsentStatus.NON_PERSONALIZED, false));
            return this;
        }

        public Builder withAdFreeOption() {
            form.dialog.setNeutralButton("Ad-free", (d, which) ->
                    form.close(ConsentInformation.getInstance(form.dialog.getContext()).getConsentStatus(), true));
            return this;
        }

        public ConsentForm build() {
            return form;
        }
    }
}
