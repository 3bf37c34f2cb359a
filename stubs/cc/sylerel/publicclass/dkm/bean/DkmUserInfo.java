package cc.sylerel.publicclass.dkm.bean;

/**
 * Stand-in for the SDK's logged-in user.
 */
public class DkmUserInfo {
    private final String userId;
    private final String userName;
    private final String sdkToken;
    private final int userType; // 5: 游客
    private String password;

    public DkmUserInfo(String userId, String userName, String sdkToken, int userType, String password) {
        this.userId = userId;
        this.userName = userName;
        this.sdkToken = sdkToken;
        this.userType = userType;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public int getUserType() {
        return userType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
