/*
 * Builds the settings screen as one flat list of SettingsItem rows (section headers, selectors,
 * actions and URL rows) and shows it through a SettingsAdapter in the base fragment's
 * RecyclerView. afterViews turns off swipe refresh, calls load and sets the DATA state. load shows
 * the preset items if there are any, and otherwise builds the top-level list from the settings
 * getter and its section getters. Selectors that change the app version or the language store the
 * choice and then offer a restart, which relaunches the app's launch intent. The shared action
 * object handles row requests; a sub-list opens a new fragment of this class that carries the same
 * configuration.
 */
package fr.zenberel.modules.settings.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat

import fr.zenberel.modules.common.SettingsManager
import fr.zenberel.modules.common.config.ClientConfig
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.ConfigLoaderManager
import fr.zenberel.modules.common.language.LanguageHelper
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.settings.SettingsItem
import fr.zenberel.modules.common.settings.SettingsItemAction
import fr.zenberel.modules.common.settings.SettingsItemSelector
import fr.zenberel.modules.common.settings.SettingsItemUrl
import fr.zenberel.modules.common.settings.SettingsSectionHeader
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment
import fr.zenberel.modules.common.ui.SimpleTextFragment_
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.common.utils.DialogUtils
import fr.zenberel.modules.common.utils.IntentUtils
import fr.zenberel.modules.notifications.core.push.PushManager
import fr.zenberel.modules.settings.R
import fr.zenberel.modules.settings.core.model.SettingsConfiguration
import fr.zenberel.modules.tutorial.core.TutorialManager
import fr.zenberel.modules.tutorial.ui.TutorialActivity

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EFragment

import java.net.URL
import java.util.Locale

/**
 * Open so that the SettingsFragment_ subclass generated by AndroidAnnotations can extend it;
 * onDisplaySubList creates that subclass directly.
 */
@EFragment
open class SettingsFragment : BaseRecyclerViewFragment() {

    /**
     * Injected by AndroidAnnotations after construction, so it is nullable here. Later code
     * dereferences it with !!, so it must only be used once injection has happened.
     */
    @Bean
    @JvmField
    var settingsManager: SettingsManager? = null

    @Bean
    @JvmField
    var pushManager: PushManager? = null

    /**
     * When not null, load shows exactly these rows instead of building the top-level list;
     * onDisplaySubList sets it before the fragment is opened.
     */
    var items: List<SettingsItem>? = null

    /**
     * Supplies the contact and support emails and the CGU and editor links; when it is null, or a
     * field is empty, that row is left out.
     */
    @JvmField
    var configuration: SettingsConfiguration? = null

    /**
     * Counts taps on the version row for the life of this fragment instance. Taps 1 to 3 do
     * nothing; tap 4 opens the info dialog and sets the count back to 0.
     */
    private var hiddenFeatureClickCount = 0

    override fun setupTopBarConfig(context: Context) {
        super.setupTopBarConfig(context)
        topBarConfig.title = getString(R.string.settings_title)
    }

    @AfterViews
    override fun afterViews() {
        // The rows are built locally in one synchronous pass, so there is nothing to refresh, and
        // the DATA state can be set right after load returns.
        setEnabledSwipeRefreshLayout(false)
        load(0)
        stateDelegate.setState(UIStateDelegate.UIState.DATA)
    }

    /**
     * maxCache is not used. Each call creates a new adapter wired to action, so a row's URL, text
     * or sub-list request reaches the handlers below.
     */
    override fun load(maxCache: Int) {
        val adapter = SettingsAdapter(action)
        adapter.clear()
        adapter.addAll(items ?: settings)
        adapter.setOnClickListener(null)
        recyclerView.adapter = adapter
    }

    /**
     * The getter runs again on every read, which rebuilds every row and its callback. Sections are
     * added in a fixed order: login, Vail, versions, internationalization, support, version.
     */
    private val settings: List<SettingsItem>
        get() {
            val settings: MutableList<SettingsItem> = mutableListOf()
            // The login and Vail module rows need the host activity, so they are skipped while the
            // fragment is detached.
            activity?.let {
                // Login
                val loginSource = Config.getInstance().getFirstSourceForKey(ModuleType.LOGIN)
                if (loginSource != null) {
                    val loginSettingsItem = loginSource.factory.getModuleSettings(it, loginSource)
                    if (loginSettingsItem != null) {
                        settings.addAll(loginSettingsItem)
                    }
                }
                // Vail
                val vailSettingsItem = Config.getInstance().getModuleFactory(ModuleType.GENERIC_VAIL)
                    ?.getModuleTypeSettings(it)
                if (vailSettingsItem != null) {
                    settings.addAll(vailSettingsItem)
                }
            }
            // Multi versions
            val versionsConfig = Config.getInstance().multiVersions
            // A version picker only makes sense with at least two choices; with zero or one
            // version, neither the header nor the selector is added.
            if (versionsConfig != null && versionsConfig.size > 1) {
                val title = getString(R.string.lp_settings_versions)
                settings.add(SettingsSectionHeader(title))
                val options = versionsConfig.map { SettingsItemSelector.Option(it.id, it.name) }
                // The preselected option is the version whose id matches the running config id.
                // For example, with ids [a, b] and current id b, b is preselected; if no id
                // matches, the first option is used.
                val default =
                    options.firstOrNull { it.id == Config.getInstance().id } ?: options.first()
                val name = getString(R.string.lp_settings_version)
                settings.add(
                    SettingsItemSelector(
                        name,
                        options,
                        default
                    ) {
                        // The new app id only takes effect after a restart, so the dialog follows
                        // straight away.
                        ConfigLoaderManager.forceAppId(it.id)
                        showRestartDialog()
                    }
                )
            }
            // Internationalization
            if (ClientConfig.getInstance().isCustomerTypeMountain) {
                settings.addAll(internationalizationSection)
            }
            // Support
            settings.addAll(supportSection)
            // Version
            val title = getString(R.string.lp_settings_version)
            settings.add(SettingsSectionHeader(title))
            // Read once, so the row label and the info dialog show the same string.
            val version = detailedVersion
            // Tapping the version four times opens the developer info dialog
            settings.add(
                SettingsItemAction(version) {
                    hiddenFeatureClickCount++
                    if (hiddenFeatureClickCount >= 4) {
                        hiddenFeatureClickCount = 0
                        displayDevInfoDialog(version)
                    }
                }
            )
            return settings
        }

    private val internationalizationSection: List<SettingsItem>
        get() {
            val settings: MutableList<SettingsItem> = mutableListOf()
            val sectionTitle = getString(R.string.lp_settings_internationalization)
            settings.add(SettingsSectionHeader(sectionTitle))
            // Read before the options are built so that the current locale can be preselected.
            val selectedLocale = settingsManager!!.selectedLocale
            val availableLocales = LanguageHelper.getAvailableLocales(resources)
            // The language selector appears only when there are at least two locales. Option ids
            // are -1 for automatic and otherwise the index into availableLocales.
            if (availableLocales.size > 1) {
                // Language
                val auto = getString(R.string.lp_settings_auto)
                val languageOptions =
                    mutableListOf(SettingsItemSelector.Option(-1, auto))
                languageOptions.addAll(
                    availableLocales.mapIndexed { index, locale ->
                        SettingsItemSelector.Option(
                            index,
                            locale.displayName
                        )
                    }
                )
                // Matches on display name; a null selectedLocale matches nothing and falls back to
                // the first option, which is automatic.
                val defautLanguageOption =
                    languageOptions.firstOrNull { it.name == selectedLocale?.displayName }
                        ?: languageOptions.first()
                val settingItemSelector = SettingsItemSelector(
                    getString(R.string.lp_settings_language),
                    languageOptions,
                    defautLanguageOption
                ) {
                    // getOrNull maps id -1 to null, so choosing automatic stores a null locale.
                    // With locales [fr, en], picking the option with id 1 stores
                    // availableLocales[1].
                    settingsManager!!.selectedLocale = availableLocales.getOrNull(it.id)
                    showRestartDialog()
                }
                settings.add(settingItemSelector)
            }
            // Distance
            val metric = getString(R.string.lp_settings_unit_metric)
            val metricOption = SettingsItemSelector.Option(0, metric)
            val imperial = getString(R.string.lp_settings_unit_imperial)
            val imperialOption = SettingsItemSelector.Option(1, imperial)
            // Ids 0 and 1 only mark the options; the callback below compares the chosen option
            // against metricOption.
            val defaultDistanceOption =
                if (settingsManager!!.isDistanceUnitMetric) metricOption else imperialOption
            val settingDistance = SettingsItemSelector(
                getString(R.string.lp_settings_distance),
                listOf(metricOption, imperialOption),
                defaultDistanceOption
            ) {
                // True only when the chosen option equals metricOption, so any other choice stores
                // imperial.
                settingsManager!!.isDistanceUnitMetric = it == metricOption
            }
            settings.add(settingDistance)
            // Temperature
            val celsius = getString(R.string.lp_settings_temperature_celsius)
            val celsiusOption = SettingsItemSelector.Option(0, celsius)
            val fahrenheit = getString(R.string.lp_settings_temperature_fahrenheit)
            val fahrenheitOption = SettingsItemSelector.Option(1, fahrenheit)
            val defaultTemperatureOption =
                if (settingsManager!!.isTemperatureUnitMetric) celsiusOption else fahrenheitOption
            val settingTemperature = SettingsItemSelector(
                getString(R.string.lp_settings_temperature),
                listOf(celsiusOption, fahrenheitOption),
                defaultTemperatureOption
            ) {
                // Same pattern as distance: only the celsius option stores the metric temperature
                // unit.
                settingsManager!!.isTemperatureUnitMetric = it == celsiusOption
            }
            settings.add(settingTemperature)
            return settings
        }

    private val supportSection: List<SettingsItem>
        get() {
            val settings: MutableList<SettingsItem> = mutableListOf()
            // The support header is always added, even if every row below is left out.
            settings.add(SettingsSectionHeader(getString(R.string.lp_settings_support)))
            // Tutorial
            if (TutorialManager.hasScreenForLanguage(LanguageHelper.getLanguageISO2Value())) {
                val settingTutorial = SettingsItemAction(
                    getString(R.string.lp_settings_tutorial)
                ) {
                    val intent =
                        Intent(context, TutorialActivity::class.java)
                    IntentUtils.safelyStartActivity(context, intent)
                }
                settings.add(settingTutorial)
            }

            // Contact email
            configuration?.contactEmail?.let {
            // Both null and empty values skip the row, so a blank configured email adds nothing.
            if (!it.isNullOrEmpty()) {
            val settingContactUs = SettingsItemAction(
                getString(R.string.lp_settings_contact)
            ) {
                // The subject is a format string that takes the app name as its argument.
                IntentUtils.launchMail(
                    activity,
                    it,
                    getString(
                        R.string.lp_settings_contact_email_subject,
                        getString(R.string.app_name)
                    )
                )
            }
            settings.add(settingContactUs)

            }
            // Issue email
            }
            // Follows the same rule as the contact row: the issue row is added only when a
            // non-empty support email is configured.
            configuration?.supportEmail?.let {
            if (!it.isNullOrEmpty()) {
            val settingReportProblem = SettingsItemAction(
                getString(R.string.lp_settings_issue)
            ) {
                IntentUtils.launchMail(
                    activity,
                    it,
                    getString(R.string.lp_settings_issue_email_subject, getString(R.string.app_name))
                )
            }
            settings.add(settingReportProblem)
            }

            // CGU
            }
            // The terms row holds the configured value as its URL, and is added only when that
            // value is not empty.
            configuration?.cgu?.let {
            if (!it.isNullOrEmpty()) {
                val settingCGU = SettingsItemUrl(
                    getString(R.string.lp_settings_cgu),
                    it
                )
                settings.add(settingCGU)

            }
            // Editor
            }
            configuration?.editorInfo?.let {
            if (!it.isNullOrEmpty()) {
                val settingEditor = SettingsItemUrl(getString(R.string.lp_settings_editor_info), it)
                settings.add(settingEditor)
            }
            }
            return settings
        }

    /**
     * Formats as "versionName (longVersionCode)", for example "2.3.1 (231)". getLongVersionCode
     * combines the major and minor version code parts. The label is empty when the fragment has no
     * context.
     */
    private val detailedVersion: String
        get() {
            context?.let {
                val pInfo = it.packageManager.getPackageInfo(it.packageName, 0)
                return pInfo.versionName + " (" + PackageInfoCompat.getLongVersionCode(pInfo) + ")"
            }
            return ""
        }

    /**
     * Builds a multi-line text of app and environment identifiers, copies it to the clipboard with
     * the label "ids", then shows it in a dialog and a toast. It needs both injected managers and
     * an attached activity, because requireActivity throws otherwise.
     */
    private fun displayDevInfoDialog(version: String) {
        val pushId = pushManager!!.registrationId
        val id = settingsManager!!.uid
        val git = getString(R.string.git_commit_hash)
        val branch = getString(R.string.git_branch)
        // Enum names are lowercased with the default locale to give short tokens for the text.
        val deployment = ClientConfig.getInstance().deployment.name.lowercase(
            Locale.getDefault()
        )
        val platform = ClientConfig.getInstance().platform.name.lowercase(
            Locale.getDefault()
        )
        // Only the host part of the configured root URL is shown; URL throws if rootUrl is not a
        // valid URL.
        val cms = URL(ClientConfig.getInstance().rootUrl).host
        val message = """
            Version: $version
            Push Id : $pushId
            Uid : $id
            Git : $git ($branch)
            Deployment : $deployment
            Platform : $platform
            CMS : $cms
            """.trimIndent()
        val clipboard =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("ids", message)
        clipboard.setPrimaryClip(clip)
        DialogUtils.simpleDialog(activity, "Info", message)
        Toast.makeText(requireContext(), R.string.lp_settings_copy, Toast.LENGTH_SHORT).show()
    }

    /**
     * OK is the only button, and it restarts the app right away so that a changed app id or locale
     * takes effect.
     */
    private fun showRestartDialog() {
        val alertDialogBuilder = AlertDialog.Builder(
            requireActivity()
        )
        alertDialogBuilder.apply {
            setTitle(R.string.warning)
            setMessage(R.string.lp_settings_restart_description)
            setNeutralButton(android.R.string.ok) { _, _ ->
                restart()
            }
            show()
        }
    }

    /**
     * Uses the launch intent of the app's own package; if the package has none, nothing happens.
     * The flags clear the existing activities above the relaunched one.
     */
    private fun restart() {
        activity?.let {
            val packageManager = it.baseContext.packageManager
            packageManager.getLaunchIntentForPackage(it.baseContext.packageName)?.let { intent ->
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                startActivity(intent)
            }
        }
    }

    /**
     * Passed to every adapter that load creates, so every row request reaches these handlers.
     */
    val action: SettingsAdapter.Action = object : SettingsAdapter.Action {
        override fun onOpenUrl(title: String, url: String) {
            Config.showUi(context, Config.getWeb(title, url), null)
        }

        override fun onDisplayText(title: String, content: String) {
            Config.showUi(
                context,
                SimpleTextFragment_.builder()
                    .title(title)
                    .content(content)
                    .build(),
                null
            )
        }

        // Copies configuration so that support rows shown in the sub-list keep their emails and
        // links, and sets items so that the new fragment's load shows this sub-list.
        override fun onDisplaySubList(title: String, items: List<SettingsItem>) {
            val fragment = SettingsFragment_()
            fragment.configuration = configuration
            fragment.items = items
            openFragment(fragment)
        }
    }
}
