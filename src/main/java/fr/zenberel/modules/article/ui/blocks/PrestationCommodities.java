/*
 * Maps each commodity key to its pictogram drawable, using the constant name as the exact string
 * that entries in the article's commodities list must equal. The commodities section built by
 * PrestationsDelegate uses these constants for its lookup.
 */
package fr.zenberel.modules.article.ui.blocks;

import fr.zenberel.modules.article.R;

public enum PrestationCommodities implements AbstractPrestation {
    AIRCONDITIONER(R.drawable.picto_b_clim),
    BABYBED(R.drawable.picto_b_bebe_lit),
    BABYCHAIR(R.drawable.picto_b_bebe_chaise),
    CHANGINGTABLE(R.drawable.picto_b_bebe_table),
    DIRECTDIALPHONE(R.drawable.picto_b_chambre_telephone),
    FIREPLACE(R.drawable.picto_b_cheminee),
    NONSMOKING(R.drawable.picto_b_non_fumeur),
    PHONE(R.drawable.picto_b_telephone),
    SATELLITETV(R.drawable.picto_b_satellite),
    TV(R.drawable.picto_b_television)

    ;


    private final int image;

    PrestationCommodities(int image) {
        this.image = image;
    }

    @Override public int getImage() {
        return image;
    }

    @Override public String getKey() {
        return name();
    }
}
