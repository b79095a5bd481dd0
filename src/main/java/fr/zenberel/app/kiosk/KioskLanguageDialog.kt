package fr.zenberel.app.kiosk

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import fr.zenberel.app.R
import fr.zenberel.modules.common.SettingsManager
import fr.zenberel.modules.common.SettingsManager_
import fr.zenberel.modules.common.language.LanguageHelper

import java.util.Locale

/** Fragment in a popup which allows the user to choose the language which is used in the app */
class KioskLanguageDialog : BottomSheetDialogFragment(), KioskLanguageAdapter.OnLocaleSelected {

    // --- View Bindings ---

    private lateinit var languages: RecyclerView

    // --- Fields ---

    private lateinit var settingsManager: SettingsManager

    // --- Fragments life cycle ---

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.lp_app_kiosk_language_dialog, container, false)

        // View bindings
        this.languages = view.findViewById(R.id.languages)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onLocaleSelected needs this field; it is set before the adapter below exists, so no row
        // can be clicked earlier.
        settingsManager = SettingsManager_.getInstance_(activity)

        val locales = LanguageHelper.getAvailableLocales(resources)
        languages.layoutManager = LinearLayoutManager(context)
        languages.adapter = KioskLanguageAdapter(locales, this)
    }

    /**
     * Triggered when a language is selected
     * It changes the locale in [SettingsManager] and restart the app
     *
     * @param locale the selected language locale
     */
    override fun onLocaleSelected(locale: Locale) {
        // Save the selected locale
        settingsManager.setSelectedLocale(locale)

        // Restart the app
        val packageManager = activity?.baseContext?.packageManager
        // This is the launch intent of this app's own package. When it is null, the locale is
        // still saved but the app does not restart.
        val intent =
            packageManager?.getLaunchIntentForPackage(requireActivity().baseContext.packageName)
        if (intent != null) {
            // Clearing the task recreates every screen, so all of them pick up the newly saved
            // locale.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            // requireActivity throws if the fragment is no longer attached when the click arrives.
            requireActivity().startActivity(intent)
        }
    }

    companion object {
        /**
         * Return instance of this fragment
         *
         * @return instance of this fragment
         */
        @JvmStatic
        fun newInstance(): KioskLanguageDialog {
            return KioskLanguageDialog()
        }
    }
}
