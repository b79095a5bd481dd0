/*
 * Maps each activity key to its pictogram drawable, with the constant name serving as the exact
 * string that article entries must equal. PrestationsDelegate feeds these constants to the
 * activities section. GOLF also exists in PrestationAmenities, but each section matches only
 * against its own enum, so the two never clash.
 */
package fr.zenberel.modules.article.ui.blocks;

import fr.zenberel.modules.article.R;

public enum PrestationActivity implements AbstractPrestation {
    PETANQUE(R.drawable.picto_b_petanque),
    RAMBLE(R.drawable.picto_b_randonnee),
    GOLF(R.drawable.picto_b_golf),
    HORSERIDING(R.drawable.picto_b_equitation),
    CLIMBING(R.drawable.picto_b_escalade),
    FISHING(R.drawable.picto_b_peche),
    TABLETENNIS(R.drawable.picto_b_ping_pong),
    LUGE(R.drawable.picto_b_luge),
    BODYBUILDING(R.drawable.picto_b_musculation),
    KARAOKE(R.drawable.picto_b_karaoke),
    THEATER(R.drawable.picto_b_theatre),
    ANIMATIONS(R.drawable.picto_b_animation),
    CONFERENCES(R.drawable.picto_b_conference),
    SHOWS(R.drawable.picto_b_spectacle)

    ;


    private final int image;

    PrestationActivity(int image) {
        this.image = image;
    }

    @Override public int getImage() {
        return image;
    }

    @Override public String getKey() {
        return name();
    }
}
