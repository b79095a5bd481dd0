/*
 * Drives the report module from the dashboard through a real send, then through each refusal. A
 * shared AppDriver starts the app against the stub ZenberelServer and is shut down after each
 * test. openDetail leads every test to the detail form, and type and choosePosition fill it. The
 * happy path checks the JSON and multipart body that the server recorded, then the report list.
 * The refusal test changes one field at a time from a valid form, so each error dialog comes from
 * that field alone, and it ends by checking that nothing reached the server.
 */
package fr.zenberel.modules.inform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.inform.R;
import fr.zenberel.stubs.ZenberelServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reports (inform), create a report: category, detail (description, photo, position, profile), send, then
 * the report list; and the checks that refuse a report before anything is sent.
 */
@RunWith(AppTestRunner.class)
public class ReportIssueTest {

    /**
     * Expected text of the error dialog for the three refusal cases where a required field is
     * empty or unticked.
     */
    private static final String MANDATORY = "Veuillez remplir tous les champs obligatoires.";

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
    public void aReportWithDescriptionPhotoAndPositionIsSentThenListed() throws Exception {
        MainActivity_ main = driver.startApp();
        // Every test starts on the detail form of the Voirie / Nid-de-poule category, which is why
        // the body below expects those category ids.
        View detail = openDetail(main);
        type(detail, R.id.description, "Nid-de-poule rue des Écoles");
        type(detail, R.id.lastName, "Martin");
        type(detail, R.id.firstName, "Claire");
        type(detail, R.id.email, "claire.martin@example.fr");
        ((CheckBox) detail.findViewById(R.id.rgpdAgreement)).setChecked(true);
        // The description counter counts characters: "Nid-de-poule" is 12, " rue" makes 16, " des"
        // 20 and " Écoles" 27, out of a limit of 500.
        assertTrue(AppDriver.texts(detail).contains("27 / 500"));

        // A 40×20 JPEG written into the app's cache carries an EXIF rotate-90 tag, so the gallery
        // path reads a real image file with an orientation set.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hole.jpg");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        AppDriver.click(main, "Ajouter une photo");
        AppDriver.clickInDialog("Choisir dans la galerie");
        // The gallery choice starts an ACTION_PICK intent, and the test answers it with the file's
        // URI as a gallery app would.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The photo counter moves to one of four once the picked image has been taken in.
        assertTrue(AppDriver.texts(detail).contains("1 / 4"));

        choosePosition(main, "12 rue des Écoles, 91850 Bouray-sur-Juine");
        assertTrue(AppDriver.texts(detail).contains("12 rue des Écoles, 91850 Bouray-sur-Juine"));

        AppDriver.click(main, "Envoyer");
        AppDriver.click(main, "Consulter mes signalements");

        // The stub server records each POST under its path, so exactly one post here means the
        // form was sent only once.
        List<ZenberelServer.Post> posts = driver.server.posts("moduleinform/240/inform");
        assertEquals(1, posts.size());
        String body = posts.get(0).body;
        assertTrue(body, body.contains("\"category\":\"2401\"") && body.contains("\"subCategory\":\"24011\""));
        assertTrue(body, body.contains("\"comment\":\"Nid-de-poule rue des Écoles\""));
        assertTrue(body, body.contains("\"address\":\"12 rue des Écoles, 91850 Bouray-sur-Juine\""));
        // These coordinates are the fixed ones that choosePosition returns, not values looked up
        // from the address.
        assertTrue(body, body.contains("\"latitude\":\"48.5207\"") && body.contains("\"longitude\":\"2.2991\""));
        assertTrue(body, body.contains("\"email\":\"claire.martin@example.fr\""));
        // The photo travels as a multipart part named "images" next to the JSON fields.
        assertTrue(body, body.contains("name=\"images\"; filename="));

        View screen = main.getWindow().getDecorView();
        // The report list loads asynchronously, so the test polls until the new report's
        // description appears, and the new report carries the "Nouveau" status.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(
                () -> AppDriver.findText(screen, "Nid-de-poule rue des Écoles") != null));
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("Nouveau"));
    }

    @Test
    public void aReportMissingARequiredFieldOrOutsideTheTownIsRefusedOnScreen() {
        MainActivity_ main = driver.startApp();
        View detail = openDetail(main);
        type(detail, R.id.lastName, "Martin");
        type(detail, R.id.firstName, "Claire");
        type(detail, R.id.email, "claire.martin@example.fr");
        CheckBox rgpd = detail.findViewById(R.id.rgpdAgreement);
        rgpd.setChecked(true);
        // Everything but the description is valid here, so this refusal can only come from the
        // empty description.
        assertEquals("empty description", MANDATORY, sendAndReadError(main));

        type(detail, R.id.description, "Lampadaire cassé");
        rgpd.setChecked(false);
        assertEquals("RGPD box unticked", MANDATORY, sendAndReadError(main));

        rgpd.setChecked(true);
        // A single space still counts as an empty first name.
        type(detail, R.id.firstName, " ");
        assertEquals("profile without first name", MANDATORY, sendAndReadError(main));

        type(detail, R.id.firstName, "Claire");
        type(detail, R.id.email, "claire.martin");
        // An address without "@" and a domain gets its own message, not the generic one.
        assertEquals("Adresse e-mail invalide", sendAndReadError(main));

        type(detail, R.id.email, "claire.martin@example.fr");
        type(detail, R.id.phone, "12");
        assertEquals("Le numéro de téléphone n'est pas valide.", sendAndReadError(main));

        // Clearing the phone lets the send get past the phone check, so the next error comes from
        // the address.
        type(detail, R.id.phone, "");
        // choosePosition always answers the same coordinates, so this refusal follows from the
        // address text alone.
        choosePosition(main, "Place de la Concorde, 75008 Paris");
        assertEquals("L'adresse indiquée est en dehors de la commune.", sendAndReadError(main));

        // None of the refused sends reached the server.
        assertTrue(driver.server.posts("moduleinform/240/inform").isEmpty());
    }

    /** Dashboard tile "Signaler un problème" → Voirie → Nid-de-poule: the detail screen */
    private static View openDetail(MainActivity_ main) {
        // Source 240 is the report module's dashboard entry; the two taps then pick the category
        // and its sub-category.
        AppDriver.open(main, 240);
        AppDriver.click(main, "Voirie");
        AppDriver.click(main, "Nid-de-poule");
        // The fragment swap is asynchronous, so the test waits for it before taking its view.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof InformDetailFragment));
        return AppDriver.shown(main).requireView();
    }

    /**
     * Sets the text directly, with no key events, which is enough for the form to read it at send
     * time.
     */
    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** "Modifier l'adresse" opens the map screen, which answers with the chosen place */
    private static void choosePosition(MainActivity_ main, String address) {
        AppDriver.click(main, "Modifier l'adresse");
        Intent position = shadowOf(main).getNextStartedActivity();
        // Checks that the tap opened the map activity and not some other screen before answering
        // it.
        assertEquals(PositionActivity_.class.getName(), position.getComponent().getClassName());
        // The result carries a LatLng under "latlng" and the display text under "address", the
        // extras the app reads back.
        shadowOf(main).receiveResult(position, Activity.RESULT_OK,
                new Intent().putExtra("latlng", new LatLng(48.5207, 2.2991)).putExtra("address", address));
    }

    /** Taps "Envoyer" and returns the message of the error dialog that it shows (then closes it) */
    private static String sendAndReadError(MainActivity_ main) {
        AppDriver.click(main, "Envoyer");
        // Each send that fails opens a new dialog, and the latest one is the answer to this tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue("no dialog shown", dialog.isShowing());
        // The standard AlertDialog message view holds the error text.
        TextView message = dialog.findViewById(android.R.id.message);
        // Closing it lets the next send open a fresh dialog, and the text can still be read after
        // dismiss.
        dialog.dismiss();
        return message.getText().toString();
    }
}
