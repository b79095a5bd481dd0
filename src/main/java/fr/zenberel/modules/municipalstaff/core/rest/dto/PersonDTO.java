/*
 * Exposes getters only, with no setters or constructor, so its fields stay null unless filled by
 * reflection, as a JSON mapper does; it has no service name, since StaffDTO groups people under
 * one.
 */
package fr.zenberel.modules.municipalstaff.core.rest.dto;

/** A member of the municipal team as the API sends it. */
public class PersonDTO {

    private String urlImage;
    private String name;
    private String role;
    private String description;
    private String telephone;
    private String email;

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

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }
}
