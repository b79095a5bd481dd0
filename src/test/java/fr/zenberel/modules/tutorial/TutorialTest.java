/*
 * Drives the app under Robolectric through an AppDriver whose configuration setUp rewrites to add
 * a splash tutorial, then checks two things: the splash shows that tutorial only until it has been
 * seen, and a settings entry opens it again. Each test gets a fresh driver, shut down in tearDown.
 */
package fr.zenberel.modules.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.app.SplashscreenActivity_;
import fr.zenberel.modules.appswitch.ui.AppSwitchActivity_;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The onboarding pages of the configuration's tutorial, from the splash when never seen and from
 * the settings.
 */
@RunWith(AppTestRunner.class)
public class TutorialTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The splash block is inserted just before the closing app tag. It holds two French
        // screens and one English screen, so an app in French shows 2 pages. The i18n entry shares
        // the tutorial's id 3 and gives the last page's button its label, "C'est parti !".
        driver.editConfig(xml -> xml.replace("</app>", "<splashscreen><tutorial id=\"3\"><color>#FFFFFF</color>"
                + "<buttonBackgroundColor>#1E5AA8</buttonBackgroundColor><backgroundColor>#F5F5F5</backgroundColor>"
                + screen("fr", "bienvenue") + screen("en", "bienvenue") + screen("fr", "agenda")
                + "</tutorial><translations><i18n id=\"3\" name=\"tutorial\" lang=\"fr\">C'est parti !</i18n></translations>"
                + "</splashscreen></app>"));
    }

    /**
     * Builds one screen element whose file name and image URL both end in the given image name,
     * e.g. "agenda" gives agenda.png in both.
     */
    private static String screen(String lang, String image) {
        return "<screen lang=\"" + lang + "\"><name>" + image + ".png</name>"
                + "<url>https://appli.example/api/images/tutorial/" + image + ".png</url></screen>";
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void theSplashShowsTheTutorialPagesOnce() {
        driver.startApp();
        // the next start uses the configuration downloaded by this one
        SplashscreenActivity_ splash = Robolectric.buildActivity(SplashscreenActivity_.class).setup().get();
        // Robolectric only records started activities, so the tutorial intent is taken from the
        // driver and its activity is built by hand from it.
        Intent intent = driver.nextStartedActivity(TutorialActivity.class);
        assertNotNull(intent);
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup();
        ViewPager pager = tutorial.get().findViewById(R.id.pager);
        assertEquals("the pages in the app's language", 2, pager.getAdapter().getCount());
        // The page's image is set asynchronously, so the test waits for a drawable instead of
        // checking it at once.
        assertTrue(AppDriver.waitUntil(() -> ((ImageView) pager.findViewById(R.id.image)).getDrawable() != null));

        // With 2 pages, one "Suivant" reaches index 1, the last page, which holds the button that
        // finishes the activity.
        AppDriver.click(tutorial.get(), "Suivant");
        assertEquals(1, pager.getCurrentItem());
        AppDriver.click(tutorial.get(), "C'est parti !");
        assertTrue(tutorial.get().isFinishing());
        tutorial.pause().stop().destroy();
        // Results are not delivered by Robolectric on their own, so the cancelled tutorial result
        // is handed to the splash, which then starts the app switch. That switch's result in turn
        // has to be handed back before the main activity starts.
        shadowOf(splash).receiveResult(intent, Activity.RESULT_CANCELED, null);
        Intent appSwitch = driver.nextStartedActivity(AppSwitchActivity_.class);
        shadowOf(splash).receiveResult(appSwitch, Activity.RESULT_CANCELED, null);
        assertNotNull(driver.nextStartedActivity(MainActivity_.class));

        // seen: the following start goes on to the next step (the splash waits for a tutorial shown)
        Robolectric.buildActivity(SplashscreenActivity_.class).setup();
        assertNotNull(driver.nextStartedActivity(AppSwitchActivity_.class));
    }

    @Test
    public void settingsOpenTheTutorialAgain() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 270);

        AppDriver.click(main, "Revoir le tutoriel");

        Intent intent = driver.nextStartedActivity(TutorialActivity.class);
        assertNotNull(intent);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        // These are the same two French pages as the splash shows; the English screen is left out
        // here too.
        assertEquals("the configuration's pages in the app's language", 2, pager.getAdapter().getCount());
    }
}
