/*
 * Models a MODULE item; the int constructor sets the type first, then the widened id.
 */
package fr.zenberel.modules.common.model.item;

/**
 * Internal representation of a module
 */
public class Module extends BaseItem {

    public Module() {
        this.setType( DynamicType.MODULE );
    }

    public Module( int id ) {
        this();
        this.setId( id );
    }
}
