/*
 * RecyclerView view holder for a dashboard tile. It inflates a common base layout, optionally
 * nests a specific layout inside it, and fills the title, subtitle, icon and background from a
 * TileView. init(WidgetHolder) stores the holder and then calls initContent, which subclasses
 * override to add content. The name, subName and icon fields are never assigned in this class, so
 * each is only filled when a subclass sets it. Images load through Picasso, and spinner changes
 * are posted to the main looper.
 */
package fr.zenberel.modules.common.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.utils.StringUtils;

public class BaseWidgetView extends RecyclerView.ViewHolder {
    public interface WidgetViewListener {
        void OnTileViewChanged();
    };

    public ImageView background;
    public TextView name;
    public TextView subName;
    public ImageView icon;

    public final ProgressBar loading;

    protected WidgetHolder widgetHolder;
    protected WidgetViewListener listener;

    public BaseWidgetView(ViewGroup parent, int layoutId) {
        // The base layout is inflated unattached because the RecyclerView attaches holders itself;
        // the second inflation attaches layoutId into that root, so itemView must be a ViewGroup.
        // A layoutId of 0 adds nothing.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_base_widget, parent, false));
        if (layoutId != 0)
            LayoutInflater.from(parent.getContext()).inflate(layoutId, (ViewGroup)itemView, true);
    }

    public BaseWidgetView(View itemView) {
        super(itemView);
        this.background = itemView.findViewById(R.id.background);
        this.loading = itemView.findViewById(R.id.loading);
    }

    protected void initBackground(ImageConfig backgroundImage, TileView tileView) {
        if (background != null) {
            // Cancelling first stops an earlier load for a recycled holder from overwriting the
            // new background.
            Picasso.get().cancelRequest(background);
            RequestCreator rc = null;
            if (backgroundImage != null) {
                // An image request, when one is produced, wins over any colour and ends the
                // method; otherwise the colour branch runs, and a colour of 0 also ends in
                // setBackgroundColor(0).
                rc = backgroundImage.load(background.getContext(), false);
                if (rc != null) {
                    rc.centerCrop().fit().noFade().into(background);
                    return;
                }
            }
            if (tileView.getBackgroundColor() != 0) {
                background.setImageDrawable(null);
                background.setBackgroundColor(tileView.getBackgroundColor());
            } else {
                background.setImageDrawable(null);
                background.setBackgroundColor(0);
            }
        }
    }

    /**
     * Final, so subclasses customise through initContent; the holder is stored first because
     * initContent reads it.
     */
    public final void init(WidgetHolder holder) {
        this.widgetHolder = holder;
        initContent();
    }

    public void init(String title, String subTitle, TileView tileView) {
        if (name != null) {
            // When hasLength rejects the title, the view is set to GONE so it takes no layout
            // space; the subtitle below follows the same rule.
            if (StringUtils.hasLength(title)) {
                name.setTextColor(tileView.getTextColor());
                name.setText(title);
                name.setVisibility(View.VISIBLE);
            } else name.setVisibility(View.GONE);
        }
        if (subName != null) {
            if (StringUtils.hasLength(subTitle)) {
                subName.setText(subTitle);
                subName.setVisibility(View.VISIBLE);
            } else subName.setVisibility(View.GONE);
        }
        if (icon != null) {
            // With no icon config or no request, the pending load is cancelled so a recycled
            // holder cannot show a stale icon, and the view is hidden.
            RequestCreator rc =  tileView.getIcon() == null ? null : tileView.getIcon().load(icon.getContext(), true);
            if (rc != null) {
                rc.noFade().into(icon);
                icon.setVisibility(View.VISIBLE);
            } else {
                Picasso.get().cancelRequest(icon);
                icon.setVisibility(View.GONE);
            }
        }
        if (background != null) {
            initBackground(tileView.getBackgroundImage(), tileView);
        }
    }

    protected void initContent() {
        init(widgetHolder.getTitle(), widgetHolder.getSubTitle(), widgetHolder.getTileView());
    }

    public void setLoadingState(final boolean loadingState) {
        // The change is always posted, even from the main thread, so it applies on a later loop
        // pass rather than at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null)
                    loading.setVisibility(loadingState ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setWidgetViewListerner(WidgetViewListener listerner){
        this.listener=listerner;
    }

    public void customClickActions(ModuleFragmentListener fragmentListener){}

    public boolean hasCustomClickActions(){return false;}

    public WidgetHolder getWidgetHolder() {
        return widgetHolder;
    }

    protected void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
