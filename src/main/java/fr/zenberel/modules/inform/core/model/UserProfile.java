package fr.zenberel.modules.inform.core.model;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

/**
 * The reporter's contact details sent with a report (kept with Hawk between reports); never null values.
 */
public class UserProfile implements Serializable {

    private String lastName = "";
    private String firstName = "";
    private String email = "";
    private String phone = "";
    private String address = "";

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        // Null becomes "", so the getters never return null and isValid() can trim without a null
        // check.
        this.lastName = lastName != null ? lastName : "";
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName != null ? firstName : "";
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email != null ? email : "";
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone != null ? phone : "";
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address != null ? address : "";
    }

    /**
     * @return true when the required contact fields (last name, first name, e-mail) are filled
     */
    public boolean isValid() {
        // Whitespace-only values count as empty: a first name of "  " makes the profile invalid.
        // Phone and address are optional.
        return StringUtils.hasLength(lastName.trim()) && StringUtils.hasLength(firstName.trim())
                && StringUtils.hasLength(email.trim());
    }
}
