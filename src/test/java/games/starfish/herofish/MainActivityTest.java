/*
 * Robolectric tests that launch MainActivity, press the consent dialog's buttons and check what is
 * stored and started. The stored status is read by running a fresh GdprHelper initialise and
 * taking the first message logged under tag "aaaa", so every check depends on that logging.
 */
package games.starfish.herofish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.zalnodex.utils.GdprHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    private AlertDialog launch() {
        // setup() runs create, start and resume, so a dialog opened in onCreate is the latest one;
        // null means no dialog was shown.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String update() {
        // Clearing first makes index 0 this run's message rather than one left from an earlier
        // initialise.
        ShadowLog.clear();
        new GdprHelper(activity).initialise();
        return ShadowLog.getLogsForTag("aaaa").get(0).msg;
    }

    private String choose(int button) {
        // Clears stored consent and re-runs initialise before clicking, so the click acts on a
        // form opened from reset consent.
        new GdprHelper(activity).resetConsent();
        update();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Button clicks reach their listeners through a message posted to the main looper, so
        // idling runs the handler before the status is read back.
        ShadowLooper.idleMainLooper();
        return update();
    }

    @Test
    public void startOpensTheFormWithThreeChoicesAndStoresNonPersonalized() {
        AlertDialog form = launch();
        assertTrue(form.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
        assertTrue(form.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertTrue(form.getButton(AlertDialog.BUTTON_NEUTRAL).isShown());
        assertEquals("NON_PERSONALIZED", update());
    }

    @Test
    public void onlyAdFreeOpensThePaidVersion() {
        launch();
        assertEquals("PERSONALIZED", choose(AlertDialog.BUTTON_POSITIVE));
        assertEquals("PERSONALIZED", update());
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        choose(AlertDialog.BUTTON_NEUTRAL);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.app.pro", intent.getDataString());
    }

    @Test
    public void noNetworkOpensNoFormAndShowsNoToast() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(launch());
        assertEquals(1, ShadowLog.getLogsForTag("check  log").size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void resetConsentMakesTheNextUpdateReportUnknown() {
        launch();
        new GdprHelper(activity).resetConsent();
        assertEquals("UNKNOWN", update());
    }

    @Test
    public void appDeclaresAndUsesItsPermission() throws Exception {
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        // Manifest resolves to this package's own class, since android.Manifest is not imported.
        assertEquals("games.starfish.herofish", manager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).packageName);
        assertEquals(PackageManager.PERMISSION_GRANTED, manager.checkPermission(Manifest.permission.C2D_MESSAGE, "games.starfish.herofish"));
    }
}
