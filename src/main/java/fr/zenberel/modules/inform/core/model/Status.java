/*
 * Represents an issue status by its key, title, background color and order, either read from data
 * or made locally as a draft.
 */
package fr.zenberel.modules.inform.core.model;

import android.content.Context;

import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.inform.R;

import java.io.Serializable;
import java.util.Objects;

public class Status implements Serializable {

	public static final String DRAFT = "DRAFT";

	private String status;

	private String statusTitle;

	private int statusBGColor;

	private int order;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The deprecated setters write the same fields as the current ones.
	 */
	@Deprecated
	public void setKey(String key) {
		this.status = key;
	}

	public String getStatusTitle() {
		return statusTitle;
	}

	public void setStatusTitle(String name) {
		this.statusTitle = name;
	}

	@Deprecated
	public void setName(String name) {
		this.statusTitle = name;
	}

	public int getStatusBGColor() {
		return statusBGColor;
	}

	/**
	 * The color arrives as a string and is kept as the int ColorUtils parses from it.
	 */
	public void setStatusBGColor(String color) {
		this.statusBGColor = ColorUtils.parseColor(color);
	}

	@Deprecated
	public void setColor(int color) {
		this.statusBGColor = color;
	}

	public int getOrder() {
		return order;
	}

	public static Status getDraft(Context context) {
		Status draft = new Status();
		draft.status = Status.DRAFT;
		draft.statusTitle = context.getString(R.string.lp_inform_status_draft);
		// The draft is built locally with order -1 and a localized title.
		draft.order = -1;
		return draft;
	}

	/**
	 * Only the key counts, so statuses with the same key but different titles or colors are equal
	 * and hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Status status1 = (Status) o;
		return Objects.equals(status, status1.status);
	}

	@Override
	public int hashCode() {
		return Objects.hash(status);
	}
}
