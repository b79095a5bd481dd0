/*
 * Side menu fragment. initViews styles the background and images from Config, wires the search
 * field and the two shortcut slots, and fills the list through MenuAdapter. Drawer control needs
 * setup to have stored the DrawerLayout and its container; until then, opening, closing and
 * locking do nothing, and isDrawerOpen returns false. Taps on entries and shortcuts, searches and
 * footer links close the drawer and then start a module, open the search results or redirect to a
 * Network item.
 */
package fr.zenberel.modules.menu.ui;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuImagePosition;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.menu.R;
import fr.zenberel.modules.menu.search.ui.SearchResultFragment_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The side menu (drawer, or full screen when opened as a module): the configuration's sections and
 * entries, its shortcuts, header, watermark and footer images, and a search field; opens what the user taps.
 */
@EFragment(R.layout.lp_menu_sliding)
public class SlidingMenuFragment extends AbstractModuleFragment {

    /**
     * Bound from lp_menu_sliding by the annotation before initViews is called.
     */
    @ViewById
    RecyclerView list;
    @ViewById
    ImageView filigrane;
    @ViewById
    ImageView headerImage;
    @ViewById
    EditText searchEditText;
    @ViewById
    LinearLayout shortcut1;
    @ViewById
    LinearLayout shortcut2;
    @ViewById
    View divider;

    /**
     * Both are set only by setup; a null drawerLayout means no drawer, and every drawer method
     * checks for it.
     */
    private DrawerLayout drawerLayout;
    private View containerView;

    /**
     * Makes this menu the content of a drawer.
     *
     * @param containerView the drawer's view that holds this fragment
     * @param drawerLayout  the activity's drawer layout
     */
    public void setup(View containerView, DrawerLayout drawerLayout) {
        this.containerView = containerView;
        this.drawerLayout = drawerLayout;
        // Refreshes the activity's options menu when the drawer opens and closes, and hides the
        // keyboard on close so the search field does not leave it open.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                UiUtils.hideKeyboard(drawerView);
                invalidateOptionsMenu();
            }
        });
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(containerView);
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(containerView);
        }
    }

    public void close() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(containerView);
        }
    }

    public void enableDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void disableDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private void invalidateOptionsMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @AfterViews
    void initViews() {
        Config config = Config.getInstance();
        Config.Theme theme = config.getTheme();

        if (theme != null) {
            getView().setBackgroundColor(theme.getMenuBackgroundColor());
            loadImage(theme.menuHeader, headerImage);
            // The gravity is changed only when filigrane is shown; its layout params are cast to
            // FrameLayout's, so its parent in the layout must be a FrameLayout.
            if (loadImage(theme.background, filigrane)) {
                ((FrameLayout.LayoutParams) filigrane.getLayoutParams()).gravity = gravityOf(theme.backgroundPosition);
            }
        }

        // Search field: a non-empty query opens the search results
        searchEditText.setVisibility(config.isMenuSearch() ? View.VISIBLE : View.GONE);
        // Accepts the keyboard's search or done action and a hardware Enter key-down; Enter's
        // key-up returns false, so one press searches once, and returning true consumes the event.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                search(v.getText().toString().trim());
                return true;
            }
            return false;
        });

        // Shortcuts: the first two shortcut entries
        List<MenuHolder> shortcuts = config.getMenuShortcutHolders();
        // The size checks allow zero or one shortcut: with one shortcut, shortcut2 gets null and
        // bindShortcut hides it; the divider shows when at least one shortcut exists.
        bindShortcut(shortcut1, shortcuts.size() > 0 ? shortcuts.get(0) : null);
        bindShortcut(shortcut2, shortcuts.size() > 1 ? shortcuts.get(1) : null);
        divider.setVisibility(shortcuts.isEmpty() ? View.GONE : View.VISIBLE);

        // Sections and entries, then the footer
        Config.Theme.MenuImage footer = theme != null && theme.menuFooter != null
                && StringUtils.hasLength(theme.menuFooter.getFullUrl()) ? theme.menuFooter : null;
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // footer is null when the theme has none or its full URL is empty, and getItemCount then
        // leaves out the last row.
        list.setAdapter(new MenuAdapter(config.getMenuHolders(), footer));
    }

    /**
     * Opens the search results of a query; an empty query does nothing.
     */
    void search(String query) {
        // The editor listener trims the text first, so a query made only of spaces reaches this
        // check as an empty string.
        if (StringUtils.isEmpty(query)) {
            return;
        }
        UiUtils.hideKeyboard(searchEditText);
        close();
        openFragment(SearchResultFragment_.builder().query(query).build());
    }

    /**
     * Opens the source of an entry (through the activity's navigation when it has one).
     */
    void openEntry(MenuHolder holder) {
        Source source = holder.getSource();
        // With a NavigationListener activity the module starts through that activity; otherwise
        // the source's factory starts it with this fragment. In both cases the drawer closes
        // afterwards.
        if (getActivity() instanceof NavigationListener) {
            ((NavigationListener) getActivity()).startModule(source, false);
        } else {
            source.getFactory().startModule(source, this);
        }
        close();
    }

    /**
     * Opens a link of a menu image (deep link, PDF, phone, mail or web page).
     */
    void openLink(String link) {
        close();
        // The drawer closes first; the link travels as a Network item built with a null first
        // argument and false.
        redirectDataModel(new Network(null, link, false));
    }

    private void bindShortcut(LinearLayout container, MenuHolder holder) {
        // Clears the slot first, so binding again does not stack views in the container.
        container.removeAllViews();
        if (holder == null) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        BaseModuleFactory factory = holder.getSource().getFactory();
        // The entry's own module factory creates and binds the view, as MenuAdapter does for list
        // entries.
        BaseClickableViewHolder viewHolder = factory.createGenericViewHolder(container, factory.getGenericViewType(null, holder));
        factory.bindGenericViewHolder(viewHolder, null, holder);
        container.addView(viewHolder.itemView);
        // Listeners go on both the container and the inner view, so a tap anywhere in the slot
        // opens the entry even when the inner view would take the click.
        container.setOnClickListener(v -> openEntry(holder));
        viewHolder.itemView.setOnClickListener(v -> openEntry(holder));
    }

    private static boolean loadImage(Config.Theme.MenuImage image, ImageView view) {
        // Hides the view and returns false when the image or its URL is missing, so the caller can
        // skip steps that only apply to a shown image.
        if (image == null || StringUtils.isEmpty(image.getFullUrl())) {
            view.setVisibility(View.GONE);
            return false;
        }
        view.setVisibility(View.VISIBLE);
        Picasso.get().load(image.getFullUrl()).into(view);
        return true;
    }

    private static int gravityOf(MenuImagePosition position) {
        // Null and any unlisted position fall back to top-start; START and END follow the layout
        // direction, so TOP_RIGHT maps to the end edge.
        if (position == null) {
            return Gravity.TOP | Gravity.START;
        }
        switch (position) {
            case TOP_RIGHT:
                return Gravity.TOP | Gravity.END;
            case BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.END;
            case BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.START;
            case CENTER:
                return Gravity.CENTER;
            default:
                return Gravity.TOP | Gravity.START;
        }
    }

    /**
     * The menu's list: sections ({@link StaticMenuSectionHolder}), entries (the view of their module's
     * factory) and the footer image ({@link StaticMenuFooterHolder}) last.
     */
    class MenuAdapter extends RecyclerView.Adapter<BaseClickableViewHolder> {

        private final List<MenuHolder> holders;
        private final Config.Theme.MenuImage footer;
        /** the factory that makes each entry view type */
        private final SparseArray<BaseModuleFactory> factories = new SparseArray<>();

        MenuAdapter(List<MenuHolder> holders, Config.Theme.MenuImage footer) {
            this.holders = holders;
            this.footer = footer;
        }

        @Override
        public int getItemCount() {
            // One extra row when there is a footer: for example, 5 holders and a footer give 6
            // rows, with the footer at position 5.
            return holders.size() + (footer != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // This position can only be the footer row, because getItemCount counts it only when
            // footer is set.
            if (position == holders.size()) {
                return R.layout.lp_menu_footer;
            }
            MenuHolder holder = holders.get(position);
            if (holder.isSection()) {
                return R.layout.lp_menu_section;
            }
            BaseModuleFactory factory = holder.getSource().getFactory();
            // Records which factory owns each entry view type, because onCreateViewHolder receives
            // only the type; RecyclerView asks for a position's type before it creates that
            // position's holder. The footer and section types are layout ids, so a factory's types
            // must not match them.
            int viewType = factory.getGenericViewType(null, holder);
            factories.put(viewType, factory);
            return viewType;
        }

        @NonNull
        @Override
        public BaseClickableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == R.layout.lp_menu_footer) {
                return new StaticMenuFooterHolder(parent, footer, SlidingMenuFragment.this::openLink);
            } else if (viewType == R.layout.lp_menu_section) {
                return new StaticMenuSectionHolder(parent);
            }
            return factories.get(viewType).createGenericViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseClickableViewHolder viewHolder, int position) {
            if (position == holders.size()) {
                // The footer holder got its image and link handler when it was created, so there
                // is nothing to bind.
                return;
            }
            MenuHolder holder = holders.get(position);
            if (holder.isSection()) {
                ((StaticMenuSectionHolder) viewHolder).onBindViewHolder(holder);
            } else {
                holder.getSource().getFactory().bindGenericViewHolder(viewHolder, null, holder);
                // The callback's argument is used as an index into holders, so it has to be the
                // row's adapter position.
                viewHolder.setCallback(clicked -> openEntry(holders.get(clicked)));
            }
        }
    }
}
