/*
 * Builds the menu's right-hand panel: a FrameLayout that shows one page at a time, either the
 * account, bind, password or real-name form, or a WebView for H5 addresses. Every button reports
 * to onClick, which checks the typed values with check and passes the valid ones to Module; the
 * result methods below show a toast and, after a bind, store the phone and redraw the page that is
 * on screen. The single instance keeps the bound phone, the two "1" switches and the views between
 * calls. createView must run before any show method, since those use the views it builds.
 */
package cc.sylerel.framework.floatballplugin.newcenter.menu;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.publicclass.dkm.DkmPluginProxy;
import cc.sylerel.publicclass.dkm.bean.DkmUserInfo;

/**
 * The menu's panel: the account, bind, password and real-name pages, and the web view of the H5
 * pages. Module reports each result here, shown with the StringConstant texts.
 */
public class MenuBackgroundCls implements View.OnClickListener {

    /**
     * The one panel shared by MenuManager and the result methods, so state set between menu
     * openings is kept.
     */
    private static final MenuBackgroundCls instance = new MenuBackgroundCls();
    /**
     * The text class with the password variation, so these fields hide what is typed.
     */
    private static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    /**
     * Only "1" adds a phone section to the password page; any other value leaves only the
     * old-password form. It is read on each showPswPage.
     */
    private String mPswModifyToPhone = "1";//手机修改密码是否开启
    /**
     * Only "1" makes showFirstPage open the account page; any other value, null included, opens
     * the gift H5 page.
     */
    private String mFirstOpenPage = "1";//是否默认打开个人中心页面
    /**
     * Empty means no phone is bound. showPswPage uses it to choose between the code form and the
     * bind tips, and logout resets it.
     */
    private String mBindPhoneNumber = "";

    /**
     * Set by createView and used for every view and toast.
     */
    private Context mContext;
    private FrameLayout mPage;
    private WebView mWebView;
    /**
     * Pages built with column(null) stay detached until show or showPswPage adds them. mBindForm
     * moves between mBindPage and mBindTipsView, and it always has one of them as its parent.
     */
    private LinearLayout mAccountPage, mBindPage, mBindForm, mBindTipsView, mPswPage, mPhoneSection, mPswPhoneForm, mRealPage;
    private TextView mAccountName, mAccountPhone, mPswPhone;
    private EditText mBindPhoneEdit, mBindCodeEdit, mBindPswEdit, mOldPswEdit, mNewPswEdit, mNewPswAgainEdit,
            mPhoneCodeEdit, mPhonePswEdit, mRealNameEdit, mIdNumberEdit;
    private Button mToBindButton, mToPswButton, mToRealButton, mBindCodeButton, mBindButton, mPswButton,
            mPhoneCodeButton, mPhonePswButton, mRealButton;

    public static MenuBackgroundCls getInstance() {
        return instance;
    }

    /**
     * Builds every view again and replaces the fields, so views from an earlier call are dropped.
     * The returned frame is empty until a show method fills it.
     */
    public View createView(Context context) {
        mContext = context;
        mPage = new FrameLayout(context);
        mWebView = new WebView(context);

        mAccountPage = column(null);
        mAccountName = text(mAccountPage, StringConstant.sUsername);
        // Left empty here; showAccountPage fills it with the bound phone.
        mAccountPhone = text(mAccountPage, "");
        mToBindButton = button(mAccountPage, StringConstant.sMenu_bindPhone);
        mToPswButton = button(mAccountPage, StringConstant.sMenu_passwordModify);
        mToRealButton = button(mAccountPage, StringConstant.sMenu_real);

        mBindPage = column(null);
        // mBindForm starts with a parent, which moveBindForm needs because it removes the form
        // from its current parent.
        mBindForm = column(mBindPage);
        mBindPhoneEdit = edit(mBindForm, StringConstant.sInputPhoneNumber, InputType.TYPE_CLASS_PHONE);
        // A LinearLayout's default orientation is horizontal, so the code field and its button sit
        // on one row.
        LinearLayout bindCodeRow = new LinearLayout(context);
        mBindForm.addView(bindCodeRow);
        mBindCodeEdit = edit(bindCodeRow, StringConstant.sInputVerificationCode, InputType.TYPE_CLASS_NUMBER);
        mBindCodeButton = button(bindCodeRow, StringConstant.sVerificationCode);
        mBindPswEdit = edit(mBindForm, "设置新密码", PASSWORD);//游客绑定时设置
        mBindButton = button(mBindForm, StringConstant.sMenu_bindPhone);
        // Detached; showPswPage puts it into the password page and moves the bind form under its
        // text when no phone is bound.
        mBindTipsView = column(null);
        text(mBindTipsView, StringConstant.sPleaseBindPhone);

        mPswPage = column(null);
        mOldPswEdit = edit(mPswPage, "旧密码", PASSWORD);
        mNewPswEdit = edit(mPswPage, "新密码", PASSWORD);
        mNewPswAgainEdit = edit(mPswPage, "再次输入新密码", PASSWORD);
        mPswButton = button(mPswPage, StringConstant.sMenu_passwordModify);
        // The password page's only changing part; showPswPage empties and refills it.
        mPhoneSection = column(mPswPage);
        // Detached until a phone is bound and the phone switch is "1".
        mPswPhoneForm = column(null);
        mPswPhone = text(mPswPhoneForm, "");
        LinearLayout phoneCodeRow = new LinearLayout(context);
        mPswPhoneForm.addView(phoneCodeRow);
        mPhoneCodeEdit = edit(phoneCodeRow, StringConstant.sInputVerificationCode, InputType.TYPE_CLASS_NUMBER);
        mPhoneCodeButton = button(phoneCodeRow, StringConstant.sVerificationCode);
        mPhonePswEdit = edit(mPswPhoneForm, "设置新密码", PASSWORD);
        mPhonePswButton = button(mPswPhoneForm, "手机验证修改");

        mRealPage = column(null);
        mRealNameEdit = edit(mRealPage, "真实姓名", InputType.TYPE_CLASS_TEXT);
        mIdNumberEdit = edit(mRealPage, "身份证号码", InputType.TYPE_CLASS_TEXT);
        mRealButton = button(mRealPage, StringConstant.sMenu_real);
        // Nothing is shown yet; MenuManager.showMenu calls showFirstPage next.
        return mPage;
    }

    private LinearLayout column(ViewGroup parent) {
        LinearLayout column = new LinearLayout(mContext);
        column.setOrientation(LinearLayout.VERTICAL);
        if (parent != null) {
            parent.addView(column);
        }
        return column;
    }

    private TextView text(ViewGroup parent, String text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    private EditText edit(ViewGroup parent, String hint, int inputType) {
        EditText view = new EditText(mContext);
        view.setHint(hint);
        view.setInputType(inputType);
        parent.addView(view);
        return view;
    }

    /**
     * Every button shares this object as its listener, so onClick tells them apart by identity.
     */
    private Button button(ViewGroup parent, String text) {
        Button view = new Button(mContext);
        view.setText(text);
        view.setOnClickListener(this);
        parent.addView(view);
        return view;
    }

    /**
     * Trimming makes a field holding only spaces count as empty in the checks.
     */
    private static String value(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * Removing the current page first keeps exactly one page in the frame. A view already inside
     * the frame is detached and added again.
     */
    private void show(View page) {
        mPage.removeAllViews();
        mPage.addView(page);
    }

    /**
     * Used only for mPswPage and mAccountPage, which only ever go into mPage, so a parent means
     * the page is current. This stays true while the dialog is hidden.
     */
    private static boolean isShowing(View page) {
        return page != null && page.getParent() != null;
    }

    /**
     * Called on every showMenu, so reopening the menu returns to this page rather than to the last
     * one viewed.
     */
    public void showFirstPage() {
        if ("1".equals(mFirstOpenPage)) {
            showAccountPage();
        } else {
            showWebPage(Module.getGiftH5Url(DkmPluginProxy.getUserInfo()));
        }
    }

    public void showAccountPage() {
        // Needs a logged-in user, because a null from getUserInfo would throw here.
        mAccountName.setText(StringConstant.sUsername + DkmPluginProxy.getUserInfo().getUserName());
        mAccountPhone.setText(mBindPhoneNumber);
        show(mAccountPage);
    }

    /**
     * The same WebView serves every H5 entry; each load replaces the previous page.
     */
    public void showWebPage(String url) {
        mWebView.loadUrl(url);
        show(mWebView);
    }

    /**
     * The phone part of the password page: the code form when a phone is bound, else the
     * bind-tips view that holds the bind form.
     */
    private void showPswPage() {
        // Clearing both possible children first stops addView from failing on a view that already
        // has a parent when this runs again.
        mPhoneSection.removeAllViews();
        if ("1".equals(mPswModifyToPhone)) {
            if (mBindPhoneNumber.isEmpty()) {
                // The bind form moves into the tips view, so binding can be done on the password
                // page. isShowBindTipsView reports this state.
                moveBindForm(mBindTipsView);
                mPhoneSection.addView(mBindTipsView);
            } else {
                mPswPhone.setText(mBindPhoneNumber);
                mPhoneSection.addView(mPswPhoneForm);
            }
        }
        show(mPswPage);
    }

    /**
     * The bind form must be detached before addView. The password field's visibility is set again
     * on each move, because the user can change between logins; for example, user type 1 hides it
     * and type 5 shows it.
     */
    private void moveBindForm(ViewGroup parent) {
        ((ViewGroup) mBindForm.getParent()).removeView(mBindForm);
        mBindPswEdit.setVisibility(DkmPluginProxy.getUserInfo().getUserType() == 5 ? View.VISIBLE : View.GONE);
        parent.addView(mBindForm);
    }

    /**
     * True only while the password page is current and the bind form sits in its tips view.
     */
    public boolean isShowBindTipsView() {
        return isShowing(mPswPage) && mBindForm.getParent() == mBindTipsView;
    }

    @Override
    public void onClick(View v) {
        // Read once per click and passed to the Module calls below.
        DkmUserInfo user = DkmPluginProxy.getUserInfo();
        if (v == mToBindButton) {
            // Brings the bind form back, since showPswPage may have left it in the tips view.
            moveBindForm(mBindPage);
            show(mBindPage);
        } else if (v == mToPswButton) {
            showPswPage();
        } else if (v == mToRealButton) {
            show(mRealPage);
        } else if (v == mBindCodeButton) {
            // Only emptiness is checked before asking for a code; the eleven-digit rule is applied
            // when binding.
            String phone = value(mBindPhoneEdit);
            if (check(phone.isEmpty(), StringConstant.sInputPhoneNumber)) {
                Module.getVerCode(phone, Module.CODE_TYPE_BIND);
            }
        } else if (v == mPhoneCodeButton) {
            // Sends the code to the stored bound phone; this button is only on screen when a phone
            // is bound.
            Module.getVerCode(mBindPhoneNumber, Module.CODE_TYPE_EDITPSW);
        } else if (v == mBindButton) {
            String phone = value(mBindPhoneEdit);
            String code = value(mBindCodeEdit);
            String password = value(mBindPswEdit);
            // The && chain stops at the first failing check, so there is at most one toast. For
            // example, "123" is not empty but fails \d{11} and shows sErrorPhoneNumber. The
            // password length rule applies only to user type 5; for other users the hidden field
            // is sent as typed.
            if (check(phone.isEmpty(), StringConstant.sInputPhoneNumber)
                    && check(!phone.matches("\\d{11}"), StringConstant.sErrorPhoneNumber)
                    && check(code.isEmpty(), StringConstant.sInputVerificationCode)
                    && check(user.getUserType() == 5 && password.length() < 6, StringConstant.sErrorPasswordLen)) {
                Module.BindPhone(user, code, phone, password);
            }
        } else if (v == mPswButton) {
            String oldPass = value(mOldPswEdit);
            String newPass = value(mNewPswEdit);
            String again = value(mNewPswAgainEdit);
            // Checked in this order: any empty field, then a new password shorter than 6, then a
            // mismatch. For example, "abc"/"abc" gives sErrorPasswordLen, and "abcdef"/"abcdeg"
            // gives sErrorPasswordSame.
            if (check(oldPass.isEmpty() || newPass.isEmpty() || again.isEmpty(), StringConstant.sErrorPasswordInfo)
                    && check(newPass.length() < 6, StringConstant.sErrorPasswordLen)
                    && check(!newPass.equals(again), StringConstant.sErrorPasswordSame)) {
                Module.changePasswordByOld(user, oldPass, newPass);
            }
        } else if (v == mPhonePswButton) {
            String code = value(mPhoneCodeEdit);
            String newPass = value(mPhonePswEdit);
            if (check(code.isEmpty() || newPass.isEmpty(), StringConstant.sErrorChangePasswordInfo)
                    && check(newPass.length() < 6, StringConstant.sErrorPasswordLen)) {
                // The phone comes from the stored value, not from a field.
                Module.changePasswordByPhone(user, mBindPhoneNumber, code, newPass);
            }
        } else if (v == mRealButton) {
            String realName = value(mRealNameEdit);
            String idNumber = value(mIdNumberEdit);
            // Only emptiness is checked here; whether the ID is accepted comes back through
            // onCertificationResult.
            if (check(realName.isEmpty() || idNumber.isEmpty(), StringConstant.sErrorInputRealName)) {
                Module.setRealNameAuthentication(user, realName, idNumber);
            }
        }
    }

    /**
     * Shows the message when the input fails the check; true when it passes.
     */
    private boolean check(boolean failed, String message) {
        // Returns true when the input passes, so the chained && calls in onClick stop at the first
        // failure.
        if (failed) {
            ToastUtil.showToast(mContext, message);
        }
        return !failed;
    }

    public void getVerificationCodeSuccess(String codeType) {
        ToastUtil.showToast(mContext, StringConstant.sSendVerificationCode);
        // Module.CODE_TYPE_BIND selects the bind button; any other type selects the password
        // page's code button.
        final Button button = Module.CODE_TYPE_BIND.equals(codeType) ? mBindCodeButton : mPhoneCodeButton;
        // Disabled during the countdown, so the same button cannot ask for another code.
        button.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59999 ms left shows 60 and 1 ms shows 1, so the label never reads 0.
                // onFinish then restores the label.
                button.setText((millisUntilFinished + 999) / 1000 + StringConstant.sSecond);
            }

            @Override
            public void onFinish() {
                button.setText(StringConstant.sVerificationCode);
                button.setEnabled(true);
            }
        }.start();
    }

    /**
     * Shows the message exactly as Module gives it.
     */
    public void getVerificationFail(String message) {
        ToastUtil.showToast(mContext, message);
    }

    /**
     * On success, storing the phone also redraws the current page. Any failure shows the
     * verification-code error.
     */
    public void bindPhone(boolean success, String phone, int type) {
        if (success) {
            setBindPhoneNumber(phone);
            ToastUtil.showToast(mContext, StringConstant.sSuccessBindPhone);
        } else {
            ToastUtil.showToast(mContext, StringConstant.sErrorVerificationCode);
        }
    }

    public void onCertificationResult(boolean success) {
        ToastUtil.showToast(mContext, success ? StringConstant.sSuccessRealName : StringConstant.sErrorRealName);
    }

    public void onModifyPasswordResult(boolean success) {
        ToastUtil.showToast(mContext, success ? StringConstant.sSuccessModifyPsw : StringConstant.sFailModifyPsw);
    }

    /**
     * Redraws the current page: on the password page, the bind tips are swapped for the code form.
     * Otherwise the account page picks up the phone.
     */
    public void setBindPhoneNumber(String phone) {
        mBindPhoneNumber = phone;
        if (isShowing(mPswPage)) {
            showPswPage();
        } else if (isShowing(mAccountPage)) {
            showAccountPage();
        }
    }

    /**
     * Stored only; the change shows on the next showPswPage.
     */
    public void setMenuUserPswModifyToPhone(String open) {
        mPswModifyToPhone = open;
    }

    /**
     * Stored only; the change takes effect on the next showFirstPage.
     */
    public void setFirstOpenPage(String open) {
        mFirstOpenPage = open;
    }

    /**
     * 账号登出：忘记绑定的手机号码，面板按下一位用户重新创建
     */
    public void logout() {
        mBindPhoneNumber = "";
        // mPage is null until the first createView.
        if (mPage != null) {
            mPage.removeAllViews();
        }
    }

    public void onStart() {
        // Null before createView; it passes the activity's start on to the WebView.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        // Pauses the WebView along with the activity.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }
}
