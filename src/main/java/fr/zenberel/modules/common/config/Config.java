/*
 * Holds the application-wide configuration parsed from the XML data file and answers lookups on it
 * for the rest of the app. `registerFactories` must run first: it creates one factory per module
 * type, and the inner `DataParser` drops every source whose type has no factory. `loadData` clears
 * the previous state and runs `DataParser` over the document. The parser fills sources first, then
 * app settings, bars, menus, dashboards and theme, in that order, because later sections look up
 * sources by id. After parsing, `loadData` loads UI layouts from assets and an asynchronous fetch.
 * The static `showUi` overloads route the objects returned by `getDataModelUi` to an intent
 * launch, a fragment, a dialog fragment or a dialog.
 */
package fr.zenberel.modules.common.config;

import static fr.zenberel.modules.common.dashboard.data.DashboardCustomization.OFF;
import static fr.zenberel.modules.common.menu.MenuHolder.ENTRY;
import static fr.zenberel.modules.common.menu.MenuHolder.SECTION;
import static fr.zenberel.modules.common.modules.ModuleType.APP_SWITCH;
import static fr.zenberel.modules.common.modules.ModuleType.FAKE;
import static fr.zenberel.modules.common.modules.ModuleType.MENU;
import static fr.zenberel.modules.common.modules.ModuleType.SUPER;
import static fr.zenberel.modules.common.modules.ModuleType.values;
import static fr.zenberel.modules.common.utils.EnumUtils.fromKey;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.DialogFragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseSourceHolderConfiguration;
import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.deeplink.CommonDeepLinkAnalyser;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuImagePosition;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.MenuSectionHolder;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.Photo;
import fr.zenberel.modules.common.modules.BaseModuleInterface;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.common.widget.model.UiLayouts;
import fr.zenberel.modules.common.xmlparser.ParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.androidannotations.api.builder.FragmentBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Singleton contenant la configuration de l'application, chargée depuis le
 * fichier de configuration xml.
 */
public class Config {

    /**
     * Lazily created by `getInstance` and replaceable through `setInstance`, so callers that keep
     * a reference may hold a Config that is no longer the shared one.
     */
    private static Config instance;
    /**
     * map contenant tous les factory de modules
     */
    private static final Map<ModuleType, BaseModuleFactory> modulesFactories = new HashMap<>();

    /*
     * Information globales
     */
    /**
     * Identifiant de la configuration chargée
     */
    private int id;
    /**
     * L'id correspond à l'id de la version de production
     */
    private int productionId;
    /**
     * Set by `parseTheme`. `loadUiLayouts` reads it after parsing to choose the `theme_<id>.json`
     * asset and the remote layouts to fetch, so parsing must finish before layouts load.
     */
    private int themeId;
    private String appName;
    /**
     * list des sources de l'application
     */
    private final LongSparseArray<Source> sources = new LongSparseArray<>();
    /**
     * menu
     */
    private final SparseArray<MenuHolder> menuHolders = new SparseArray<>();
    /**
     * Menu entries flagged as shortcuts live only here; `parseMenus` removes them from
     * `menuHolders` so the two collections never share an id.
     */
    private final ArrayList<MenuHolder> menuShortcutHolders = new ArrayList<>();
    /**
     * Numéro de la dernière version de l'appli (ex: 12.03.32)
     */
    private AppVersion encouragedVersion = new AppVersion();
    /**
     * Numéro de la dernière version forcée de l'appli (ex: 12.03.00)
     */
    private AppVersion forcedVersion = new AppVersion();
    /**
     * Configuration de la publicité
     */
    private AdConfig adConfig;
    /**
     * Built by `parseApp` from the geopush, dynamicIcon and startTrackingWhenEnteringPerimeter
     * flags; null until a file with an app node has been parsed.
     */
    private AppConfig appConfig;
    /**
     * Taken from the `search` attribute of the menus node; stays false when that node is absent.
     */
    private boolean menuSearch = false;
    private SplashScreen splashScreen;
    private Tutorial tutorial;
    private Theme theme;

    /**
     * Only assigned when the configured latitude or longitude is non-zero, so a configuration at
     * exactly 0,0 leaves it unset.
     */
    private LatLng location;
    /**
     * Starts as the Joda default zone. `parseApp` replaces it with the configured zone and also
     * makes that zone the Joda default.
     */
    private DateTimeZone timezone = DateTimeZone.getDefault();
    /**
     * Parsed from a semicolon-separated list; for example "3;10;x;25" gives [3, 10, 25], because
     * entries that are not integers are dropped.
     */
    private List<Integer> numberOfOpeningsForRating = new ArrayList<>();

    /**
     * Les différents dashboard de l'application
     */
    private final ArrayList<DashboardConfiguration> dashboards = new ArrayList<>();

    /**
     * le source souhaité pour le lancement de l'application
     */
    private Source launchOnStartup;

    /**
     * Never empty after `parseApp` runs: when no usable entry is found it holds a single version
     * for the client app id with start date 0.
     */
    private ArrayList<MultiVersion> multiVersions;

    /**
     * Set only at the very end of `loadData`, so it stays false if parsing throws, and `reset`
     * clears it again.
     */
    private boolean initialized;

    /**
     * Contains the shared ui configuration.
     */
    private UiLayouts uiLayouts;

    /**
     * Bar located at the top of the screen.
     */
    private Bar topBar;

    /**
     * Bar located at the bottom of the screen.
     */
    private Bar bottomBar;

    /**
     * fake source, not linked to any module fragment
     */
    public static final Source FAKE_SOURCE = new Source(-100L, new BaseModuleFactory() {

        @Override
        public ModuleType getType() {
            // Gives the placeholder source a type that no configured module uses, so type-based
            // lookups never confuse it with a real source.
            return FAKE;
        }

        @Override
        public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context,
                                                                                         Source source) {

            // The fake source cannot open a screen: callers that build a fragment from it receive
            // null.
            return null;
        }
    }, null, null, null, 0, false);

    /**
     * Private so instances come only from `getInstance` or `newInstance`.
     */
    private Config() {

    }

    /**
     * Renvoie la version singleton de cette classe, créée si besoin.
     *
     * @return instance de Config
     */
    public synchronized static Config getInstance() {
        // Creation happens under the class lock of this synchronized method, so concurrent first
        // calls share one instance.
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public LatLng getLocation() {
        return location;
    }

    public DateTimeZone getTimezone() {
        return timezone;
    }

    public List<Integer> getNumberOfOpeningsForRating() {
        return numberOfOpeningsForRating;
    }

    /**
     * True when the device's default Java time zone maps to the same Joda zone as the one
     * configured in the file.
     */
    public boolean isUserInClientTimeZone() {
        return DateTimeZone.forTimeZone(TimeZone.getDefault()).equals(timezone);
    }

    public UiLayouts getUiLayouts() {
        return uiLayouts;
    }

    /**
     * Load the base UI layout configuration of the theme
     *
     */
    private void loadUiLayouts(Context context, @CacheStrategy int cacheStrategy) {
        // The embedded layouts are built only on the first load, so the app has layouts to use
        // while the fetch below is pending. Later reloads keep the current layouts until the
        // callback replaces them.
        if (uiLayouts == null) {
            // first init the embedded layout configuration
            uiLayouts = getEmbeddedUiLayout(context);
        }

        // `CACHE_THEN_ASYNC` is passed from `loadData`; depending on the cache, the callback may
        // run more than once or after this method has returned.
        new UiLayoutManager().getUiLayouts(themeId, cacheStrategy, new ApiCache.Callback<UiLayouts>() {
            @Override
            public void onDataRetrieved(UiLayouts embeddedUiLayouts, DateTime syncDate, boolean fromCache,
                                        Exception e) {
                // Each retrieval rebuilds from the bundled `theme_base.json` and overlays the
                // retrieved layouts, so values missing from the fetched data fall back to the base
                // asset.
                ObjectMapper objectMapper = new ObjectMapper();
                CustomJacksonHttpMessageConverter.configureObjectMapper(objectMapper);
                UiLayouts baseUiLayouts;
                try {
                    baseUiLayouts = objectMapper.readValue(context.getAssets().open("json/theme_base.json"),
                            UiLayouts.class);
                } catch (Throwable e1) {
                    // An unreadable base asset is logged and replaced by an empty UiLayouts, so
                    // the retrieved layouts are still applied.
                    Logger.warn("", e1);
                    baseUiLayouts = new UiLayouts();
                }
                // The retrieved layouts take priority over the base values. `init` must run after
                // the overlay so resources are resolved on the merged result.
                baseUiLayouts.override(embeddedUiLayouts);
                baseUiLayouts.init(context.getResources());
                uiLayouts = baseUiLayouts;
            }

            // On failure nothing changes, so `uiLayouts` keeps the embedded version built earlier.
            @Override
            public void onDataNotRetrieved(Exception e) {
            }
        });
    }


    /**
     * Loading the embedded theme layout of the app
     *
     * @param context : Context
     */
    private UiLayouts getEmbeddedUiLayout(Context context) {
        UiLayouts embeddedUiLayouts;
        ObjectMapper objectMapper = new ObjectMapper();
        CustomJacksonHttpMessageConverter.configureObjectMapper(objectMapper);
        // The base asset is read first and the theme-specific asset then overrides it. A broken
        // base file yields an empty UiLayouts instead of an exception.
        try {
            embeddedUiLayouts = objectMapper.readValue(context.getAssets().open("json/theme_base.json"), UiLayouts.class);
        } catch (Throwable e1) {
            Logger.warn("", e1);
            embeddedUiLayouts = new UiLayouts();
        }
        // A missing or unreadable `theme_<themeId>.json` is ignored, leaving the base layouts
        // alone; themes without their own asset rely on this.
        try {
            UiLayouts overrideUiLayouts = objectMapper.readValue(context.getAssets().open("json/theme_" + themeId + ".json"), UiLayouts.class);
            embeddedUiLayouts.override(overrideUiLayouts);
        } catch (IOException e) {
        }
        embeddedUiLayouts.init(context.getResources());
        return embeddedUiLayouts;
    }

    /**
     * Lets a Config built with `newInstance` replace the shared one, for example after loading
     * another configuration.
     */
    public static synchronized void setInstance(Config instance) {
        Config.instance = instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Creates a Config separate from the singleton, so a configuration can be prepared before
     * `setInstance` exposes it.
     */
    public static Config newInstance() {
        return new Config();
    }

    /**
     * Remise à zéro de la structure du fichier de configuration. C'est
     * nécessaire si nous souhaitons basculer la configuration de l'application.
     */
    public void reset() {
        // Clears what the next parse refills: sources, menus, versions, ads, theme and dashboards.
        // Without this, `loadData` would mix old and new entries, because the parser only adds to
        // these collections.
        sources.clear();
        menuHolders.clear();
        menuShortcutHolders.clear();
        encouragedVersion = new AppVersion();
        forcedVersion = new AppVersion();
        adConfig = null;
        theme = null;
        initialized = false;
        dashboards.clear();
    }

    /**
     * Parse le fichier de configuration (xml)
     *
     * @param id identifiant de la configuration
     * @param is fichier xml chargé
     */
    public void loadData(final int id, final InputStream is, Context context) throws Exception {
        Logger.info("Parse data file");
        // Reset must precede parsing. The id is stored before the parser runs because `parseApp`
        // and `parseTheme` use it as the default for productionId and themeId.
        reset();
        this.id = id;
        DataParser parser = new DataParser(context);
        parser.parseInputStream(is);
        // Runs after parsing because it depends on the themeId set by `parseTheme`.
        loadUiLayouts(context, CacheStrategy.CACHE_THEN_ASYNC);

        // For an app without a parent, if the client app id is not one of the configured
        // multi-versions, the stored app ids are cleared through `ConfigLoaderManager`.
        if (ClientConfig.getInstance().parentAppId == 0) {
            int idToCheck = ClientConfig.getInstance().appId;
            if (multiVersions != null &&
                    multiVersions.stream().noneMatch(v -> v.id == idToCheck)) {
                ConfigLoaderManager.clearAppIds();
            }
        }
        // Marks success only after parsing and layout setup started without throwing.
        initialized = true;
    }

    public void registerFactories() {
        // Tries each module type. Types whose factory class is not present are logged at debug
        // level and skipped, so only modules included in the build get a factory.
        for (ModuleType moduleType : ModuleType.values()) {
            BaseModuleFactory factory;
            try {
                // The factory class is created reflectively through its no-argument constructor.
                // The map is static, so registrations are shared by every Config instance,
                // including ones made by `newInstance`.
                factory = (BaseModuleFactory) Class.forName(moduleType.getFactoryClass()).newInstance();
                modulesFactories.put(moduleType, factory);
                Logger.debug("Module registered : " + moduleType);
            } catch (ClassNotFoundException e) {
                Logger.debug("No module " + moduleType);
            } catch (IllegalAccessException | InstantiationException e) {
                Logger.error("Error with module " + moduleType, e);
            }
        }
    }

    /**
     * Renvoie les factory de modules enregistrées
     *
     * @return collection des factory de modules
     */
    public Collection<BaseModuleFactory> getFactories() {
        // A view of the static factory map. Its iteration order decides which factory wins in
        // `getDataModelUi` and `analyseDeepLink`.
        return modulesFactories.values();
    }

    public BaseModuleFactory getModuleFactory(ModuleType type) {
        return modulesFactories.get(type);
    }

    public int getId() {
        return id;
    }

    public int getProductionId() {
        return productionId;
    }

    public int getThemeId() {
        return themeId;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * LongSparseArray keeps keys in ascending order and this loop runs backwards, so the sources
     * come out in descending id order; for ids 5, 9 and 12 of the requested type the list is 12,
     * 9, 5.
     */
    public ArrayList<Source> getSources(ModuleType type) {
        ArrayList<Source> sourcesList = new ArrayList<>();
        // Descending order again; `getFirstSourceForKey` instead scans upward and returns the
        // lowest id.
        for (int i = sources.size() - 1; i >= 0; i--) {
            Source source = sources.valueAt(i);
            if (source.getFactory().getType() == type) {
                sourcesList.add(source);
            }
        }
        return sourcesList;
    }

    public List<Source> getSources() {
        ArrayList<Source> sourcesList = new ArrayList<>();
        for (int i = sources.size() - 1; i >= 0; i--) {
            Source source = sources.valueAt(i);
            sourcesList.add(source);
        }
        return sourcesList;
    }

    /**
     * @param id clef de la source
     * @return Source correspondant à la clé
     */
    public Source getSource(long id) {
        // Returns null for unknown ids, including 0, because `parseSources` never stores a source
        // with id 0.
        return sources.get(id);
    }

    /**
     * renvoi le premier source avec l'analytic
     */
    @Nullable
    public Source getSourceWithAnalytics(String analytics) {
        // Scans from the highest id down, so when several sources share an analytics tag the one
        // with the largest id is returned. A null `analytics` argument throws here because
        // `equals` is called on it.
        for (int i = sources.size() - 1; i >= 0; i--) {
            final Source source = sources.valueAt(i);
            if (source != null && analytics.equals(source.getAnalytics())) {
                return source;
            }
        }
        return null;
    }

    /**
     * Renvoie l'élément d'interface à afficher pour l'élément donné suivant son type
     *
     * @param act contexte permettant de lancer l'affichage
     * @param data element cliqué
     */
    public Object getDataModelUi(Context act, BaseItem data, final Action prefAction) {
        // Returns whatever the caller can show: a built fragment, a fragment builder, an intent or
        // dialog from a module factory, Boolean true when a tel or mailto link was handled, or
        // null.
        if (data instanceof Network) {
            final Network handleNetwork = (Network) data;
            // A network item without a URL is still opened as a web view built from the item
            // itself.
            if (((Network) data).getUrl() == null) {
                return getWeb(handleNetwork);
            } else {
                // A link using the app's own package name as its scheme is resolved first. Such
                // links may open an in-app screen instead of a web page.
                final Object deepLink = getDeepLink(act, handleNetwork.getName(), handleNetwork.getUrl());
                if (deepLink != null) {
                    return deepLink;
                } else if (handleNetwork.getUrl().endsWith(".pdf")) {
                    return getPdf(handleNetwork.getName(), handleNetwork.getUrl(), null);
                } else if (handleNetwork.getUrl().startsWith("tel:") || handleNetwork.getUrl().startsWith("mailto:")) {
                    // In kiosk mode the tel or mailto link is not launched, but true is still
                    // returned so callers treat it as handled.
                    if (!ClientConfig.getInstance().isKiosk()) {
                        final Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(handleNetwork.getUrl()));
                        act.startActivity(in);
                    }
                    return true;
                } else {
                    // The out-of-app case starts the browser itself and returns null, so `showUi`
                    // has nothing further to display.
                    if (handleNetwork.isOpenOutApp()) {
                        IntentUtils.launchWebBrowser(act, handleNetwork.getUrl());
                        return null;
                    } else {
                        return getWeb(handleNetwork);
                    }
                }
            }
        } else if (data instanceof Photo) {
            // Photos open full screen, with the item name as the title.
            final FullScreenImageFragment_.FragmentBuilder_ fragmentBuilder = FullScreenImageFragment_
                    .builder()
                    .overrideTitle(data
                            .getName());
            return fragmentBuilder.photo((Photo) data);
        } else if (data instanceof fr.zenberel.modules.common.model.item.Module) {
            // A module item whose id matches no source falls through to the factory loop below
            // instead of returning.
            Source source = getSource(data.getId());
            if (source != null) {
                return source.getFactory().getFragmentBuilder(act, source);
            }
        }

        // Each registered factory is asked in turn, and the first non-null result wins. Items not
        // handled above end here, and null means no factory could handle the item.
        for (BaseModuleFactory f : modulesFactories.values()) {
            Object object = f.startModule(act, data, prefAction);
            if (object != null) {
                return object;
            }
        }

        return null;
    }

    public BaseItem analyseDeepLink(Context context, Uri uri) {
        // check common deep link
        BaseItem baseItem = CommonDeepLinkAnalyser.analyse(uri);
        // Common deep links take priority. Module factories are tried only when the common
        // analyser returns null, and the first factory that recognises the URI stops the search.
        if (baseItem == null) {
            // check module deep link
            for (BaseModuleFactory baseModuleFactory : modulesFactories.values()) {
                // The first factory to recognise the URI decides the result, so two factories
                // claiming the same URI resolve by map iteration order.
                baseItem = baseModuleFactory.analyseDeeplink(context, uri);
                if (baseItem != null) {
                    break;
                }
            }
        }
        return baseItem;
    }

    public Object getDeepLink(final Context context, final String name, final String url) {
        try {
            final Uri uri = Uri.parse(url);
            // The scheme is compared with the package name ignoring case. A URL with another
            // scheme, or one that cannot be parsed, returns null so the caller falls back to other
            // handling.
            if (context.getPackageName().equalsIgnoreCase(uri.getScheme())) {
                // The analysed item takes the link's display name and is then resolved through
                // `getDataModelUi`, which may reach this method again if the item is itself a
                // network link.
                final BaseItem data = analyseDeepLink(context, uri);
                if (data != null) {
                    data.setName(name);
                    return getDataModelUi(context, data, null);
                }
            }
        } catch (Exception e) {
            Logger.error("Deep link analyse", e);
        }
        return null;
    }

    /**
     * Renvoi une page web
     *
     * @param name nom de la page
     * @param URL  url de la page
     * @return le fragment web
     */
    public static Object getWeb(String name, String URL) {
        WebViewFragment_.FragmentBuilder_ webviewFragmentBuilder = WebViewFragment_.builder().url(URL).overrideTitle(name);
        return webviewFragmentBuilder.build();
    }

    /**
     * Renvoi un fragment web
     *
     * @param data information du réseau
     * @return le fragment web
     */
    public static Object getWeb(Network data) {
        final WebViewFragment_.FragmentBuilder_ fragmentBuilder = WebViewFragment_.builder().network(data);
        return fragmentBuilder.build();
    }

    /**
     * Construit le fragment d'affichage d'un pdf dans l'application
     *
     * @param name   nom de la page
     * @param URL    url du pdf
     * @param dataId l'ID de la donnée utilisé pour charger le pdf
     */
    public static Object getPdf(final String name, final String URL, final Long dataId) {
        // The arguments are passed by key to the PDF fragment. `dataId` is added only when given,
        // so the fragment can tell that no data id was supplied.
        final Bundle args = new Bundle();
        args.putString("url", URL);
        args.putString("name", name);
        if (dataId != null) {
            args.putLong("dataId", dataId);
        }
        // The PDF fragment class is instantiated by name, so this compiles even when the PDF
        // component is not part of the build.
        return AbstractModuleFragment.buildInstanceOfClass("fr.zenberel.components.pdf.PDFFragment_", args);
    }


    public static void showUi(final Context act, final Object object) {
        showUi(act, object, null);
    }

    public static void showUi(final ModuleFragmentListener listener, final Object object) {
        showUi(listener, object, null);
    }


    public static void showUi(final Context act, final Object object, final String overrideTitle) {
        // A listener context is used directly. A wrapper is unwrapped one level per call until a
        // listener is found; if neither case applies, nothing is shown.
        if (act instanceof ModuleFragmentListener) {
            showUi((ModuleFragmentListener) act, object, overrideTitle);
        } else if (act instanceof ContextWrapper) {
            // Recursion ends when the base context is neither a listener nor a wrapper.
            showUi(((ContextWrapper) act).getBaseContext(), object, overrideTitle);
        }
    }

    public static void showUi(final ModuleFragmentListener listener, final Object object, final String overrideTitle) {
        // Null, which `getDataModelUi` returns when nothing applies or the work was already done,
        // is ignored.
        if (object != null) {
            try {
                // The intent case assumes the listener is an AppCompatActivity; any failure in
                // these branches is caught and logged below.
                if (object instanceof Intent) {
                    ((AppCompatActivity) listener).startActivity((Intent) object);
                } else if (object instanceof FragmentBuilder<?, ?>) {
                    // Builders are built here so the optional title override can be applied before
                    // the fragment is opened.
                    AbstractModuleFragment fragment = (AbstractModuleFragment) ((FragmentBuilder<?, ?>) object)
                            .build();
                    if (overrideTitle != null) {
                        fragment.setOverrideTitle(overrideTitle);
                    }
                    listener.openFragment(fragment);
                } else if (object instanceof DialogFragment) {
                    listener.openDialogFragment(((DialogFragment) object));
                } else if (object instanceof AbstractModuleFragment) {
                    AbstractModuleFragment fragment = ((AbstractModuleFragment) object);
                    if (overrideTitle != null) {
                        fragment.setOverrideTitle(overrideTitle);
                    }
                    listener.openFragment(fragment);
                } else if (object instanceof AppCompatDialog) {
                    ((Dialog) object).show();
                }
            } catch (final Throwable e) {
                // Any error while displaying, including a failed cast, is only logged, so callers
                // never see an exception.
                Logger.warn("showUi", e);
            }
        }
    }

    public AppVersion getEncouragedVersion() {
        return encouragedVersion;
    }

    public AppVersion getForcedVersion() {
        return forcedVersion;
    }

    @NonNull
    public List<MenuHolder> getMenuHolders() {
        // Keeps only visible non-null holders and sorts them by ascending `order`. For orders 3, 1
        // and 2 the result is 1, 2, 3.
        List<MenuHolder> menuHolders = visibleList(this.menuHolders);

        if (menuHolders != null) {
            menuHolders = CollectionUtils.filterNull(menuHolders);
            // Holders with equal `order` keep their relative order because `Collections.sort` is
            // stable.
            Collections.sort(menuHolders, (lhs, rhs) -> lhs.getOrder() - rhs.getOrder());
            return menuHolders;
        } else {
            return new ArrayList<>();
        }
    }

    public List<MenuHolder> getMenuShortcutHolders() {
        // Shortcuts are filtered the same way but returned in file order, without sorting.
        return CollectionUtils.filter(menuShortcutHolders, menuHolder -> menuHolder != null && menuHolder.isVisible());
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public SplashScreen getSplashScreen() {
        return splashScreen;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public Theme getTheme() {
        return theme;
    }

    public DashboardConfiguration getDashboard(int id) {
        // Linear scan over the dashboards; null when no dashboard has that id.
        for (DashboardConfiguration dash : dashboards) {
            if (dash.id == id) {
                return dash;
            }
        }
        return null;
    }

    public DashboardConfiguration getDefaultDashboard() {
        // The first entry is always the main dashboard, because `parseContent` adds it before any
        // sub-dashboard.
        return dashboards.isEmpty() ? null : dashboards.get(0);
    }

    public ArrayList<DashboardConfiguration> getDashboards() {
        return dashboards;
    }

    /**
     * Check if module is present in the configuration.
     *
     * @param type Type of module
     * @return true if module is present in the xml configuration
     */
    public boolean isModuleAvailable(ModuleType type) {
        // Checks only whether a source of that type was configured, not whether any menu,
        // dashboard or bar shows it; `isModuleUsed` covers that.
        for (int i = sources.size() - 1; i >= 0; i--) {
            if (sources.valueAt(i).getFactory().getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if module is used in the configuration (in menu, dashboard ou titlebar).
     *
     * @param type Type of module we want to check
     * @return true if module is used
     */
    public boolean isModuleUsed(ModuleType type) {
        // Is it in the Dashboard ?
        for (DashboardConfiguration dashboard : dashboards) {
            // Only visible widgets count. Dashboards are checked first, then menu entries,
            // shortcuts and finally the two bars.
            for (WidgetHolder wh : dashboard.getWidgetHolders()) {
                if (wh.getSource().getFactory().getType() == type && wh.isVisible()) {
                    return true;
                }
            }
        }
        // Is it in the Menu ?
        for (int i = menuHolders.size() - 1; i >= 0; i--) {
            // Hidden menu entries do not count as use.
            MenuHolder mth = menuHolders.valueAt(i);
            if (mth.getSource().getFactory().getType() == type && mth.isVisible()) {
                return true;
            }
        }
        // Shortcuts are held outside `menuHolders`, so they need their own pass.
        for (MenuHolder mth : menuShortcutHolders) {
            if (mth.getSource().getFactory().getType() == type && mth.isVisible()) {
                return true;
            }
        }
        // Is it in the Topbar or bottombar?
        return topBar != null && topBar.contains(type) ||
                bottomBar != null && bottomBar.contains(type);
    }


    /**
     * Find the first source present id the xml configuration for a specific type
     *
     * @param type Type of source we want to find
     * @return the source found in the xml configuration
     */
    @Nullable
    public Source getFirstSourceForKey(ModuleType type) {
        // Scans upward through the ascending keys, so the lowest source id of the type wins;
        // `parseApp` relies on this to choose the startup dashboard.
        for (int i = 0, nbSources = sources.size(); i < nbSources; i++) {
            Source source = sources.valueAt(i);
            if (source.getFactory().getType() == type) {
                return source;
            }
        }
        return null;
    }

    /**
     * Find the first source present id the xml configuration for a specific interface
     *
     * @param type Interface of source we want to find
     * @return the source found in the xml configuration
     */
    @Nullable
    public Source getFirstSourceWithInterface(Class<? extends BaseModuleInterface>  type) {
        // Matches on the factory object implementing the interface, not on the module type, so
        // several types can qualify; the lowest id wins.
        for (int i = 0, nbSources = sources.size(); i < nbSources; i++) {
            Source source = sources.valueAt(i);
            if (type.isInstance(source.getFactory())) {
                return source;
            }
        }
        return null;
    }


    /**
     * Retourne tous les holders visibles de type ConfigHolder déjà chargés
     *
     * @param holders SparseArray stockant les données
     * @param <E>     type de holder
     * @return une liste des holders visibles
     */
    private <E extends ConfigHolder> List<E> visibleList(SparseArray<E> holders) {
        // Returns null when the conversion returns null. Otherwise `getMenuHolders` receives only
        // non-null visible holders.
        List<E> found = CollectionUtils.toList(holders);
        if (found != null) {
            found = CollectionUtils.filter(found, e -> e != null && e.isVisible());
        }
        return found;

    }

    @Nullable
    public ArrayList<MultiVersion> getMultiVersions() {
        return multiVersions;
    }

    public Source getLaunchOnStartup() {
        return launchOnStartup;
    }

    public Bar getTopBar() {
        return topBar;
    }

    public Bar getBottomBar() {
        return bottomBar;
    }

    /**
     * Return the display type of the menu.
     * <p>
     * First icon of the top bar is used to know if the menu is displayed as a full screen or a
     * sliding one from the left: the menu slides from the left when this icon opens the menu module.
     *
     * @return Slide left if the menu is a sliding one, full screen if the menu is a standard one
     */
    public MenuDisplayType getMenuDisplayType() {

        // Only the first top bar icon is considered. An empty first slot, or an icon for any other
        // module, gives a full-screen menu.
        BarIcon barIcon = topBar.getIcon(0);
        if (barIcon != null && barIcon.getSource().getFactory().getType() == MENU) {

            return MenuDisplayType.SLIDE_LEFT;

        } else {

            return MenuDisplayType.FULL_SCREEN;
        }
    }

    public boolean isMenuSearch() {
        return menuSearch;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public static class AppVersion {
        /**
         * Numeric components of the version in order; empty when the version string was null.
         */
        public ArrayList<Integer> parts = new ArrayList<>();

        /**
         * Parsing stops at the first component that is not an integer. For example "4.2.beta.1"
         * gives [4, 2], and the trailing 1 is lost.
         */
        public AppVersion(String version) {
            if (version != null) {
                final String[] split = version.split("\\.");
                for (String value : split) {
                    try {
                        parts.add(Integer.parseInt(value));
                    } catch (final NumberFormatException e) {
                        break;
                    }
                }
            }
        }

        public AppVersion() {
            this(null);
        }

        public boolean greaterThan(AppVersion other) {
            // Compares component by component, treating missing ones as 0. So 1.10 is greater than
            // 1.9, and 1.2 is not greater than 1.2.0.
            int size = Math.max(parts.size(), other.parts.size());
            for (int i = 0; i < size; i++) {
                int current = parts.size() > i ? parts.get(i) : 0;
                int otherCurrent = other.parts.size() > i ? other.parts.get(i) : 0;
                if (current > otherCurrent) {
                    return true;
                }
                if (otherCurrent > current) {
                    return false;
                }
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {return true;}
            if (o == null || getClass() != o.getClass()) {return false;}
            AppVersion that = (AppVersion) o;

            // Uses the same zero padding as `greaterThan`, so 1.2 equals 1.2.0.
            int size = Math.max(parts.size(), that.parts.size());
            for (int i = 0; i < size; i++) {
                int current = parts.size() > i ? parts.get(i) : 0;
                int otherCurrent = that.parts.size() > i ? that.parts.get(i) : 0;
                if (current != otherCurrent) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the raw list, which includes trailing zeros.
            return Objects.hash(parts);
        }

        @NonNull
        @Override
        public String toString() {
            return TextUtils.join(".", parts);
        }

    }

    @SuppressWarnings("WeakerAccess")
    public static class Theme {

        public static class MenuImage {

            /**
             * A `MenuImage` built by `getMenuImageFromNode` for the header, footer and menu
             * background.
             */
            public final boolean enabled;
            public final String url;
            public final int version;
            public final LocalizedString link;

            MenuImage(boolean enabled, String url, int version, LocalizedString link) {
                this.enabled = enabled;
                this.url = url;
                this.version = version;
                this.link = link;
            }

            public String getFullUrl() {
                // An enabled image with a URL gets its version appended as a query parameter. For
                // example "head.png" with version 4 gives "head.png?version=4". Otherwise the
                // result is an empty string, never null.
                if (StringUtils.hasLength(url) && enabled) {
                    return url + "?version=" + version;
                }
                return "";
            }

        }

        public final String navigationBarLogoUrl;
        // header
        public final MenuImage menuHeader;
        // footer
        public final MenuImage menuFooter;
        // background
        public final MenuImage background;
        public final MenuImagePosition backgroundPosition;
        private final Map<String, Integer> colorsMap;

        public Theme(String navigationBarLogoUrl, MenuImage menuHeader, MenuImage menuFooter,
                     MenuImage background, MenuImagePosition backgroundPosition, Map<String, Integer> colors) {

            this.navigationBarLogoUrl = navigationBarLogoUrl;
            this.menuHeader = menuHeader;
            this.menuFooter = menuFooter;
            this.background = background;
            this.backgroundPosition = backgroundPosition;
            this.colorsMap = colors;
        }

        /**
         * Transparent when the theme has no colors map (no theme node) or no "menuBackgroundColor"
         * entry.
         */
        public int getMenuBackgroundColor() {
            if (colorsMap == null) {
                return Color.TRANSPARENT;
            }

            Integer color = colorsMap.get("menuBackgroundColor");
            return color == null ? Color.TRANSPARENT : color;
        }
    }

    /**
     * Created only when the file has a splashscreen node; its surveys are already sorted by
     * ascending order.
     */
    public static class SplashScreen {
        public final String url;
        public final int color;
        final int backgroundColor;
        public final List<Survey> surveys;

        SplashScreen(String url, int color, int backgroundColor, List<Survey> surveys) {
            this.url = url;
            this.color = color;
            this.backgroundColor = backgroundColor;
            this.surveys = surveys;
        }
    }

    /**
     * One survey entry of the splash screen. Dates are read as raw longs and default to 0 when
     * absent.
     */
    public static class Survey {
        public final int id;
        public final long startDate;
        public final long endDate;
        public final String type;
        public final int order;

        Survey(int id, long startDate, long endDate, String type, int order) {
            this.id = id;
            this.startDate = startDate;
            this.endDate = endDate;
            this.type = type;
            this.order = order;
        }
    }

    /**
     * Groups two menu arrays, a search flag and a logo. The private constructor means only code
     * inside this file can create one.
     */
    public static class Menu {
        final SparseArray<MenuHolder> menuHolders;
        final SparseArray<MenuHolder> menuShortcutHolders;
        final boolean searchVisible;
        public final String logo;

        private Menu(SparseArray<MenuHolder> menuHolders, SparseArray<MenuHolder> menuShortcutHolders,
                     boolean searchVisible, String logo) {
            this.menuHolders = menuHolders;
            this.menuShortcutHolders = menuShortcutHolders;
            this.searchVisible = searchVisible;
            this.logo = logo;
        }
    }

    /**
     * Sorting these gives the most recent start date first.
     */
    public static class MultiVersion implements Comparable<MultiVersion> {
        public final int id;
        public final long startDate;
        public final String name;

        public MultiVersion(int id, long startDate, String name) {
            this.id = id;
            this.startDate = startDate;
            this.name = name;
        }

        @Override
        public int compareTo(MultiVersion other) {
            // Reversed comparison: a version starting at 200 sorts before one starting at 100, and
            // equal dates compare as 0.
            return this.startDate < other.startDate ? 1 : this.startDate > other.startDate ? -1 : 0;
        }

    }

    /**
     * Parser of the xml configuration file
     *
     */
    private class DataParser extends BaseConfigParser {

        /**
         * The parser's second argument is the package name; `BaseConfigParser` defines how it is
         * used.
         */
        DataParser(final Context context) {
            super(context, context.getPackageName());
        }

        @Override
        protected Void parseContent(final Element root) {
            // Sources must be parsed first because the app bars, menus and widgets below look up
            // sources by id and skip any they cannot find.
            parseSources(root);
            parseApp(root);
            parseMenus(root);
            // Must follow `parseMenus`: it replaces each holder's "id_title" key with its
            // translation.
            parseMenuTranslations(root);
            // The main dashboard is always added first, then the sub-dashboards in document order;
            // `getDefaultDashboard` depends on this.
            dashboards.add(parseDashboard(getXNode(root, "/data/dashboard")));
            NodeList subDashboardNodes = getXNodes(root, "/data/sub-dashboard");
            if (subDashboardNodes != null) {
                for (int i = 0, nbDashboard = subDashboardNodes.getLength(); i < nbDashboard; i++) {
                    Node subDashboardNode = subDashboardNodes.item(i);
                    dashboards.add(parseDashboard(subDashboardNode));
                }
            }
            // Runs last, so the themeId used by `loadUiLayouts` exists once `parseInputStream`
            // returns.
            parseTheme(root);
            return null;
        }

        private void parseApp(final Element root) {
            /*
             * Informations globales
             */

            Node appNode = getXNode(root, "/data/app");
            if (appNode == null) {
                return; // THIS SHOULD NEVER HAPPEN !
            }
            // The production id defaults to the loaded configuration id when the node is missing
            // or not a number.
            productionId = ParserUtils.parseInteger(getXNodeContent(appNode, "productionId"), id);

            // The list is recreated on every parse, so entries from an earlier configuration never
            // remain.
            NodeList multipleVersions = getXNodes(appNode, "multipleVersions/entry");
            multiVersions = new ArrayList<>();
            if (multipleVersions != null) {
                HashMap<String, LocalizedString> names = parseTranslation(appNode, "multipleVersions/translations/i18n");

                for (int i = 0, len = multipleVersions.getLength(); i < len; i++) {
                    Node node = multipleVersions.item(i);
                    // Version names are read from translations whose key is "0_" plus the entry
                    // name, because `parseTranslation` builds "id_name" keys. Entries without a
                    // translation are skipped.
                    LocalizedString loc = names.get("0_" + getAttributeByName(node, "name"));
                    if (loc != null) {
                        multiVersions.add(new MultiVersion(
                                getAttributeIntegerByName(node, "id", ClientConfig.getInstance().appId),
                                getAttributeLongByName(node, "startDate", 0L),
                                loc.get()));
                    }
                }
            }

            // Guarantees at least one version, so `loadData`'s check finds the client app id when
            // nothing else was configured.
            if (multiVersions.size() == 0) {
                multiVersions.add(new MultiVersion(ClientConfig.getInstance().appId, 0L, ""));
            }

            // An absent value yields an empty string, which splits into one blank entry, fails
            // integer parsing and so leaves an empty list.
            String numberOfOpeningsForRating = getNodeContent(appNode, "numberOfOpeningsForRating", "");

            Config.this.numberOfOpeningsForRating = Arrays.stream(numberOfOpeningsForRating.split(";"))
                    .map(raw -> {
                        try {
                            return Integer.valueOf(raw);
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // GeoLoc
            boolean geoPush = Boolean.parseBoolean(getNodeContent(appNode, "geopush", ""));
            // `Boolean.parseBoolean` treats anything other than "true", ignoring case, as false,
            // including the empty default.
            boolean dynamicIcon = Boolean.parseBoolean(getNodeContent(appNode, "dynamicIcon", ""));
            boolean startTrackingWhenEnteringPerimeter = parseBoolean(getNodeContent(appNode, "startTrackingWhenEnteringPerimeter"),false);
            appConfig = new AppConfig(geoPush, dynamicIcon, startTrackingWhenEnteringPerimeter);

            /*
             * publicité
             */
            adConfig = new AdConfig();
            // A fresh AdConfig is created even without an ad node, so `getAdConfig` is non-null
            // after parsing; the numeric fields then keep their AdConfig defaults.
            Node adNode = getXNode(root, "/data/app/ad");
            if (adNode != null) {
                adConfig.setUrl(getNodeContent(adNode, "url"));
                adConfig.setLink(getNodeContent(adNode, "link"));
                adConfig.setStartDate(parseLong(getNodeContent(adNode, "startDate"),0));
                adConfig.setEndDate(parseLong(getNodeContent(adNode, "endDate"),0));
                adConfig.setDisplayingTime(parseLong(getNodeContent(adNode, "displayingTime"),0));
                adConfig.setBackInAppEnabled(parseBoolean(getNodeContent(adNode, "backInAppEnabled"),false));
                adConfig.setVersion(parseInteger(getNodeContent(adNode, "version"),0));
                adConfig.setMinDisplayInterval(parseLong(getNodeContent(adNode, "minDisplayInterval"),0));
            }

            /*
             * Versions de l'appli
             */
            encouragedVersion = new AppVersion(getNodeContent(appNode, "lastVersionAndroid"));

            // A missing version node gives an empty version, which compares as 0.
            forcedVersion = new AppVersion(getNodeContent(appNode, "forcedVersionAndroid"));

            double latitude = ParserUtils.parseDouble(getNodeContent(appNode, "latitude"), 0.0);
            double longitude = ParserUtils.parseDouble(getNodeContent(appNode, "longitude"), 0.0);
            // 0,0 is read as "not configured", so `location` is not replaced in that case.
            if (latitude != 0 || longitude != 0) {
                location = new LatLng(latitude, longitude);
            }

            try {
                // The zone defaults to Europe/Paris when the node is absent. An id Joda does not
                // know throws IllegalArgumentException and falls back to the current default zone.
                timezone = DateTimeZone.forID(getNodeContent(appNode, "timezone", "Europe/Paris"));
                // Changes the process-wide Joda default zone, so later DateTime values created
                // without an explicit zone use the configured one.
                DateTimeZone.setDefault(timezone);
            } catch (IllegalArgumentException iae) {
                // if "timezone" could not be found by the "DateTimeZone"
                // then we use the phone timezone
                timezone = DateTimeZone.getDefault();
            }

            // application name
            {
                Node nameNode = getXNode(root, "/data/app/name");
                if (nameNode != null) {
                    // The name node carries only a numeric id. The text comes from the app
                    // translations with that id, so appName stays unchanged when no translation
                    // exists.
                    long id = parseLong(getAttributeByName(nameNode, "id"), 0);

                    LocalizedString localizedString = parseTranslationById(appNode, "translations/i18n").get(id);
                    if (localizedString != null) {
                        appName = localizedString.get();
                    }
                }
            }

            // The splash screen and tutorial are parsed before the navigation.
            parseSplashscreen(root);
            Node navigationNode = getXNode(root, "/data/app/navigation");
            // A missing or 0 launch id never matches, because sources with id 0 are not stored. In
            // that case the lowest-id dashboard source is used instead.
            launchOnStartup = getSource(getAttributeIntegerByName(navigationNode, "launchOnStartup", 0));
            if (launchOnStartup == null) {
                launchOnStartup = getFirstSourceForKey(ModuleType.DASHBOARD);
            }

            // When the startup source is an app switch, both bars are left empty and the
            // configured bars are ignored.
            if (launchOnStartup != null && launchOnStartup.getFactory().getType() == APP_SWITCH) {
                topBar = new Bar();
                bottomBar = new Bar();
            } else {
                topBar = parseBar(getXNode(navigationNode, "topBar"), true);
                bottomBar = parseBar(getXNode(navigationNode, "bottomBar"), false);
            }
        }

        /**
         * Always returns a Bar, empty when the node is absent. Links that cannot be resolved add
         * null slots, so positions still match the file.
         */
        private Bar parseBar(Node menuNode, boolean isTopBar) {
            Bar bar = new Bar();
            if (menuNode != null) {
                NodeList linkNodes = getXNodes(menuNode, "link");
                if (linkNodes != null) {
                    for (int i = 0, nbLinks = linkNodes.getLength(); i < nbLinks; i++) {
                        // Null icons are kept so `getIcon(position)` reflects the link's place in
                        // the file; `isEmpty` and `contains` skip them.
                        BarIcon icon = parseBarIcon(linkNodes.item(i), isTopBar);
                        bar.add(icon);
                    }
                }
            }

            return bar;
        }

        private BarIcon parseBarIcon(Node linkNode, boolean topbar) {
            // A link with id 0, or one pointing to an unknown source, yields null instead of an
            // icon.
            long id = getAttributeLongByName(linkNode, "id", 0L);
            if (id != 0) {
                Source source = getSource(id);
                if (source != null) {
                    ImageConfig iconConfig = new ImageConfig(
                            getAttributeByName(linkNode, "iconUrl"),
                            getDrawableRef(getAttributeByName(linkNode, "icon"))
                    );
                    return new BarIcon(source, iconConfig, parseMessage(linkNode), topbar);

                }
            }

            return null;
        }

        /**
         * Collects name/value pairs from the children of the "message" child; walking backwards
         * means that for a duplicate name the earliest pair is put last.
         */
        private LocalizedString parseMessage(Node node) {
            Node messageNode = getNode(node, "message");

            LocalizedString message = new LocalizedString();

            if (messageNode != null) {
                NodeList stringNodes = messageNode.getChildNodes();
                if (stringNodes != null) {
                    for (int i = stringNodes.getLength() - 1; i >= 0; i--) {
                        Node currentNode = stringNodes.item(i);
                        message.put(getAttributeByName(currentNode, "name"),
                                getAttributeByName(currentNode, "value"));
                    }
                }
            }

            // An empty message becomes null, so callers can treat "no title" and "no translations"
            // the same way.
            if (message.isEmpty()) {
                return null;
            } else {
                return message;
            }
        }

        /**
         * Without a splashscreen node, both `splashScreen` and `tutorial` keep their previous
         * values.
         */
        private void parseSplashscreen(final Element root) {
            Node splashscreenNode = getXNode(root, "/data/app/splashscreen");
            if (splashscreenNode == null) {
                return;
            }

            String url = getNodeContent(splashscreenNode, "url");
            int color = ColorUtils.parseColor(getNodeContent(splashscreenNode, "color"));
            int backgroundColor = ColorUtils.parseColor(getNodeContent(splashscreenNode, "backgroundColor"));

            // The survey path is absolute from the root, not relative to the splash screen node.
            NodeList surveyNodes = getXNodes(root, "/data/app/splashscreen/surveys/survey");
            List<Survey> surveys = new ArrayList<>();
            if (surveyNodes != null) {
                for (int i = 0, nbSurveys = surveyNodes.getLength(); i < nbSurveys; i++) {
                    Node surveyNode = surveyNodes.item(i);
                    int id = getAttributeIntegerByName(surveyNode, "id", 0);
                    long startDate = getAttributeLongByName(surveyNode, "startDate", 0L);
                    long endDate = getAttributeLongByName(surveyNode, "endDate", 0L);
                    String type = getAttributeByName(surveyNode, "type");
                    int order = getAttributeIntegerByName(surveyNode, "order", 0);
                    surveys.add(new Survey(id, startDate, endDate, type, order));
                }
                // Surveys are sorted by ascending `order`; a missing order counts as 0 and comes
                // first.
                Collections.sort(surveys, (lhs, rhs) -> Integer.compare(lhs.order, rhs.order));
            }
            // Cleared before parsing so a file without a tutorial node leaves no tutorial from an
            // earlier load.
            tutorial = null;

            Node tutorialNode = getNode(splashscreenNode, "tutorial");
            if (tutorialNode != null) {
                NodeList nodeList = getNodes(tutorialNode, "screen");
                ArrayList<TutorialScreen> screens = new ArrayList<>();
                if (nodeList != null) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        screens.add(new TutorialScreen(getAttributeByName(node, "lang"),
                                cleanNodeContent(getNodeContent(node, "name")),
                                cleanNodeContent(getNodeContent(node, "url"))));

                    }
                }

                int id = getAttributeIntegerByName(tutorialNode, "id", 0);
                // The tutorial title is looked up under the "id_tutorial" key. For example,
                // tutorial id 7 needs an i18n entry with id 7 and name "tutorial".
                LocalizedString name = parseTranslation(splashscreenNode, "translations/i18n").get(
                        id + "_" + "tutorial");

                tutorial = new Tutorial(id, ColorUtils.parseColor(getNodeContent(tutorialNode, "color")),
                        ColorUtils.parseColor(getNodeContent(tutorialNode, "buttonBackgroundColor")),
                        name,
                        ColorUtils.parseColor(getNodeContent(tutorialNode, "backgroundColor")),
                        screens);
            }

            // Created after the tutorial so both reflect the same splash screen node.
            splashScreen = new SplashScreen(url, color, backgroundColor, surveys);

        }

        private String cleanNodeContent(String nodeContent) {
            if (nodeContent == null)
                return null;
            // Removes line breaks inside the text, then outer spaces; for example "\n  intro \n"
            // becomes "intro". Null passes through unchanged.
            return nodeContent.replace("\n", "").trim();
        }

        private void parseSources(final Element root) {
            /*
             * Source
             */
            NodeList sourceNodes = getXNodes(root, "/data/sources/source");
            if (sourceNodes == null) {
                return; // THIS SHOULD NEVER HAPPEN !
            }

            // Source titles come from menu translations keyed by source id. This map is also
            // extended below with the titles of SUPER submodules.
            LongSparseArray<LocalizedString> translations = parseTranslationById(root, "/data/menus/translations/i18n");
            // Bottom bar link messages are the fallback title for sources with no menu
            // translation.
            LongSparseArray<LocalizedString> menuLocations = parseBottomBarLocationById(root);

            for (int i = 0, len = sourceNodes.getLength(); i < len; i++) {
                // we get the source
                Node sourceNode = sourceNodes.item(i);

                // we get the module factory
                String moduleName = getAttributeByName(sourceNode, "type");
                // The type attribute selects the module type, and with it the registered factory.
                // Sources whose module has no factory are skipped below.
                ModuleType moduleType = fromKey(values(), moduleName);
                BaseModuleFactory moduleFactory = getModuleFactory(moduleType);

                // we get the source's id which is used as the key for the source
                long idKey = getAttributeLongByName(sourceNode, "id", 0L);

                // A missing or zero id, or a module without a factory, drops the source entirely,
                // and every reference to it later resolves to null.
                if (idKey == 0L || moduleFactory == null) {
                    continue;
                }

                String sourceName;
                // we get the source name
                if (moduleType == MENU) {
                    // A menu source takes its title from the menus node's "title" key, matched
                    // against i18n entries for the current two-letter language. The last matching
                    // entry wins, and the title stays null if none matches.
                    String menuId = getAttributeByName(getXNode(root, "/data/menus"), "title");
                    if (StringUtils.hasLength(menuId)) {
                        sourceName = null;
                        // the source is a menu we get the menu title translation
                        NodeList menuTitleNodesTranslation = getXNodes(root, "/data/menus/translations/i18n");
                        if (menuTitleNodesTranslation != null) {
                            for (int j = 0, nbi18n = menuTitleNodesTranslation.getLength(); j < nbi18n; j++) {
                                Node i18nNode = menuTitleNodesTranslation.item(j);
                                String id = getAttributeByName(i18nNode, "name");
                                if (menuId.equals(id) && LanguageHelper.getLanguageISO2Value().equals(getAttributeByName(i18nNode, "lang"))) {
                                    sourceName = i18nNode.getTextContent();
                                }
                            }
                        }
                    } else {
                        sourceName = null;
                    }
                } else {
                    // The id-keyed menu translation is tried first, then the bottom bar message.
                    LocalizedString menuTitleTranslation = translations.get(idKey);
                    if (menuTitleTranslation == null) {
                        menuTitleTranslation = menuLocations.get(idKey);
                    }
                    sourceName = menuTitleTranslation != null ? menuTitleTranslation.get() : null;
                }
                // parse source's theme id
                int themeId = getAttributeIntegerByName(sourceNode, "themeId", 0);
                // The authenticated flag uses the reader without a default, so its absence is left
                // to that method's own behaviour.
                Source source = new Source(idKey,
                        moduleFactory,
                        sourceName,
                        getAttributeByName(sourceNode, "analytics"),
                        getAttributeByName(sourceNode, "topImage"),
                        themeId,
                        getAttributeBooleanByName(sourceNode, "authenticated"));

                source.setCustomizable(getAttributeBooleanByName(sourceNode, "customizable", false));
                source.setMaxTiles(getAttributeIntegerByName(sourceNode, "maxTiles", 0));

                // Get all arguments inside source
                NodeList argumentsNodes = sourceNode.getChildNodes();
                int nbArgumentsNodes = argumentsNodes.getLength();
                // Every child node is passed on; `parseSourceArg` ignores those that are not
                // elements, such as whitespace text.
                for (int j = 0; j < nbArgumentsNodes; j++) {
                    Node argNode = argumentsNodes.item(j);
                    parseSourceArg(source, argNode);
                }

                // A later source with the same id replaces the earlier one.
                sources.put(idKey, source);

                // A SUPER source lists submodules with their own ids and titles. Adding those
                // titles to `translations` names only sources that come after it in the file,
                // since earlier ones were already built.
                if (source.getFactory().getType() == SUPER) {
                    List<ConfigArray> submodules = source.getArray("submodules");
                    if (submodules != null) {
                        for (ConfigArray submodule : submodules) {
                            Long id = submodule.getLong("id");
                            if (id != null) {
                                LocalizedString title = submodule.getLocalizedString("title");
                                if (title != null) {
                                    translations.put(id, title);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Récupération d'une option attaché à un argument
         *
         * @param configArray Source en lecture
         * @param node        Balise XML en lecture
         */
        private void parseSourceArg(ConfigArray configArray, Node node) {
            // Top-level arguments of a source are never array elements, so nested maps are stored
            // under their own names.
            parseSourceArg(configArray, node, false);
        }

        /**
         * Récupération d'une option attaché à un argument
         *
         * @param configArray  Source en lecture
         * @param node         Balise XML en lecture
         * @param arrayElement Array type argument
         */
        private void parseSourceArg(ConfigArray configArray, Node node, boolean arrayElement) {
            // Text, comment and other non-element nodes are skipped, so whitespace between tags is
            // harmless.
            if (!(node instanceof Element)) {
                return;
            }

            String name = getAttributeByName(node, "name");
            String value = getAttributeByName(node, "value");
            String typeValue = node.getNodeName();
            // The tag name selects the value type, ignoring case, and the name attribute is the
            // key. Unknown tags are ignored.
            if ("string".equalsIgnoreCase(typeValue)) {
                configArray.put(name, value);
            } else if ("boolean".equalsIgnoreCase(typeValue)) {
                configArray.put(name, parseBoolean(value));
            } else if ("integer".equalsIgnoreCase(typeValue)) {
                configArray.put(name, parseInteger(value));
            } else if ("long".equalsIgnoreCase(typeValue)) {
                configArray.put(name, parseLong(value));
            } else if ("float".equalsIgnoreCase(typeValue)) {
                configArray.put(name, parseFloat(value));
            } else if ("double".equalsIgnoreCase(typeValue)) {
                configArray.put(name, parseDouble(value));
            } else if ("array".equalsIgnoreCase(typeValue)) {
                // Each element child of an array becomes its own ConfigArray. For example, an
                // array "submodules" holding a map with a long "id" of 12 gives a list with one
                // entry, id 12, as read by the SUPER handling above.
                List<ConfigArray> list = new ArrayList<>();
                NodeList nodes = node.getChildNodes();
                for (int i = 0, len = nodes.getLength(); i < len; i++) {
                    Node n = nodes.item(i);
                    if (n instanceof Element) {
                        ConfigArray params = new ConfigArray();
                        // With `arrayElement` true, a map or source child writes its entries
                        // straight into the list element instead of nesting under a key.
                        parseSourceArg(params, n, true);
                        list.add(params);
                    }
                }
                configArray.put(name, list);
            } else if ("map".equalsIgnoreCase(typeValue) || "source".equalsIgnoreCase(typeValue)) {
                // Array elements reuse the element's own ConfigArray; elsewhere a new one is made
                // and stored under the tag's name.
                ConfigArray ca = arrayElement ? configArray : new ConfigArray();
                NodeList nodes = node.getChildNodes();
                for (int i = 0, len = nodes.getLength(); i < len; i++) {
                    Node n = nodes.item(i);
                    parseSourceArg(ca, n);
                }

                // A "source" block is always stored under the key "source", whatever its name
                // attribute says.
                if ("source".equalsIgnoreCase(typeValue)) {
                    name = "source";
                }
                // Array elements are already in the list, so storing them again under a name is
                // skipped.
                if (!arrayElement) {
                    configArray.put(name, ca);
                }
            } else if ("message".equalsIgnoreCase(typeValue)) {
                // A message is stored as a LocalizedString under its name attribute, built from
                // its "string" children's name/value pairs; with no children it is stored empty.
                final String translationId = getAttributeByName(node, "name");
                NodeList stringNodes = getNodes(node, "string");

                LocalizedString message = new LocalizedString();

                if (stringNodes != null) {
                    for (int i = 0, len = stringNodes.getLength(); i < len; i++) {
                        Node stringNode = stringNodes.item(i);
                        message.put(getAttributeByName(stringNode, "name"), getAttributeByName(stringNode, "value"));
                    }
                }

                configArray.put(translationId, message);
            }
        }

        /**
         * Parse la partie du codeXml qui contient les menus une fois chargé il
         * les garde en mémoire dans menuHolders ou menuShortcutHolders
         *
         * @param root structure en xml
         */

        private void parseMenus(final Element root) {

            // Without a menus node the menu stays empty and `menuSearch` keeps its current value.
            Node menuNode = getXNode(root, "/data/menus");
            if (menuNode == null) {
                return;
            }

            // Must be read before the entry check below so the search flag is set even when the
            // file has no menu entries.
            menuSearch = getAttributeBooleanByName(menuNode, "search", false);

            NodeList menuEntryNodes = getXNodes(menuNode, "menu");
            if (menuEntryNodes == null) {
                return; // THIS SHOULD NEVER HAPPEN !
            }

            for (int i = 0, len = menuEntryNodes.getLength(); i < len; i++) {
                Node item = menuEntryNodes.item(i);
                String type = getAttributeByName(item, "type");
                long sourceKey = getAttributeLongByName(item, "source", 0L);

                Source source = getSource(sourceKey);

                // Sections need no source. Any other entry whose source is unknown is logged and
                // skipped.
                if (!SECTION.equalsIgnoreCase(type) && source == null) {
                    Logger.warn("The entry %d is not a section but we couldn't find the source '%d'", i, sourceKey);
                    continue;
                }

                // The id is read without a default so a missing id can be detected and the entry
                // skipped.
                Integer idKey = getAttributeIntegerByName(item, "id");
                if (idKey == null) {
                    Logger.warn("Following menu data hasn't been found because id is null: %s", item);
                    continue;
                }

                // The title is stored as a lookup key "id_title", for example "4_home".
                // `parseMenuTranslations` later replaces it with the translation for that key.
                String title = getAttributeIntegerByName(item, "id", 0) + "_" + getAttributeByName(item, "title");

                MenuHolder holder = null;

                // Only "section" and "entry" types produce holders; other types are dropped
                // without logging.
                if (SECTION.equalsIgnoreCase(type)) {
                    holder = new MenuSectionHolder(idKey, title, Color.BLACK);

                } else if (ENTRY.equalsIgnoreCase(type) && source != null) {

                    holder = new MenuModuleHolder(idKey,
                            title,
                            source,
                            Color.BLACK,
                            Color.BLACK,
                            new ImageConfig(getAttributeByName(item, "logo"),
                                    getDrawableRef(getAttributeByName(item, "icon")))
                    );

                }

                // The holder is stored before its colors and flags are set, so a duplicate id
                // replaces the earlier entry.
                if (holder != null) {
                    menuHolders.put(idKey, holder);
                } else {
                    continue;
                }

                int color = ColorUtils.parseColor(getAttributeByName(item, "color"));
                // Only module entries have a selected color; sections keep just the default color.
                if (!holder.isSection() && holder instanceof MenuModuleHolder) {
                    MenuModuleHolder moduleEntry = (MenuModuleHolder) holder;
                    moduleEntry.setColorSelected(ColorUtils.parseColor(getAttributeByName(item, "selectedColor")));
                }

                holder.setColorDefault(color);
                holder.setOrder(getAttributeIntegerByName(item, "order", 0));
                holder.setVisible(getAttributeBooleanByName(item, "visible"));

                // Shortcuts are moved out of the main menu into `menuShortcutHolders`, so each
                // holder appears in only one collection.
                if (getAttributeBooleanByName(item, "shortcut")) {
                    menuHolders.remove(idKey);
                    menuShortcutHolders.add(holder);
                }
            }
        }

        private DashboardConfiguration parseDashboard(final Node dashboardNode) {

            // Every attribute has a default here, so a dashboard object is still built when
            // attributes are missing.
            int dashboardId = getAttributeIntegerByName(dashboardNode, "id", 0);

            long sourceId = getAttributeLongByName(dashboardNode, "reference", 0L);

            // An unknown or missing customization value gives OFF.
            DashboardCustomization customization = DashboardCustomization.getValue(getAttributeByName(dashboardNode, "customization"),
                    OFF);

            boolean enableRefresh = getAttributeBooleanByName(dashboardNode, "dynamic", false);

            boolean customizableOnFirstLaunch = getAttributeBooleanByName(dashboardNode, "customizableOnFirstLaunch", false);

            String placeholder = getAttributeByName(dashboardNode, "placeholder");

            String placeholderUrl = getAttributeByName(dashboardNode, "placeholderUrl");

            // specific color data
            String widgetPlaceHolder = getAttributeByName(dashboardNode, "widgetPlaceHolder");
            String addModulePictogram = getAttributeByName(dashboardNode, "addModulePictogram");
            String addModulePictogramColorStr = getAttributeByName(dashboardNode, "addModulePictogramColor");
            String addModuleImage = getAttributeByName(dashboardNode, "addModuleImage");
            // An absent or empty color attribute stays null instead of being parsed, so it can be
            // told apart from a parsed color.
            Integer addModulePictogramColor = addModulePictogramColorStr == null
                    || addModulePictogramColorStr.isEmpty() ? null : ColorUtils.parseColor(addModulePictogramColorStr);

            HashMap<String, LocalizedString> translations = parseTranslation(dashboardNode, "translations/i18n");
            // The dashboard name uses "id_name" keys from the dashboard's own translations; the
            // name is empty when no translation exists.
            LocalizedString localizedString = translations.get(dashboardId + "_" + getAttributeByName(dashboardNode, "name"));
            String name = localizedString != null ? localizedString.get() : "";

            DashboardConfiguration dashboard = new DashboardConfiguration(
                    dashboardId, sourceId, customization, enableRefresh, customizableOnFirstLaunch,
                    placeholder, placeholderUrl, widgetPlaceHolder, addModulePictogram,
                    addModulePictogramColor, addModuleImage, name, getAttributeIntegerByName(dashboardNode, "padding", 0),
                    new ImageConfig(getAttributeByName(dashboardNode, "portraitBackgroundUrl"),
                            getDrawableRef(getAttributeByName(dashboardNode, "portraitBackground"))
                    ),
                    new ImageConfig(getAttributeByName(dashboardNode, "landscapeBackgroundUrl"),
                            getDrawableRef(getAttributeByName(dashboardNode, "landscapeBackground"))),
                    getAttributeBooleanByName(dashboardNode, "addServiceSingular", false));

            // Widgets are added in file order; the dashboard's own translations are passed on for
            // their titles.
            NodeList widgetData = getXNodes(dashboardNode, "widgets/widget");
            if (widgetData != null) {
                prepareWidgetHolderData(dashboard, widgetData, translations);
            }

            return dashboard;
        }

        private void prepareWidgetHolderData(final DashboardConfiguration dashboard,
                                             final NodeList widgets, final HashMap<String, LocalizedString> translations) {

            // Widgets whose source is unknown or whose id is missing are skipped; the rest are
            // added in file order.
            for (int i = 0, len = widgets.getLength(); i < len; i++) {
                // parse data
                Node itemNode = widgets.item(i);
                long sourceKey = getAttributeLongByName(itemNode, "source", 0L);

                // can't find the source pointed by the widget
                // so we skip the parsing of the widget
                final Source source = getSource(sourceKey);
                if (source == null)
                    continue;

                Integer idKey = getAttributeIntegerByName(itemNode, "id");
                if (idKey == null) {
                    Logger.warn("Following widget hasn't been found because id is null: %s", itemNode);
                    continue;
                }

                String title = getAttributeByName(itemNode, "title");
                String textbox = getAttributeByName(itemNode, "textbox");
                String subTitle = getAttributeByName(itemNode, "subTitle");
                int iconRef = getDrawableRef(getAttributeByName(itemNode, "icon"));
                int renderViewId = getAttributeIntegerByName(itemNode, "renderView", 0);
                boolean wfmissions = getAttributeBooleanByName(itemNode, "showOnDashboard");
                // When backgroundType is "color", the background attribute is parsed as a color;
                // otherwise it is read as a drawable name and the url attribute becomes the image.
                boolean forcedColor = "color".equalsIgnoreCase(getAttributeByName(itemNode, "backgroundType"));
                String background = getAttributeByName(itemNode, "background");
                int bgColor = forcedColor ? ColorUtils.parseColor(background) : 0;
                int bgDrawableIconRef = forcedColor ? 0 : getDrawableRef(background);

                TileView.LabelType labeledBoxText = TileView.LabelType.NONE;
                // A textbox label replaces the title and is shown as a text box. A plain title is
                // shown as a name. With neither, the title becomes "" and no label is shown.
                if (!StringUtils.isEmpty(textbox)) {
                    title = textbox;
                    labeledBoxText = TileView.LabelType.TEXTBOX;
                } else if (!StringUtils.isEmpty(title)) {
                    labeledBoxText = TileView.LabelType.NAME;
                } else {
                    title = "";
                }

                // Translations are looked up as "id_label". For example, widget 8 with title
                // "news" reads "8_news", and a missing entry gives an empty title.
                LocalizedString localizedString = translations.get(idKey + "_" + title);
                String translatedTitle = localizedString != null ? localizedString.get() : "";
                String translatedSubTitle = "";
                if (subTitle != null) {
                    localizedString = translations.get(idKey + "_" + subTitle);
                    if (localizedString != null) {
                        translatedSubTitle = localizedString.get();
                    }
                }

                // A source without a name takes this widget's translated title, so the first
                // widget with a title names its source.
                if (StringUtils.isEmpty(source.getName())) {
                    source.setName(translatedTitle);
                }

                // without any background color or drawable
                // we set the default background's one
                if (bgColor == 0 && bgDrawableIconRef == 0) {
                    // A color that parses to 0 also counts as "no background" here, so the
                    // placeholder drawable is used for it too.
                    bgDrawableIconRef = R.drawable.widget_placeholder;
                }

                // Defaults: a 6×6 tile, white text, removable, and square corners. A renderView of
                // 0 marks the tile "STATIC", any other value "DYNAMIC".
                TileView tile = new TileView(
                        idKey,
                        labeledBoxText,
                        renderViewId == 0 ? "STATIC" : "DYNAMIC",
                        bgColor,
                        new ImageConfig(forcedColor ? null : getAttributeByName(itemNode, "url"), bgDrawableIconRef),
                        new ImageConfig(getAttributeByName(itemNode, "iconUrl"), iconRef),
                        getAttributeIntegerByName(itemNode, "width", 6),
                        getAttributeIntegerByName(itemNode, "height", 6),
                        ColorUtils.parseColor(getAttributeByName(itemNode, "textColor"), Color.WHITE),
                        getAttributeBooleanByName(itemNode, "removable", true),
                        getAttributeFloatByName(itemNode, "topLeftRadius", 0f),
                        getAttributeFloatByName(itemNode, "topRightRadius", 0f),
                        getAttributeFloatByName(itemNode, "bottomLeftRadius", 0f),
                        getAttributeFloatByName(itemNode, "bottomRightRadius", 0f)
                );

                // build the widget config
                final WidgetHolder widgetHolder = new WidgetHolder(idKey, translatedTitle, translatedSubTitle, source, renderViewId,
                        wfmissions, tile);
                // The tile reference defaults to the widget's source id.
                widgetHolder.setTileReference(getAttributeLongByName(itemNode, "tileReference", sourceKey));
                widgetHolder.setOrder(getAttributeIntegerByName(itemNode, "order", 0));
                widgetHolder.setVisible(getAttributeBooleanByName(itemNode, "visible"));

                // the source keeps the tile reference of its widget
                source.setTileReference(widgetHolder.getTileReference());
                // When several widgets share a source, the source keeps the tile reference of the
                // last one processed.
                dashboard.addWidgetHolder(widgetHolder);
            }
        }

        /*
         * Partie associé aux menus - Traduction
         */
        private void parseMenuTranslations(final Node node) {
            // Translate Menu Label
            HashMap<String, LocalizedString> menuTitleTranslations = parseTranslation(node, "/data/menus/translations/i18n");

            // Holder titles are still the "id_title" keys set in `parseMenus`, so they can be
            // looked up here. Untranslated holders keep the raw key as their title.
            for (int i = 0, size = menuHolders.size(); i < size; i++) {
                MenuHolder menuHolder = menuHolders.valueAt(i);

                LocalizedString menuTitleTranslation = menuTitleTranslations.get(menuHolder.getTitle());
                // check that the user perform the translation of the menu
                if (menuTitleTranslation != null) {
                    menuHolder.setTitle(menuTitleTranslation.get());
                }
            }

            // Shortcuts were removed from `menuHolders`, so they need their own pass.
            for (MenuHolder menuHolder : menuShortcutHolders) {
                LocalizedString menuTitleTranslation = menuTitleTranslations.get(menuHolder.getTitle());
                // check that the user perform the translation of the menu
                if (menuTitleTranslation != null) {
                    menuHolder.setTitle(menuTitleTranslation.get());
                }
            }
        }

        /**
         * Parsing des traductions ayant une dépendance sur l'id de l'entrée. Lit les
         * traductions du fichier xml à partir d'une balise
         *
         * @param node Balise XML qui contient les liens
         * @param path Chemin pour accéder à cette balise
         * @return HashMap avec pour clé "id_nom" de l'entrée et pour valeur ses traductions
         */
        private HashMap<String, LocalizedString> parseTranslation(final Node node, final String path) {

            // Entries sharing an id and name merge into one LocalizedString with one value per
            // language.
            NodeList translationsNode = getXNodes(node, path);
            HashMap<String, LocalizedString> translations = new HashMap<>();
            if (translationsNode != null) {
                for (int i = 0, len = translationsNode.getLength(); i < len; i++) {
                    Node tr = translationsNode.item(i);
                    int itemId = getAttributeIntegerByName(tr, "id", 0);
                    String itemName = getAttributeByName(tr, "name");
                    String lang = getAttributeByName(tr, "lang");
                    String val = tr.getTextContent();
                    // For example, two i18n entries with id 3, name "home" and languages fr and en
                    // both go under "3_home". A missing id counts as 0.
                    String key = itemId + "_" + itemName;

                    LocalizedString localizedString = translations.get(key);

                    if (localizedString == null) {
                        localizedString = new LocalizedString();
                        translations.put(key, localizedString);
                    }

                    // A repeated language for the same key overwrites the earlier text, assuming
                    // LocalizedString behaves like a map.
                    localizedString.put(lang, val);
                }
            }
            return translations;
        }

        /**
         * Same merging as `parseTranslation`, but keyed only by the numeric id. Entries that share
         * an id but have different names therefore end up in one LocalizedString.
         */
        private LongSparseArray<LocalizedString> parseTranslationById(final Node node, final String path) {

            NodeList translationsNode = getXNodes(node, path);
            LongSparseArray<LocalizedString> translations = new LongSparseArray<>();
            if (translationsNode != null) {
                for (int i = 0, len = translationsNode.getLength(); i < len; i++) {
                    Node tr = translationsNode.item(i);
                    // A missing id counts as 0, which matches no stored source.
                    long id = getAttributeLongByName(tr, "id", 0L);
                    String lang = getAttributeByName(tr, "lang");
                    String val = tr.getTextContent();

                    LocalizedString localizedString = translations.get(id);
                    if (localizedString == null) {
                        localizedString = new LocalizedString();
                        translations.put(id, localizedString);
                    }

                    localizedString.put(lang, val);
                }
            }
            return translations;
        }

        /**
         * Add in a SparseArray the translations for the locations.
         *
         * @param node Balise XML qui contient les liens
         * @return SparseArray of translations
         */
        private LongSparseArray<LocalizedString> parseBottomBarLocationById(final Node node) {
            // Builds fallback source titles from the bottom bar links. Links without an id, or
            // without message strings, are left out.
            LongSparseArray<LocalizedString> translations = new LongSparseArray<>();
            NodeList bottomBarElements = getXNodes(node, "/data/app/navigation/bottomBar/link");
            if (bottomBarElements != null) {
                for (int i = 0, len = bottomBarElements.getLength(); i < len; i++) {
                    Node bottomBarElement = bottomBarElements.item(i);
                    // The id is read without a default so links lacking it can be skipped.
                    Long id = getAttributeLongByName(bottomBarElement, "id");
                    if (id != null) {
                        NodeList stringNodes = getXNodes(bottomBarElement,"message/string");
                        if (stringNodes != null) {
                            LocalizedString messages = new LocalizedString();
                            for (int j = 0, nb = stringNodes.getLength(); j < nb; j++) {
                                Node stringNode = stringNodes.item(j);
                                messages.put(getAttributeByName(stringNode, "name"), getAttributeByName(stringNode, "value"));
                            }
                            translations.put(id,messages);
                        }
                    }
                }
            }
            return translations;
        }

        /**
         * Also sets themeId, which `loadUiLayouts` uses right after parsing.
         */
        private void parseTheme(final Element root) {
            final Node menus = getXNode(root, "/data/menus");

            Node themeNode = getXNode(root, "/data/theme");

            if (themeNode != null) {
                // The theme id defaults to the configuration id when the attribute is missing;
                // without a theme node, themeId keeps its current value.
                themeId = getAttributeIntegerByName(themeNode, "id", id);
                // header
                Theme.MenuImage menuHeader = getMenuImageFromNode(getXNode(root, "/data/theme/header"));
                // footer
                Theme.MenuImage menuFooter = getMenuImageFromNode(getXNode(root, "/data/theme/footer"));

                // background
                final Node menuBackgroundNode = getXNode(root, "/data/theme/menuBackground");
                Theme.MenuImage menuBackground = getMenuImageFromNode(menuBackgroundNode);
                MenuImagePosition menuBackgroundPosition = MenuImagePosition.fromName(
                        getAttributeByName(menuBackgroundNode, "position"));

                // Colors are keyed by name; entries without a name are ignored and a repeated name
                // keeps the last value.
                final Map<String, Integer> colorsMap = new HashMap<>();
                final NodeList colorsNodes = getXNodes(root, "/data/theme/colors/color");
                if (colorsNodes != null) {
                    for (int i = 0, len = colorsNodes.getLength(); i < len; i++) {
                        Node node = colorsNodes.item(i);
                        String name = getAttributeByName(node, "name");
                        if (name != null) {
                            colorsMap.put(name, ColorUtils.parseColor(getAttributeByName(node, "value")));
                        }
                    }
                }

                // The navigation logo comes from the menus node's "logo" attribute, and is null
                // when that node is absent.
                theme = new Theme(
                        menus == null ? null : getAttributeByName(menus, "logo"),
                        menuHeader,
                        menuFooter,
                        menuBackground, menuBackgroundPosition,
                        colorsMap);
            }
            else {
                // Without a theme node every field is null, so `getMenuBackgroundColor` returns
                // transparent instead of failing.
                theme = new Theme(null, null, null, null, null, null);
            }
        }

        @Nullable
        private Theme.MenuImage getMenuImageFromNode(final Node imageNode) {
            // Returns null when the node is absent. Otherwise each child node's name is used as
            // the language key and its text as that language's link.
            Theme.MenuImage menuImage;
            if (imageNode != null) {

                boolean enabled = getAttributeBooleanByName(imageNode, "enabled");
                String url = getAttributeByName(imageNode, "image");
                int version = getAttributeIntegerByName(imageNode, "version", 0);

                LocalizedString menuImageLink = new LocalizedString();
                NodeList links = imageNode.getChildNodes();
                for (int i = 0, nbLinks = links.getLength(); i < nbLinks; i++) {
                    Node translation = links.item(i);
                    String lang = translation.getNodeName();
                    String value = translation.getTextContent();
                    menuImageLink.put(lang, value);
                }

                menuImage = new Theme.MenuImage(enabled, url, version, menuImageLink);
            } else {
                menuImage = null;
            }
            return menuImage;
        }
    }

    /**
     * The source comes from the parent constructor; `title` is null when the link has no message
     * strings.
     */
    public static class BarIcon extends BaseSourceHolderConfiguration {

        public final ImageConfig icon;
        public final LocalizedString title;
        public final boolean topBar;

        BarIcon(Source source, ImageConfig icon, LocalizedString title, boolean topBar) {
            super(source);
            this.icon = icon;
            this.title = title;
            this.topBar = topBar;
        }
    }

    /**
     * Keeps icons in link order, including null slots for links that could not be resolved.
     */
    public static class Bar {

        public static final int SLIDING_MENU_SOURCE_ID = -1;

        private ArrayList<BarIcon> icons = new ArrayList<>();

        void add(BarIcon barIcon) {
            icons.add(barIcon);
        }

        /**
         * Out-of-range positions return null, as do unresolved slots, so callers must handle null
         * either way.
         */
        public BarIcon getIcon(int position) {
            if (position >= 0 && position < icons.size()) {
                return icons.get(position);
            } else {
                return null;
            }
        }

        /**
         * Counts every slot, including null ones.
         */
        public int getIconNumber() {
            return icons.size();
        }

        /**
         * A bar holding only null slots counts as empty.
         */
        public boolean isEmpty() {
            for (BarIcon barIcon : icons) {
                if (barIcon != null) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Null slots are skipped; true as soon as any icon's source factory has the requested
         * type.
         */
        public boolean contains(ModuleType moduleType) {
            for (BarIcon barIcon : icons) {
                if (barIcon != null) {
                    if (barIcon.getSource().getFactory().getType() == moduleType) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Matches on the source id rather than the module type, skipping null slots.
         */
        public boolean contains(long sourceId) {
            for (BarIcon barIcon : icons) {
                if (barIcon != null) {
                    if (barIcon.getSource().getId() == sourceId) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

}
