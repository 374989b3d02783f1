/*
 * Robolectric tests of the start screen's consent dialog. Launching StartActivity must show a
 * non-cancelable ZSPrivacyDialog whose tip text marks three key words as orange, 18dp, clickable
 * links. Clicking each link opens its asset document in a WebView dialog above the consent. The
 * exit and enter buttons both close the consent, but only exit finishes the activity.
 */
package zalvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lcgame.newnd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zalvaza.privacy.ZSPrivacyDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * KEYS and DOCS are parallel arrays: the link for KEYS[i] must load DOCS[i].
     */
    private static final int[] KEYS = {R.string.zs_privacy_tips_key1, R.string.zs_privacy_tips_key2, R.string.zs_privacy_tips_key3};
    private static final String[] DOCS = {"user_agreement.html", "privacy_policy.html", "third_party_sdks.html"};

    private StartActivity activity;
    private Dialog consent;
    private TextView tips;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The consent is the latest dialog right after setup, because onCreate shows it before any
        // link has been clicked.
        consent = ShadowDialog.getLatestDialog();
        tips = consent.findViewById(R.id.tv_privacy_tips);
    }

    /**
     * Finds the first occurrence of the key word in the tip text, asserts that exactly one span of
     * the given kind covers exactly that word, and returns that span.
     */
    private <T> T spanOnKey(int key, Class<T> kind) {
        Spanned text = (Spanned) tips.getText();
        String word = activity.getString(key);
        int start = text.toString().indexOf(word);
        T[] spans = text.getSpans(start, start + word.length(), kind);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(start + word.length(), text.getSpanEnd(spans[0]));
        return spans[0];
    }

    @Test
    public void launchShowsConsentWithOrangeLinks() {
        assertTrue(consent instanceof ZSPrivacyDialog);
        assertTrue(consent.isShowing());
        assertFalse(shadowOf(consent).isCancelable());
        assertEquals(activity.getString(R.string.zs_privacy_tips), tips.getText().toString());
        for (int key : KEYS) {
            // 0xFFFF8800 is opaque ARGB orange; getDip being true means the 18 is in
            // density-independent pixels rather than raw pixels.
            assertEquals(0xFFFF8800, spanOnKey(key, ForegroundColorSpan.class).getForegroundColor());
            AbsoluteSizeSpan size = spanOnKey(key, AbsoluteSizeSpan.class);
            assertEquals(18, size.getSize());
            assertTrue(size.getDip());
            spanOnKey(key, ClickableSpan.class);
        }
    }

    @Test
    public void eachLinkShowsItsDocumentAboveTheConsent() {
        for (int i = 0; i < KEYS.length; i++) {
            spanOnKey(KEYS[i], ClickableSpan.class).onClick(tips);
            Dialog document = ShadowDialog.getLatestDialog();
            assertTrue(document.isShowing());
            // A Dialog's setContentView places the WebView as the first child of the
            // android.R.id.content frame.
            WebView page = (WebView) ((ViewGroup) document.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("file:///android_asset/" + DOCS[i], shadowOf(page).getLastLoadedUrl());
            // Dismissing the document must leave the consent showing underneath, ready for the
            // next link.
            document.dismiss();
            assertTrue(consent.isShowing());
        }
    }

    @Test
    public void exitClosesConsentAndEndsTheApp() {
        consent.findViewById(R.id.btn_exit).performClick();
        assertFalse(consent.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enterClosesConsentAndKeepsTheAppRunning() {
        consent.findViewById(R.id.btn_enter).performClick();
        assertFalse(consent.isShowing());
        assertFalse(activity.isFinishing());
    }
}
