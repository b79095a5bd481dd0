package fr.zenberel.modules.dynamic.ui.tile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.location.Location;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AddToDashboardInterface;
import fr.zenberel.modules.common.favorite.FavoriteManager;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.ui.ActionButtonBarDelegate;
import fr.zenberel.modules.common.ui.DynamicDataDelegate;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class DynamicItemView extends StaticWidgetView {

    @Nullable
    @BindView(R.id.widget_image)
    public ImageView image;

    protected Configuration configuration;

    /**
     * Source of the user's last known position; without it, distanceFromUser returns -1.
     */
    protected LocationManager locationManager;
    /**
     * Created by the constructor only when the matching container is bound. Otherwise it stays
     * null, which tells setData to skip badges.
     */
    public LinearLayout dynamicDataBadges;
    public LinearLayout actionBadgesContainer;

    @BindView(R.id.widget_title)
    public TextView title;

    @BindView(R.id.widget_line2)
    public TextView line2;

    @BindView(R.id.widget_line3)
    public TextView line3;

    @BindView(R.id.widget_favorite)
    public ImageView favorite;

    @BindView(R.id.widget_distance)
    public TextView distanceOrAddress;

    @BindView(R.id.widget_description)
    public TextView description;

    @BindView(R.id.widget_categories)
    public TextView categories;

    @BindView(R.id.widget_date)
    public TextView date;

    @BindView(R.id.dynamicData)
    public FrameLayout dynamicData;

    @BindView(R.id.actions)
    public FrameLayout actions;

    /**
     * Passed to StringUtils.selectText for every text field that setData fills.
     */
    protected String highLight;
    protected SortType sortType;
    /**
     * Defaults to the span from construction time to the largest representable instant. Subclasses
     * read it when formatting dates until setDateFilterInterval replaces it.
     */
    protected Interval dateFilterInterval = new Interval(
            new DateTime(),
            new DateTime(Long.MAX_VALUE)
    );
    AddToDashboardInterface addToDashboardInterface;
    protected OnImageClickedListener onImageClickedListener;

    /**
     * Passes the layout type's enum name to StaticWidgetView, then wraps the bound frames with
     * containers created here.
     */
    public DynamicItemView(ViewGroup container, DynamicLayoutType layoutType, String tag) {
        super(container, layoutType.name(), tag);
        // Dynamic badges go into a LinearLayout that fills the dynamicData frame.
        if (dynamicData != null) {
            dynamicDataBadges = new LinearLayout(container.getContext());
            dynamicData.addView(dynamicDataBadges, new ViewGroup.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
        }
        if (actions!= null) {
            // The action row sits in a horizontal scroller with its scrollbar hidden, so a row
            // wider than the tile can be swiped.
            HorizontalScrollView scrollView = new HorizontalScrollView(container.getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            actions.addView(scrollView, new ViewGroup.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            // A wrap-content width lets the row grow past the scroller, and vertical centring
            // keeps the badges aligned in the full-height row.
            actionBadgesContainer = new LinearLayout(container.getContext());
            actionBadgesContainer.setGravity(Gravity.CENTER_VERTICAL);
            scrollView.addView(actionBadgesContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

        }
    }

    public void setHighLight(String highLight) {
        this.highLight = highLight;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public void setDateFilterInterval(Interval dateFilterInterval) {
        this.dateFilterInterval = dateFilterInterval;
    }

    public void setLocationManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public void setAddToDashboardInterface(AddToDashboardInterface addToDashboardInterface) {
        this.addToDashboardInterface = addToDashboardInterface;
    }

    public void setOnImageClickedListener(OnImageClickedListener onImageClickedListener) {
        this.onImageClickedListener = onImageClickedListener;
    }

    /**
     * Binds one item into the tile. When the item holds no data, it returns before touching any
     * view, so earlier content stays.
     */
    public void setData(Context context, Item i) {

        final BaseItem itemData = i.getData();
        if (itemData == null) {
            return;
        }

        if (image != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Image source order: the item's image URL, then the configuration placeholder URL,
            // then the bundled placeholder drawable.
            String imageURL = StringUtils.hasLength(itemData.getImageURL()) ? itemData.getImageURL() : null;
            // darkened when a placeholder (remote or local) is shown instead of the item image
            boolean showingPlaceholder = false;
            if (imageURL == null && configuration != null
                    && StringUtils.hasLength(configuration.getPlaceholderUrl())) {
                imageURL = configuration.getPlaceholderUrl();
                showingPlaceholder = true;
            }

            // Example: an item without an image, under a configuration that has a placeholder URL,
            // loads that URL. showingPlaceholder is then true, so the darkening filter below
            // applies.
            if (StringUtils.hasLength(imageURL)) {
                Picasso.get()
                        .load(imageURL)
                        .fit()// limit memory usage
                        .centerCrop()
                        .placeholder(R.drawable.widget_placeholder)
                        .noFade()
                        .into(image);
                // The listener is attached only when a URL is loaded, and it receives that URL,
                // which may be the configuration placeholder.
                if (onImageClickedListener != null) {
                    final String clickedUrl = imageURL;
                    image.setOnClickListener((v) -> onImageClickedListener.onImageClicked(clickedUrl));
                }
            } else {
                image.setImageResource(R.drawable.widget_placeholder);
                showingPlaceholder = true;
            }

            if (showingPlaceholder) {
                // Primary theme colour at alpha 128 of 255. DARKEN keeps the darker of the image
                // and the colour, dimming placeholders.
                int darkenColor = ColorUtils.setAlphaComponent(ResourceUtil.getColor(context, R.attr.zenberel_color_primary), 128);
                image.setColorFilter(darkenColor, PorterDuff.Mode.DARKEN);
            } else {
                // Removes any darkening left by an earlier setData call on this same view.
                image.setColorFilter(null);
            }
        }

        if (title != null) {
            title.setText(StringUtils.selectText(context, itemData.getName(), highLight));
        }

        if (line2 != null) {
            String l2 = getLine2(i);
            line2.setText(StringUtils.selectText(context, l2, highLight));
        }

        if (line3 != null) {
            line3.setText(StringUtils.selectText(context, getLine3(context, i), highLight));
        }

        if (favorite != null) {
            if (FavoriteManager.isSupported()) {
                setFavoriteIcon(context, favorite, i.getData());
                // Each click toggles the stored favourite state, then re-reads it to redraw the
                // icon, so the icon follows what FavoriteManager reports.
                favorite.setOnClickListener((View v) -> {
                    FavoriteManager.toggle(context, i.getData());
                    setFavoriteIcon(context, favorite, i.getData());
                });
                favorite.setVisibility(View.VISIBLE);
            } else {
                // The listener is cleared as well as the button hidden, so a hidden button cannot
                // toggle anything.
                favorite.setOnClickListener(null);
                favorite.setVisibility(View.GONE);
            }
        }

        if (distanceOrAddress != null) {
            distanceOrAddress.setText(StringUtils.selectText(context, getAddressOrDistance(context, itemData), highLight));
        }

        if (description != null) {
            // The description is HTML, so it is converted and turned into plain text before
            // highlighting.
            description.setText(StringUtils.selectText(context, StringUtils.fromHtml(itemData.getDescription()).toString(), highLight));
        }

        // Categories are resolved through the configuration, so this field is left untouched when
        // none is set.
        if (categories != null && configuration != null) {
            categories.setText(StringUtils.selectText(context, StringUtils.collectionToCommaDelimitedString(i.getCategories(configuration)), highLight));
        }

        if (date != null) {
            date.setText(StringUtils.selectText(context, formattedDate(context, i), highLight));
        }

        if (dynamicDataBadges != null) {
            // Only Article data has dynamic badges; other data types hide the container.
            if (itemData instanceof Article){
                DynamicDataDelegate.populate((Article) itemData, dynamicDataBadges);
            } else {
                dynamicDataBadges.setVisibility(View.GONE);
            }
        }

        if (actionBadgesContainer != null) {
            // A new ActionButtonBarDelegate is created per bind and given the dashboard callback
            // set earlier, which may be null.
            if (itemData instanceof Article) {
                new ActionButtonBarDelegate().populate((Article) itemData, actionBadgesContainer, addToDashboardInterface);
            } else {
                actionBadgesContainer.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    private String getLine2(Item i) {
        BaseItem itemData = i.getData();
        if (itemData == null || itemData.getType() == null) {
            return "";
        }

        //Categories if filter is available
        String l2 = null;
        // Example: a GLOBAL configuration with two categories shows the item's category names
        // joined by commas. With a single category, this step is skipped and the description is
        // used.
        if (configuration != null && configuration.getView() == ViewType.GLOBAL &&
                configuration.getCategories() != null && configuration.getCategories().size() > 1) {
            l2 = StringUtils.collectionToCommaDelimitedString(i.getCategories(configuration));
        }

        //Description or phone
        if (StringUtils.isEmpty(l2)) {
            l2 = StringUtils.fromHtml(itemData.getDescription()).toString();
            // Contact details are tried only when the description is empty, and each one only
            // while the previous was empty.
            if (StringUtils.isEmpty(l2) && itemData instanceof Contact) {
                Contact c = (Contact) itemData;
                l2 = c.getTelephone();
                if (StringUtils.isEmpty(l2)) {
                    l2 = c.getMobile();
                }
                if (StringUtils.isEmpty(l2)) {
                    l2 = c.getEmail();
                }
            }
        }
        return l2 != null ? l2 : "";
    }

    @NonNull
    protected SpannableStringBuilder getLine3(Context context, Item i) {
        BaseItem itemData = i.getData();
        if (itemData == null || itemData.getType() == null) {
            return new SpannableStringBuilder("");
        }

        //Distance from user
        String line3 = null;
        if (sortType == SortType.DISTANCE) {
            line3 = getAddressOrDistance(context, itemData);
        }

        //Date
        if (StringUtils.isEmpty(line3)) {
            line3 = formattedDate(context, i);
        }

        //Address
        if (StringUtils.isEmpty(line3)) {
            //Address or distance
            line3 = getAddressOrDistance(context, itemData);
        }

        //Publish date
        if (StringUtils.isEmpty(line3)) {
            line3 = formattedPublishDate(context, itemData);
        }

        return line3 != null ? new SpannableStringBuilder(line3) : new SpannableStringBuilder("");
    }

    /**
     * The distance from the user takes priority. The address is used only when no distance text
     * comes back and the address reports itself filled.
     */
    protected String getAddressOrDistance(Context context, BaseItem item) {
        String addressOrDistance = formattedDistanceFromUser(context, item);
        if (StringUtils.isEmpty(addressOrDistance) && item.getAddress() != null && item.getAddress().isFilled()) {
            addressOrDistance = item.getAddress().toFormattedString();
        }
        return addressOrDistance;
    }

    protected String formattedDate(Context context, Item i) {
        return null;
    }

    protected String formattedDistanceFromUser(Context context, BaseItem item) {
        if (item == null) {
            return null;
        }
        // distanceFromUser yields -1 when either position is unknown, and that value is passed to
        // LocationUtils unchanged.
        return LocationUtils.formattedDistanceFromUser(context, distanceFromUser(item));
    }

    protected String formattedPublishDate(Context context, BaseItem item) {
        if (item == null) {
            return null;
        }
        return DateUtils.formatInterval(context, item.getPublishDate(), null);
    }

    /**
     * Returns -1 unless the item has a position, a location manager is set and that manager has a
     * last known location. Otherwise it returns the distance LocationUtils computes from the user
     * to the item.
     */
    private float distanceFromUser(BaseItem item) {
        LatLng latLng = item.getPosition();
        float distance = -1f;
        if (latLng != null && locationManager != null) {
            Location location = locationManager.getLastKnownLocation();
            if (location != null) {
                distance = LocationUtils.distance(
                        location.getLatitude(),
                        location.getLongitude(),
                        latLng.latitude,
                        latLng.longitude
                );
            }
        }
        return distance;
    }

    /**
     * Favourites are coloured with the theme's primary colour and other items black. The colour is
     * applied both by tinting the drawable and as the image tint list.
     */
    private void setFavoriteIcon(Context context, ImageView button, BaseItem i) {
        final int color;
        if (FavoriteManager.contains(context, i)) {
            color = fr.zenberel.modules.common.utils.ColorUtils.getColorFromAttr(context, R.attr.zenberel_color_primary);
        } else {
            color = ContextCompat.getColor(context, android.R.color.black);
        }
        final int icon = FavoriteManager.getActionIconDrawable(context, i, true);
        button.setImageDrawable(DrawableUtils.getTintedDrawable(context.getResources(), icon, color));
        ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(color));
    }

    /**
     * Receives the URL the tile loaded, which is either the item image or the placeholder.
     */
    public interface OnImageClickedListener {
        void onImageClicked(String url);
    }

}
