/*
 * Abstract screen where the user ticks categories in a list and sends the ticked ids back to the
 * caller. onCreate builds the header, toolbar and list, shows the loading state, then calls the
 * subclass's load. load must hand its results to publishData, which switches to the data or empty
 * state on the UI thread. Row clicks toggle one item, the top switch sets every item at once, and
 * refreshAllSelected keeps that switch in step with the items. The validate menu item calls save,
 * which puts the selected ids in the result Intent, and then the activity finishes.
 */
package fr.zenberel.modules.common.category.checkable;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.navigation.topbar.TopBarDelegate;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CategoryCheckableActivity
        extends AbstractActivity
        implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Used as the result code in save's setResult call, so a caller finds this value in resultCode
     * rather than RESULT_OK.
     */
    public final static int REQUEST_CODE = 44235;
    /**
     * Extra key for an ArrayList of category id strings. selectFromIntent reads it from the
     * launching Intent, and save writes it to the result Intent.
     */
    public final static String SELECTED_CATEGORIES_IDS = "SELECTED_CATEGORIES_IDS";

    private SwitchCompat allCategoriesSelected;
    private CategoryCheckableAdapter adapter;
    private UIStateDelegate uiStateDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lp_common_category_checkable_activity);

        allCategoriesSelected = findViewById(R.id.allCategoriesSelected);


        uiStateDelegate = new UIStateDelegate(this, R.id.data);

        /**
         * header parameters
         */
        final TextView categoryHeaderTitle = findViewById(R.id.categoryHeaderTitle);
        final TextView categoryHeaderDescription = findViewById(R.id.categoryHeaderDescription);

        // Each header text is optional. When hasLength is false the view is set to GONE, so it
        // takes no layout space. The view is checked for null, so layouts without a header still
        // work.
        final String shortDescription = getShortDescription();
        if (null != categoryHeaderTitle) {
            if (StringUtils.hasLength(shortDescription)) {
                categoryHeaderTitle.setText(shortDescription);
                categoryHeaderTitle.setVisibility(View.VISIBLE);
            } else {
                categoryHeaderTitle.setVisibility(View.GONE);
            }
        }

        final String longDescription = getLongDescription();
        if (null != categoryHeaderDescription) {
            if (StringUtils.hasLength(longDescription)) {
                categoryHeaderDescription.setText(longDescription);
                categoryHeaderDescription.setVisibility(View.VISIBLE);
            } else {
                categoryHeaderDescription.setVisibility(View.GONE);
            }
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            new ToolbarDelegate(toolbar).init(this);

            // Replaces the default navigation icon with the close icon, tinted with the theme's
            // navbar colour.
            final Drawable tintedDrawable = DrawableUtils.getTintedDrawable(
                    ResourcesCompat.getDrawable(getResources(), R.drawable.lp_common_close, null),
                    ResourceUtil.getColor(this, R.attr.zenberel_style_navbar_color));

            toolbar.setNavigationIcon(tintedDrawable);
            toolbar.setTitle(getDefaultTitle());
        }

        // The adapter is created only inside this check, while later methods use adapter without a
        // null check, so the layout must contain android.R.id.list.
        final ListView list = findViewById(android.R.id.list);
        if (null != list) {
            list.setAdapter(this.adapter = new CategoryCheckableAdapter(this));
            list.setOnItemClickListener(this);
        }

        // The loading state is set before load is called, and it stays until publishData replaces
        // it with DATA or EMPTY.
        setLoadingState(true);
        uiStateDelegate.setState(UIState.LOADING);

        load();
    }


    /**
     * Makes each item's selection match the ids passed in SELECTED_CATEGORIES_IDS. An item is
     * toggled only when its state disagrees with the list. For example, with ids [a, c] and items
     * a(off), b(on), c(on), items a and b are toggled and c is left as it is. The method reads the
     * adapter's current items, so it has an effect only after publishData has set them. It does
     * nothing when the extra is absent.
     */
    protected void selectFromIntent() {
        final Intent callingIntent = getIntent();

        final ArrayList<String> selectedItemsIds = callingIntent.getStringArrayListExtra(SELECTED_CATEGORIES_IDS);

        if (selectedItemsIds != null) {
            final ArrayList<CategoryCheckable> items = adapter.getItems();

            if (items != null) {
                // i tracks the position because toggleItemSelection takes an index, not an item.
                int i = 0;
                for (final CategoryCheckable item : items) {
                    if (item.isSelected()) {
                        if (!selectedItemsIds.contains(item.getId())) {
                            adapter.toggleItemSelection(i);
                        }
                    } else {
                        if (selectedItemsIds.contains(item.getId())) {
                            adapter.toggleItemSelection(i);
                        }
                    }
                    i++;
                }
            }
            refreshAllSelected();
        }
    }


    /**
     * Returns a default title to show in title bar.
     *
     * @return a valid string resource
     */
    protected String getDefaultTitle() {
        return this.getResources().getString(R.string.category_picker_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lp_common_validate, menu);
        TopBarDelegate.colorMenuIcons(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Validate is hidden while the list is empty. publishData calls invalidateOptionsMenu so
        // that this check runs again once data arrives.
        menu.findItem(R.id.validate).setVisible(adapter.getCount() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.validate) {
            // The result is set before finish so that the caller receives the selected ids.
            save();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is toggled first, so the switch is refreshed against the new state.
        adapter.toggleItemSelection(position);
        refreshAllSelected();
    }

    /**
     * Save current selection status.
     */
    protected void save() {
        Intent intent = new Intent();

        // Ids are collected in list order. If nothing is selected, an empty list is still put in
        // the Intent.
        final List<CategoryCheckable> items = getItems();
        final ArrayList<String> selectedCategoriesIds = new ArrayList<>();
        for (final CategoryCheckable item : items) {
            if (item.isSelected()) {
                selectedCategoriesIds.add(item.getId());
            }
        }
        intent.putExtra(SELECTED_CATEGORIES_IDS, selectedCategoriesIds);

        setResult(REQUEST_CODE, intent);
    }

    /**
     * Call it to load and set data to the list.
     */
    abstract protected void load();


    /**
     * Publish the data to display in the list view.
     */
    protected void publishData(final ArrayList<CategoryCheckable> items) {

        // Nothing happens once the activity is finishing. Otherwise the update is posted to the UI
        // thread, so load may call this from a background thread.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    setLoadingState(false);
                    // items must be non-null. An empty list selects the EMPTY state.
                    uiStateDelegate.setState((items.size() > 0) ? UIState.DATA : UIState.EMPTY);
                    adapter.setItems(items);
                    refreshAllSelected();

                    invalidateOptionsMenu();
                }
            });
        }
    }

    /**
     * Returns the current items.
     *
     * @return list of items in this list
     */
    protected List<CategoryCheckable> getItems() {
        // Read-only view of the adapter's live list. Callers cannot add or remove items, but the
        // items themselves stay mutable, and later adapter changes show through the view.
        return Collections.unmodifiableList(this.adapter.getItems());
    }


    private void refreshAllSelected() {
        // The listener is detached while setChecked runs. Otherwise onCheckedChanged would fire
        // and force every item to the computed value.
        allCategoriesSelected.setOnCheckedChangeListener(null);
        // Starts as true, so an empty list leaves the switch checked.
        boolean allSelected = true;

        for (final CategoryCheckable item : adapter.getItems()) {
            if (!item.isSelected()) {
                allSelected = false;
                break;
            }
        }

        allCategoriesSelected.setChecked(allSelected);
        allCategoriesSelected.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Applies the switch state to every item. No refresh is needed because the switch already
        // shows this value.
        adapter.setAllSelected(isChecked);
    }

    /**
     * In child, override this if you want to set a short description
     */
    protected String getShortDescription() {
        return null;
    }

    /**
     * In child, override this if you want to set a long description
     */
    protected String getLongDescription() {
        return null;
    }
}
