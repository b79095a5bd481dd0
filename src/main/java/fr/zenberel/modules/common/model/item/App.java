/*
 * Models an APP item with an optional start item, which stays null when the id-only constructor is
 * used.
 */
package fr.zenberel.modules.common.model.item;

public class App extends BaseItem
{
    private BaseItem startItem;

    public App( long id )
    {
        setType( DynamicType.APP );
        // Writes the inherited id field directly instead of calling setId.
        this.id = id;
    }

    public App( long id, BaseItem startItem )
    {
        this( id );
        this.startItem = startItem;
    }

    public BaseItem getStartItem()
    {
        return startItem;
    }
}
