/*
 * Runs surveys through the app against the fake server and checks the POST to
 * application/113/survey/<id>. A survey is opened either from the survey list (module 320) or from
 * the splash screen, then each screen's fields are filled. Sent answers are looked up by option id
 * through options(), which flattens all sent screens. Fields are reached by their label text,
 * dialogs through ShadowDialog, and activities are built from the recorded start intents. Splash
 * tests inject a surveys block into the config XML so that the splash screen asks for them before
 * the app switch step.
 */
package fr.zenberel.modules.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.app.SplashscreenActivity_;
import fr.zenberel.modules.appswitch.ui.AppSwitchActivity_;
import fr.zenberel.modules.survey.ui.SurveyActivity_;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The survey list, a survey answered screen after screen with each field's checks and sent to the
 * server, and the surveys the splash screen asks for.
 */
@RunWith(AppTestRunner.class)
public class SurveyTest {

    /**
     * Title of the survey in the list, tapped to open it.
     */
    private static final String PARTY_SURVEY = "Votre avis sur la fête de la musique";
    /**
     * Two surveys for the splash screen, each with its own start and end in milliseconds; the
     * splash test expects only 302 to be asked.
     */
    private static final String SPLASH_SURVEYS = "<splashscreen><surveys>"
            + "<survey id=\"301\" startDate=\"0\" endDate=\"1000\" type=\"NORMAL\" order=\"1\" />"
            + "<survey id=\"302\" startDate=\"1735686000000\" endDate=\"4102441200000\" type=\"NORMAL\" order=\"2\" />"
            + "</surveys></splashscreen>";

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
    public void surveyFromTheListAnsweredScreenAfterScreenReachesTheServer() throws Exception {
        SurveyActivity_ survey = openPartySurvey();
        View screen = survey.getWindow().getDecorView();
        // A name and a valid e-mail on the first screen; the date is picked next.
        answerAboutYou(survey, "marie.dupont@example.fr");
        AppDriver.click(survey, "Choisir une date");
        pickDate();
        // The picked date shows in its field.
        assertNotNull(AppDriver.findText(screen, "21/06/2025"));
        AppDriver.click(survey, "Suivant");

        field(survey, "Nombre de personnes (1 à 6)").setText("2");
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        AppDriver.click(survey, "Suivant");
        // The unhappy answer brings an extra screen for suggestions, so "Envoyer" is tapped twice.
        AppDriver.click(survey, "Pas satisfait");
        AppDriver.click(survey, "Envoyer");
        field(survey, "Vos suggestions").setText("Plus de buvettes");
        AppDriver.click(survey, "Envoyer");

        assertTrue(AppDriver.waitUntil(() -> driver.server.posts("application/113/survey/301").size() == 1));
        // The single POST, with its options indexed by id across all screens.
        Map<Long, JsonNode> options = options(driver.server.posts("application/113/survey/301").get(0).body);
        assertEquals("Marie Dupont", options.get(121L).get("answer").asText());
        assertEquals("marie.dupont@example.fr", options.get(122L).get("answer").asText());
        // The date goes out as epoch milliseconds, read back here in the device's zone.
        assertEquals(LocalDate.of(2025, 6, 21), Instant.ofEpochMilli(options.get(123L).get("answer").asLong()).atZone(ZoneId.systemDefault()).toLocalDate());
        assertEquals("2", options.get(131L).get("answer").asText());
        assertEquals("Les Joncs", options.get(132L).get("answer").asText());
        // A choice is sent as its option's selected flag rather than as an answer.
        assertTrue(options.get(143L).get("selected").asBoolean());
        assertEquals("Plus de buvettes", options.get(151L).get("answer").asText());
        assertTrue(AppDriver.waitUntil(survey::isFinishing));
    }

    @Test
    public void emptyRequiredFieldsAndInvalidValuesAreRefused() {
        SurveyActivity_ survey = openPartySurvey();
        View next = AppDriver.findText(survey.getWindow().getDecorView(), "Suivant");
        // The label is a child of the button, so the enabled state is read on its parent.
        assertFalse("nothing answered", ((View) next.getParent()).isEnabled());
        // The e-mail format plays no part in enabling the button: an incomplete address still lets
        // "Suivant" turn on once the date is set.
        answerAboutYou(survey, "marie.dupont@");
        assertFalse("no date", ((View) next.getParent()).isEnabled());
        AppDriver.click(survey, "Choisir une date");
        pickDate();
        assertTrue(((View) next.getParent()).isEnabled());

        // Format checks run on "Suivant", giving a toast and keeping the same screen.
        AppDriver.click(survey, "Suivant");
        assertEquals("Adresse e-mail invalide", ShadowToast.getTextOfLatestToast());
        assertNotNull("still on the screen", AppDriver.findText(survey.getWindow().getDecorView(), "Votre adresse e-mail"));
        field(survey, "Votre adresse e-mail").setText("marie.dupont@example.fr");
        AppDriver.click(survey, "Suivant");

        // 9 is outside the 1 to 6 range the label states.
        field(survey, "Nombre de personnes (1 à 6)").setText("9");
        AppDriver.click(survey, "Suivant");
        assertEquals("Valeur incorrecte pour « Nombre de personnes (1 à 6) »", ShadowToast.getTextOfLatestToast());
        // The third screen's choices never appeared, so the survey did not move on.
        assertNull(AppDriver.findText(survey.getWindow().getDecorView(), "Très satisfait"));
    }

    @Test
    public void backKeepsTheAnswersAndAChoiceWithoutItsOwnScreenEndsTheSurvey() {
        SurveyActivity_ survey = openPartySurvey();
        View screen = survey.getWindow().getDecorView();
        answerAboutYou(survey, "marie.dupont@example.fr");
        AppDriver.click(survey, "Choisir une date");
        pickDate();
        AppDriver.click(survey, "Suivant");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(screen, "Votre quartier") != null));
        // Back returns to the first screen with its answers kept.
        survey.onBackPressed();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(screen, "21/06/2025") != null));
        assertEquals("Marie Dupont", field(survey, "Votre nom").getText().toString());
        field(survey, "Votre nom").setText("Marie Dupont-Leroy");
        // The edited name replaces the earlier one in what is sent.
        AppDriver.click(survey, "Suivant");

        field(survey, "Nombre de personnes (1 à 6)").setText("2");
        AppDriver.click(survey, "Suivant");
        // The happy answer has no screen of its own, so "Envoyer" sends right away.
        AppDriver.click(survey, "Très satisfait");
        AppDriver.click(survey, "Envoyer");
        assertTrue(AppDriver.waitUntil(() -> driver.server.posts("application/113/survey/301").size() == 1));
        assertNull("not the screen of the unhappy", AppDriver.findText(screen, "Dommage !"));
        assertTrue(AppDriver.waitUntil(survey::isFinishing));

        // A new main activity reopens the list, where the answered survey is listed but not
        // started again.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppDriver.open(main, 320);
        AppDriver.click(main, PARTY_SURVEY);
        // started() drains every recorded start, so any SurveyActivity start would show up.
        assertFalse("an answered survey isn't opened again", started().contains(SurveyActivity_.class.getName()));
    }

    @Test
    public void aSurveyNotSentShowsTheErrorAndIsSentAgainOnRetry() {
        SurveyActivity_ survey = openPartySurvey();
        answerAboutYou(survey, "marie.dupont@example.fr");
        AppDriver.click(survey, "Choisir une date");
        pickDate();
        AppDriver.click(survey, "Suivant");
        field(survey, "Nombre de personnes (1 à 6)").setText("2");
        AppDriver.click(survey, "Suivant");
        AppDriver.click(survey, "Très satisfait");
        // The send fails while the server is down, which leaves the survey open with its retry
        // button.
        driver.server.setDown(true);
        AppDriver.click(survey, "Envoyer");
        assertTrue(AppDriver.waitUntil(() -> survey.findViewById(R.id.retry_button).isShown()));
        assertFalse(survey.isFinishing());

        driver.server.setDown(false);
        // Retry sends the kept answers, and exactly one POST arrives.
        AppDriver.click(survey, "Réessayer");
        assertTrue(AppDriver.waitUntil(() -> driver.server.posts("application/113/survey/301").size() == 1));
        assertTrue(AppDriver.waitUntil(survey::isFinishing));
    }

    @Test
    public void splashAsksTheSurveysInTheirDateRangeThenGoesOn() throws Exception {
        // Inserts the splash surveys right after </productionId> in the app config.
        driver.editConfig(xml -> xml.replace("</productionId>", "</productionId>" + SPLASH_SURVEYS));
        driver.startApp();
        // Built directly; on creation it starts the survey activity with the ids it asks for.
        SplashscreenActivity_ splash = Robolectric.buildActivity(SplashscreenActivity_.class).setup().get();
        Intent asked = driver.nextStartedActivity(SurveyActivity_.class);
        assertEquals("301 is over", List.of(302), asked.getIntegerArrayListExtra("ids"));

        SurveyActivity_ survey = Robolectric.buildActivity(SurveyActivity_.class, asked).setup().get();
        // A one-screen survey: the choice is made and sent straight away.
        AppDriver.click(survey, "Le stade");
        AppDriver.click(survey, "Envoyer");
        assertTrue(AppDriver.waitUntil(() -> driver.server.posts("application/113/survey/302").size() == 1));
        Map<Long, JsonNode> options = options(driver.server.posts("application/113/survey/302").get(0).body);
        // Only the chosen option is marked selected.
        assertTrue(options.get(212L).get("selected").asBoolean());
        assertFalse(options.get(211L).get("selected").asBoolean());
        assertTrue(AppDriver.waitUntil(survey::isFinishing));

        // Handing the survey's result back lets the splash screen go on to the app switch.
        shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, null);
        assertNotNull("the next step", driver.nextStartedActivity(AppSwitchActivity_.class));
    }

    @Test
    public void aSurveySkippedForGoodIsNotAskedAgain() throws Exception {
        driver.editConfig(xml -> xml.replace("</productionId>", "</productionId>" + SPLASH_SURVEYS));
        driver.startApp();
        Robolectric.buildActivity(SplashscreenActivity_.class).setup();
        SurveyActivity_ survey = Robolectric.buildActivity(SurveyActivity_.class, driver.nextStartedActivity(SurveyActivity_.class)).setup().get();
        AppDriver.waitUntil(() -> AppDriver.findText(survey.getWindow().getDecorView(), "Le stade") != null);
        // Skip from the menu; the negative button of its confirmation skips for good.
        shadowOf(survey).clickMenuItem(R.id.menu_skip);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppDriver.waitUntil(survey::isFinishing));

        // A second splash run is expected to go straight to the app switch.
        Robolectric.buildActivity(SplashscreenActivity_.class).setup();
        List<String> started = new ArrayList<>();
        // Starts are collected over several polls. addAll returns false when nothing new came in,
        // which ends that poll early.
        assertTrue(AppDriver.waitUntil(() -> started.addAll(started()) && started.contains(AppSwitchActivity_.class.getName())));
        assertFalse("straight to the next step", started.contains(SurveyActivity_.class.getName()));
    }

    /** The activities started since the last call */
    private static List<String> started() {
        // Drains Robolectric's queue of started intents, naming each by its class or, when it has
        // no component, by its action.
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return started;
    }

    /** Starts the app, opens the survey list and the party survey, and goes past its start screen */
    private SurveyActivity_ openPartySurvey() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 320);
        AppDriver.click(main, PARTY_SURVEY);
        // The list only records the survey's start intent; the activity is built from it here.
        SurveyActivity_ survey = Robolectric.buildActivity(SurveyActivity_.class, driver.nextStartedActivity(SurveyActivity_.class)).setup().get();
        // Goes past the start screen to the first questions.
        AppDriver.click(survey, "Commencer");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(survey.getWindow().getDecorView(), "Votre nom") != null));
        return survey;
    }

    private static void answerAboutYou(Activity survey, String email) {
        field(survey, "Votre nom").setText("Marie Dupont");
        field(survey, "Votre adresse e-mail").setText(email);
    }

    /** Picks 21 June 2025 in the date picker shown */
    private static void pickDate() {
        // The date picker that the previous click opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 5 is the sixth month.
        picker.updateDate(2025, 5, 21);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // A wait that returns at once, run only for the work AppDriver.waitUntil does before
        // checking.
        AppDriver.waitUntil(() -> true);
    }

    /** The text field under this label */
    private static EditText field(Activity activity, String label) {
        assertTrue(label, AppDriver.waitUntil(() -> AppDriver.findText(activity.getWindow().getDecorView(), label) != null));
        // The field sits in the same parent as its label, and the first EditText found from there
        // is returned; two fields under one parent would both give the first.
        return editText((View) AppDriver.findText(activity.getWindow().getDecorView(), label).getParent());
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Searches depth-first in child order; for a plain View the loop does not run and the
        // result is null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The options of the sent answers, by id */
    private static Map<Long, JsonNode> options(String body) throws Exception {
        Map<Long, JsonNode> options = new HashMap<>();
        // Walks survey.screens[].options[]; an id used twice keeps its last option, and a body
        // without these keys throws.
        for (JsonNode screen : new ObjectMapper().readTree(body).get("survey").get("screens")) {
            for (JsonNode option : screen.get("options")) {
                options.put(option.get("id").asLong(), option);
            }
        }
        return options;
    }
}
