package fr.zenberel.modules.inform.core.rest.dto;

/**
 * Body of {@code POST signalements/update/{uid}}: the user changing the status and the new status key.
 */
public class UpdateStatusDto {

    /**
     * Both values are fixed in the constructor and have no setters.
     */
    private final String userUid;
    private final String status;

    public UpdateStatusDto(String userUid, String status) {
        this.userUid = userUid;
        this.status = status;
    }

    public String getUserUid() {
        return userUid;
    }

    public String getStatus() {
        return status;
    }
}
