/*
 * Shows a module that groups other modules: it asks a SuperManager for the configuration of the
 * current source, then fills a header (image and description) and swaps a child fragment into the
 * container, either a dashboard of tiles or a plain list, chosen by the configured view type.
 * afterViews() must run once the view exists, because it creates the UIStateDelegate that load()
 * and both callbacks use; it starts one load and wires the retry button to start another. Results
 * arrive through the ApiCache.Callback methods, which move the delegate to DATA or ERROR. The
 * header views and imgFile/headerRes are assigned by the subclass ModuleSuperFragment_.
 */
package fr.zenberel.modules.supermodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.DashboardFragment;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.supermodule.R;
import fr.zenberel.modules.supermodule.core.SuperManager;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;
import fr.zenberel.modules.supermodule.core.model.SuperModuleTile;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class ModuleSuperFragment extends AbstractModuleFragment implements ApiCache.Callback<SuperModuleConfiguration> {

  private SuperManager superManager = new SuperManager();
  String imgFile;
  /**
   * Placeholder drawable for the header image; 0 means unset, and refreshHeader then substitutes
   * widget_placeholder.
   */
  int headerRes = 0;

  TextView descriptionText;
  ImageView superImage;
  
  private UIStateDelegate delegate;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
    return inflateViewWithTheme(inflater, container, R.layout.lp_super_main);
  }

  public void afterViews() {
    // The delegate toggles the views around R.id.data; load() dereferences it, so afterViews()
    // must precede any load.
    delegate = new UIStateDelegate(getView(), R.id.data);
    View retry = getView().findViewById(R.id.retry_button);
    if (retry != null) { // can be null in function of context
      retry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          load();
        }
      });
    }
    load();
  }

  private void load() {
    delegate.setState(UIStateDelegate.UIState.LOADING);
    
    
    // The manager needs the inherited sourceId before fetching; the result comes back to this
    // fragment through onDataRetrieved or onDataNotRetrieved.
    superManager.setSourceId(sourceId);
    superManager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, this);
  }
  
  @Override
  public void onDataRetrieved(SuperModuleConfiguration data, DateTime dt, boolean isFresh, Exception e) {
    // The timestamp, freshness flag and exception are ignored; whatever configuration arrives is
    // rendered.
    setConfiguration(data);
  }

  @Override
  public void onDataNotRetrieved(Exception e) {
    delegate.setState(UIStateDelegate.UIState.ERROR);
  }
  
  
  protected void setConfiguration(SuperModuleConfiguration data) {
    Fragment subFragment;
    // Only TILE builds a dashboard; every other view type falls through to the list fragment.
    if (data.getViewType() == ViewType.TILE) {
      DashboardFragment df = new DashboardFragment();
      subFragment = df;
      DashboardConfiguration dataCfg = new DashboardConfiguration(
          0,
          0L,
          DashboardCustomization.OFF,
          false,
          false,
          "",
          null,
          null,
          null,
          0,
          null,
          "",
          6,
          new ImageConfig(null),
          new ImageConfig(null),
          false
      );
      // The order counter advances only for tiles that become widgets, so skipped entries leave no
      // gap: for sub-modules A (no matching Source), B and C, B gets order 0 and C order 1.
      int i = 0;
      if (data.getSubModules() != null) {
        for (SuperModuleTile moduleTile: data.getSubModules()) {
          if (moduleTile != null) {
            Source src = Config.getInstance().getSource(moduleTile.getSourceId());
            TileView tv = moduleTile.getTileView();
            if (tv != null && src != null) {
              // A tile whose TileView config type is "DYNAMIC" passes 1 in this argument, any
              // other type 0; the source id is narrowed to int by the cast.
              WidgetHolder holder = new WidgetHolder((int) moduleTile.getSourceId(), moduleTile.getTitle(), "", src, "DYNAMIC".equals(tv.getConfigType()) ? 1 : 0, true, tv);
              holder.setVisible(true);
              holder.setOrder(i++);
              dataCfg.addWidgetHolder(holder);
            }
          }
        }
      }
      Dashboard model = new Dashboard(dataCfg);
      df.setDashboard(model);
      df.setClearStack(false);
    }
    else {
      // The list fragment receives a fresh ArrayList of the sub-modules, or null when there are
      // none, plus the inherited overrideTitle.
      subFragment = ModuleSuperListFragment_.builder()
          .overrideTitle(overrideTitle)
          .moduleItems(data.getSubModules() != null ? new ArrayList<>(data.getSubModules()) : null)
          .build();
    }
    // The header is refreshed before the isAdded check, so header views update even when the child
    // transaction is skipped.
    refreshHeader(data);
    // The child fragment manager is used only while the fragment is attached;
    // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
    // cost of the swap being lost on restore.
    if (isAdded()) {
      getChildFragmentManager().beginTransaction()
          .replace(R.id.container, subFragment)
          .commitAllowingStateLoss();
      // DATA is set only inside this branch, so a fragment that is not added stays in LOADING.
      delegate.setState(UIStateDelegate.UIState.DATA);
    }
  }

  protected void refreshHeader(SuperModuleConfiguration data) {
    // Lazy default: a headerRes of 0, meaning no argument was given, becomes widget_placeholder
    // and is kept for later calls.
    if (headerRes == 0) {
      headerRes = R.drawable.widget_placeholder;
    }
    // With an image URL, Picasso loads it resized to the ImageView's bounds while headerRes is
    // shown; with none the image is hidden.
    if (StringUtils.hasLength(data.getImageUrl())) {
      Picasso.get().load(data.getImageUrl()).fit().placeholder(headerRes).into(superImage);
      superImage.setVisibility(View.VISIBLE);
    }
    else {
      superImage.setVisibility(View.GONE);
    }



    // GONE rather than INVISIBLE, so an empty description takes no space in the header.
    if (StringUtils.hasLength(data.getDescription())) {
      descriptionText.setText(data.getDescription());
      descriptionText.setVisibility(View.VISIBLE);
    }
    else {
      descriptionText.setVisibility(View.GONE);
    }
  }
}
