/*
 * Maps each equipment key to a pictogram drawable. The key is the constant name, matched exactly
 * against the article's equipment strings by the amenities section that PrestationsDelegate
 * builds. Since lookup goes by name, renaming a constant stops articles carrying the old string
 * from showing that icon.
 */
package fr.zenberel.modules.article.ui.blocks;

import fr.zenberel.modules.article.R;

public enum PrestationAmenities implements AbstractPrestation {
    BAR(R.drawable.picto_b_bar),
    BARBECUE(R.drawable.picto_b_barbecue),
    BILLARDS(R.drawable.picto_b_billard),
    BOWLING(R.drawable.picto_b_bowling),
    BUSPARKING(R.drawable.picto_b_parking_car),
    /**
     * CASINO and BILLARDS point at the same drawable, so the two keys render identical icons.
     */
    CASINO(R.drawable.picto_b_billard),
    CINEMA(R.drawable.picto_b_cinema),
    CONFERENCEROOM(R.drawable.picto_b_conference),
    /**
     * The golf variants are separate keys: an article listing GOLF, NINEHOLEGOLF and
     * EIGHTTEENHOLEGOLF shows three distinct icons.
     */
    EIGHTTEENHOLEGOLF(R.drawable.picto_b_golf_18),
    GARAGE(R.drawable.picto_b_garage),
    GOLF(R.drawable.picto_b_golf),
    HAMMAM(R.drawable.picto_b_hammam),
    INDOORPOOL(R.drawable.picto_b_piscine_couverte),
    JACUZZI(R.drawable.picto_b_jacuzzi),
    LAUNDROMAT(R.drawable.picto_b_laverie),
    LIBRARY(R.drawable.picto_b_bibliotheque),
    LIFT(R.drawable.picto_b_ascenseur),
    NIGHTCLUB(R.drawable.picto_b_discotheque),
    NINEHOLEGOLF(R.drawable.picto_b_golf_9),
    OUTDOORPOOL(R.drawable.picto_b_piscine_outdoor),
    PARKING(R.drawable.picto_b_parking),
    PARKINGLOT(R.drawable.picto_b_parking_couvert),
    PETANQUECOURT(R.drawable.picto_b_petanque),
    PLAYROOM(R.drawable.picto_b_salle_jeux),
    POOL(R.drawable.picto_b_piscine),
    PRIVATEPARKING(R.drawable.picto_b_parking_prive),
    RESTAURANT(R.drawable.picto_b_restaurant),
    SAUNA(R.drawable.picto_b_sauna),
    SOLARIUM(R.drawable.picto_b_solarium),
    TENNISCOURT(R.drawable.picto_b_tennis),
    TOILETS(R.drawable.picto_b_toilettes),
    TOLPARKING(R.drawable.picto_b_parking_payant)
    ;

    private final int image;

    PrestationAmenities(int image) {
        this.image = image;
    }

    @Override public int getImage() {
        return image;
    }

    @Override public String getKey() {
        return name();
    }
}
