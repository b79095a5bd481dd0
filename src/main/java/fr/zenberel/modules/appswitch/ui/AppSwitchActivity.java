/*
 * Hosts the app-switch screen: once views exist, it looks up the configured source for sourceId,
 * builds an AppSwitchFragment from that source and the requested app id, and puts it in the
 * container. It then tints the status bar. The activity closes itself when the fragment reports a
 * successful switch.
 */
package fr.zenberel.modules.appswitch.ui;

import android.content.res.TypedArray;
import android.graphics.Color;

import fr.zenberel.modules.appswitch.AppSwitchNavigationInterface;
import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration;
import fr.zenberel.modules.appswitch.ui.fragment.AppSwitchFragment;
import fr.zenberel.modules.appswitch.ui.fragment.AppSwitchFragment_;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.App;
import fr.zenberel.modules.common.navigation.topbar.TopBarDelegate;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Switch To App Module launch activity
 */
@EActivity
public class AppSwitchActivity extends AbstractActivity implements AppSwitchNavigationInterface {

  public static final String EXTRA_APP_TO_OPEN = "EXTRA_APP_TO_OPEN";

  /**
   * Stays 0 unless the launching intent carries EXTRA_APP_TO_OPEN; the value is handed unchanged
   * to the fragment.
   */
  @Extra(EXTRA_APP_TO_OPEN)
  protected int appIdToOpen = 0;

  @AfterViews
  protected void afterViews() {
    Source currentSource = Config.getInstance().getSource(sourceId);
    // If no source exists for this id, no fragment is added, but the status bar is still tinted
    // below.
    if (currentSource != null) {
      AppSwitchConfiguration appSwitchConfiguration = new AppSwitchConfiguration(currentSource);
      AppSwitchFragment appSwitchFragment = AppSwitchFragment_.builder()
              .moduleConfiguration(appSwitchConfiguration)
              .appIdToOpen(appIdToOpen)
              .sourceId(currentSource.getId())
              .themeId(currentSource.getThemeId())
              .overrideTitle(currentSource.getName())
              .build();
      // replace rather than add, so a repeated call swaps the fragment in R.id.container instead
      // of stacking a second one.
      getSupportFragmentManager().beginTransaction().replace(R.id.container, appSwitchFragment, null).commit();
    }
    setStatusBarColor();
  }

  @Override
  public void onAppSwitch(App app) {
    finish();
  }

  @Override
  public void onAppSwitchFailed() {

  }

  private void setStatusBarColor() {
    // Reads the theme's primary colour and falls back to white when the attribute is unset; the
    // TypedArray is recycled right after because it is a pooled resource.
    TypedArray ta = obtainStyledAttributes(new int[]{fr.zenberel.modules.common.R.attr.zenberel_color_primary});
    int color = ta.getColor(0, Color.WHITE);
    ta.recycle();
    TopBarDelegate.setStatusBarColor(this, color);
    TopBarDelegate.setStatusBarText(this, false);
  }

}
