/*
 * Serializable holder for a single title string, read through getTitle.
 */
package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

public class DynamicData implements Serializable
{
    private String title;

    public String getTitle()
    {
        return title;
    }

}
