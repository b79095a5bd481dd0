package fr.zenberel.modules.municipalstaff.core.rest.dto;

import java.util.ArrayList;
import java.util.List;

/** A service of the municipal team as the API sends it: its name and its people. */
public class StaffDTO {

    private String name;
    /**
     * The list starts empty rather than null, so it is not null when the response has no persons.
     */
    private List<PersonDTO> persons = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<PersonDTO> getPersons() {
        return persons;
    }
}
