package fr.zenberel.modules.weather;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.weather.ui.FullWeatherFragment_;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The weather forecast screen (days and half-days), its dashboard widget and its bar icon, in the
 * temperature unit chosen in the settings.
 */
@RunWith(AppTestRunner.class)
public class WeatherTest {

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
    public void widgetBarIconAndForecastShowTheTemperatures() {
        MainActivity_ main = driver.startApp();
        View screen = main.getWindow().getDecorView();
        View bar = main.findViewById(fr.zenberel.app.R.id.bottomBar);

        // the dashboard widget: today's max / min and sky; the bar icon: today's max
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen, "Partiellement ensoleillé") != null));
        // 23.6 °C shows as 24° and 11.2 °C as 11°, both together and apart.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).containsAll(List.of("24° / 11°", "24°", "11°")));
        // The bar icon fills in on its own, after the widget.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(bar, "24°") != null));

        // a tap on the bar icon opens the forecast: the town, today's day and night, the next days
        clickIn(bar, "24°");
        Fragment home = AppDriver.shown(main);
        // The forecast sits as a child fragment in the home's pager. The test waits for both the
        // fragment and its first half-day title.
        assertTrue(AppDriver.waitUntil(() -> home.getChildFragmentManager().findFragmentById(fr.zenberel.app.R.id.pager) instanceof FullWeatherFragment_
                && AppDriver.findText(main.findViewById(fr.zenberel.app.R.id.pager), "Journée") != null));
        List<String> forecast = AppDriver.texts(main.findViewById(fr.zenberel.app.R.id.pager));
        assertTrue(forecast.toString(), forecast.containsAll(List.of("Bouray-sur-Juine", "24°", "/11°", "Journée", "Nuit",
                "Vent : 9km/h", "Précipitations : 10 % (0mm)", "Lever du soleil : 05:46", "21° / 13°", "26° / 13°")));
    }

    @Test
    public void fahrenheitChosenInSettingsConvertsEveryTemperature() {
        // Set before the app starts, so that the very first rendering is in Fahrenheit.
        SettingsManager_.getInstance_(RuntimeEnvironment.getApplication()).setTemperatureUnitMetric(false);
        try {
            fahrenheit(driver.startApp());
        } finally {
            // the settings manager is a singleton: the next test must find Celsius again
            SettingsManager_.getInstance_(RuntimeEnvironment.getApplication()).setTemperatureUnitMetric(true);
        }
    }

    private void fahrenheit(MainActivity_ main) {
        View screen = main.getWindow().getDecorView();

        // 23.6 °C → 74.5 °F, 11.2 °C → 52.2 °F
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen, "74° / 52°") != null));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(main.findViewById(fr.zenberel.app.R.id.bottomBar), "74°") != null));
        AppDriver.open(main, 340);
        // The forecast screen shows today's min on its own, after a slash.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(AppDriver.shown(main).getView(), "/52°") != null));
        // 21.4 / 13.0 °C of the next day
        assertTrue(AppDriver.texts(AppDriver.shown(main).getView()).contains("71° / 55°"));
    }

    @Test
    public void forecastShowsAgainWhenComingBackToIt() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 340);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(AppDriver.shown(main).getView(), "Journée") != null));

        // another screen over it, then back: the forecast's view is made again from the data it holds
        AppDriver.open(main, 350);
        // Going back makes the forecast rebuild its view; it must show the same texts again.
        main.onBackPressed();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof FullWeatherFragment_
                && AppDriver.findText(AppDriver.shown(main).getView(), "Journée") != null));
    }

    @Test
    public void forecastWithoutDaysShowsTheErrorAndAnEmptyWidget() throws Exception {
        // An empty forecasts array, written before the start, is what both the widget and the
        // screen read.
        Files.write(driver.data("modulecityweather/340/forecast.json").toPath(),
                "{\"data\":{\"name\":\"Bouray-sur-Juine\",\"forecasts\":[]}}".getBytes(StandardCharsets.UTF_8));
        MainActivity_ main = driver.startApp();
        // Taken before opening 340, since the shown fragment changes then.
        View dashboard = AppDriver.shown(main).getView();

        AppDriver.open(main, 340);
        assertTrue(AppDriver.waitUntil(() ->
                AppDriver.findText(AppDriver.shown(main).getView(), "Une erreur est survenue. Veuillez réessayer plus tard.") != null));
        // the widget (answered before the screen) shows its title but no temperature or sky
        List<String> widgets = AppDriver.texts(dashboard);
        // No text ending in "°" means no temperature; none starting "Partiellement" means no sky.
        assertTrue(widgets.toString(), widgets.contains("Météo") && widgets.stream().noneMatch(text -> text.endsWith("°") || text.startsWith("Partiellement")));
    }

    /** Clicks the first clickable view holding this text under root */
    private static void clickIn(View root, String text) {
        View view = AppDriver.findText(root, text);
        // Climbs to the first clickable ancestor, stopping at the top view when none is clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.waitUntil(() -> true);
    }
}
