/*
 * Serializable model of one dynamic content entry. It holds its text, location, links, colors and
 * an attached BaseItem payload. It orders by id, exposes its title as its name for alpha sorting,
 * and builds accent-insensitive text filters. Search forms of the title and description are
 * computed on first use and cached on the instance.
 */
package fr.zenberel.modules.common.model;

import android.graphics.Color;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DynamicData;
import fr.zenberel.modules.common.model.item.article.Params;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class DynamicItem implements Serializable, Comparable<DynamicItem>, CollectionUtils.AlphaSortable, CollectionUtils.LocalizedObject {
	private String id;
	private String title;
	private String type;
	private String description;

	private String searchTitle; // default null to compute lazilly - won't be created by object mapper
	private String searchDescription; // default null to compute lazilly - won't be created by object mapper

	private List<String> categories;
	private List<DynamicData> dynamicDatas;
	private boolean refreshEnabled;
	private long estimatedRefreshTime;

	private Params params;

	private String backgroundURL;
	private double latitude;
	private double longitude;
	private String webLink;
	private String androidAppLink;
	private String icon;
	private int dataTextColor;
	private int dataBackgroundColor;
	private BaseItem data;

	public int getDataTextColor() {
		return dataTextColor;
	}

	/**
	 * The color text is parsed by ColorUtils; input that does not parse falls back to white.
	 */
	public void setDataTextColor(String dataTextColor) {
		this.dataTextColor = ColorUtils.parseColor(dataTextColor, Color.WHITE);
	}

	public int getDataBackgroundColor() {
		return dataBackgroundColor;
	}

	/**
	 * Unlike the text color, no fallback is given here, so ColorUtils.parseColor's own default
	 * applies.
	 */
	public void setDataBackgroundColor(String dataBackgroundColor) {
		this.dataBackgroundColor = ColorUtils.parseColor(dataBackgroundColor);
	}

	public String getAndroidAppLink() {
		return androidAppLink;
	}

	public BaseItem getData() {
		return data;
	}

	public List<String> getCategories() {
		return categories;
	}

	public long getEstimatedRefreshTime() {
		return estimatedRefreshTime;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public boolean isRefreshEnabled() {
		return refreshEnabled;
	}

	public List<DynamicData> getDynamicDatas() {
		return dynamicDatas;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getWebLink() {
		return webLink;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	public String getBackgroundURL() {
		return backgroundURL;
	}

	public void setBgURL(String backgroundURL) {
		this.backgroundURL = backgroundURL;
	}

	public Params getParams() {
		return params;
	}


	/**
	 * estimatedRefreshTime is taken as epoch seconds. The current time is cut to seconds, and the
	 * difference is turned back into milliseconds. For example, a refresh due 90 s from now gives
	 * 90000, and one 5 s past gives -5000. Results beyond the int range are clamped to
	 * Integer.MAX_VALUE or Integer.MIN_VALUE.
	 */
	public int getDelayUntilEstimatedRefreshTime() {
		long now = (long) Math.ceil(System.currentTimeMillis() / 1000);
		long delay = (estimatedRefreshTime - now) * 1000;
		if (delay > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		} else if (delay < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		} else {
			return (int) delay;
		}
	}

	@Override
	public int compareTo(DynamicItem another) {
		// A null id sorts before any other item.
		if (id == null) {
			return -1;
		}

		if (another.getId() == null) {
			return 1;
		}

		// Two non-null ids compare as plain case-sensitive strings.
		return id.compareTo(another.getId());
	}

	/**
	 * Builds a filter that matches when the text appears in the title or the description. Both
	 * sides are lowercased and run through diacriticsFormat, so "Épée" matches "epee". Null or
	 * empty text gives a predicate that accepts every item.
	 */
	public static Predicate<DynamicItem> getPredicateContains(String part) {

		if (StringUtils.isEmpty(part)) {
			return Predicates.alwaysTrue();
		}

		final String filter = StringUtils.diacriticsFormat(part.toLowerCase());

		return new Predicate<DynamicItem>() {
			@Override
			public boolean apply(DynamicItem input) {
				// The cached search title is already diacritics-formatted. It is lowercased and
				// formatted again on each test, so the filter and the field go through the same
				// steps.
				if (input.getSearchTitle() != null && StringUtils.diacriticsFormat(input.getSearchTitle().toLowerCase()).contains(filter)) {
					return true;
				}

				if (input.getSearchDescription() != null && StringUtils.diacriticsFormat(input.getSearchDescription().toLowerCase()).contains(filter)) {
					return true;
				}

				// Items with neither a title nor a description never match a non-empty filter.
				return false;
			}
		};
	}

	/**
	 * The title is what alphabetical sorting uses as the name.
	 */
	@Override
	public String getName() {
		return getTitle();
	}

	/**
	 * Computed once from the title and cached. It stays null while the title is null, so a title
	 * set later is still picked up.
	 */
	private String getSearchTitle() {
		if (searchTitle == null && title != null) {
			searchTitle = StringUtils.diacriticsFormat(title);
		}

		return this.searchTitle;
	}

	private String getSearchDescription() {
		if (searchDescription == null && description != null) {
			searchDescription = StringUtils.diacriticsFormat(description);
		}

		return this.searchDescription;
	}

	/**
	 * Despite its name, this sets the generic data payload, which getData returns.
	 */
	public void setArticle(BaseItem data) {
		this.data = data;
	}


}
