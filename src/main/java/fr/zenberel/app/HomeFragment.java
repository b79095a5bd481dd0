/*
 * Hosts one module fragment at a time in a child container, switched from a bottom bar built from
 * the config. onViewCreated builds the sources list once and finds the startup module's index in
 * it. startModule builds a module fragment, swaps it in and records currentFragment and
 * currentPosition. Back presses, the top bar config, the source id and activity results go to
 * currentFragment when there is one. While the startup module is shown, top-bar icons appear as
 * menu items and the app name as the title.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.navigation.ModuleIconBinder;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.navigation.bottombar.BottomBarDelegate;
import fr.zenberel.modules.common.navigation.topbar.TopBarConfig;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;

public class HomeFragment extends AbstractModuleFragment implements ArrayListRecyclerAdapter.OnClickListener<Config.BarIcon>, NavigationListener {

    private BottomBarDelegate bottomBarDelegate;
	/**
	 * Kept across view recreation, so the list is built only on the first onViewCreated.
	 */
	private final ArrayList<Source> sources = new ArrayList<>();
	private final ModuleIconBinder topBarIcons = new ModuleIconBinder();

    private int startupPosition = 0;
    /**
     * A value of -1 means no module has started yet, or the last started source is not in sources.
     */
    private int currentPosition = -1;
	private AbstractModuleFragment currentFragment;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.lp_app_home_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (sources.isEmpty()) {
            Source startSource = Config.getInstance().getLaunchOnStartup();
            Config.Bar bottomBar = Config.getInstance().getBottomBar();
			if (!bottomBar.isEmpty()) {
				int i = 0;
				int iconNumber = bottomBar.getIconNumber();
				for (int position = 0; position < iconNumber; position++) {
					Config.BarIcon icon = bottomBar.getIcon(position);
					if (icon != null) {
						sources.add(icon.getSource());
						if (icon.getSource().equals(startSource)) {
							// i counts only non-null icons, so it matches the index in sources.
							// Example: icons at positions 0 and 2, position 1 null, startup source
							// at position 2. sources gets two entries and startupPosition is 1.
							startupPosition = i;
						}
						i++;
					}
				}
			}
			// If startSource is null, the added entry is later ignored by startModule.
			if (sources.isEmpty()) {
				// Without bottom bar icons, only the startup module is available
				sources.add(startSource);
			}
		}
		bottomBarDelegate = new BottomBarDelegate(view, source -> startModule(source, false));
		if (currentPosition == -1) {
			showStartupModule();
		} else {
			// After a view recreation the current module is kept, and only the bottom bar
			// selection is restored.
			Source source = sources.get(currentPosition);
            if (source != null) {
                bottomBarDelegate.update(source.getId());
            }
		}
	}

	@Override
	protected void setupTopBarConfig(Context context) {
		super.setupTopBarConfig(context);
		topBarConfig.setTitle("");
		topBarConfig.setNavigationIconType(TopBarConfig.NavigationIconType.NOTHING);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (isStartupModuleDisplayed()) {
			Config.Bar topBar = Config.getInstance().getTopBar();
			int iconNumber = topBar.getIconNumber();
			Activity activity = getActivity();
			if (activity != null) {
				ViewGroup toolbar = activity.findViewById(R.id.toolbar);
				if (toolbar != null) {
					// Icons are added from index 1, so top-bar index 0 gets no menu item here.
					for (int position = 1; position < iconNumber; position++) {
						Config.BarIcon icon = topBar.getIcon(position);
						if (icon != null) {
							MenuItem item = menu.add("");
							item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
							ViewGroup iconHolder = (ViewGroup) LayoutInflater.from(toolbar.getContext())
									.inflate(R.layout.lp_app_top_navbar_icon_holder, toolbar, false);
							iconHolder.addView(topBarIcons.getView(iconHolder, icon, this));
							item.setActionView(iconHolder);
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(int position, Config.BarIcon item) {
		// Top-bar icon taps go to MainActivity with animation instead of this fragment's
		// container.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			((MainActivity) activity).startModule(item.getSource(), true);
		}
	}

    @Override
    public boolean onBackPressed() {
        if (currentFragment != null) {
            // The child handles back first. If it does not, a non-startup module is replaced by
            // the startup module. With a child present, false is returned only when the startup
            // module is already shown.
            if (!currentFragment.onBackPressed()) {
                if (!isStartupModuleDisplayed()) {
                    showStartupModule();
                    return true;
                }

                return false;
            }
        } else {
            return super.onBackPressed();
        }

        return true;
    }

	@Override
	public TopBarConfig getTopBarConfig() {
		if (currentFragment != null) {
			// The child's config object is changed in place. The startup module gets the config
			// icon and the app name, and other modules have a DEFAULT icon replaced by NOTHING.
			TopBarConfig topBarConfig = currentFragment.getTopBarConfig();
            if (isStartupModuleDisplayed()) {
                topBarConfig.setNavigationIconType(TopBarConfig.NavigationIconType.CONFIG_ICON);
                topBarConfig.setTitle(Config.getInstance().getAppName());
            } else if (topBarConfig.getNavigationIconType() == TopBarConfig.NavigationIconType.DEFAULT) {
                topBarConfig.setNavigationIconType(TopBarConfig.NavigationIconType.NOTHING);
            }
			return topBarConfig;
		} else {
			return super.getTopBarConfig();
		}
	}

	@Override
	public long getSourceId() {
		if (currentFragment != null) {
			return currentFragment.getSourceId();
		} else {
			return super.getSourceId();
		}
	}

	boolean isStartupModuleDisplayed() {
		// False while currentPosition is -1, since startupPosition is never negative.
		return currentPosition == startupPosition;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	void showStartupModule() {
		startModule(startupPosition);
	}

	private void startModule(int position) {
        if (sources.size() <= position) {
            return;
        }
		startModule(sources.get(position), false);
	}

    @Override
	public void startModule(Source source, boolean animate) {
		if (getActivity() == null) {
			return;
		}
		if (source == null) {
			return;
		}
		// The bottom bar is updated before the builder check, so it shows the source even when no
		// fragment gets built.
		bottomBarDelegate.update(source.getId());
		FragmentBuilder fragmentBuilder = source.getFactory().getFragmentBuilder(getActivity(), source);
		if (fragmentBuilder == null) {
			return;
		}
		AbstractModuleFragment fragment = (AbstractModuleFragment) fragmentBuilder.build();
		loadFragment(fragment);
        currentFragment = fragment;
		// indexOf uses equals. A source absent from sources sets -1, so the startup module is no
		// longer treated as displayed.
		currentPosition = sources.indexOf(source);
	}

	private void loadFragment(Fragment fragment) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.pager, fragment);
		// Allows committing after state is saved, at the risk of losing the transaction if the
		// activity is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void requestNavigationUpdate() {
		requestNavigationBarsUpdate();
	}

	public void refreshBottomBar() {
        if (bottomBarDelegate != null) {
        	bottomBarDelegate.refresh();
        }
	}
}
