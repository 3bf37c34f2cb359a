/*
 * Static helpers behind the float ball menu's account features, built on one pattern: send a
 * request through dkmHttp, then report the outcome to the MenuBackgroundCls singleton, which the
 * screens read. Verification codes, phone binding, real-name checks and both password changes all
 * work this way. Some successes first pass the response to DkmPluginProxy and only then notify the
 * menu. The H5 getters are different: they return the SdkOpenUrl result directly and make no
 * callback. The user's id and SDK token come from the DkmUserInfo that callers pass in.
 */
package cc.sylerel.framework.floatballplugin.newcenter.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.publicclass.dkm.DkmPluginProxy;
import cc.sylerel.publicclass.dkm.bean.DkmUserInfo;
import cc.sylerel.publicclass.dkm.event.DkmUpdataEventCls;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Holds no state; every member is static and shares only the MenuBackgroundCls singleton.
 */
public class Module {

    //获取验证码的类型
    public static final String CODE_TYPE_BIND = "bind";//绑定手机号码
    /**
     * The same type string is captured by the callback and passed back to
     * getVerificationCodeSuccess, so the menu knows whether the code was for binding or for a
     * password edit.
     */
    public static final String CODE_TYPE_EDITPSW = "editpwd";//修改密码

    /**
     * 获取验证码
     * @param phoneNumber 手机号码
     * @param codeType "bind":绑定手机号码  "editpwd":修改密码
     */
    public static void getVerCode(String phoneNumber,final String codeType){
        // onFail and onMessage both reach the menu, so a screen waiting on a failed code request
        // hears of it.
        dkmHttp.SdkSmsCode(phoneNumber, codeType, new dkmHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e("获取验证码","成功："+object.toString());
                // codeType is final so the anonymous callback can capture it.
                MenuBackgroundCls.getInstance().getVerificationCodeSuccess(codeType);
            }

            @Override
            public void onFail(JSONObject object) {
                Log.e("获取验证码","失败");
                MenuBackgroundCls.getInstance().getVerificationFail(object.optString("msg"));
            }

            @Override
            public void onMessage(String message) {
                Log.e("获取验证码","onMessage："+message);
                MenuBackgroundCls.getInstance().getVerificationFail(message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 绑定手机号码
     * @param userEntity 用户对象
     * @param code 验证码
     * @param phoneNumber 手机号码
     * @param newPassword 新密码
     */
    public static void BindPhone(final DkmUserInfo userEntity, String code, final String phoneNumber, final String newPassword){

        // The page type is read once, before the request, so both endpoints get the same value:
        // "changepwd" while the bind tips view is showing, "center" otherwise.
        String bindPageType = MenuBackgroundCls.getInstance().isShowBindTipsView()?"changepwd":"center";
        // User type 5 goes to the guest endpoint, which sends only phone and code and no id or
        // token. Every other type takes the else branch. The last argument to bindPhone, 0 here
        // and 1 below, tells the menu which path produced the result.
        if(userEntity.getUserType() == 5) { // 游客类型用户
            // A TreeMap keeps the parameter keys in sorted order, which the SortedMap parameter
            // type requires.
            SortedMap<String, String> params = new TreeMap<String, String>();
            params.put("bind_page_type",bindPageType);
            dkmHttp.SdkGuestBindPhoneV4(params, phoneNumber, code, new dkmHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    Log.e("绑定手机","成功："+object.toString());
                    // The proxy gets the response and the new password before the menu is told of
                    // success, so the account state is updated first.
                    DkmPluginProxy.dkmGuestBindPhoneSuccess(object,phoneNumber,newPassword);
                    MenuBackgroundCls.getInstance().bindPhone(true,phoneNumber,0);
                }

                @Override
                public void onFail(JSONObject object) {
                    Log.e("绑定手机","失败："+object.toString());
                    MenuBackgroundCls.getInstance().bindPhone(false,phoneNumber,0);
                }

                @Override
                public void onMessage(String message) {
                    Log.e("绑定手机","onMessage："+message);
                    MenuBackgroundCls.getInstance().bindPhone(false,phoneNumber,0);
                }

                @Override
                public void onComplete() {

                }
            });
        }else{ // 用户
            SortedMap<String, String> params = new TreeMap<String, String>();
            params.put("bind_page_type",bindPageType);
            // Regular users are identified by id and SDK token; only the guest branch uses
            // newPassword.
            dkmHttp.SdkBindPhoneExt(params,phoneNumber, code,userEntity.getUserId(), userEntity.getSdkToken(), new dkmHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    Log.e("绑定手机","成功："+object.toString());
                    MenuBackgroundCls.getInstance().bindPhone(true,phoneNumber,1);
                }

                @Override
                public void onFail(JSONObject object) {
                    Log.e("绑定手机","失败：");
                    MenuBackgroundCls.getInstance().bindPhone(false,phoneNumber,1);
                }

                @Override
                public void onMessage(String message) {
                    Log.e("绑定手机","onMessage："+message);
                    MenuBackgroundCls.getInstance().bindPhone(false,phoneNumber,1);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 注销(切换账号)
     */
    public static void logout(){
        // Logs out through the proxy first, then hides the float ball.
        DkmPluginProxy.dkmLogout();
        FloatBallManager.logoutHideFolatBall();
    }
    /**
     * 实名认证
     * @param userEntity 用户对象
     * @param userRealName 真实姓名
     * @param idnumber 身份证号码
     */
    public static void setRealNameAuthentication(DkmUserInfo userEntity , String userRealName ,String idnumber){
        // Any non-success path, whether onFail or onMessage, reports false; the server message is
        // not passed on.
        dkmHttp.SdkIdCheck(userEntity.getUserId(), userEntity.getSdkToken(), userRealName, idnumber, new dkmHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                MenuBackgroundCls.getInstance().onCertificationResult(true);
            }

            @Override
            public void onFail(JSONObject object) {
                MenuBackgroundCls.getInstance().onCertificationResult(false);
            }

            @Override
            public void onMessage(String message) {
                MenuBackgroundCls.getInstance().onCertificationResult(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 通过旧密码修改密码
     * @param userEntity 用户对象
     * @param oldPass 旧密码
     * @param newPass 新密码
     */
    public static void changePasswordByOld(DkmUserInfo userEntity , String oldPass , final String newPass){
        // The try catches only exceptions thrown while the request is being issued, such as a null
        // userEntity. Server-side failures arrive through onFail or onMessage instead.
        try {
            dkmHttp.SdkEditPwdByOld(userEntity.getUserId(), userEntity.getSdkToken(), oldPass, newPass, new dkmHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    Log.e("修改密码","成功："+object.toString());
                    DkmPluginProxy.dkmChangePasswordByOldSuccess(object,newPass);
                    MenuBackgroundCls.getInstance().onModifyPasswordResult(true);
                }

                @Override
                public void onFail(JSONObject object) {
                    Log.e("修改密码","失败：");
                    MenuBackgroundCls.getInstance().onModifyPasswordResult(false);
                }

                @Override
                public void onMessage(String message) {
                    Log.e("修改密码","onMessage："+message);
                    MenuBackgroundCls.getInstance().onModifyPasswordResult(false);
                }

                @Override
                public void onComplete() {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 通过手机验证码修改密码
     * @param userEntity userEntity 用户对象
     * @param vcode 验证码
     * @param changePassword 新密码
     */
    public static void changePasswordByPhone(DkmUserInfo userEntity , String phoneNum , String vcode , final String changePassword){
        // The account is identified by phone number and code alone, with no id or token. On
        // success the proxy is given the new password before the menu is told.
        dkmHttp.SdkEditPwd( phoneNum,vcode,changePassword, new dkmHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e("修改密码","成功："+object.toString());
                DkmPluginProxy.dkmChangePasswordByPhoneSuccess(object,changePassword);
                MenuBackgroundCls.getInstance().onModifyPasswordResult(true);
            }

            @Override
            public void onFail(JSONObject object) {
                Log.e("修改密码","失败：");
                MenuBackgroundCls.getInstance().onModifyPasswordResult(false);
            }

            @Override
            public void onMessage(String message) {
                Log.e("修改密码","onMessage："+message);
                MenuBackgroundCls.getInstance().onModifyPasswordResult(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 或取我的邮件H5链接。 只有登录之后才有效
     */
    public static String getMyEmailH5Url(DkmUserInfo userEntity){
        // Each URL getter passes the user id, the token and a page key to SdkOpenUrl and returns
        // its string unchanged; a null userEntity throws NullPointerException.
        return dkmHttp.SdkOpenUrl(userEntity.getUserId(),userEntity.getSdkToken(),"msg_new");
    }

    /**
     * 或取点击礼包中心H5链接。 只有登录之后才有效
     */
    public static String getGiftH5Url(DkmUserInfo userEntity){
        return dkmHttp.SdkOpenUrl(userEntity.getUserId(),userEntity.getSdkToken(),"newgift");
    }

    /**
     * 或取游戏官网H5链接。 只有登录之后才有效
     */
    public static String getRootWebH5Url(DkmUserInfo userEntity){
        return dkmHttp.SdkOpenUrl(userEntity.getUserId(),userEntity.getSdkToken(),"official_web");
    }

    /**
     * 或取在线咨询H5链接。 只有登录之后才有效
     */
    @Deprecated
    public static String getServerOnlineAskH5Url(DkmUserInfo userEntity){
        return dkmHttp.SdkOpenUrl(userEntity.getUserId(),userEntity.getSdkToken(),"kefuonline");
    }

    /**
     * 或取客服专区H5链接。 只有登录之后才有效
     */
    public static String getServerPrefectureH5Url(DkmUserInfo userEntity){
        return dkmHttp.SdkOpenUrl(userEntity.getUserId(),userEntity.getSdkToken(),"kefufaq");
    }

    /**
     * 立即致电.
     * @param context
     */
    @Deprecated
    public static void callServerPhone(Context context,DkmUserInfo userEntity){

        // Used when the init data has no usable service_phone.
        String default_phone = "020-00000000";
        try{
            JSONObject object = AkSDKConfig.AK_INITDATA;
            // optString gives "" when the key is missing, so a missing or empty value dials the
            // fallback.
            String temp = object.optString("service_phone");
            if(!TextUtils.isEmpty(temp)){
                default_phone = temp;
            }

            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
            Intent intent_Call = new Intent(Intent.ACTION_DIAL);
            intent_Call.setData(Uri.parse("tel:"+default_phone));
            intent_Call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent_Call);

            // Tracked only if startActivity returned without throwing.
            DkmUpdataEventCls.trackEvent("open_phone_success",null);
        }catch (Exception e){
            e.printStackTrace();
            // The toast shows the number that was to be dialed.
            ToastUtil.showToast(context,"拨打电话失败。请手动拨打电话："+default_phone);
        }
    }

    /**
     * 或取关于我们H5链接。 只有登录之后才有效
     */
    public static String getAttentionOurH5Url(DkmUserInfo userEntity){
        return dkmHttp.SdkOpenUrl(userEntity.getUserId(),userEntity.getSdkToken(),"aboutus");
    }

    /**
     * 或取活动中心H5链接。 只有登录之后才有效
     */
    public static String getActivityH5Url(DkmUserInfo userEntity){
        return dkmHttp.SdkOpenUrl(userEntity.getUserId(),userEntity.getSdkToken(),"activity");
    }

    /**
     * 重获取手机号码
     * @param userId 用户id
     */
    public static void getBindPhoneNum(String userId){

        // The request is keyed by userId alone; the first argument is passed as null.
        dkmHttp.SdkGetBindPhoneNum(null,userId, new dkmHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                AKLogUtil.e("getBindPhoneNum："+object.toString());
                try {
                    // getString throws when "phone" is missing, and the catch then stores an empty
                    // number, the same result as onFail.
                    String phone = object.getString("phone");
                    MenuBackgroundCls.getInstance().setBindPhoneNumber(phone);
                }catch (Exception e){
                    e.printStackTrace();
                    MenuBackgroundCls.getInstance().setBindPhoneNumber("");
                }
            }
            @Override
            public void onFail(JSONObject object) {
                AKLogUtil.e("getBindPhoneNum："+object.toString());
                MenuBackgroundCls.getInstance().setBindPhoneNumber("");
            }

            @Override
            public void onMessage(String message) {
                // Unlike onFail, this path only logs and leaves the stored phone number as it was.
                AKLogUtil.e("getBindPhoneNum："+message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
