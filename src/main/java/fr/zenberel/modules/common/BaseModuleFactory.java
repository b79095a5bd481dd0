/*
 * Base for per-module factories: each module type subclasses it to supply its fragment, and may
 * override hooks that by default return null or do nothing (customization screen, settings,
 * JavaScript interface, deeplinks, dynamic widgets). Opening a module goes startModule, then
 * getFragmentBuilder, then buildFragmentBuilder. getFragmentBuilder diverts to the login module's
 * fragment when the source needs authentication and nobody is connected, and stamps shared
 * arguments through passArgs. The generic view methods work as a set: getGenericViewType picks a
 * layout id, createGenericViewHolder turns it back into a holder, and bindGenericViewHolder fills
 * it.
 */
package fr.zenberel.modules.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.StaticMenuItemHolder;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.modules.moduleLogin.LoginInterface;
import fr.zenberel.modules.common.modules.moduleNotification.model.WidgetCustomizationItem;
import fr.zenberel.modules.common.navigation.StaticModuleIcon;
import fr.zenberel.modules.common.settings.SettingsItem;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.TextViewDrawableTarget;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.IntentBuilder;

public abstract class BaseModuleFactory {


    abstract public ModuleType getType();

    public void onAppCreate(Application app) {
    }

    /** Called by each activity's onResume (the app switch asks for the subscription on the main one's). */
    public void onActivityResume(Activity activity) {
    }

    public void initialize(Context context) {
    }


    /**
     * Default null means the module has no customization screen; getCustomizableIntentBuilder then
     * returns null too.
     */
    protected IntentBuilder<? extends ActivityIntentBuilder<?>> buildCustomizableIntentBuilder(Context context, Source source) {
        return null;
    }

    public IntentBuilder<? extends ActivityIntentBuilder<?>> getCustomizableIntentBuilder(Context context, WidgetHolder widgetHolder) {
        Source source = widgetHolder.getSource();

        IntentBuilder<? extends ActivityIntentBuilder<?>> customizableIntentBuilder = buildCustomizableIntentBuilder(context, source);


        // Extras go only on a builder the subclass made: the module title, the source id and the
        // widget id that BaseCustomizableActivity reads.
        if (customizableIntentBuilder != null) {
            customizableIntentBuilder.extra("moduleTitleArg", widgetHolder.getName());
            customizableIntentBuilder.extra("sourceIdArg", source.getId())
                    .extra(BaseCustomizableActivity.MODULE_WIDGET_ID_ARG, widgetHolder.getId());
        }
        return customizableIntentBuilder;
    }

    protected abstract FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source);

    /**
     * Final so every module gets the authentication check and shared arguments; subclasses change
     * only buildFragmentBuilder.
     */
    public final FragmentBuilder<?, ? extends AbstractModuleFragment> getFragmentBuilder(Context context, Source source) {

        //Check if fragment need the auth
        if (source.isAuthenticated()) {
            // Only the first source whose factory implements LoginInterface handles login; if
            // there is none, or its user is connected, the requested module opens directly.
            Source authSource = Config.getInstance().getFirstSourceWithInterface(LoginInterface.class);
            if (authSource != null && !((LoginInterface) authSource.getFactory()).isConnected()) {
                // The requested source's id is handed to getLoginFragment and its name becomes the
                // title, while passArgs fills the other arguments, including sourceIdArg and
                // themeId, from the login source.
                FragmentBuilder<?, ? extends AbstractModuleFragment> loginFragment = ((LoginInterface) authSource.getFactory()).getLoginFragment(context, authSource, source.getId(), true);
                loginFragment.arg("moduleTitleArg", source.getName());
                passArgs(loginFragment, authSource);
                return loginFragment;
            }
        }

        FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder = buildFragmentBuilder(context, source);

        // A null builder from the subclass is returned as is, and startModule then opens nothing.
        if (fragmentBuilder != null) {
            fragmentBuilder.arg("moduleTitleArg", source.getName());
            passArgs(fragmentBuilder, source);
        }
        return fragmentBuilder;
    }

    /**
     * Common arguments every module fragment receives, all taken from the given source;
     * moduleMessage is passed as a Parcelable.
     */
    protected void passArgs(FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder, Source source) {
        fragmentBuilder.arg("sourceIdArg", source.getId());
        fragmentBuilder.arg("moduleFragmentArg", (Parcelable) source.getLocalizedString("moduleMessage"));
        fragmentBuilder.arg("analytics", source.getAnalytics());
        fragmentBuilder.arg("customizable", source.isCustomizable());
        fragmentBuilder.arg("moduleTopImage", source.getTopImage());
        fragmentBuilder.arg("themeId", source.getThemeId());
    }

    public List<WidgetCustomizationItem> getWidgetCustomizationInformation(Context context, WidgetHolder widgetHolder) {
        return null;
    }

    public List<SettingsItem> getModuleSettings(Activity activity, Source source) {
        return null;
    }

    public List<SettingsItem> getModuleTypeSettings(Activity activity) {
        return null;
    }


    public void startModule(Source source, ModuleFragmentListener moduleFragmentListener) {
        // The listener must also be an Activity, since it is cast to one to serve as the Context.
        FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder = getFragmentBuilder((Activity) moduleFragmentListener, source);
        if (fragmentBuilder == null)
            return;
        AbstractModuleFragment fragment = fragmentBuilder.build();

        moduleFragmentListener.openFragment(fragment);
    }



    public BaseJavascriptInterface getJavascriptInterface(BaseWebViewFragment webViewFragment) {
        return null;
    }

    public Object startModule(Context context, BaseItem item, Action action) {
        return null;
    }

    public Object startModuleOnMainActivity(Context context, Source source) {
        return null;
    }

    /**
     * Layout ids double as view types: ConfigHolder items use the sliding menu row, everything
     * else the navbar icon.
     */
    public int getGenericViewType(BaseViewConfig viewConfig, Object itemHolder) {

        if (itemHolder instanceof ConfigHolder) {
            return R.layout.lp_config_sliding_menu_item;
        }

        return R.layout.lp_common_navbar_icon;
    }

    public BaseClickableViewHolder createGenericViewHolder(ViewGroup parent, int viewType) {
        // Must stay in step with getGenericViewType, since bindGenericViewHolder casts the holder
        // according to the item's class.
        if (viewType == R.layout.lp_config_sliding_menu_item) {
            return new StaticMenuItemHolder(parent);
        } else {
            return new StaticModuleIcon(parent, R.layout.lp_common_navbar_icon);
        }
    }

    public void bindGenericViewHolder(BaseClickableViewHolder baseClickableViewHolder, BaseViewConfig baseViewConfig, Object itemHolder) {
        if (itemHolder instanceof MenuModuleHolder) {
            MenuModuleHolder config = (MenuModuleHolder) itemHolder;
            StaticMenuItemHolder holder = (StaticMenuItemHolder) baseClickableViewHolder;

            holder.title.setText(config.getTitle());


            // Drawable tint and text colour both follow the item's selected state as read at bind
            // time.
            TextViewDrawableTarget drawableTarget = new TextViewDrawableTarget(holder.title, holder.itemView.isSelected() ? config.getColorSelected() : config.getColorDefault());

            RequestCreator load = config.getIcon().load(holder.title.getContext(), true);
            if (load != null) {
                load.into(drawableTarget);
            } else {
                // With no icon to load, compound drawables are cleared so none set by an earlier
                // bind remains.
                holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }


            if (holder.itemView.isSelected()) {

                holder.title.setTextColor(config.getColorSelected());
            } else {

                holder.title.setTextColor(config.getColorDefault());
            }
        } else if (itemHolder instanceof Config.BarIcon) {
            Config.BarIcon config = (Config.BarIcon) itemHolder;
            StaticModuleIcon holder = (StaticModuleIcon) baseClickableViewHolder;


            RequestCreator load = config.icon.load(holder.icon.getContext(), true);
            if (load != null) {
                load.into(holder.icon);
            } else {
                // Same as for menu rows: the image is cleared when there is nothing to load.
                holder.icon.setImageDrawable(null);
            }

            holder.icon.setContentDescription(config.getSource().getName());
            // Only top-bar icons get the navbar colour filter; other icons keep their own colours.
            if (config.topBar) {
                holder.icon.setColorFilter(ResourceUtil.getColor(holder.icon.getContext(), R.attr.zenberel_style_navbar_color));
            }
        }
    }


    protected BaseWidgetView buildDynamicWidgetView(WidgetHolder widgetHolder, ViewGroup parent) {
        return null;
    }

    public BaseItem analyseDeeplink(Context context, Uri deeplink) {
        return null;
    }




    public BaseWidgetView getWidgetView(WidgetHolder widgetHolder, ViewGroup parent) {

        BaseWidgetView widgetView = null;
        // A render view of 0 means a static tile. Otherwise the subclass may build a dynamic view,
        // and a null result also falls back to the static layout named by the tile view.
        if (widgetHolder.getRenderView() != 0) {
            widgetView = buildDynamicWidgetView(widgetHolder, parent);
        }

        if (widgetView == null) {
            widgetView = new StaticWidgetView(parent, widgetHolder.getTileView().getLayoutId());
        }

        // init runs on whichever view was chosen.
        widgetView.init(widgetHolder);

        return widgetView;
    }

}
