/*
 * Maps each service key, matched by exact constant name, to its pictogram drawable for the
 * services section. CATERING uses the same drawable that PrestationAmenities gives RESTAURANT.
 */
package fr.zenberel.modules.article.ui.blocks;

import fr.zenberel.modules.article.R;

public enum PrestationServices implements AbstractPrestation {
    ALLOWEDPETS(R.drawable.picto_b_animaux),
    CATERING(R.drawable.picto_b_restaurant),
    MASSAGE(R.drawable.picto_b_massage),
    SURCHARGEDALLOWEDPETS(R.drawable.picto_b_animaux_supplement),
    WIFI(R.drawable.picto_b_wifi)

    ;

    private final int image;

    PrestationServices(int image) {
        this.image = image;
    }

    @Override public int getImage() {
        return image;
    }

    @Override public String getKey() {
        return name();
    }
}
