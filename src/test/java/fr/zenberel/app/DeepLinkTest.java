/*
 * Checks that links given to the app lead to their items: a view intent sent to the splash screen,
 * a push message whose notification is tapped, and the URI forms that Config.analyseDeepLink maps
 * to an item type and id. Each test gets a new AppDriver in setUp and shuts it down in tearDown.
 * The assertions either wait on the texts or the fragment of the main screen, or check the class
 * and id of the item returned for a URI. The titles and ids expected are those of the test data
 * for town 113.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.App;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Module;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.Webcam;
import fr.zenberel.modules.common.ui.WebViewFragment;
import fr.zenberel.modules.notifications.core.push.PushListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A deep link given to the app (scheme = the package name) opens its item; so does a push's.
 */
@RunWith(AppTestRunner.class)
public class DeepLinkTest {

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
    public void deepLinkOpensItsArticle() {
        // The scheme is the package name and the path names article 2101, whose title must appear
        // on the main screen.
        MainActivity_ main = driver.startApp(link("fr.zenberel.app://data/article/2101"));
        View screen = main.getWindow().getDecorView();
        // The screen's texts serve as the failure message, so a failing wait shows what was on
        // screen.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen, "Église Saint-Jacques") != null));
    }

    @Test
    public void pushNotificationOpensItsItem() {
        driver.startApp();
        // The service is built and fed the message directly, as if it had been received. The data
        // carries the item id 9002, the town 113, and the title and text that the notification
        // shows.
        Robolectric.setupService(PushListenerService.class).onMessageReceived(new RemoteMessage.Builder("113@fcm.googleapis.com")
                .addData("id", "9002").addData("appId", "113").addData("title", "Bouray-sur-Juine")
                .addData("message", "Travaux de voirie rue de la Mairie du 3 au 7 juin : circulation alternée.").build());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted. The test expects the push to have posted one.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Bouray-sur-Juine", shadowOf(notification).getContentTitle().toString());

        // tapping it: the message's item (article 2104) opens
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        View screen = main.getWindow().getDecorView();
        // The saved intent is the one the notification's tap would send, so building the activity
        // with it stands in for the tap.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen, "Boulangerie des Tilleuls") != null));
    }

    @Test
    public void deepLinkForms() {
        // a link that names no item of the app: its web page
        MainActivity_ main = driver.startApp(link("https://www.bouray-sur-juine.fr/agenda"));
        // This https URI names no item, so the start falls back to showing the web page in a
        // WebViewFragment.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof WebViewFragment));

        Config config = Config.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        // A bare application path gives the App item with that id.
        assertItem(App.class, 114, config.analyseDeepLink(context, Uri.parse("fr.zenberel.app://application/114")));
        // another town's item: that town with the item to open; the current town's: the item itself
        BaseItem other = config.analyseDeepLink(context, Uri.parse("fr.zenberel.app://application/114/data/article/2102"));
        assertItem(App.class, 114, other);
        // The start item is a Network whose URL keeps the item path, so town 114 opens on article
        // 2102.
        assertTrue(((Network) ((App) other).getStartItem()).getUrl().endsWith("data/article/2102"));
        // Town 113 is the current one, so the same path gives the Article itself.
        assertItem(Article.class, 2102, config.analyseDeepLink(context, Uri.parse("fr.zenberel.app://application/113/data/article/2102")));
        assertItem(Module.class, 250, config.analyseDeepLink(context, Uri.parse("fr.zenberel.app://data/module/250")));
        // A module can also be found by its type in the query string: weather gives module 340.
        assertItem(Module.class, 340, config.analyseDeepLink(context, Uri.parse("fr.zenberel.app://data/module?type=weather")));
        assertItem(Webcam.class, 3501, config.analyseDeepLink(context, Uri.parse("fr.zenberel.app://data/webcam/3501")));
        // A type that matches no module yields null.
        assertNull(config.analyseDeepLink(context, Uri.parse("fr.zenberel.app://data/module?type=skiplus")));
        // analyseDeepLink returns null for this web URI, even though startApp with it showed the
        // page.
        assertNull(config.analyseDeepLink(context, Uri.parse("https://www.bouray-sur-juine.fr/agenda")));
        // a link of the content with another scheme is no deep link
        assertNull(config.getDeepLink(context, "Église", "https://appli.example/data/article/2101"));
    }

    /**
     * An ACTION_VIEW intent aimed at the splash activity, as a link opened from outside the app
     * would arrive.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri), RuntimeEnvironment.getApplication(), SplashscreenActivity_.class);
    }

    /**
     * Compares the exact class with equals, so a subclass of the expected type fails the check.
     */
    private static void assertItem(Class<? extends BaseItem> type, long id, BaseItem item) {
        assertEquals(type, item.getClass());
        assertEquals(id, item.getId());
    }
}
