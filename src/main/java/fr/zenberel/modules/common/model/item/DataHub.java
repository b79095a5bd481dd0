/*
 * Models a DATAHUB item that adds a resource string; its equality extends the base comparison with
 * the resource.
 */
package fr.zenberel.modules.common.model.item;

import fr.zenberel.modules.common.utils.StringUtils;

public class DataHub extends BaseItem
{
    private String resource;

    public DataHub()
    {
        setType( DynamicType.DATAHUB );
    }

    public DataHub( long id, String name, String resource )
    {
        this();
        this.setId( id );
        this.setName( name );
        this.resource = resource;
    }

    public String getResource()
    {
        return resource;
    }

    @Override
    public boolean equals( Object obj )
    {
        // The base check runs first; resources are compared with StringUtils.equals only when it
        // passes.
        if ( !super.equals( obj ) )
        {
            return false;
        }
        DataHub other = (DataHub) obj;
        return StringUtils.equals( this.resource, other.resource );
    }
}
