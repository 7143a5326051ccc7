/*
 * Exercises the navigation menus, settings, help pager, licences page and the contact and
 * force-gauge permission flows under Robolectric. start builds an activity through setup. click
 * taps a view or presses Back, drains the main looper and returns the Intent that was started,
 * which assertOpens compares by class name. reset restores the pound unit and clears HomeMenu's
 * force-gauge flag, since both are static and the tests check them. Permission requests show up as
 * started REQUEST_PERMISSIONS Intents. Grants are fed back either by calling
 * onRequestPermissionsResult directly or by granting on the shadow application.
 */
package com.renritec.pullingcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.renritec.objects.AppsConstant;
import com.renritec.smartpull.SmartPullFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Before
    public void reset() {
        AppsConstant.trackUnit = "lbs";
        HomeMenu.isForceGaugeScreen = 0;
    }

    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Clicks the view (or presses Back for id 0) and returns the started Intent. */
    private static Intent click(Activity a, int id) {
        if (id == 0)
            a.onBackPressed();
        else
            a.findViewById(id).performClick();
        // Idling first lets work posted by the click start its activity before the started Intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertOpens(Activity a, int id, Class<?> target) {
        // Fails with a null-pointer error, not an assertion message, when the click starts
        // nothing.
        assertEquals(target.getName(), click(a, id).getComponent().getClassName());
    }

    /**
     * Switches the telephony feature, which decides whether the contact button calls or opens
     * email.
     */
    private static void telephony(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, on);
    }

    /**
     * The estimator button also finishes the home screen, so a new HomeMenu is built for the
     * settings button.
     */
    @Test
    public void homeMenuOpensEstimatorAndSettings() {
        HomeMenu home = start(HomeMenu.class);
        assertOpens(home, R.id.tvEstimator, MenuActivity.class);
        assertTrue(home.isFinishing());
        assertOpens(start(HomeMenu.class), R.id.btnSettingIcon, SettingsMenu.class);
    }

    /**
     * Licences opens on top and keeps the menu, while the pulling calculator finishes it, so a new
     * menu is built for the remaining buttons; both the back button and system Back lead to
     * HomeMenu.
     */
    @Test
    public void estimatorMenuOpensCalculatorMenusLicencesAndGoesHome() {
        MenuActivity menu = start(MenuActivity.class);
        assertOpens(menu, R.id.tvLicences, LicenseActivity.class);
        assertFalse(menu.isFinishing());
        assertOpens(menu, R.id.tvPullingCalc, PullingMenu.class);
        assertTrue(menu.isFinishing());
        menu = start(MenuActivity.class);
        assertOpens(menu, R.id.tvCableTrayCalc, CableTrayMenu.class);
        assertOpens(menu, R.id.btn_backbutton, HomeMenu.class);
        assertOpens(menu, 0, HomeMenu.class);
    }

    /**
     * Edit mode and a null pulling are set beforehand to show that New Pulling leaves edit mode
     * and creates a pulling.
     */
    @Test
    public void calculatorMenusOpenTheirScreensAndHelp() {
        AppsConstant.isEdit = true;
        AppsConstant.pulling = null;
        PullingMenu pulling = start(PullingMenu.class);
        assertOpens(pulling, R.id.tvNewPulling, CableWeightCalculatorActivity.class);
        assertFalse(AppsConstant.isEdit);
        assertTrue(AppsConstant.pulling != null);
        assertOpens(pulling, R.id.tvSavedPullings, PullingList.class);
        assertOpens(pulling, R.id.tvHelpVideo, HelpActivity.class);
        assertOpens(pulling, 0, MenuActivity.class);

        CableTrayMenu tray = start(CableTrayMenu.class);
        assertOpens(tray, R.id.tvNewCableTray, CableTrayCalculatorActivity.class);
        // New cable tray sets checkSheave and the saved tray list sets checkweight, each checked
        // right after its click.
        assertTrue(AppsConstant.checkSheave);
        assertOpens(tray, R.id.tvSavedCableTray, CableTrayPullingList.class);
        assertTrue(AppsConstant.checkweight);
        assertOpens(tray, R.id.tvHelpVideo, HelpActivity.class);
        assertOpens(tray, 0, MenuActivity.class);
    }

    /**
     * Pound units start checked because reset set lbs; a new settings screen shows the unit chosen
     * on the previous one, read back from the static value.
     */
    @Test
    public void settingsChoosesTheUnitAndOpensLicencesAndHome() {
        SettingsMenu settings = start(SettingsMenu.class);
        assertTrue(((RadioButton) settings.findViewById(R.id.button_one)).isChecked());
        settings.findViewById(R.id.button_two).performClick();
        assertEquals("Kgs", AppsConstant.trackUnit);

        settings = start(SettingsMenu.class);
        assertTrue(((RadioButton) settings.findViewById(R.id.button_two)).isChecked());
        settings.findViewById(R.id.button_one).performClick();
        assertEquals("lbs", AppsConstant.trackUnit);

        assertOpens(settings, R.id.tvLicences, LicenseActivity.class);
        assertOpens(settings, R.id.btn_backbutton, HomeMenu.class);
        // The back button finishes settings, and system Back is checked on a fresh screen.
        assertTrue(settings.isFinishing());
        assertOpens(start(SettingsMenu.class), 0, HomeMenu.class);
    }

    private static void assertAsks(Intent started) {
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
    }

    private static void assertCalls(Intent call, String tel) {
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Compares the whole tel: URI, so menu and settings are each checked against their own
        // number.
        assertEquals(tel, call.getData().toString());
    }

    private static void assertEmailChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // The mailto address is compared with the app's feedback_email resource rather than with a
        // literal.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_email),
                email.getData().getSchemeSpecificPart());
    }

    /**
     * With telephony, the first tap only asks for CALL_PHONE and the call starts once the result
     * reports it granted. After the permission is granted on the application, taps call at once.
     * Without telephony, both screens open an email chooser whatever the permission.
     */
    @Test
    public void contactSupportCallsOnAPhoneAndEmailsElsewhere() {
        telephony(true);
        MenuActivity menu = start(MenuActivity.class);
        assertAsks(click(menu, R.id.tvCall));
        // The result is delivered with request code 0, and the call Intent is expected immediately
        // afterwards.
        menu.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertCalls(shadowOf(menu).getNextStartedActivity(), "tel:555-010-0100");

        SettingsMenu settings = start(SettingsMenu.class);
        assertAsks(click(settings, R.id.tvCall));
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        settings.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertCalls(shadowOf(settings).getNextStartedActivity(), "tel:555-0100");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertCalls(click(settings, R.id.tvCall), "tel:555-0100");
        assertCalls(click(menu, R.id.tvCall), "tel:555-010-0100");

        telephony(false);
        assertEmailChooser(click(menu, R.id.tvCall));
        assertEmailChooser(click(settings, R.id.tvCall));
    }

    /**
     * A denial leaves the home screen with a titled dialog, no started screen and the flag at 0;
     * once BLUETOOTH_CONNECT is granted, a fresh home screen opens SmartPullFragmentActivity and
     * sets isForceGaugeScreen to 1.
     */
    @Test
    public void forceGaugeAsksForNearbyDevicesBeforeOpeningSmartPull() {
        HomeMenu home = start(HomeMenu.class);
        assertAsks(click(home, R.id.tvForceGuage));
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, asked[0]);

        home.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.nearby_devices_permission_required),
                shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(0, HomeMenu.isForceGaugeScreen);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertOpens(start(HomeMenu.class), R.id.tvForceGuage, SmartPullFragmentActivity.class);
        assertEquals(1, HomeMenu.isForceGaugeScreen);
    }

    /**
     * Collects the drawable resource id of the ivHelp image on each page the pager currently holds
     * as a child; a ViewPager keeps only pages near the current one, which is why help1 drops out
     * once page 3 is shown.
     */
    private static Set<Integer> pagesShown(ViewPager pager) {
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++)
            shown.add(shadowOf(((android.widget.ImageView) pager.getChildAt(i).findViewById(R.id.ivHelp))
                    .getDrawable()).getCreatedFromResId());
        return shown;
    }

    /**
     * Four pages: jumping without animation and idling lets the pager swap its child pages before
     * they are read, and Skip finishes the activity.
     */
    @Test
    public void helpPagesPageThroughAndSkipLeaves() {
        HelpActivity help = start(HelpActivity.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(pagesShown(pager).contains(R.drawable.help1));
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pagesShown(pager).contains(R.drawable.help2));
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pagesShown(pager).contains(R.drawable.help4));
        assertFalse(pagesShown(pager).contains(R.drawable.help1));

        help.findViewById(R.id.tvSkip).performClick();
        assertTrue(help.isFinishing());
    }

    /**
     * The page must load the bundled licences.html asset, and the asset text must name the three
     * licences.
     */
    @Test
    public void licencesPageLoadsItsAsset() throws Exception {
        LicenseActivity licences = start(LicenseActivity.class);
        WebView web = (WebView) licences.findViewById(R.id.web);
        assertEquals("file:///android_asset/licences.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = licences.getAssets().open("licences.html")) {
            // Delimiting on \A, the start of input, makes next() return the whole stream as one
            // string.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("Apache License") && html.contains("GNU General Public License")
                    && html.contains("Bitstream Vera"));
        }
    }
}
