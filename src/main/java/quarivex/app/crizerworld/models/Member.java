package quarivex.app.crizerworld.models;

/**
 * The signed-in member, as the portal page hands it to loginSuccess.
 */
public class Member {

    private String memberId;
    private String encryptionId;

    public String getMemberId() {
        return memberId;
    }

    public String getEncryptionId() {
        return encryptionId;
    }

}
