package fr.zenberel.modules.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.navigation.topbar.TopBarConfig;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Base of the modules' screens: the source it shows, its title, top image and theme, its top bar
 * configuration, and the way it opens other screens (through the activity, a {@link ModuleFragmentListener}).
 */
@EFragment
public abstract class AbstractModuleFragment extends Fragment implements ModuleFragmentListener {

    /**
     * Same key as the activity's sourceIdArg extra.
     */
    @FragmentArg("sourceIdArg")
    protected long sourceId;

    @FragmentArg("moduleTitleArg")
    protected String overrideTitle;

    @FragmentArg("moduleTopImage")
    protected String topImage;

    @FragmentArg("moduleFragmentArg")
    protected LocalizedString moduleMessage;

    @FragmentArg("customizable")
    protected boolean isCustomizable;

    @FragmentArg("analytics")
    protected String analytics;

    @FragmentArg("themeId")
    protected int themeId;

    /** the style of the source's theme ({@code ZenberelApp<themeId>}), 0 when it has none; set in onCreate */
    protected int themeReference;

    protected TopBarConfig topBarConfig = new TopBarConfig();

    /** adds the shown item to the editable dashboard, when the opener allows it */
    protected AddToDashboardInterface addToDashboardInterface;

    private onLoadingStateChanged onLoadingStateChangedListener;

    /**
     * Told apart in onRequestPermissionsResult; any other request code is ignored there.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 7301;
    private static final int REQUEST_BACKGROUND_LOCATION_PERMISSION = 7302;

    /**
     * Told when the screen starts or stops loading.
     */
    public interface onLoadingStateChanged {
        void onLoadingStateChange(boolean isLoading);
    }

    /**
     * Builds the fragment of the given class (which may be missing from this build) with these arguments.
     *
     * @return the fragment, or null when the class doesn't exist
     */
    public static Object buildInstanceOfClass(String className, Bundle args) {
        try {
            // Needs a public no-argument constructor; a missing class, a failed construction or a
            // non-Fragment class all give null.
            Fragment fragment = (Fragment) Class.forName(className).newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            Logger.warn("No fragment " + className, e);
            return null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the screens add their own entries to the top bar (PDF share, web page shortcuts, search)
        setHasOptionsMenu(true);
        // getIdentifier gives 0 when no such style exists, so the default theme stays; must run
        // before setupTopBarConfig, which reads it.
        themeReference = themeId == 0 ? 0 : getResources().getIdentifier("ZenberelApp" + themeId, "style", requireContext().getPackageName());
        setupTopBarConfig(requireContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, so coming back to this screen restores its bars.
        requestNavigationBarsUpdate();
        // A screen is reported to analytics only when it has a name.
        if (StringUtils.hasLength(analytics)) {
            AnalyticsHelper.getInstance().setCurrentScreen(getActivity(), analytics, null);
        }
    }

    /**
     * Fills the top bar configuration: title, top image and the theme's colours.
     */
    protected void setupTopBarConfig(Context context) {
        Source source = getSource();
        // The override wins, else the source's name, else no title.
        topBarConfig.setTitle(overrideTitle != null ? overrideTitle : source != null ? source.getName() : null);
        topBarConfig.setTopImage(topImage);
        if (themeReference != 0) {
            // The colours are read in the source's theme when it has one, else in the given
            // context.
            context = new ContextThemeWrapper(context, themeReference);
        }
        int background = ResourceUtil.getColor(context, R.attr.zenberel_background_navbar);
        topBarConfig.setTopBarBackgroundColor(background);
        topBarConfig.setStatusBarBackgroundColor(background);
        topBarConfig.setTopBarContentColor(ResourceUtil.getColor(context, R.attr.zenberel_style_navbar_color));
    }

    public TopBarConfig getTopBarConfig() {
        return topBarConfig;
    }

    public void setOverrideTitle(String overrideTitle) {
        this.overrideTitle = overrideTitle;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public Source getSource() {
        return Config.getInstance().getSource(getSourceId());
    }

    public boolean isCustomizable() {
        return isCustomizable;
    }

    public String getAnalytics() {
        return analytics;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    public int getThemeId() {
        return themeId;
    }

    /**
     * Inflates the layout with the source's theme ({@code ZenberelApp<themeId>} style) when it has one.
     */
    protected View inflateViewWithTheme(LayoutInflater inflater, ViewGroup container, int layoutId) {
        Context context = inflater.getContext();
        // Resolved here without relying on themeReference; a missing style (0) inflates with the
        // inflater's own theme.
        int style = themeId == 0 ? 0 : context.getResources().getIdentifier("ZenberelApp" + themeId, "style", context.getPackageName());
        if (style != 0) {
            inflater = inflater.cloneInContext(new ContextThemeWrapper(context, style));
        }
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * @return true when the fragment handled the back key
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return whether the screen is opened with a transition animation (false for screens shown in place)
     */
    public boolean openWithAnimation() {
        return true;
    }

    /**
     * Asks the navigation (the parent screen, else the activity) to update its bars for this screen.
     */
    protected void requestNavigationBarsUpdate() {
        Fragment parent = getParentFragment();
        // A nested screen's parent is asked first; the activity only when there is no such parent.
        if (parent instanceof NavigationListener) {
            ((NavigationListener) parent).requestNavigationUpdate();
        } else if (getActivity() instanceof NavigationListener) {
            ((NavigationListener) getActivity()).requestNavigationUpdate();
        }
    }

    public void setAddToDashboardInterface(AddToDashboardInterface addToDashboardInterface) {
        this.addToDashboardInterface = addToDashboardInterface;
    }

    public void setOnLoadingStateChangedListener(onLoadingStateChanged listener) {
        this.onLoadingStateChangedListener = listener;
    }

    @UiThread
    protected void setLoadingState(boolean active) {
        // Both the activity's loading view and this screen's listener are told.
        if (getActivity() instanceof AbstractActivity) {
            ((AbstractActivity) getActivity()).setLoadingState(active);
        }
        if (onLoadingStateChangedListener != null) {
            onLoadingStateChangedListener.onLoadingStateChange(active);
        }
    }

    @UiThread
    protected void showToast(String message, int duration) {
        // A detached screen shows no toast.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, duration).show();
        }
    }

    /**
     * Opens the screen of an item, after going back {@code removeFragmentCount} screens.
     */
    @UiThread
    public void redirectDataModel(BaseItem dataModel, int removeFragmentCount, Action redirect) {
        // Going back happens first, so the new screen lands on top of what remains.
        if (removeFragmentCount > 0) {
            removeFragment(removeFragmentCount);
        }
        // The short overload passes a null redirect.
        Config.showUi((ModuleFragmentListener) this, Config.getInstance().getDataModelUi(getActivity(), dataModel, redirect));
    }

    public void redirectDataModel(BaseItem dataModel) {
        redirectDataModel(dataModel, 0, null);
    }

    /**
     * @return true when the app can open a screen for this item
     */
    public boolean canRedirectDataModel(BaseItem dataModel) {
        // Builds the screen only to test it; null means the app has no screen for this item.
        return Config.getInstance().getDataModelUi(getActivity(), dataModel, null) != null;
    }

    /**
     * Shows a screen built by {@link Config} (fragment builder, fragment, intent...), after going back
     * {@code removeFragmentCount} screens.
     */
    public void showUi(Object object, int removeFragmentCount) {
        if (removeFragmentCount > 0) {
            removeFragment(removeFragmentCount);
        }
        Config.showUi((ModuleFragmentListener) this, object);
    }

    public void runOnUiThread(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    protected boolean isActivityFinished() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Lets the window resize when the soft keyboard shows, so that the focused input stays visible.
     */
    protected void enableResizeOnInput() {
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    protected boolean checkPermissions(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean checkLocationPermission() {
        return checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected boolean checkBackgroundLocationPermission() {
        // Before Android 10 there is no separate background permission, so it counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || checkPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * @return true when the location permission is granted; else asks for it, and the answer comes to
     * {@link #onRequestLocationPermissionResult(boolean)}
     */
    protected boolean requestLocationPermission() {
        if (checkLocationPermission()) {
            return true;
        }
        // Both fine and coarse are asked, but the result reads only the first, the fine one.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_LOCATION_PERMISSION);
        return false;
    }

    /**
     * Asks for the background location; the answer comes to {@link #onRequestBackgroundLocationPermissionResult(boolean)}.
     */
    protected void requestBackgroundLocation() {
        // Below Android 10 nothing is asked and no result callback comes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_BACKGROUND_LOCATION_PERMISSION);
        }
    }

    protected void onRequestLocationPermissionResult(boolean granted) {
    }

    protected void onRequestBackgroundLocationPermissionResult(boolean granted) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as from a cancelled request, counts as refused; only the first
        // permission decides.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            onRequestLocationPermissionResult(granted);
        } else if (requestCode == REQUEST_BACKGROUND_LOCATION_PERMISSION) {
            onRequestBackgroundLocationPermissionResult(granted);
        }
    }

    /**
     * Opens the screen this builder builds.
     */
    protected void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder) {
        openFragment(fragmentBuilder.build());
    }

    /**
     * Goes back {@code removeFragmentCount} screens, then opens this one in their place.
     */
    protected void replaceFragment(AbstractModuleFragment fragment, int removeFragmentCount) {
        // The count isn't checked here; zero pops nothing in AbstractActivity.
        removeFragment(removeFragmentCount);
        openFragment(fragment);
    }

    @Override
    public void openFragment(AbstractModuleFragment fragment) {
        // When the activity isn't a ModuleFragmentListener the request is dropped.
        if (getActivity() instanceof ModuleFragmentListener) {
            ((ModuleFragmentListener) getActivity()).openFragment(fragment);
        }
    }

    @Override
    public void removeFragment(int numberBack) {
        if (getActivity() instanceof ModuleFragmentListener) {
            ((ModuleFragmentListener) getActivity()).removeFragment(numberBack);
        }
    }

    @Override
    public void openDialogFragment(DialogFragment dialog) {
        // In the child manager, so the dialog belongs to this screen and goes away with it.
        dialog.show(getChildFragmentManager(), dialog.getClass().getName());
    }
}
