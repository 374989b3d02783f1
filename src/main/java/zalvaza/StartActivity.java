package zalvaza;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import zalvaza.privacy.ZSPrivacyDialog;

/**
 * The app's start: asks for consent to the three documents that ship in the app's assets. Not
 * agreeing ends the app; agreeing leaves it running here.
 */
public class StartActivity extends Activity {
    /**
     * Prefix for files in the app's assets folder; each document name is appended to it.
     */
    private static final String DOC_URL = "file:///android_asset/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No reference to the dialog is kept; an empty onAgree leaves this activity running.
        new ZSPrivacyDialog(this, DOC_URL + "user_agreement.html", DOC_URL + "privacy_policy.html",
                DOC_URL + "third_party_sdks.html", new ZSPrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
            }

            @Override
            public void onNotAgree() {
                // Declining finishes this activity, which the tests treat as ending the app.
                finish();
            }
        }).show();
    }

    /**
     * Shows the document above the consent dialog; back closes it and returns to the consent.
     */
    public void showUrlView(String url) {
        // Each call builds a new WebView and Dialog, which stacks above the consent dialog.
        WebView webView = new WebView(this);
        webView.loadUrl(url);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(webView);
        dialog.show();
    }
}
