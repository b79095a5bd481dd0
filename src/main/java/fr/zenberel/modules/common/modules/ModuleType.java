/*
 * Lists every module type as a constant pairing a lowercase key with the fully qualified name of
 * its factory class. getKey fulfils the EnumFromWS contract, and getFactoryClass hands out the
 * class name as a plain string. Because the names are strings, the compiler does not check them
 * against any class, so renaming or moving a factory needs a matching edit here.
 */
package fr.zenberel.modules.common.modules;

import fr.zenberel.modules.common.utils.EnumFromWS;

/**
 * All module types a client app may have, each with a type key and a factory class name.
 */
public enum ModuleType implements EnumFromWS {
	/**
	 * Keys do not always follow the constant name: MENU uses "slidingmenu", NOTIFICATIONS uses
	 * "notification" and SKI_PLUS_MY_FRIENDS uses "myfriends". Factory names are not all under
	 * fr.zenberel.modules either, as DASHBOARD and the SKI_PLUS_* entries show.
	 */
	APPLICATION_LINK("applicationlink", "fr.zenberel.modules.applicationlink.ModuleApplicationLinkFactory"),
	APP_SWITCH("appswitch", "fr.zenberel.modules.appswitch.ModuleAppSwitchFactory"),
	ARTICLE("article", "fr.zenberel.modules.article.ModuleArticleFactory"),
	AUGMENTED_REALITY("augmentedreality", "fr.zenberel.modules.augmentedreality.ModuleAugmentedRealityFactory"),
	BEST_WAY("bestway", "fr.zenberel.modules.bestway.ModuleBestwayFactory"),
	WEB("web", "fr.zenberel.modules.classicsocial.ModuleClassicSocialFactory"),
	DASHBOARD("dashboard", "fr.zenberel.app.dashboard.ModuleDashboardFactory"),
	DATA_HUB("datahub", "fr.zenberel.modules.datahub.ModuleDataHubFactory"),
    DYNAMIC("dynamic", "fr.zenberel.modules.dynamic.ModuleDynamicFactory"),
	DYNAMIC_TILE("dynamictile", "fr.zenberel.modules.dynamictile.ModuleDynamicTileFactory"),
	EMPLOYMENT("employment", "fr.zenberel.modules.employment.ModuleEmploymentFactory"),
	FAVOURITES("favourites", "fr.zenberel.modules.favourites.ModuleFavouritesFactory"),
	GALLERY("gallery", "fr.zenberel.modules.gallery.ModuleGalleryFactory"),
	GENERIC_FORM("genericform", "fr.zenberel.modules.genericform.ModuleFormFactory"),
	GENERIC_VAIL("genericvail", "fr.zenberel.modules.genericvail.ModuleGenericVailFactory"),
	GENERIC_TEST_FLUTTER("generictestflutter", "fr.zenberel.modules.generictestflutter.ModuleGenericTestFlutterFactory"),
	HELP("help", "fr.zenberel.modules.help.ModuleHelpFactory"),
	HIKE("hike", "fr.zenberel.modules.hike.ModuleHikeFactory"),
	INFORM("inform", "fr.zenberel.modules.inform.ModuleInformFactory"),
	JEI("jei", "fr.zenberel.modules.jei.ModuleJEIFactory"),
	LIFTS("lifts", "fr.zenberel.modules.lifts.ModuleLiftsFactory"),
	LOGIN("login", "fr.zenberel.modules.login.ModuleLoginFactory"),
	MENU("slidingmenu", "fr.zenberel.modules.menu.ModuleMenuFactory"),
	MOUNTAIN_WEATHER("mountainweather", "fr.zenberel.modules.mountainweather.ModuleMountainWeatherFactory"),
	MUNICIPAL_STAFF("municipalstaff", "fr.zenberel.modules.municipalstaff.ModuleMunicipalStaffFactory"),
	NEWSLETTER("newsletter", "fr.zenberel.modules.newsletter.ModuleNewsLetterFactory"),
	NOTIFICATIONS("notification", "fr.zenberel.modules.notifications.ModuleNotificationFactory"),
	PHOTOS("photos", "fr.zenberel.modules.photos.ModulePhotosFactory"),
	PRACTICAL_INFOS("practicalinfos", "fr.zenberel.modules.practicalinfos.ModulePracticalInfosFactory"),
	RADIO("radio", "fr.zenberel.modules.radio.ModuleRadioFactory"),
	RUNWAY_MAP("runwaymap", "fr.zenberel.modules.runwaymap.ModuleRunwayMapFactory"),
	SETTINGS("settings", "fr.zenberel.modules.settings.ModuleSettingFactory"),
	SKI_PASS_E_LIBERTY("skipasseliberty", "fr.zenberel.modules.skipasseliberty.ModuleSkiPassElibertyFactory"),
	SKI_PASS_JB_CONCEPT("skipassjbconcept", "fr.zenberel.modules.skipassjbconcept.ModuleSkiPassJbconceptFactory"),
	SKI_PLUS("skiplus", "fr.zenberel.modules.skiplus.ModuleSkiPlusFactory"),
	SKI_PLUS_MY_FRIENDS("myfriends", "fr.zenberel.skiplus.modules.myfriends.ModuleSkiPlusMyFriendsFactory"),
	SKI_PLUS_ROSSIGNOL("rossignol", "fr.zenberel.skiplus.modules.rossignol.ModuleSkiPlusRossignolFactory"),
	SOCIAL_PLUS("socialplus", "fr.zenberel.modules.socialplus.ModuleSocialPlusFactory"),
	SUPER("supermodule", "fr.zenberel.modules.supermodule.ModuleSuperFactory"),
	SURVEY("survey", "fr.zenberel.modules.survey.ModuleSurveyFactory"),
	TILE_MAP("tilemap", "fr.zenberel.modules.tilemap.ModuleTileMapFactory"),
	VIDEO("video", "fr.zenberel.modules.video.ModuleVideoFactory"),
	WALKING_AND_STATIC_ROUTE("walkingandstaticroute", "fr.zenberel.modules.walkingandstaticroute.ModuleWalkingAndStaticRouteFactory"),
	WEATHER("weather", "fr.zenberel.modules.weather.ModuleWeatherFactory"),
	WEBCAM("webcam", "fr.zenberel.modules.webcam.ModuleWebcamFactory"),

    /**
     * COMMON and FAKE carry an empty factory class name, so any code that turns getFactoryClass
     * into a class has to handle "" for these two.
     */
    COMMON("common", ""),

	FAKE("fake", "");

	/**
	 * Both values are fixed per constant when the enum loads and never change afterwards.
	 */
	final private String key;
	final private String factoryClass;

	/**
	 * Enum constructors run once for each constant and store both arguments unchanged.
	 */
	private ModuleType(String key, String factoryClass) {
		this.key = key;
		this.factoryClass = factoryClass;
	}

	@Override
	public String getKey() {
		return this.key;
	}

	/**
	 * Returns the name only, not a loaded class. It is "" for COMMON and FAKE.
	 */
	public String getFactoryClass() {
		return this.factoryClass;
	}

}
