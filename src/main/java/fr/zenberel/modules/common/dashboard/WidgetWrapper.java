/*
 * Pairs a WidgetHolder with two per-tile flags that the grid adapter keeps, initialized and
 * selected. Name, size and tile view are delegated to the holder, so the wrapper can be laid out
 * as a TileInterface.
 */
package fr.zenberel.modules.common.dashboard;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.widget.WidgetHolder;

public class WidgetWrapper implements TileInterface {

    /**
     * This is false for a new wrapper; the adapter clears it when it builds a view and sets it
     * after each bind.
     */
    private boolean initialized;

	private boolean selected;

    private WidgetHolder widgetHolder;

	public WidgetWrapper(WidgetHolder widgetHolder) {
		this.widgetHolder = widgetHolder;
	}

	/**
	 * The returned Guava predicate matches wrappers whose holder id equals the captured id.
	 */
	public static Predicate<WidgetWrapper> getPredicateIdEquals(final int id) {
		return new Predicate<WidgetWrapper>() {

        	@Override
        	public boolean apply(WidgetWrapper input) {
            	return id == input.widgetHolder.getId();
        	}
    	};
	}

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isSelected() {
		return selected;
	}

	@Override
	public TileView getTileView() {
		return widgetHolder.getTileView();
	}

    @Override
    public String getName() {
        return widgetHolder.getName();
    }

    @Override
    public int getWidth() {
        return widgetHolder.getWidth();
    }

    @Override
    public int getHeight() {
        return widgetHolder.getHeight();
    }

    public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public WidgetHolder getWidgetHolder() {
		return widgetHolder;
	}

}
