/*
 * Drives push notifications end to end against the stub server: the categories pager of source
 * 290, the category choice registered at push/113/register, pushes handed straight to
 * PushListenerService, the unread count in the bottom bar, the flash message on the dashboard, and
 * geofence crossings reported to mobileuser/updatelocation. Pushes and geofence events are built
 * by hand and passed to the service or the receiver, and the notifications they post are read from
 * Robolectric's shadow of the system NotificationManager. Stub data and configuration are edited
 * before startApp so the app reads the edited versions.
 */
package fr.zenberel.modules.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.Geofence;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.push.GeofenceBroadcastReceiver;
import fr.zenberel.modules.notifications.core.push.PushListenerService;
import fr.zenberel.modules.notifications.ui.CategoryChooserActivity;
import fr.zenberel.modules.notifications.ui.fragment.NotificationCategoriesPagerFragment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages by category, the category choice sent to the server, a push received, the unread
 * count and the flash message on the dashboard, geo-push zones.
 */
@RunWith(AppTestRunner.class)
public class NotificationsTest {

    /**
     * Message texts from the stub message list, used both to find rows and to check their order.
     */
    private static final String PARTY = "La fête de la musique aura lieu le samedi 21 juin au parc de la Mairie, à partir de 18 h.";
    private static final String WORKS = "Travaux de voirie rue de la Mairie du 3 au 7 juin : circulation alternée.";
    private static final String STORM = "Vigilance orange orages ce soir sur l’Essonne : rentrez les objets de vos balcons.";

    /**
     * The Robolectric application, used for system services, permissions and NotificationManager_.
     */
    private final Application app = RuntimeEnvironment.getApplication();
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
    public void categoriesShowTheirMessagesNewestFirstAndAMessageOpensItsItem() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 290);
        View screen = AppDriver.shown(main).getView();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(screen, "Alertes météo") != null));
        // The first page lists all three messages newest first, so their indices rise as PARTY,
        // WORKS, STORM.
        List<String> all = AppDriver.texts(page(main));
        assertTrue(all.toString(), all.indexOf(PARTY) < all.indexOf(WORKS) && all.indexOf(WORKS) < all.indexOf(STORM));

        AppDriver.click(screen, "Alertes météo");
        // Switching category replaces the page: the weather alerts page begins with Général and
        // holds only STORM.
        assertEquals(Arrays.asList("Général", STORM), AppDriver.texts(page(main)).subList(0, 2));
        AppDriver.click(page(main), STORM);
        assertTrue("a message without a link stays", AppDriver.shown(main) instanceof NotificationCategoriesPagerFragment);

        AppDriver.click(screen, "Travaux et voirie");
        // The roadworks page leaves out PARTY; WORKS carries a link to an article, so tapping it
        // opens an ArticleFragment with that article's content.
        assertFalse(AppDriver.texts(page(main)).contains(PARTY));
        AppDriver.click(page(main), WORKS);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ArticleFragment
                && AppDriver.findText(AppDriver.shown(main).getView(), "Boulangerie des Tilleuls") != null));
    }

    @Test
    public void chosenCategoriesReachTheServer() {
        MainActivity_ main = driver.startApp();
        // A new FCM token triggers the first registration, with categories 1, 2 and 3 all chosen
        // at that point.
        Robolectric.setupService(PushListenerService.class).onNewToken("jeton-fcm-1");
        assertTrue(AppDriver.waitUntil(() -> driver.server.posts("push/113/register").size() == 1));
        assertTrue(driver.server.posts("push/113/register").get(0).body.contains("\"registeredCategories\":[1,2,3]"));

        AppDriver.open(main, 290);
        // The settings menu starts CategoryChooserActivity; the test builds the activity from that
        // recorded intent, because Robolectric records a started activity without creating it.
        AppDriver.clickMenu(main, R.id.settings);
        CategoryChooserActivity chooser = Robolectric.buildActivity(CategoryChooserActivity.class,
                driver.nextStartedActivity(CategoryChooserActivity.class)).setup().get();
        // Tapping Événements takes it out of the choice, so the next registration sends categories
        // 1 and 3.
        clickListItem(chooser, "Événements");
        shadowOf(chooser).clickMenuItem(R.id.validate);

        assertTrue(chooser.isFinishing());
        // Validating registers again, with the same token and the new choice.
        assertTrue(AppDriver.waitUntil(() -> driver.server.posts("push/113/register").size() == 2));
        String body = driver.server.posts("push/113/register").get(1).body;
        assertTrue(body, body.contains("\"deviceUid\":\"jeton-fcm-1\"") && body.contains("\"registeredCategories\":[1,3]"));
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsItem() throws Exception {
        driver.startApp();
        PushListenerService service = Robolectric.setupService(PushListenerService.class);
        // A data message with an id, a title and a text posts one notification carrying that title
        // and text.
        service.onMessageReceived(new RemoteMessage.Builder("113@fcm.googleapis.com")
                .addData("id", "9002").addData("title", "Travaux rue de la Mairie").addData("message", WORKS).build());

        Notification notification = shadowOf(notificationManager()).getAllNotifications().get(0);
        assertEquals("Travaux rue de la Mairie", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(WORKS, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent starts MainActivity_; the test builds that activity from the
        // recorded intent to follow the tap.
        notification.contentIntent.send();
        MainActivity_ opened = Robolectric.buildActivity(MainActivity_.class, driver.nextStartedActivity(MainActivity_.class)).setup().get();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(opened) instanceof ArticleFragment
                && AppDriver.findText(AppDriver.shown(opened).getView(), "Boulangerie des Tilleuls") != null));
        assertTrue("the push read, not its article", NotificationManager_.getInstance_(app).loadMessages().stream()
                .anyMatch(message -> message.getId() == 9002 && message.isRead()));
    }

    @Test
    public void aPushWithoutTextShowsNothingAndOneWithoutIdOpensNothing() {
        driver.startApp();
        PushListenerService service = Robolectric.setupService(PushListenerService.class);
        // A push with an id but no text posts no notification at all.
        service.onMessageReceived(new RemoteMessage.Builder("113@fcm.googleapis.com").addData("id", "9002").build());
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());

        // A non-numeric id still shows the text, titled with the app's name, but with no content
        // intent, so a tap opens nothing.
        service.onMessageReceived(new RemoteMessage.Builder("113@fcm.googleapis.com").addData("id", "x").addData("message", STORM).build());
        Notification notification = shadowOf(notificationManager()).getAllNotifications().get(0);
        assertEquals("the app's name by default", "Bouray-sur-Juine", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.contentIntent);
    }

    @Test
    public void dashboardShowsTheFlashMessageAndTheBarIconTheUnreadCount() throws Exception {
        // Turns the storm message into the flash message by editing the stub file before the app
        // starts; the replace needs the exact text after balcons., so any other spacing leaves the
        // file unchanged.
        Path messages = driver.data("push/113/android.json").toPath();
        String json = new String(Files.readAllBytes(messages), StandardCharsets.UTF_8);
        Files.write(messages, json.replace("balcons.\", \"flash\": false", "balcons.\", \"flash\": true").getBytes(StandardCharsets.UTF_8));
        MainActivity_ main = driver.startApp();
        View flash = main.findViewById(fr.zenberel.app.R.id.flash_notification);
        // The flash banner shows the category and then the message text.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(flash).equals(Arrays.asList("Alertes météo", STORM))));

        // Three messages of the stub list are unread at start.
        assertTrue(AppDriver.waitUntil(() -> NotificationManager_.getInstance_(app).countUnreadMessages() == 3));
        View bottomBar = main.findViewById(fr.zenberel.app.R.id.bottomBar);
        // On another module the bar shows the unread count 3, and the flash banner is hidden.
        AppDriver.click(bottomBar, "Météo");
        assertTrue(AppDriver.texts(bottomBar).toString(), AppDriver.texts(bottomBar).contains("3"));
        assertEquals("the flash message only on the home module", View.GONE, flash.getVisibility());

        // Opening the alerts shows the messages; back on the home module the bar no longer shows
        // 3.
        AppDriver.click(bottomBar, "Alertes");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(main.getWindow().getDecorView(), PARTY) != null));
        AppDriver.click(bottomBar, "Accueil");
        assertFalse("read once shown", AppDriver.texts(bottomBar).contains("3"));
    }

    @Test
    public void enteringAndLeavingAPushZoneNotifyAndTellTheServer() throws Exception {
        // Inserts geopush=true before the timezone element to turn geo-push on; with both location
        // permissions granted the app downloads its zones, which Hawk stores under push.zones.
        driver.editConfig(xml -> xml.replace("<timezone>", "<geopush>true</geopush><timezone>"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        driver.startApp();
        assertTrue("zones downloaded", AppDriver.waitUntil(() -> Hawk.get("push.zones") != null));

        // Entering zone 71 posts the zones the device is now in, and shows that zone's welcome
        // text.
        new GeofenceBroadcastReceiver().onReceive(app, geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, "71"));
        assertTrue(AppDriver.waitUntil(() -> driver.server.posts("mobileuser/updatelocation").size() == 1));
        assertTrue(driver.server.posts("mobileuser/updatelocation").get(0).body.contains("\"zones\":[71]"));
        assertEquals("Bienvenue au marché de Bouray ! Les producteurs locaux sont là jusqu’à 13 h.", lastNotificationText());

        // Leaving it posts an empty zone list and shows the zone's farewell text.
        new GeofenceBroadcastReceiver().onReceive(app, geofenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, "71"));
        assertTrue(AppDriver.waitUntil(() -> driver.server.posts("mobileuser/updatelocation").size() == 2));
        assertTrue(driver.server.posts("mobileuser/updatelocation").get(1).body.contains("\"zones\":[]"));
        assertEquals("Merci de votre visite au marché, à dimanche prochain !", lastNotificationText());
    }

    /** The current page of the notifications pager */
    private static View page(MainActivity_ main) {
        // Takes the fragment at the pager's current position from its adapter and returns that
        // fragment's view.
        ViewPager pager = main.findViewById(R.id.viewPager);
        return ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Taps the row of a list (an item click of its list) */
    private static void clickListItem(android.app.Activity activity, String text) {
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(activity.getWindow().getDecorView(), text) != null));
        View row = AppDriver.findText(activity.getWindow().getDecorView(), text);
        // Walks up from the text's view to the row that is a direct child of the AdapterView, then
        // clicks it at its position with id 0, as a tap on the row would.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The intent Play services sends when the device crosses a geofence */
    private static Intent geofenceEvent(int transition, String zoneId) {
        // The zone id becomes the geofence's request id, with a circle of radius 150.
        Geofence geofence = new Geofence.Builder().setRequestId(zoneId).setCircularRegion(48.5197, 2.3009, 150)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
        // The geofence is written to a Parcel and its marshalled bytes are put in a list under the
        // geofence-list extra, next to the transition, so the receiver can read the intent as a
        // real event.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        // Recycled once marshall has copied the bytes out.
        parcel.recycle();
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
    }

    private android.app.NotificationManager notificationManager() {
        return (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String lastNotificationText() {
        // The text of the last notification posted; it throws if none was posted.
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        return all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
