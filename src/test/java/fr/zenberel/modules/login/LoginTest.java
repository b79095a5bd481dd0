/*
 * Drives sign-in against the stub server's login back end from end to end. Tests open either a
 * source that needs a login (261) or the login source itself (260), fill the form through signIn,
 * and then check both what the app shows and the POSTs the server recorded under AUTH, indexed in
 * the order they were made. The token tests reach the page's JavaScript bridge by reflection and
 * read back the callback script that the app evaluates in the web view. The stored profile is read
 * through a new LoginManager; the tests expect null after a refusal, a cancel or a log out.
 */
package fr.zenberel.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.app.SplashscreenActivity_;
import fr.zenberel.modules.appswitch.ui.AppSwitchActivity_;
import fr.zenberel.modules.common.ui.WebViewFragment;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.modules.login.core.model.config.InAppProvider;
import fr.zenberel.modules.login.core.model.config.ProviderType;
import fr.zenberel.modules.login.ui.LoginFragment;
import fr.zenberel.stubs.ZenberelServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Signing in with e-mail and password (the stubs' LoginBackEnd), the server's refusals, log out,
 * token refresh through the web pages' JavaScript bridge, Facebook, the links and the splash's login step.
 */
@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * Path of the login endpoint on the stub server; posts(AUTH) lists the POSTs it received, the
     * first at index 0, and their mode query parameter tells authenticate, token and logout apart.
     */
    private static final String AUTH = "modulelogin/260/auth";

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** Fills the login form once it is shown and taps its button */
    private static void signIn(Activity activity, String username, String password) {
        View screen = activity.getWindow().getDecorView();
        // The wait for the forgotten-password link makes sure the form is on screen before its
        // fields are filled.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(screen, "Mot de passe oublié ?") != null));
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        AppDriver.click(activity, "Se connecter");
    }

    private static String dialogTexts() {
        // Returns the latest dialog's texts as one string, or an empty string if no dialog has
        // been shown, so the contains checks fail instead of throwing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : AppDriver.texts(dialog.getWindow().getDecorView()).toString();
    }

    /** The web view of the authenticated page (source 261), once it is shown */
    private static ShadowWebView page(MainActivity_ main) {
        // Waits for the page's web view to exist before taking its shadow, because it appears only
        // once the sign-in is done.
        assertTrue(AppDriver.waitUntil(() -> main.findViewById(fr.zenberel.app.R.id.webView) != null));
        return shadowOf((android.webkit.WebView) main.findViewById(fr.zenberel.app.R.id.webView));
    }

    /** Calls a method of the login bridge (lmp_login) as the page's JavaScript does; returns the script evaluated back */
    private static String callBridge(ShadowWebView page, String method, Runnable userActs) throws Exception {
        // The bridge is found under the name the page's JavaScript uses, and the method is invoked
        // with no arguments, as the page calls it.
        Object bridge = page.getJavascriptInterface("lmp_login");
        bridge.getClass().getMethod(method).invoke(bridge);
        // userActs runs while the call is pending, so a test can act in between, for example by
        // signing in.
        userActs.run();
        // The app answers by evaluating _lmp_login_<method>Callback(...) in the web view, which
        // the wait looks for under the longer limit of 5000. The wait's result is not checked, so
        // on a timeout whatever script was last evaluated is returned and the caller's asserts
        // fail on it.
        AppDriver.waitUntil(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith("_lmp_login_" + method + "Callback("), 5000);
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void signingInOpensTheAuthenticatedSourceAndSettingsShowTheName() {
        MainActivity_ main = driver.startApp();
        View screen = main.getWindow().getDecorView();
        AppDriver.open(main, 261);
        // Source 261 needs a login, so opening it while signed out shows the login fragment in its
        // place.
        assertTrue(AppDriver.shown(main) instanceof LoginFragment);
        assertNotNull(AppDriver.findText(screen, "Connectez-vous pour accéder à ce contenu."));

        signIn(main, "claire.martin@example.fr", "Bouray2025!");

        // After the sign-in the app shows source 261 itself, as the shown fragment's sourceIdArg
        // argument tells.
        assertTrue(AppDriver.waitUntil(() -> "261".equals(String.valueOf(AppDriver.shown(main).getArguments().get("sourceIdArg")))));
        // The first POST to the auth endpoint is the authentication, and its body carries the
        // password as typed.
        ZenberelServer.Post post = driver.server.posts(AUTH).get(0);
        assertEquals("authenticate", post.query.get("mode"));
        assertTrue(post.body, post.body.contains("\"password\":\"Bouray2025!\""));
        // Source 270 shows the signed-in user's full name and a log out entry.
        AppDriver.open(main, 270);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(screen, "Claire Martin") != null));
        assertNotNull(AppDriver.findText(screen, "Se déconnecter"));
    }

    @Test
    public void refusedCredentialsShowTheServersErrorAndKeepTheForm() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 260);
        // An empty password is refused with the server's message shown in a dialog, which is then
        // dismissed so the form can be used again.
        signIn(main, "claire.martin@example.fr", "");
        assertTrue(AppDriver.waitUntil(() -> dialogTexts().contains("Veuillez saisir votre identifiant et votre mot de passe.")));
        ShadowDialog.getLatestDialog().dismiss();

        // Wrong credentials: the server's message is shown, the login fragment stays, and no
        // profile is stored.
        signIn(main, "claire.martin@example.fr", "Juine91");
        assertTrue(dialogTexts(), AppDriver.waitUntil(() -> dialogTexts().contains("Adresse e-mail ou mot de passe inconnu.")));
        assertTrue(AppDriver.shown(main) instanceof LoginFragment);
        assertNull(new LoginManager().loadProfile());
    }

    @Test
    public void logoutPostsTheSessionAndTheSourceAsksForTheLoginAgain() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 261);
        signIn(main, "jean.dupont@example.fr", "Juine91");
        assertTrue(AppDriver.waitUntil(() -> !(AppDriver.shown(main) instanceof LoginFragment)));
        AppDriver.open(main, 270);
        AppDriver.click(main, "Se déconnecter");
        // Log out asks for confirmation first; the dialog's positive button confirms it.
        assertTrue(dialogTexts().contains("Voulez-vous vraiment vous déconnecter ?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertNotNull("the app restarts", driver.nextStartedActivity(SplashscreenActivity_.class));
        // Index 1 is the POST made after the authentication at index 0; its body holds the access
        // token that the sign-in returned.
        ZenberelServer.Post logout = driver.server.posts(AUTH).get(1);
        assertEquals("logout", logout.query.get("mode"));
        assertTrue(logout.body, logout.body.contains("tok-jean-1"));
        assertNull(new LoginManager().loadProfile());
        // With the profile gone, source 261 asks for the login again.
        AppDriver.open(main, 261);
        assertTrue(AppDriver.shown(main) instanceof LoginFragment);
    }

    @Test
    public void tokenRefreshThroughTheJavascriptBridgeAnswersTheProfile() throws Exception {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 261);
        signIn(main, "claire.martin@example.fr", "Bouray2025!");

        // The page asks for a token refresh with no user action needed, so the callback comes back
        // with the profile.
        String callback = callBridge(page(main), "token", () -> { });

        assertTrue(callback, callback.contains("\"fullname\":\"Claire Martin\""));
        // The refresh is the second POST, in mode token, and sends the refresh token obtained at
        // sign-in.
        ZenberelServer.Post token = driver.server.posts(AUTH).get(1);
        assertEquals("token", token.query.get("mode"));
        assertTrue(token.body, token.body.contains("ref-claire-1"));
    }

    @Test
    public void anExpiredSessionOpensTheLoginAndTheBridgeGetsTheNewProfile() throws Exception {
        // signed in on an earlier run: the server no longer knows its session
        Profile kept = new Profile();
        kept.setFirstname("Jean");
        // The provider's login URL points to the stub server, which does not know tok-expired, so
        // the app's use of this session there is refused.
        InAppProvider provider = new InAppProvider();
        provider.setProvider(ProviderType.IN_APP);
        provider.setUrlApiLogin(driver.server.url(AUTH));
        kept.setProvider(provider);
        kept.setSpecific(new JSONObject("{\"access_token\":\"tok-expired\"}"));
        // Saved before startApp so the app starts already signed in.
        new LoginManager().saveProfile(kept);
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 261);

        // The token call cannot be answered for the unknown session, so the app opens the login;
        // the test signs in while the bridge call is still pending, and the callback then carries
        // the new access token.
        String callback = callBridge(page(main), "token", () -> {
            assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof LoginFragment));
            signIn(main, "jean.dupont@example.fr", "Juine91");
        });

        assertTrue(callback, callback.contains("\"access_token\":\"tok-jean-1\""));
        assertEquals("back on the page", "261", String.valueOf(AppDriver.shown(main).getArguments().get("sourceIdArg")));

        // Removing the page's fragment and then running the main looper's pending tasks closes it;
        // after that, nothing on EventBus listens for UserLoginEvent any more.
        main.removeFragment(main.getSupportFragmentManager().getBackStackEntryCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the page closed, its bridge hears no more sign-ins", EventBus.getDefault().hasSubscriberForEvent(LoginManager.UserLoginEvent.class));
    }

    @Test
    public void forgotPasswordAndSignUpOpenTheirPages() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 260);
        // Each link opens a WebViewFragment whose url argument is the stub server's page; going
        // back returns to the form before the second link is tapped.
        AppDriver.click(main, "Mot de passe oublié ?");
        assertTrue(AppDriver.shown(main) instanceof WebViewFragment);
        assertEquals(driver.server.url("pages/mot-de-passe-oublie.html"), AppDriver.shown(main).getArguments().getString("url"));
        main.onBackPressed();
        AppDriver.click(main, "Créer un compte");
        assertEquals(driver.server.url("pages/inscription.html"), AppDriver.shown(main).getArguments().getString("url"));
    }

    @Test
    public void facebookSignInIsHandedToTheSdkAndItsResultComesBack() {
        MainActivity_ main = driver.startApp();
        View screen = main.getWindow().getDecorView();
        AppDriver.open(main, 260);
        assertTrue(AppDriver.waitUntil(() -> main.findViewById(R.id.facebook_login_btn).isShown()));

        main.findViewById(R.id.facebook_login_btn).performClick();

        ShadowActivity.IntentForResult facebook;
        // Started activities are drained in order until the Facebook SDK's activity comes up,
        // skipping any others; null means the click started none.
        do {
            facebook = shadowOf(main).getNextStartedActivityForResult();
        } while (facebook != null && !facebook.intent.getComponent().getClassName().equals("com.facebook.FacebookActivity"));
        assertNotNull("the SDK's sign-in activity", facebook);
        // While the SDK's activity is out, the login form is not shown.
        assertNull(AppDriver.findText(screen, "Mot de passe oublié ?"));
        // Facebook's servers can't be reached: the user comes back without signing in
        shadowOf(main).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        // Fed back a cancelled result with no data, the app shows the form again and stores no
        // profile.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(screen, "Mot de passe oublié ?") != null));
        assertNull(new LoginManager().loadProfile());
    }

    @Test
    public void theSplashsLoginStepSignsInThenGoesOnWithTheNextStep() throws Exception {
        // Adds launchOnStartup to login source 260, so the splash screen gets a login step.
        driver.editConfig(xml -> xml.replace("<source id=\"260\" type=\"login\">",
                "<source id=\"260\" type=\"login\"><boolean name=\"launchOnStartup\" value=\"true\" />"));
        driver.startApp();
        // the next start uses the configuration downloaded by this one
        SplashscreenActivity_ splash = Robolectric.buildActivity(SplashscreenActivity_.class).setup().get();
        // The login step is on screen once its Passer button appears.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(splash.getWindow().getDecorView(), "Passer") != null));

        signIn(splash, "claire.martin@example.fr", "Bouray2025!");

        // Signing in ends the login step: the splash goes on to the app switch activity, and the
        // stored profile holds the full name.
        assertNotNull("the app switch step", driver.nextStartedActivity(AppSwitchActivity_.class));
        assertEquals("Claire Martin", new LoginManager().loadProfile().getFullname());
    }
}
