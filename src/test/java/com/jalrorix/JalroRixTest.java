/*
 * Robolectric tests of the JalroRix share builder against a faked package manager. When TapTap is
 * installed and accepts multi-image sends, share returns the success code and starts one
 * ACTION_SEND_MULTIPLE intent that carries the fields as JSON text and the images as streams. With
 * no TapTap installed it opens the fail URL, and with TapTap but no share activity it opens the
 * app's web page. The test activity overrides grantUriPermission so that each granted image URI is
 * checked and recorded.
 */
package com.jalrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class JalroRixTest {
    /** Records the grants that share hands to the TapTap app. */
    public static class GameActivity extends Activity {
        /**
         * Filled in call order, so it can be compared with the image list to prove that each image
         * got a read grant.
         */
        final List<Uri> granted = new ArrayList<>();

        @Override
        public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            // A grant to any other package, or with any other flags, fails the test at the moment
            // of the grant.
            assertEquals("com.taptap", toPackage);
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, modeFlags);
            granted.add(uri);
        }
    }

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh activity; setup
     * drives it through create, start and resume.
     */
    private final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

    private void installTapTap(boolean takesShares) throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName main = new ComponentName("com.taptap", "com.taptap.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        if (takesShares) {
            ComponentName share = new ComponentName("com.taptap", "com.taptap.Share");
            packages.addActivityIfNotPresent(share);
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND_MULTIPLE, "image/*");
            send.addCategory(Intent.CATEGORY_DEFAULT);
            packages.addIntentFilterForActivity(share, send);
        }
    }

    @Test
    public void shareHandsFieldsAndImagesToTapTap() throws Exception {
        installTapTap(true);
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(
                Uri.parse("content://game.files/shot1.png"), Uri.parse("content://game.files/shot2.png")));

        int code = new JalroRixBuilder().addTitle("新纪录").addContents("我通关了").addHashtagIds("1,2")
                .addAppId("58881").addGroupLabelId("7").addFailUrl("https://example.org/fail")
                .addFooterImageUrls(images).build().share(activity);

        assertEquals(JalroRixCode.Success_Code, code);
        // getNextStartedActivity returns the intent that share started, without launching it.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.taptap", sent.getPackage());
        assertEquals("image/*", sent.getType());
        JSONObject fields = new JSONObject(sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("新纪录", fields.getString("title"));
        assertEquals("我通关了", fields.getString("contents"));
        assertEquals("1,2", fields.getString("hashtag_ids"));
        assertEquals("58881", fields.getString("app_id"));
        assertEquals("7", fields.getString("group_label_id"));
        assertEquals("https://example.org/fail", fields.getString("fail_url"));
        assertEquals(images, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals(images, activity.granted);
    }

    @Test
    public void withoutTapTapShareOpensTheFailUrl() {
        int code = new JalroRixBuilder().addAppId("58881").addFailUrl("https://example.org/fail").build().share(activity);

        assertEquals(JalroRixCode.Error_NotInstall, code);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/fail", opened.getDataString());
        // With no package set, the fail URL goes to whatever handles viewing it rather than to
        // TapTap.
        assertNull(opened.getPackage());
    }

    @Test
    public void tapTapWithoutShareOpensTheAppPage() throws Exception {
        installTapTap(false);

        int code = new JalroRixBuilder().addAppId("58881").build().share(activity);

        assertEquals(JalroRixCode.Error_NotSupport, code);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The page URL carries the app id both in its path and in utm_source.
        assertEquals("https://m.taptap.cn/app/58881/?utm_medium=rep&utm_source=rep_share_sdk_58881", opened.getDataString());
    }
}
