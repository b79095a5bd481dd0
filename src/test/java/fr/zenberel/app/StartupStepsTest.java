/*
 * Runs the splash screen's start-up steps from the configuration downloaded at the previous start.
 * The first startApp downloads an edited configuration, and the next splash built follows it. Each
 * step is passed as a user would pass it. Step activities are finished by delivering their result
 * to the splash, dialogs are found through ShadowDialog, and started activities are read from the
 * driver in the order they started. Checks also cover the forced version dialog that cannot be
 * dismissed, the encouraged one that is not shown again once refused, and the rule for comparing
 * versions.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import fr.zenberel.app.ad.AdManager_;
import fr.zenberel.modules.appswitch.ui.AppSwitchActivity_;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.login.ui.LoginFragment;
import fr.zenberel.modules.survey.ui.SurveyActivity_;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start-up steps of the configuration, in their order: ad, tutorial, login, surveys, version
 * dialogs, app switch, then the main screen. The steps follow the configuration downloaded at the
 * previous start (the first start has the shipped one).
 */
@RunWith(AppTestRunner.class)
public class StartupStepsTest {

    /**
     * Splash settings added to the configuration: a tutorial with one French screen, and survey
     * 301, whose id the survey step must pass on.
     */
    static final String TUTORIAL_AND_SURVEY = "<splashscreen><tutorial id=\"7\"><color>#FFFFFF</color>"
            + "<buttonBackgroundColor>#1E5AA8</buttonBackgroundColor><backgroundColor>#1E5AA8</backgroundColor>"
            + "<screen lang=\"fr\"><name>Bienvenue</name><url>https://appli.example/api/images/tutorial/bienvenue.png</url></screen></tutorial>"
            + "<surveys><survey id=\"301\" startDate=\"0\" endDate=\"4102444800000\" type=\"NORMAL\" order=\"1\" /></surveys></splashscreen>";

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void stepsComeInTheirOrderThenTheMainScreen() throws Exception {
        // Adds the ad, the tutorial and the survey, makes the login step run at start-up, and
        // raises lastVersionAndroid to 4.1 so that the encouraged version dialog appears.
        driver.editConfig(xml -> xml.replace("</productionId>", "</productionId>" + AdTest.AD + TUTORIAL_AND_SURVEY)
                .replace("<source id=\"260\" type=\"login\">", "<source id=\"260\" type=\"login\"><boolean name=\"launchOnStartup\" value=\"true\" />")
                .replace("<lastVersionAndroid>4.0<", "<lastVersionAndroid>4.1<"));
        driver.startApp();
        // This splash is the first to run on the edited configuration. It starts the tutorial
        // because the ad image is not yet in the cache, and it fetches that image.
        Robolectric.buildActivity(SplashscreenActivity_.class).setup();
        assertTrue("ad image downloaded", AppDriver.waitUntil(AdManager_.getInstance_(RuntimeEnvironment.getApplication())::isImageInCache));
        // Takes that splash's tutorial start, so the checks below see only the steps of the next
        // splash.
        driver.nextStartedActivity(TutorialActivity.class);

        // With the image now cached, this splash shows the ad first.
        SplashscreenActivity_ splash = Robolectric.buildActivity(SplashscreenActivity_.class).setup().get();
        assertTrue("ad", AppDriver.waitUntil(() -> AppDriver.shown(splash) instanceof AdFragment));
        splash.findViewById(R.id.close_button).performClick();
        finish(splash, driver.nextStartedActivity(TutorialActivity.class));
        assertTrue("login", AppDriver.waitUntil(() -> AppDriver.shown(splash) instanceof LoginFragment));
        // Passer skips the login step.
        AppDriver.click(splash, "Passer");
        Intent survey = driver.nextStartedActivity(SurveyActivity_.class);
        // The survey activity gets the ids of the surveys to show, here 301 alone.
        assertEquals(301, (int) survey.getIntegerArrayListExtra("ids").get(0));
        finish(splash, survey);
        AlertDialog encouraged = versionDialog();
        assertEquals(splash.getString(R.string.lp_app_new_encouraged_version_message), message(encouraged));
        // The negative button declines the update, and the splash goes on to the app switch.
        encouraged.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        finish(splash, driver.nextStartedActivity(AppSwitchActivity_.class));
        assertNotNull(driver.nextStartedActivity(MainActivity_.class));
    }

    @Test
    public void forcedVersionAboveTheAppsBlocksTheStart() throws Exception {
        // 4.0.1 is above the app's version, so the dialog is the forced one.
        startTwiceWith(xml -> xml.replace("<forcedVersionAndroid>1.0<", "<forcedVersionAndroid>4.0.1<"));
        AlertDialog forced = versionDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lp_app_new_forced_version_message), message(forced));
        // The forced dialog offers no negative button, so it cannot be dismissed.
        assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Eight seconds of main-looper time, past the splash's time out, which would otherwise
        // open the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The store is opened by a URI with no component, so such intents are recorded by
            // their data string.
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
        }
        assertTrue("the store", started.contains("market://details?id=com.example.cityguide"));
        assertFalse("no main screen, even after the splash's time", started.contains(MainActivity_.class.getName()));
        // The dialog stays open after the store has been opened, which keeps the start blocked.
        assertTrue(forced.isShowing());
    }

    @Test
    public void encouragedVersionIsNotAskedAgainOnceRefused() throws Exception {
        startTwiceWith(xml -> xml.replace("<lastVersionAndroid>4.0<", "<lastVersionAndroid>4.1<"));
        // The neutral button refuses the update, and the refusal keeps this version from being
        // offered again.
        versionDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent appSwitch = driver.nextStartedActivity(AppSwitchActivity_.class);
        assertNotNull(appSwitch);

        // Clearing the latest dialog means only a dialog from the splash below could make the next
        // check fail.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashscreenActivity_.class).setup();
        assertNotNull(driver.nextStartedActivity(AppSwitchActivity_.class));
        assertNull(ShadowDialog.getLatestDialog());

        // versions compare part by part, missing parts being 0
        assertTrue(new Config.AppVersion("4.0.1").greaterThan(new Config.AppVersion("4.0")));
        // Parts compare as numbers, so 10 is above 9.
        assertTrue(new Config.AppVersion("4.10").greaterThan(new Config.AppVersion("4.9")));
        // 4 reads as 4.0.0, equal and so not greater.
        assertFalse(new Config.AppVersion("4").greaterThan(new Config.AppVersion("4.0.0")));
        // The first part decides: 3 is below 4, whatever follows.
        assertFalse(new Config.AppVersion("3.12").greaterThan(new Config.AppVersion("4.0")));
        // A null version is never greater.
        assertFalse("no version", new Config.AppVersion(null).greaterThan(new Config.AppVersion("4.0")));
    }

    /** First start (shipped configuration, the edited one downloaded), then the next start */
    private void startTwiceWith(UnaryOperator<String> edit) throws Exception {
        driver.editConfig(edit);
        driver.startApp();
        Robolectric.buildActivity(SplashscreenActivity_.class).setup();
    }

    private static AlertDialog versionDialog() {
        // Waits until the latest dialog is a showing AlertDialog, then returns it.
        assertTrue("version dialog", AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the view that holds the AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The step activity started for a result finishes: the splash goes on */
    private static void finish(SplashscreenActivity_ splash, Intent stepActivity) {
        assertNotNull(stepActivity);
        // Delivers RESULT_OK with no data for the step's intent.
        shadowOf(splash).receiveResult(stepActivity, Activity.RESULT_OK, null);
    }
}
