/*
 * Models a push notification item; neither constructor calls setType.
 */
package fr.zenberel.modules.common.model.item;

public class PushNotification extends BaseItem
{
    public PushNotification()
    {
    }

    public PushNotification( long id )
    {
        this.setId( id );
    }
}
