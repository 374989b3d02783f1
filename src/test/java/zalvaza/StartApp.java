package zalvaza;

import android.app.Dialog;
import android.widget.TextView;

import com.lcgame.newnd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, the Android host here, and prints what its screen holds:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // setup() runs onCreate, which shows the consent dialog that getLatestDialog picks up.
        Robolectric.buildActivity(StartActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Prints the tips text, then the exit and enter labels, in that order.
        for (int id : new int[]{R.id.tv_privacy_tips, R.id.btn_exit, R.id.btn_enter}) {
            System.out.println(((TextView) consent.findViewById(id)).getText());
        }
    }
}
