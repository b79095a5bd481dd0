package fr.zenberel.modules.common.dashboard;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DashboardConfiguration {

	public final int id;

    private final ArrayList<WidgetHolder> widgetHolders = new ArrayList<>();

	public final long reference;

	@Nullable
	public final DashboardCustomization customization;

	public final boolean dynamic;

	public final boolean customizableOnFirstLaunch;

	/*
	 * Local string : identifier of the resource to use for placeholder image
	 */
    @Nullable
	final String placeHolder;

	/*
	 * URL used to resolve placeholder image
	 */
    @Nullable
	final String placeHolderUrl;

	/*
	 * URL used to resolve widget placeholder image
	 */
    @Nullable
	final String widgetPlaceHolderUrl;

	/*
	 * URL used to resolve add widget icon image
	 */
    @Nullable
	public final String addWidgetIconUrl;


	/*
	 * Add widget icon color
	 * this is an int, but to let it optional, we need to use an Integer
	 */
    @Nullable
	public final Integer addWidgetIconColor;

	/*
	 * Add widget background image
	 */
    @Nullable
	public final String addWidgetBackgroundUrl;

	public String name;

	public final int padding;

	@Nullable
	public final ImageConfig portraitImage;

	@Nullable
	public final ImageConfig landscapeImage;

	public final boolean addServiceSingular;


	public DashboardConfiguration(final int id,
								  final long reference,
								  @Nullable final DashboardCustomization customization,
								  final boolean dynamic,
								  final boolean customizableOnFirstLaunch,
								  @Nullable final String placeHolder,
								  @Nullable final String placeHolderUrl,
								  @Nullable final String widgetPlaceHolderUrl,
								  @Nullable final String addWidgetIconUrl,
								  @Nullable final Integer addWidgetIconColor,
								  @Nullable final String addWidgetBackgroundUrl,
								  final String name,
								  final int padding,
								  final ImageConfig portraitImage,
								  final ImageConfig landscapeImage,
								  final boolean addServiceSingular) {
		this.id = id;
		this.reference = reference;
		// In kiosk mode customization is always OFF, whatever value is passed in.
		this.customization = (ClientConfig.getInstance().isKiosk() ? DashboardCustomization.OFF : customization);
		this.dynamic = dynamic;
		this.customizableOnFirstLaunch = customizableOnFirstLaunch;
		this.placeHolder = placeHolder;
		this.placeHolderUrl = placeHolderUrl;
		this.widgetPlaceHolderUrl = widgetPlaceHolderUrl;
		this.addWidgetIconUrl = addWidgetIconUrl;
		this.addWidgetIconColor = addWidgetIconColor;
		this.addWidgetBackgroundUrl = addWidgetBackgroundUrl;
		this.name = name;
		this.padding = padding;
		this.portraitImage = portraitImage;
		this.landscapeImage = landscapeImage;
		this.addServiceSingular = addServiceSingular;
	}


	public List<WidgetHolder> getWidgetHolders() {
		// Read-only view that still reflects later additions.
		return Collections.unmodifiableList(this.widgetHolders);
	}

	public void addWidgetHolder(WidgetHolder widgetHolder) {
		// normalize index: convert the insertion point to the real index
		int insertPosition = Collections.binarySearch(this.widgetHolders, widgetHolder,
				new Comparator<WidgetHolder>() {
					@Override
					public int compare(WidgetHolder w1, WidgetHolder w2) {
						return w1.getOrder() - w2.getOrder();
					}
				});
		if (insertPosition < 0) insertPosition = -1 - insertPosition;

		this.widgetHolders.add(insertPosition, widgetHolder);
	}

    public boolean isAddServiceSingular() {
        return addServiceSingular;
    }

    /**
	 * @return true if the dashboard is a single module dashboard
	 */
	public boolean isSingleModuleDashboard() {
		// EDIT dashboards never count as single-module. Otherwise exactly one visible holder is
		// needed, so zero visible holders gives false.
		if (this.customization == DashboardCustomization.EDIT) {
			return false;
		}
		int visibleCount = 0;

		for (WidgetHolder holder : this.widgetHolders) {
			if (holder.isVisible()) {
				visibleCount++;
			}
		}
		return visibleCount == 1;
	}
}
