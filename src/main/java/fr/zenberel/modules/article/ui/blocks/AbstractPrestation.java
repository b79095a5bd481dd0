/*
 * Contract for web-service enum values that also supply a drawable resource to show.
 */
package fr.zenberel.modules.article.ui.blocks;

import androidx.annotation.DrawableRes;

import fr.zenberel.modules.common.utils.EnumFromWS;

interface AbstractPrestation extends EnumFromWS {

    @DrawableRes int getImage();
}
