/*
 * Holds the category tree, postcodes and statuses, with lookups that walk the tree and resolve a
 * status key.
 */
package fr.zenberel.modules.inform.core.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Configuration object for the report issue feature.
 */
public class InformConfiguration implements Serializable {

	private ArrayList<InformCategory> categories;

	@JsonProperty("postcode")
	private ArrayList<String> postcodes;

	@JsonProperty("statusList")
	private ArrayList<Status> statuses;

	private String successMessage;

	/**
	 * These initial values remain when the JSON leaves the keys out.
	 */
	private boolean showUserIssues = true;

	private float tilePadding = 3;

	public ArrayList<String> getPostcodes() {
		return postcodes;
	}

	public ArrayList<InformCategory> getCategories() {
		return categories;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	/**
	 * Returns the chain from a top-level category down to the one with categoryId, or an empty
	 * list if none has it. Each level inserts itself at index 0 as the recursion unwinds: with A
	 * holding B holding C, asking for C gives [A, B, C].
	 */
	public ArrayList<InformCategory> getCategories(long categoryId) {
		ArrayList<InformCategory> categories = new ArrayList<>();
		recursiveGetCategories(categoryId, this.categories, categories);
		return categories;
	}

	private boolean recursiveGetCategories(long categoryId, ArrayList<InformCategory> children, ArrayList<InformCategory> categories) {
		if(children != null) {
			for (InformCategory category : children) {
				if (category.getId() == categoryId) {
					categories.add(0, category);
					return true;
				}
				if (recursiveGetCategories(categoryId, category.getCategories(), categories)) {
					categories.add(0, category);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A null key, an unknown key or a missing status list all yield a fresh draft.
	 */
	public Status getStatus(String status, Context context) {
		if (statuses != null && status != null) {
			for (Status statusObj : statuses) {
				if (status.equals(statusObj.getStatus())) {
					return statusObj;
				}
			}
		}
		return Status.getDraft(context);
	}

	public ArrayList<Status> getStatuses() {
		return statuses;
	}

	public boolean isShowUserIssues() {
		return showUserIssues;
	}

	public float getTilePadding() {
		return tilePadding;
	}
}
