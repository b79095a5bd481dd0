package fr.zenberel.app;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;


/**
 * Job 1: the app starts (application, splash, configuration from the server) and shows its dashboard.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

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
    public void startShowsTheDashboardOfTheServersConfiguration() {
        MainActivity_ main = driver.startApp();
        View screen = main.getWindow().getDecorView();
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen, "Infos municipales") != null));
    }
}
