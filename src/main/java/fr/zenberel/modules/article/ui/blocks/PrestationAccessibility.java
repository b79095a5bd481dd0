/*
 * Maps each accessibility key, compared exactly against the constant name, to its pictogram
 * drawable. PrestationsDelegate passes these constants to the accessibility section so that
 * matching article keys are shown as icons.
 */
package fr.zenberel.modules.article.ui.blocks;

import fr.zenberel.modules.article.R;

public enum PrestationAccessibility implements AbstractPrestation {
    DISABLED(R.drawable.picto_b_handicape),
    DISABLEDPARKING(R.drawable.picto_b_handicape_parking),
    DISABLEDSUITABLEROOM(R.drawable.picto_b_handicape_chambre),
    DISABLEDSUITABLETOILETS(R.drawable.picto_b_handicape_wc)

    ;


    private final int image;

    PrestationAccessibility(int image) {
        this.image = image;
    }

    @Override public int getImage() {
        return image;
    }

    @Override public String getKey() {
        return name();
    }
}
