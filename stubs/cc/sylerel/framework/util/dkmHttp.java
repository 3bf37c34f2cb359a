package cc.sylerel.framework.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;

import cc.sylerel.publicclass.dkm.DkmPluginProxy;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's HTTP client and the account server behind it, kept in memory. Each answer
 * is worked out from the request: the codes sent, the bound phones and the passwords live here.
 */
public class dkmHttp {

    public interface HttpCallback {
        void onSuccess(JSONObject object);

        void onFail(JSONObject object);

        void onMessage(String message);

        void onComplete();
    }

    private static final Map<String, String> passwords = new HashMap<String, String>(); // user id -> password
    private static final Map<String, String> phones = new HashMap<String, String>(); // user id -> bound phone
    private static final Map<String, String> codes = new HashMap<String, String>(); // phone -> last code sent
    private static final Random random = new Random();

    /**
     * Opens an account on the server, as the SDK's registration does.
     */
    public static void addAccount(String userId, String password) {
        passwords.put(userId, password);
    }

    public static void SdkSmsCode(String phone, String codeType, HttpCallback callback) {
        if (phone == null || !phone.matches("\\d{11}")) {
            reply(callback, null, "无法向该号码发送验证码：" + phone);
            return;
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        // The SMS gateway is not reached: the code is written to the log instead.
        AKLogUtil.e("sms " + codeType + " code " + code + " to " + phone);
        reply(callback, result("phone", phone), null);
    }

    public static void SdkBindPhoneExt(SortedMap<String, String> params, String phone, String code,
                                       String userId, String sdkToken, HttpCallback callback) {
        bind(params, phone, code, userId, callback);
    }

    public static void SdkGuestBindPhoneV4(SortedMap<String, String> params, String phone, String code,
                                           HttpCallback callback) {
        // The SDK's client adds the logged-in user to each request.
        bind(params, phone, code, DkmPluginProxy.getUserInfo().getUserId(), callback);
    }

    private static void bind(SortedMap<String, String> params, String phone, String code, String userId,
                             HttpCallback callback) {
        if (!takeCode(phone, code)) {
            reply(callback, null, "验证码错误");
            return;
        }
        phones.put(userId, phone);
        reply(callback, result("phone", phone, "bind_page_type", params.get("bind_page_type")), null);
    }

    public static void SdkIdCheck(String userId, String sdkToken, String realName, String idNumber,
                                  HttpCallback callback) {
        if (realName.isEmpty() || !idNumber.matches("\\d{17}[\\dX]")) {
            reply(callback, null, "身份信息不正确");
            return;
        }
        reply(callback, result("user_id", userId), null);
    }

    public static void SdkEditPwdByOld(String userId, String sdkToken, String oldPass, String newPass,
                                       HttpCallback callback) {
        if (!oldPass.equals(passwords.get(userId))) {
            reply(callback, null, "原密码不正确");
            return;
        }
        passwords.put(userId, newPass);
        reply(callback, result("user_id", userId), null);
    }

    public static void SdkEditPwd(String phone, String code, String newPass, HttpCallback callback) {
        String userId = null;
        for (Map.Entry<String, String> entry : phones.entrySet()) {
            if (entry.getValue().equals(phone)) {
                userId = entry.getKey();
            }
        }
        if (userId == null || !takeCode(phone, code)) {
            reply(callback, null, "验证码错误");
            return;
        }
        passwords.put(userId, newPass);
        reply(callback, result("user_id", userId), null);
    }

    public static void SdkGetBindPhoneNum(SortedMap<String, String> params, String userId, HttpCallback callback) {
        String phone = phones.get(userId);
        if (phone == null) {
            callback.onFail(result("msg", "未绑定手机"));
        } else {
            callback.onSuccess(result("phone", phone));
        }
        callback.onComplete();
    }

    public static String SdkOpenUrl(String userId, String sdkToken, String page) {
        String base = PlatformConfig.getInstance().getData("AK_H5_BASE_URL", "http://localhost/h5/");
        return base + page + "?user_id=" + userId + "&token=" + sdkToken;
    }

    private static boolean takeCode(String phone, String code) {
        boolean right = code != null && code.equals(codes.get(phone));
        if (right) {
            codes.remove(phone);
        }
        return right;
    }

    private static JSONObject result(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map);
    }

    private static void reply(HttpCallback callback, JSONObject answer, String refusal) {
        if (answer != null) {
            callback.onSuccess(answer);
        } else {
            callback.onMessage(refusal);
        }
        callback.onComplete();
    }
}
