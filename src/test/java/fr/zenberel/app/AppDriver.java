package fr.zenberel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.stubs.ZenberelServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does (the application, then the launcher activity) against the stubs/
 * server, serving a copy of stubs/data that a test may change, and reads the screen.
 */
public class AppDriver {

    public final ZenberelServer server;

    /**
     * Copies stubs/data into a fresh temporary directory so that a test's edits never reach the
     * shared files, then starts the server on that copy and points the app at it.
     */
    public AppDriver() throws IOException {
        Path data = Files.createTempDirectory("stubs-data");
        Path source = new File("stubs/data").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk yields each directory before its contents, so a directory is always
            // created before the files copied into it. The first entry is stubs/data itself: its
            // relative path is empty and resolves to the temporary directory, which already
            // exists.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        // The server must be running before pointAppAtServer, which reads its root URL.
        server = new ZenberelServer(data.toFile()).start();
        pointAppAtServer();
    }

    /** The app's own client configuration (LmpApplication), with this machine's server as API root */
    public void pointAppAtServer() {
        pointAppAtServer(BuildConfig.PLATFORM);
    }

    /** The same, built for this platform (the kiosk build: {@code ClientConfig.Platform.KIOSK}) */
    public void pointAppAtServer(ClientConfig.Platform platform) {
        // Every value but the API root, the mode and the platform comes from the build.
        // ClientConfig.set replaces the client configuration the app reads.
        ClientConfig.set(new ClientConfig(BuildConfig.PARENT_APP_ID, BuildConfig.APP_ID, server.rootUrl(),
                BuildConfig.CUSTOMER_TYPE, BuildConfig.SKIPLUS_RESORT_ID, BuildConfig.SKIPLUS_BACKGROUND_TRACKING_ENABLED,
                BuildConfig.SKIPLUS_RESORT_AREA, BuildConfig.DEFAULT_DISTANCE_UNIT, BuildConfig.DEFAULT_TEMPERATURE_UNIT,
                ClientConfig.Mode.APP, platform, BuildConfig.DEPLOYMENT));
    }

    /**
     * A file of this test's copy of the served data, the path being relative to that copy.
     */
    public File data(String path) {
        return new File(server.data(), path);
    }

    /** Changes this test's copy of the configuration that the server serves (before the app starts) */
    public void editConfig(UnaryOperator<String> edit) throws IOException {
        // The served configuration of app 113 is read and rewritten whole as UTF-8. An edit made
        // after a start only reaches the app at its next download.
        Path config = data("dataxml/113/ANDROID.xml").toPath();
        Files.write(config, edit.apply(new String(Files.readAllBytes(config), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
    }

    /** Opens a source of the configuration as a tap on its tile or menu entry does */
    public static void open(MainActivity_ main, long sourceId) {
        Source source = Config.getInstance().getSource(sourceId);
        if (source == null) {
            // An unknown id fails the test with that id instead of a null pointer.
            throw new AssertionError("no source " + sourceId);
        }
        main.startModule(source, false);
        // Runs the pending main-thread work so that the module's fragment is in place on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen shown in the main activity's container (a module fragment) */
    public static Fragment shown(FragmentActivity activity) {
        // Null while the container holds no fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Starts the launcher activity and follows the start-up until it opens the main screen */
    public MainActivity_ startApp() {
        return startApp(new Intent(RuntimeEnvironment.getApplication(), SplashscreenActivity_.class));
    }

    /** The same, the launcher activity started with this intent (e.g. a deep link's) */
    public MainActivity_ startApp(Intent launch) {
        // setup() creates, starts and resumes the splash screen. Its startActivity only records
        // the intent under Robolectric, so the main activity is built here from the recorded
        // intent.
        Robolectric.buildActivity(SplashscreenActivity_.class, launch).setup();
        Intent main = nextStartedActivity(MainActivity_.class);
        if (main == null) {
            throw new AssertionError("the splash screen didn't open the main screen");
        }
        return Robolectric.buildActivity(MainActivity_.class, main).setup().get();
    }

    /** Waits for the app to start an activity of this class; returns its intent (null after 20 s) */
    public Intent nextStartedActivity(Class<? extends Activity> activityClass) {
        // Every intent started so far is drained, matching or not, so later lookups see only newer
        // starts. If several match, the last one is returned. Gives up with null after waitUntil's
        // 60 s.
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the app to start an activity with this action (e.g. Intent.ACTION_DIAL); returns its intent (null after 20 s) */
    public static Intent nextIntent(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            // Unlike nextStartedActivity, draining stops at the first match, so intents started
            // after it stay queued. Gives up with null after 60 s.
            while (found[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main thread's work until the condition holds (false after 60 s) */
    public static boolean waitUntil(BooleanSupplier condition) {
        return waitUntil(condition, 60_000);
    }

    /** Runs the main thread's work until the condition holds (false after this many ms) */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        // The timeout is wall-clock time. Each round advances the main looper's clock by 16 ms and
        // runs what falls due. It then sleeps 10 ms so that the server and background threads can
        // progress.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up as on a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The texts of the shown text views under this view */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped with its whole subtree, and
        // empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Waits for this text on the activity's screen */
    public static boolean shows(Activity activity, String text) {
        View screen = activity.getWindow().getDecorView();
        return waitUntil(() -> findText(screen, text) != null);
    }

    /** The shown view whose text is this one, or null */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match, case included. The first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a shown text, then clicks its view (or the first clickable parent) */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Waits for a shown text under this view, then clicks its view (or the first clickable parent) */
    public static void click(View root, String text) {
        View[] found = new View[1];
        // The lambda keeps the view found by the successful check, and on failure the message
        // lists the texts shown.
        if (!waitUntil(() -> (found[0] = findText(root, text)) != null)) {
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(root));
        }
        View view = found[0];
        // Climbs to the first clickable ancestor but stops below an AdapterView, whose entries are
        // tapped through the list's item click, not performClick.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            // an entry of a list (ListView, a dialog's items): a tap is the list's item click
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            // When no ancestor is clickable, the view itself is clicked.
            view.performClick();
        }
        // Runs the click's main-thread work before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog showing this text, then taps the text */
    public static void clickInDialog(String text) {
        // Only the most recent dialog is searched, both while waiting and when clicking.
        if (!waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null)) {
            throw new AssertionError("no \"" + text + "\" in a dialog");
        }
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Waits for an entry of the toolbar's menu (or of a submenu) to be shown, then taps it */
    public static void clickMenu(Activity activity, int itemId) {
        // The activity must have a Toolbar with id toolbar. Its menu is read once, and entries may
        // be added to it after the start, hence the wait for the entry to exist and be visible.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        if (!waitUntil(() -> menu.findItem(itemId) != null && menu.findItem(itemId).isVisible())) {
            throw new AssertionError("no menu entry " + activity.getResources().getResourceEntryName(itemId));
        }
        menu.performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
