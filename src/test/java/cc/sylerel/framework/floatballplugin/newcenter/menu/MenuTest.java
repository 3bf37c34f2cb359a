/*
 * End-to-end tests of the menu. Before each test the plug-in starts and the ball is tapped, so the
 * dialog is open on its first page. Views are found by walking the dialog's decor view for a
 * class, a text or a hint. Every click idles the looper, and results are read from the latest
 * toast, the "AKLog" and bind log tags, and the activity's started intents. The tests cover the
 * init-data switches, entry dots, lifecycle forwarding, the code countdown, binding, both password
 * changes, real-name checks, the H5 addresses, the service call, logout and the bound phone on
 * show.
 */
package cc.sylerel.framework.floatballplugin.newcenter.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cc.sylerel.example.FloatBallExample;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.floatballplugin.newcenter.PluginTestBase;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.publicclass.dkm.DkmPluginProxy;
import cc.sylerel.publicclass.dkm.bean.DkmUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends PluginTestBase {

    /**
     * Eleven digits, so it passes the bind check.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void startAndOpenTheMenu() throws Exception {
        start(FloatBallExample.INIT_DATA);
        tap();
    }

    private static Dialog menu() {
        // The menu dialog, as it is the latest dialog opened after the tap.
        return ShadowDialog.getLatestDialog();
    }

    /** The shown view of that class, or whose text or hint is that label. */
    private static View find(View view, Object key) {
        // A Class key matches by isInstance; otherwise a TextView's text or hint must equal the
        // key, and a null hint becomes "null". The search is depth-first and returns the first
        // match. Detached pages are not in the tree, so null means the view is not on screen.
        if (key instanceof Class ? ((Class<?>) key).isInstance(view) : view instanceof TextView
                && (key.equals(((TextView) view).getText().toString()) || key.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(Object key) {
        return find(menu().getWindow().getDecorView(), key);
    }

    private static String webUrl() {
        // The WebView is only found while an H5 page is current.
        return shadowOf((WebView) find(WebView.class)).getLastLoadedUrl();
    }

    private static void click(String label) {
        // The label must be on screen, or performClick throws; idle(0) then runs the posted work.
        find(label).performClick();
        idle(0);
    }

    /** The SDK's next login and show, then a tap once the ball takes taps again. */
    private void relogin(DkmUserInfo next) throws InterruptedException {
        DkmPluginProxy.setUserInfo(next);
        plugin.showFloatBall(activity());
        // Waits a real second, because the ball ignores a second tap within a second, as the first
        // test checks.
        Thread.sleep(1000);
        tap();
    }

    private static void type(String hint, String value) {
        ((EditText) find(hint)).setText(value);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AKLog");
        // Takes the newest entry; an empty log makes get throw.
        return logs.get(logs.size() - 1).msg;
    }

    /** The code that the account server stand-in wrote to the log. */
    private static String sentCode() {
        // Captures the digits between "code " and " to" in the newest "AKLog" message.
        Matcher matcher = Pattern.compile("code (\\d+) to").matcher(lastLog());
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    private static String bindLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("绑定手机");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Needs the bind form on screen, either on the bind page or in the password page's bind tips.
     */
    private static void bind(String phone) {
        type(StringConstant.sInputPhoneNumber, phone);
        click(StringConstant.sVerificationCode);
        type(StringConstant.sInputVerificationCode, sentCode());
        click(StringConstant.sMenu_bindPhone);
    }

    @Test
    public void tapOpensTheMenuOnTheAccountPageAndClosingBringsTheBallBack() {
        // After the Before tap, the menu shows the account page and the ball is invisible. Closing
        // cancels the menu, so the ball comes back.
        assertTrue(menu().isShowing());
        assertEquals(View.INVISIBLE, ball().getVisibility());
        assertNotNull(find(StringConstant.sUsername + user.getUserName()));
        click("关闭");
        assertFalse(menu().isShowing());
        assertEquals(View.VISIBLE, ball().getVisibility());
        tap();
        assertFalse("a second tap within a second opens nothing", menu().isShowing());
    }

    @Test
    public void initDataSwitchesSetThePhoneFormAndTheFirstPageAndDefaultToOn() throws Exception {
        // Restarts with both switches at "0": the first page is the gift page, and the password
        // page has no bind tips.
        MenuManager.onDismiss();
        plugin.destroyFloatBall();
        start("{\"data\":{\"open_phone_edit_pass\":\"0\",\"go_to_user_center_page\":\"0\"}}");
        tap();
        assertEquals(Module.getGiftH5Url(user), webUrl());
        click(StringConstant.sMenu_user);
        click(StringConstant.sMenu_passwordModify);
        assertNotNull(find("旧密码"));
        assertNull(find(StringConstant.sPleaseBindPhone));

        // Init data without the keys turns both switches back to "1".
        AkPublicPlugin.getInstance().initSuccessData(new JSONObject("{\"data\":{}}"));
        click(StringConstant.sMenu_user);
        click(StringConstant.sMenu_passwordModify);
        assertNotNull(find(StringConstant.sPleaseBindPhone));
        click("关闭");
        // Sleeps past the one-second tap lockout so the tap opens the menu.
        Thread.sleep(1000);
        tap();
        assertNotNull(find(StringConstant.sUsername + user.getUserName()));
    }

    @Test
    public void hideClosesTheMenu() {
        // Closing the ball also closes the menu and leaves the ball invisible.
        plugin.closeFloatBall();
        assertFalse(menu().isShowing());
        assertEquals(View.INVISIBLE, ball().getVisibility());
    }

    @Test
    public void entryDotsClearWhenOpenedAndTheLastTakesTheBallTip() {
        plugin.setDotVis(true, "2");
        plugin.setDotVis(true, "3");
        // Index 2 of getCompoundDrawables is the right-hand slot, where showDot draws.
        assertNotNull(((TextView) find(StringConstant.sMenu_activity)).getCompoundDrawables()[2]);
        plugin.setDotVis(false, "3");
        assertNull(((TextView) find(StringConstant.sMenu_activity)).getCompoundDrawables()[2]);
        // Dot 2 is still set, so the ball keeps its tip until entry 2 is opened.
        assertTrue(plugin.isShowDot());
        click(StringConstant.sMenu_myEmail);
        assertNull(((TextView) find(StringConstant.sMenu_myEmail)).getCompoundDrawables()[2]);
        assertFalse(plugin.isShowDot());
        assertEquals(View.GONE, ball().getChildAt(1).getVisibility());
    }

    @Test
    public void startAndPauseReachTheWebView() {
        // Opened first, so the WebView is on screen and find can reach it.
        click(StringConstant.sMenu_gift);
        WebView web = (WebView) find(WebView.class);
        plugin.floatPause();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        plugin.floatStart();
        assertTrue(shadowOf(web).wasOnResumeCalled());
    }

    @Test
    public void codeIsSentWithACountdownAndARefusedPhoneShowsItsMessage() {
        click(StringConstant.sMenu_bindPhone);
        type(StringConstant.sInputPhoneNumber, "123");
        click(StringConstant.sVerificationCode);
        // The refusal text is shown as Module gives it.
        assertEquals("无法向该号码发送验证码：123", toast());
        type(StringConstant.sInputPhoneNumber, PHONE);
        click(StringConstant.sVerificationCode);
        assertEquals(StringConstant.sSendVerificationCode, toast());
        // The first tick, at 60000 ms, gives (60000 + 999) / 1000 = 60.
        TextView button = (TextView) find("60" + StringConstant.sSecond);
        assertFalse(button.isEnabled());
        idle(60000);
        assertEquals(StringConstant.sVerificationCode, button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void bindWithTheRightCodeUpdatesTheBoundPhone() {
        click(StringConstant.sMenu_bindPhone);
        type(StringConstant.sInputPhoneNumber, PHONE);
        click(StringConstant.sVerificationCode);
        // A wrong code gives the verification-code error before the sent code binds.
        type(StringConstant.sInputVerificationCode, "000");
        click(StringConstant.sMenu_bindPhone);
        assertEquals(StringConstant.sErrorVerificationCode, toast());
        type(StringConstant.sInputVerificationCode, sentCode());
        click(StringConstant.sMenu_bindPhone);
        assertEquals(StringConstant.sSuccessBindPhone, toast());
        // A bind from the bind page logs "center".
        assertTrue(bindLog().contains("center"));
        click(StringConstant.sMenu_user);
        assertNotNull(find(PHONE));
    }

    @Test
    public void guestBindSetsANewPassword() throws Exception {
        // User type 5 shows the bind password field, and a password shorter than 6 stops the bind
        // before it is sent.
        relogin(newUser(5));
        click(StringConstant.sMenu_bindPhone);
        type("设置新密码", "abc");
        bind(PHONE);
        assertEquals(StringConstant.sErrorPasswordLen, toast());
        type("设置新密码", "abcdef");
        click(StringConstant.sMenu_bindPhone);
        assertEquals(StringConstant.sSuccessBindPhone, toast());
        assertEquals("abcdef", DkmPluginProxy.getUserInfo().getPassword());
    }

    @Test
    public void bindFromTheBindTipsViewSaysChangepwdAndThenOffersThePhoneForm() {
        // With no phone bound, the password page shows the bind tips. A bind there logs
        // "changepwd", and the page is redrawn with the phone form.
        click(StringConstant.sMenu_passwordModify);
        assertNotNull(find(StringConstant.sPleaseBindPhone));
        bind(PHONE);
        assertTrue(bindLog().contains("changepwd"));
        assertNull(find(StringConstant.sPleaseBindPhone));
        assertNotNull(find(PHONE));
    }

    @Test
    public void passwordChangeByOldPasswordChecksItsFields() {
        click(StringConstant.sMenu_passwordModify);
        // Each row trips the next check in onClick's order. "wrong!" passes every check but the
        // change is refused, and the last row succeeds.
        String[][] cases = {{"", "abcdef", "abcdef", StringConstant.sErrorPasswordInfo},
                {"123456", "abc", "abc", StringConstant.sErrorPasswordLen},
                {"123456", "abcdef", "abcdeg", StringConstant.sErrorPasswordSame},
                {"wrong!", "abcdef", "abcdef", StringConstant.sFailModifyPsw},
                {"123456", "abcdef", "abcdef", StringConstant.sSuccessModifyPsw}};
        for (String[] c : cases) {
            type("旧密码", c[0]);
            type("新密码", c[1]);
            type("再次输入新密码", c[2]);
            click(StringConstant.sMenu_passwordModify);
            assertEquals(c[3], toast());
        }
        assertEquals("abcdef", user.getPassword());
    }

    @Test
    public void passwordChangeByPhoneCode() {
        click(StringConstant.sMenu_bindPhone);
        bind(PHONE);
        click(StringConstant.sMenu_user);
        click(StringConstant.sMenu_passwordModify);
        // With a phone bound, this label is the password page's code button, which sends the
        // "editpwd" type.
        click(StringConstant.sVerificationCode);
        assertTrue(lastLog().contains("editpwd"));
        type(StringConstant.sInputVerificationCode, sentCode());
        type("设置新密码", "newpass");
        click("手机验证修改");
        assertEquals(StringConstant.sSuccessModifyPsw, toast());
        assertEquals("newpass", user.getPassword());
    }

    @Test
    public void realNameCheck() {
        click(StringConstant.sMenu_real);
        // Clicked twice: the first click opens the page, and the second submits the empty form.
        click(StringConstant.sMenu_real);
        assertEquals(StringConstant.sErrorInputRealName, toast());
        type("真实姓名", "张三");
        type("身份证号码", "12345");
        click(StringConstant.sMenu_real);
        assertEquals(StringConstant.sErrorRealName, toast());
        // A well-formed 18-character number is accepted where "12345" was refused.
        type("身份证号码", "11010119900307123X");
        click(StringConstant.sMenu_real);
        assertEquals(StringConstant.sSuccessRealName, toast());
    }

    @Test
    public void eachH5EntryOpensItsPage() {
        String[][] pages = {{StringConstant.sMenu_gift, Module.getGiftH5Url(user)},
                {StringConstant.sMenu_myEmail, Module.getMyEmailH5Url(user)},
                {StringConstant.sMenu_activity, Module.getActivityH5Url(user)},
                {StringConstant.sMenu_prefecture, Module.getServerPrefectureH5Url(user)},
                {StringConstant.sMenu_ask, Module.getServerOnlineAskH5Url(user)},
                {StringConstant.sMenu_rootView, Module.getRootWebH5Url(user)},
                {StringConstant.sMenu_attention, Module.getAttentionOurH5Url(user)}};
        for (String[] page : pages) {
            click(page[0]);
            assertEquals(page[1], webUrl());
        }
        // After the loop, the last page loaded is the attention page, whose address carries the
        // user's id and token.
        assertTrue(webUrl().contains("aboutus?user_id=" + user.getUserId() + "&token=" + user.getSdkToken()));
    }

    @Test
    public void callServiceDialsTheInitDataPhoneOrTheDefaultAndToastsTheNumberOnFailure() throws Exception {
        click(StringConstant.sMenu_callphone);
        Intent dial = shadowOf(activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-12345678", dial.getDataString());
        assertTrue(lastLog().contains("open_phone_success"));
        // With activity checks on, the dial intent cannot be resolved, so nothing starts and the
        // number is shown in a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no dialer on the device
        click(StringConstant.sMenu_callphone);
        assertNull(shadowOf(activity()).getNextStartedActivity());
        assertEquals("拨打电话失败。请手动拨打电话：020-12345678", toast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Empty init data makes the call use the default number.
        AkSDKConfig.AK_INITDATA = new JSONObject();
        click(StringConstant.sMenu_callphone);
        assertEquals("tel:020-00000000", shadowOf(activity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutHidesTheBallAndForgetsTheUser() throws Exception {
        click(StringConstant.sMenu_bindPhone);
        bind(PHONE);
        click(StringConstant.sMenu_logout);
        // Logout clears the user, closes the menu and hides the ball.
        assertNull(DkmPluginProxy.getUserInfo());
        assertFalse(menu().isShowing());
        assertEquals(View.INVISIBLE, ball().getVisibility());
        relogin(newUser(1));
        // The panel's logout cleared the stored phone, so the next user's menu does not show it.
        assertNull("the menu forgot the last user's phone", find(PHONE));
    }

    @Test
    public void showAsksForTheBoundPhone() throws Exception {
        click(StringConstant.sMenu_bindPhone);
        bind(PHONE);
        // Logging in again as the same user still shows the bound phone on the account page.
        relogin(user);
        assertNotNull(find(PHONE));
    }
}
