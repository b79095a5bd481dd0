package fr.zenberel.modules.common.model.item;

import fr.zenberel.modules.common.utils.StringUtils;

public class Photo extends BaseItem {

    public Photo() {
        setType(DynamicType.PHOTO);
    }

    /**
     * If we have no image url we can get the main picture with the picture ID
     */
    @Override
    public String getImageURL() {
        // An empty base URL also falls through, so this never returns null.
        if ( !StringUtils.isEmpty( super.getImageURL() ) )
        {
            return super.getImageURL();
        }

        return "https://photos.example/api/photo/"+ id +"/picture";
    }
}
