package cc.sylerel.publicclass.dkm;

import cc.sylerel.publicclass.dkm.bean.DkmUserInfo;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's account side: the logged-in user, logout, and the new password that a
 * bind or password change leaves the SDK to remember.
 */
public class DkmPluginProxy {
    private static DkmUserInfo userInfo;

    public static DkmUserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(DkmUserInfo user) {
        userInfo = user;
    }

    public static void dkmLogout() {
        userInfo = null;
    }

    public static void dkmGuestBindPhoneSuccess(JSONObject object, String phone, String newPassword) {
        userInfo.setPassword(newPassword);
    }

    public static void dkmChangePasswordByOldSuccess(JSONObject object, String newPassword) {
        userInfo.setPassword(newPassword);
    }

    public static void dkmChangePasswordByPhoneSuccess(JSONObject object, String newPassword) {
        userInfo.setPassword(newPassword);
    }
}
