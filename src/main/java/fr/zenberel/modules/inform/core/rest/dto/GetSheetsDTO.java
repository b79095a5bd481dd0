/*
 * Immutable holder for an application id and four caller identity strings (uid, email, platform,
 * model), all fixed in the constructor and read through getters.
 */
package fr.zenberel.modules.inform.core.rest.dto;

public class GetSheetsDTO {

    private final String applicationId;
    private final String uid;
    private final String email;
    private final String platform;
    private final String model;

    public GetSheetsDTO(long applicationId, String uid, String email, String platform, String model) {
        // The numeric id is kept as its decimal string, so 42 becomes "42".
        this.applicationId = String.valueOf(applicationId);
        this.uid = uid;
        this.email = email;
        this.platform = platform;
        this.model = model;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getPlatform() {
        return platform;
    }

    public String getModel() {
        return model;
    }
}
