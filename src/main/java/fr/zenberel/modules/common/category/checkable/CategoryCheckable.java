package fr.zenberel.modules.common.category.checkable;

/**
 * An entry of a {@link CategoryCheckableActivity} list: a category the user can check or uncheck.
 */
public class CategoryCheckable {

    private final String id;
    private final String name;
    private final String imageUrl;
    /**
     * Only selected can change after construction; id, name and imageUrl stay fixed.
     */
    private boolean selected;

    /**
     * @param id       category id
     * @param name     name shown
     * @param imageUrl url of the category's image (may be null)
     * @param selected whether the category starts checked
     */
    public CategoryCheckable(String id, String name, String imageUrl, boolean selected) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes this entry in place, so every holder of the same instance sees the new state.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
