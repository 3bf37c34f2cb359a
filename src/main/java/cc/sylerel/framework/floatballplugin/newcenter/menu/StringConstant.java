/*
 * Chinese UI text shared by the menu screens: the menu item labels, input validation prompts,
 * result toasts and the labels for the verification code countdown. Being interface fields, all
 * are implicitly public static final compile-time constants. Classes that implement the interface
 * can use them without qualification.
 */
package cc.sylerel.framework.floatballplugin.newcenter.menu;

public interface StringConstant {
    //菜单名称
    String sMenu_ask = "在线咨询";
    String sMenu_activity = "活动中心";
    String sMenu_bindPhone = "手机绑定";
    String sMenu_server = "客服中心";
    String sMenu_passwordModify = "修改密码";
    String sMenu_gift = "礼包中心";
    String sMenu_myEmail = "我的邮件";
    String sMenu_user = "账户中心";
    String sMenu_attention = "关注我们";
    String sMenu_gift_box = "存号箱";
    String sMenu_logout = "注销帐号";
    String sMenu_rootView = "游戏官网";
    String sMenu_real = "实名认证";
    String sMenu_prefecture = "客服专区";
    String sMenu_callphone = "立即致电";
    String sMenu_unknow = "未知";//对未知菜单进行的显示修改

    String sGetVerificationCode = "请获取验证码";

    /**
     * Shown when input fails a check before any request is sent.
     */
    String sErrorPhoneNumber = "手机号码格式不正确";
    String sErrorRealName = "实名认证失败";
    String sErrorInputRealName = "请输入完整的实名认证信息";
    String sErrorPasswordSame = "两次密码输入不相同";
    String sErrorPasswordLen = "新密码的长度不能少于6位";
    String sErrorChangePasswordInfo = "请输入完整的信息";
    String sErrorPasswordInfo = "请输入完整的密码信息";
    String sErrorVerificationCode = "验证码不正确或绑定失败！";
    String sInputVerificationInfo = "请输入完整的信息！";

    String sPleaseBindPhone = "请先绑定手机号码！";
    String sGetBindPhoneFail = "获取手机号码失败。请手动输入手机号码！";

    String sInputPhoneNumber = "请输入完整的手机号码";

    String sInputVerificationCode = "请输入验证码";
    String sSendVerificationCode = "已发送验证码";

    /**
     * Result messages shown after the server answers.
     */
    String sSuccessRealName = "实名认证成功";
    String sSuccessModifyPsw = "修改密码成功";
    String sFailModifyPsw = "修改密码失败";

    String sSecond = "秒";
    String sVerificationCode = "获取验证码";

    String sSuccessBindPhone = "绑定成功！";

    String sUsername = "账号：";//左标识
}
