/*
 * Enumerates item types, each paired with a string key returned by both getKey and toString.
 * Several keys differ from the constant names, such as VIDEO_YOUTUBE with YOUTUBE. getType
 * resolves a type from a main and a sub type, preferring the sub type.
 */
package fr.zenberel.modules.common.model.item;

import fr.zenberel.modules.common.utils.EnumFromWS;
import fr.zenberel.modules.common.utils.EnumUtils;

public enum DynamicType implements EnumFromWS
{
    DATAHUB( "DATAHUB" ),
    CONTACT( "CONTACT" ),
    WEBCAM( "WEBCAM" ),
    VIDEO( "VIDEO" ),
    VIDEO_YOUTUBE( "YOUTUBE" ),
    VIDEO_DAILYMOTION( "DAILYMOTION" ),
    WEB( "WEB" ),
    THIRD_PARTY_APPLICATION( "THIRD_PARTY_APPLICATION" ),
    ARTICLE( "ARTICLE" ),
    ARTICLE_PDF( "PDF" ),
    ARTICLE_COMPLEXE( "COMPLEXE" ),
    ARTICLE_SIMPLE( "SIMPLE" ),
    NETWORK( "NETWORK" ),
    TILED_PHOTO( "TILED_PHOTO" ),
    PRACTICAL_GUIDE( "PRACTICAL_GUIDE" ),
    PHOTO( "PHOTO" ),
    SLOPE( "SLOPE" ),
    LINK( "LINK" ),
    LIFT( "LIFT" ),
    MODULE( "MODULE" ),
    APP( "APP" ),
    MAP_LINK( "MAP_LINK" ),
    FORM( "FORM" );

    private final String key;

    DynamicType( String key )
    {
        this.key = key;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    /**
     * Returning the key means string conversion yields values such as "PDF" for ARTICLE_PDF.
     */
    @Override
    public String toString()
    {
        return key;
    }

    /**
     * Resolves both keys with EnumUtils.fromKey over every constant, then applies the two-type
     * overload.
     */
    public static DynamicType getType( final String mainTypeKey, final String subTypeKey )
    {
        DynamicType mainType = EnumUtils.fromKey( values(), mainTypeKey );
        DynamicType subType = EnumUtils.fromKey( values(), subTypeKey );

        return getType( mainType, subType );
    }

    /**
     *
     * Le sous type est prioritaire
     *
     * @param mainType
     * @param subType
     * @return DynamicType
     */
    public static DynamicType getType( final DynamicType mainType, final DynamicType subType )
    {
        // Example: (ARTICLE, ARTICLE_PDF) gives ARTICLE_PDF; (ARTICLE, null) gives ARTICLE; both
        // null gives null.
        return subType != null ? subType : mainType;
    }
}
