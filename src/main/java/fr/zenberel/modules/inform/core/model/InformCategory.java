/*
 * Describes one issue category read from JSON, which may hold subcategories, and tells the form
 * which sections and fields it needs. The JSON keys description, photos and address fill the three
 * mandatory flags, while phone and userAddress use FieldConfig to choose hidden, optional or
 * required.
 */
package fr.zenberel.modules.inform.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InformCategory implements Serializable, TileInterface {

	private long id;

	private String name;

	private TileView tileView;

	private ArrayList<InformCategory> categories;

	@JsonProperty("description")
	private boolean descriptionMandatory;

	@JsonProperty("photos")
	private boolean photoMandatory;

	@JsonProperty("address")
	private boolean addressMandatory;

	private List<SectionType> sections;

	private BaseItem data;

	@JsonProperty("phone")
	private FieldConfig phoneConfig;

	@JsonProperty("userAddress")
	private FieldConfig userAddressConfig;

	public enum FieldConfig {
		VISIBLE_MANDATORY,
		VISIBLE_NOT_MANDATORY,
		NOT_VISIBLE
	}

	public long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public TileView getTileView() {
		return tileView;
	}

	public ArrayList<InformCategory> getCategories() {
		return categories;
	}

	public boolean isPhotoMandatory() {
		return photoMandatory;
	}

	public boolean isAddressMandatory() {
		return addressMandatory;
	}

	public boolean isDescriptionMandatory() {
		return descriptionMandatory;
	}

	@Override
	public int getHeight() {
		// Without a tileView the tile spans 12 units in each direction, here and in getWidth.
		return tileView != null ? tileView.getHeight() : 12;
	}

	@Override
	public int getWidth() {
		return tileView != null ? tileView.getWidth() : 12;
	}

	public List<SectionType> getSections() {
		return sections;
	}

	public BaseItem getData() {
		return data;
	}

	public FieldConfig getPhoneConfig() {
		return phoneConfig;
	}

	public FieldConfig getUserAddressConfig() {
		return userAddressConfig;
	}

	/**
	 * Looks only at direct children, not deeper levels; returns null when none match or the list
	 * is null.
	 */
	public InformCategory getCategory(long categoryId) {
		if(categories != null) {
			for (InformCategory cat : this.categories) {
				if (cat.id == categoryId) {
					return cat;
				}
			}
		}
		return null;
	}
}
