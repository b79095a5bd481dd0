/*
 * Turns a menu item's action view into a search field that takes over the toolbar. Expanding it
 * hides every other visible menu item and remembers which ones; closing it shows them again.
 * addSearchViewToMenuItem must be called first, since it stores the menu and the search view that
 * showHiddenIcon and doCollapse use. The icons, text, hint, underline and cursor are recoloured to
 * suit the toolbar.
 */
package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Provides a nice way to fit a search view in the toolbar without using support actionBar
 */
public class SearchViewDelegate {

    private SearchView searchView;
    private Menu menu;
    /**
     * Holds only the items this delegate hid, so restoring leaves items that were hidden
     * beforehand hidden.
     */
    private final ArrayList<MenuItem> visibleItems = new ArrayList<>();

    public SearchView addSearchViewToMenuItem(final MenuItem menuItem, final Menu menu) {
        this.menu = menu;
        this.searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Starting iconified shows only the icon; the search click listener fires when the user
        // expands it.
        this.searchView.setIconifiedByDefault(true);

        this.searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                visibleItems.clear();
                for (int i = 0; i < menu.size(); i++) {
                    final MenuItem mi = menu.getItem(i);
                    // The search item itself is skipped so it stays in the toolbar.
                    if (mi != menuItem && mi.isVisible()) {
                        visibleItems.add(mi);
                        mi.setVisible(false);
                    }
                }
                searchView.setFocusable(true);
                searchView.requestFocusFromTouch();
            }
        });

        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                showHiddenIcon();
                // Returning false lets SearchView carry out its default close after the items are
                // restored.
                return false;
            }
        });

        applyToolbarStyling(searchView);

        MenuItemCompat.setActionView(menuItem, this.searchView);
        return this.searchView;
    }

    /**
     * Public so callers can restore the items on other collapse paths; clearing afterwards makes a
     * second call do nothing.
     */
    public void showHiddenIcon() {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem mi = menu.getItem(i);
            if (visibleItems.contains(mi)) {
                mi.setVisible(true);
            }
        }
        visibleItems.clear();
    }

    public boolean doCollapse() {
        // Returns true only when it collapsed an expanded view, so a caller such as a back handler
        // knows the event was used.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
            return true;
        }
        return false;
    }

    @SuppressLint("DiscouragedPrivateApi")
    private static void applyToolbarStyling(final SearchView searchView) {
        // Views are found by the appcompat SearchView's internal ids; both icons, the text and the
        // hint take the navbar colour.
        final ImageView searchButton = searchView.findViewById(R.id.search_button);
        final ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        final EditText editText = searchView.findViewById(R.id.search_src_text);
        searchButton.setImageResource(R.drawable.lp_common_search);
        closeButton.setImageResource(R.drawable.lp_common_close);

        final int navbarColor = ResourceUtil.getColor(searchView.getContext(), R.attr.zenberel_style_navbar_color);

        DrawableUtils.applyColorToImageView(navbarColor, searchButton, closeButton);
        editText.setTextColor(navbarColor);
        editText.setHintTextColor(navbarColor);

        final Drawable underline = editText.getBackground();
        // Tinted only when the field has a background.
        if (underline != null) {
            editText.setBackground(DrawableUtils.getTintedDrawable(underline, navbarColor));
        }
        setCursorDrawableColor(editText);

    }

    // tints the cursor drawable white through reflection on TextView internals
    private static void setCursorDrawableColor(final EditText editText) {
        try {
            // The cursor resource id is read first; then each of the two slots in the editor's
            // cursor array gets a white-tinted drawable loaded from that id.
            final Field mCursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableResField.setAccessible(true);
            final int mCursorDrawableRes = mCursorDrawableResField.getInt(editText);

            final Field mEditorField = TextView.class.getDeclaredField("mEditor");
            mEditorField.setAccessible(true);
            final Object editor = mEditorField.get(editText);
            final Field mCursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            mCursorDrawableField.setAccessible(true);
            final Resources res = editText.getContext().getResources();
            mCursorDrawableField.set(editor, new Drawable[]{
                    DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(res, mCursorDrawableRes, null), Color.WHITE),
                    DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(res, mCursorDrawableRes, null), Color.WHITE)
            });
        } catch (Throwable ex) {
            // ignored when the private fields are unavailable
        }
    }

}
