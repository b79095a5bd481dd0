/*
 * Tests source 280, the municipal team list, and source 281, a team with no people. A fresh
 * AppDriver serves both. row finds a person's list row, and nextIntent reads the intent that the
 * row's mail or phone icon started. The first test checks grouping by service and the intents. The
 * second checks that a person without a mail address has no mail icon, and the empty state of
 * source 281.
 */
package fr.zenberel.modules.municipalstaff;

import static fr.zenberel.app.AppDriver.findText;
import static fr.zenberel.app.AppDriver.shown;
import static fr.zenberel.app.AppDriver.texts;
import static fr.zenberel.app.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The municipal team by service, with its mail and phone actions.
 */
@RunWith(AppTestRunner.class)
public class MunicipalStaffTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** The list row that shows this person */
    private static View row(View list, String name) {
        // The list fills asynchronously, so the name is awaited before its view is searched for.
        assertTrue(texts(list).toString(), waitUntil(() -> findText(list, name) != null));
        View view = findText(list, name);
        // Climbs from the name's text view to the view directly under the RecyclerView, which is
        // the whole row with its icons.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Intent nextIntent() {
        // Intents started from the list are read from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void teamShowsPeopleByServiceAndTheirMailAndPhoneActions() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 280);
        View list = shown(main).getView();
        View mayor = row(list, "Claire Martin");
        List<String> texts = texts(list);
        // Service headers come before their people, and "Paul Dubois" belongs to the first
        // service, so he comes before the "Services techniques" header.
        assertTrue(texts.toString(), texts.indexOf("Le maire et ses adjoints") < texts.indexOf("Claire Martin")
                && texts.indexOf("Paul Dubois") < texts.indexOf("Services techniques")
                && texts.indexOf("Services techniques") < texts.indexOf("Sophie Leroy") && texts.contains("Maire"));

        mayor.findViewById(R.id.mailIcon).performClick();
        Intent mail = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent targets "mailto:" with no address, and the address goes in EXTRA_EMAIL
        // instead.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"maire@zenberel.fr"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        mayor.findViewById(R.id.phoneIcon).performClick();
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The spaces of "04 76 12 34 56" are encoded as %20 in the tel: URI.
        assertEquals("tel:04%2076%2012%2034%2056", dial.getDataString());
    }

    @Test
    public void missingMailHasNoActionAndAnEmptyTeamShowsTheEmptyState() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 280);
        View list = shown(main).getView();
        View technician = row(list, "Sophie Leroy");
        // A person without a mail address keeps the phone icon but has no mail icon.
        assertFalse(technician.findViewById(R.id.mailIcon).isShown());
        assertTrue(technician.findViewById(R.id.phoneIcon).isShown());

        AppDriver.open(main, 281);
        View empty = shown(main).getView();
        // Source 281 has no people, so its list shows the empty view and none of the other team's
        // names.
        assertTrue(texts(empty).toString(), waitUntil(() -> empty.findViewById(fr.zenberel.modules.common.R.id.empty).isShown()));
        assertTrue(texts(empty).toString(), findText(empty, "Claire Martin") == null);
    }
}
