package fr.zenberel.modules.common.model.item;

/**
 * A contact item (person or service): its e-mail and phone numbers; name, address and position come from
 * {@link BaseItem}.
 */
public class Contact extends BaseItem {
    private String email;
    private String mobile;
    private String telephone;

    public Contact() {
        // The type is set at construction so a Contact built directly still has it for equals and
        // hashCode.
        setType(DynamicType.CONTACT);
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }
}
