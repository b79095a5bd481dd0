/*
 * Lists sub-module tiles in a plain list and opens the matching module when a row is tapped.
 * afterViews() fills an ArrayAdapter from moduleItems, which the creating fragment supplies, and
 * turns off swipe-to-refresh; onRefreshStarted returns null.
 */
package fr.zenberel.modules.supermodule.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ArrayAdapter;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.DimensUtils;
import fr.zenberel.modules.supermodule.R;
import fr.zenberel.modules.supermodule.core.model.SuperModuleTile;

import java.util.ArrayList;

public class ModuleSuperListFragment extends BaseListFragment<SuperModuleTile> {

    ArrayList<SuperModuleTile> moduleItems;
    @Override
    protected Object onRefreshStarted() {
        return null;
    }

    public void afterViews() {
      // Each row inflates lp_super_item and the adapter writes the item's toString() into
      // tvModuleName.
      final ArrayAdapter<SuperModuleTile> adapter = new ArrayAdapter<>(getContext(), R.layout.lp_super_item, R.id.tvModuleName);
      setEnabledSwipeRefreshLayout(false);
      adapter.clear();
      adapter.addAll(moduleItems);
      listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(Color.GRAY));
        // The divider is 1 dp converted to pixels and rounded to a whole-pixel height.
        listView.setDividerHeight(Math.round(DimensUtils.convertDpToPx(getContext(),1)));
    }

    @Override
    protected void listViewItemClicked(SuperModuleTile item) {
        // A tile whose source id has no configured Source does nothing; otherwise its factory
        // starts the module with the hosting activity cast to ModuleFragmentListener, so the
        // activity must implement that interface.
        Source source = Config.getInstance().getSource(item.getSourceId());
        if (source != null) {
            source.getFactory().startModule(source, (ModuleFragmentListener)getActivity());
        }
    }

}
