/*
 * Checks that Config turns the sample configuration document into sources, menus, dashboards, bars
 * and translations, and that it drops the entries it cannot use. Both tests start from the same
 * XML file under stubs. One streams the file straight into loadData. The other edits the file's
 * text with string replacements and feeds it through load as UTF-8 bytes. Each passes 113 as
 * loadData's first argument, the same number as the folder the sample lives in.
 */
package fr.zenberel.modules.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.zenberel.app.AppTestRunner;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Config's parsing of a configuration document (the sample one the server serves), with the module
 * factories the application registers.
 */
@RunWith(AppTestRunner.class)
public class ConfigTest {

    /**
     * Builds a fresh Config from an XML string rather than the shared instance. The text is
     * encoded as UTF-8 so that accented titles reach the parser unchanged.
     */
    private static Config load(String xml) throws Exception {
        Config config = Config.newInstance();
        config.loadData(113, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), RuntimeEnvironment.getApplication());
        return config;
    }

    /**
     * The path is relative, so it resolves against the test's working directory. The file is read
     * whole so that callers can rewrite it with plain String.replace before parsing.
     */
    private static String sample() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/data/dataxml/113/ANDROID.xml")), StandardCharsets.UTF_8);
    }

    @Test
    public void parsesSourcesMenusDashboardsBarsAndTranslations() throws Exception {
        Config config = Config.newInstance();
        try (FileInputStream in = new FileInputStream("stubs/data/dataxml/113/ANDROID.xml")) {
            config.loadData(113, in, RuntimeEnvironment.getApplication());
        }
        // Installs the parsed result as the shared Config instance before anything below reads it.
        Config.setInstance(config);
        assertTrue(config.isInitialized());
        assertEquals("Bouray-sur-Juine", config.getAppName());

        // sources: type from the factory, name from the translations, args
        Source team = config.getSource(280);
        assertEquals(ModuleType.MUNICIPAL_STAFF, team.getFactory().getType());
        assertEquals("Équipe municipale", team.getName());
        // The source's "article" argument comes back as a Long, not as the text it has in the XML.
        assertEquals(Long.valueOf(2201), config.getSource(220).getLong("article"));
        assertTrue(config.getSource(261).isAuthenticated());

        // menus: sections and entries in their order, the shortcut apart
        List<String> menu = config.getMenuHolders().stream().map(MenuHolder::getTitle).collect(Collectors.toList());
        // Section headers and entries are flattened into one list in document order, eight titles
        // in all; the shortcut ("Sondages") is not in it and is read separately below.
        assertEquals(List.of("Services", "Signaler un problème", "Sortir à Bouray", "La mairie", "Mairie",
                "Infos municipales", "Équipe municipale", "Réglages"), menu);
        assertTrue(config.getMenuHolders().get(0).isSection());
        assertEquals("Sondages", config.getMenuShortcutHolders().get(0).getTitle());
        assertTrue(config.isMenuSearch());
        assertEquals(MenuDisplayType.SLIDE_LEFT, config.getMenuDisplayType());

        // dashboards: the main one and its sub-dashboard (tabs), widgets in order with their titles
        assertEquals(2, config.getDashboards().size());
        assertEquals("Loisirs", config.getDashboards().get(1).name);
        List<String> tiles = config.getDefaultDashboard().getWidgetHolders().stream().map(WidgetHolder::getName).collect(Collectors.toList());
        assertEquals("Infos municipales", tiles.get(0));
        assertEquals(8, tiles.size());

        // bars
        assertEquals(3, config.getBottomBar().getIconNumber());
        assertTrue(config.getTopBar().contains(ModuleType.NOTIFICATIONS));
        assertEquals(config.getSource(1), config.getLaunchOnStartup());
        // The forced version is compared with AppVersion's own greaterThan, so 4.0 must not be
        // exceeded by what the sample declares.
        assertFalse(config.getForcedVersion().greaterThan(new Config.AppVersion("4.0")));
    }

    @Test
    public void skipsWhatItCannotUse() throws Exception {
        // Each replace is anchored on exact text of the sample. If the sample no longer contains
        // an anchor, that replace silently changes nothing and the assertions below check the
        // unedited document.
        Config config = load(sample()
                // a module type this app doesn't have, a widget and a menu entry on it
                .replace("<source id=\"1\" type=\"dashboard\" />", "<source id=\"1\" type=\"dashboard\" /><source id=\"999\" type=\"gallery\" />")
                .replace("<widgets>", "<widgets><widget id=\"99\" source=\"999\" title=\"title\" visible=\"true\" showOnDashboard=\"true\" />")
                .replace("<menu id=\"9001\"", "<menu id=\"999\" type=\"entry\" source=\"999\" visible=\"true\" /><menu id=\"9001\"")
                // an unknown language keeps no translation
                .replace("<i18n id=\"281\" lang=\"fr\">", "<i18n id=\"281\" lang=\"de\">"));
        // Source 999 is dropped because its type has no registered factory. The widget and menu
        // entry pointing to it go too, which keeps both counts at 8, as in the first test. Source
        // 281's only translation now has an unknown language, so its name stays null.
        assertNull(config.getSource(999));
        assertEquals(8, config.getDefaultDashboard().getWidgetHolders().size());
        assertEquals(8, config.getMenuHolders().size());
        assertNull(config.getSource(281).getName());
    }
}
