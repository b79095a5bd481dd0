/*
 * Models a FORM item carrying a form identifier, exposed only through getFormId.
 */
package fr.zenberel.modules.common.model.item;

public class Form extends BaseItem {
    private String formId;

    public Form() {
        setType(DynamicType.FORM);
    }

    public String getFormId() {
        return formId;
    }
}
