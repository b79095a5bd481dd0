/*
 * Shows a list of locales as rows with a flag and the language name, and reports the tapped locale
 * to the given callback. RecyclerView inflates a row in onCreateViewHolder, keeps its views in
 * ViewHolder, then fills it by position in onBindViewHolder.
 */
package fr.zenberel.app.kiosk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.zenberel.app.R
import fr.zenberel.modules.common.language.LanguageHelper
import fr.zenberel.modules.common.utils.StringUtils

import java.util.Locale

class KioskLanguageAdapter(private val locales: List<Locale>, private val onLocaleSelected: OnLocaleSelected) : RecyclerView.Adapter<KioskLanguageAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return locales.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lp_app_kiosk_language_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * The name is shown in its own language, so French reads "Français" once its first letter is
     * uppercased; the click listener is set again on each bind so a recycled row reports its
     * current locale.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val locale = locales[position]

        // Flag
        holder.flag.setImageDrawable(LanguageHelper.getFlagDrawable(holder.flag.context, locale))

        // Language name
        holder.languageName.setText(StringUtils.toUpperCaseFirstLetter(locale.getDisplayLanguage(locale)))

        // Listeners
        holder.itemView.setOnClickListener { v -> onLocaleSelected.onLocaleSelected(locale) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flag = view.findViewById<View>(R.id.flag) as ImageView
        val languageName = view.findViewById<View>(R.id.language_name) as TextView
    }

    interface OnLocaleSelected {
        fun onLocaleSelected(locale: Locale)
    }
}
