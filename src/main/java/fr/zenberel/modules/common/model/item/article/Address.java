/*
 * Holds up to three address lines plus a zip code and city, all optional, and renders them as
 * text. toFormattedString joins the parts that pass StringUtils.hasLength with ", ", keeping zip
 * code and city together in one segment separated by a space. toString instead follows each
 * present part with a single space. isFilled reports whether any part passes hasLength, and
 * stringSearch matches a constraint against the formatted form.
 */
package fr.zenberel.modules.common.model.item.article;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

public class Address implements Serializable {
    private String line1;
    private String line2;
    private String line3;
    private String zipCode;
    private String city;

    public Address() {
    }

    public Address(String line1) {
        this.line1 = line1;
    }

    public Address(String line1, String line2, String line3, String zipCode, String city) {
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.zipCode = zipCode;
        this.city = city;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getLine3() {
        return line3;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    /**
     * Example: line1 "1 Main St", line2 and line3 empty, zip "75001", city "Paris" gives "1 Main
     * St, 75001 Paris". With only a city it gives just "Paris", and with no parts it gives an
     * empty string.
     */
    public String toFormattedString() {
        // On rassemble les elements de l'adresse
        StringBuilder address = new StringBuilder();

        if (StringUtils.hasLength(getLine1())) {
            address.append(getLine1());
        }

        if (StringUtils.hasLength(getLine2())) {
            // The separator is written only when something precedes it, so the result never starts
            // with ", ".
            if (address.length() > 0) {
                address.append(", ");
            }
            address.append(getLine2());
        }

        if (StringUtils.hasLength(getLine3())) {
            if (address.length() > 0) {
                address.append(", ");
            }
            address.append(getLine3());
        }

        // Zip code and city form one comma-separated segment, and the space between them appears
        // only when both are present.
        if (StringUtils.hasLength(getZipCode()) || StringUtils.hasLength(getCity())) {
            if (address.length() > 0) {
                address.append(", ");
            }
            if (StringUtils.hasLength(getZipCode())) {
                address.append(getZipCode());

                if (StringUtils.hasLength(getCity())) {
                    address.append(" ");
                    address.append(getCity());
                }
            } else {
                // Reached when only the city is present, so no leading space is added.
                address.append(getCity());
            }
        }
        return address.toString();
    }

    /**
     * Every present part is followed by a space, so a non-empty result ends with a trailing space,
     * and an address with no parts gives "".
     */
    @Override public String toString() {
        String fullAddress = "";
        if (StringUtils.hasLength(getLine1())) {
            fullAddress += getLine1() + " ";
        }
        if (StringUtils.hasLength(getLine2())) {
            fullAddress += getLine2() + " ";
        }
        if (StringUtils.hasLength(getLine3())) {
            fullAddress += getLine3() + " ";
        }
        if (StringUtils.hasLength(getZipCode())) {
            fullAddress += getZipCode() + " ";
        }
        if (StringUtils.hasLength(getCity())) {
            fullAddress += getCity() + " ";
        }

        return fullAddress;
    }

    public boolean isFilled() {
        return StringUtils.hasLength(line1) || StringUtils.hasLength(line2) || StringUtils.hasLength(line3) || StringUtils
                .hasLength(zipCode) || StringUtils.hasLength(city);
    }

    /**
     * Searches the formatted form, so the ", " separators and the space between zip code and city
     * are part of the matched text.
     */
    public boolean stringSearch(String constraint) {
        String address = toFormattedString();

        return StringUtils.contains(address, constraint);
    }

}
