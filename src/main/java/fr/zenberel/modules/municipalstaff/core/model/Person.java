/*
 * Holds one team member's details as immutable values: every field is final, set once by the
 * constructor and only read back through the getters.
 */
package fr.zenberel.modules.municipalstaff.core.model;

/** A member of the municipal team, with the name of the service (staff) they belong to. */
public class Person {

    private final String urlImage;
    private final String name;
    private final String role;
    private final String description;
    /**
     * The only field with no counterpart in PersonDTO, which carries the other six values.
     */
    private final String staffName;
    private final String telephone;
    private final String email;

    /**
     * Stores each argument as given without checking it, so any of the seven values may be null.
     */
    public Person(String urlImage, String name, String role, String description, String staffName, String telephone, String email) {
        this.urlImage = urlImage;
        this.name = name;
        this.role = role;
        this.description = description;
        this.staffName = staffName;
        this.telephone = telephone;
        this.email = email;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getDescription() {
        return description;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }
}
