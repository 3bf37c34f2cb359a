/*
 * Keeps the float-ball menu as static state. The dialog is built on the first showMenu after init,
 * with a scrolling list of entries beside the MenuBackgroundCls panel. Dot flags are stored in
 * sDots, which outlives the dialog, so dots set earlier are drawn when the dialog is built.
 * openEntry clears an entry's dot and hides the ball's tip once no dot is left. Cancelling shows
 * the ball again, but onDismiss does not. logout drops the dialog, so the next showMenu builds it
 * again.
 */
package cc.sylerel.framework.floatballplugin.newcenter.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.sylerel.framework.floatballplugin.newcenter.FloatBallMainView;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;
import cc.sylerel.publicclass.dkm.DkmPluginProxy;
import cc.sylerel.publicclass.dkm.bean.DkmUserInfo;

/**
 * The float-ball menu: a dialog over the game's activity, with the entries on the left and the
 * MenuBackgroundCls panel beside them. When the player closes it, the ball shows again.
 */
public class MenuManager {

    //菜单项，下标即提示红点的位置
    private static final String[] MENU_NAMES = {StringConstant.sMenu_user, StringConstant.sMenu_gift,
            StringConstant.sMenu_myEmail, StringConstant.sMenu_activity, StringConstant.sMenu_prefecture,
            StringConstant.sMenu_ask, StringConstant.sMenu_rootView, StringConstant.sMenu_attention,
            StringConstant.sMenu_callphone, StringConstant.sMenu_logout};
    /**
     * One flag per entry. It is static, so it survives a new dialog, and logout does not clear it.
     */
    private static final boolean[] sDots = new boolean[MENU_NAMES.length];
    /**
     * Null until createDialog runs; showDot then only stores the flag.
     */
    private static TextView[] sEntries;
    /**
     * Set by init; the dialog and every view are built on it.
     */
    private static Activity sActivity;
    /**
     * Null means the next showMenu builds a new dialog; init and logout set it to null.
     */
    private static Dialog sDialog;

    public static void init(Activity activity) {
        sActivity = activity;
        // The old dialog is dropped without being dismissed, so a new activity gets its own
        // dialog.
        sDialog = null;
    }

    /**
     * 获取已登录用户绑定的手机号码
     */
    public static void prepare() {
        // Does nothing when nobody is logged in.
        DkmUserInfo user = DkmPluginProxy.getUserInfo();
        if (user != null) {
            Module.getBindPhoneNum(user.getUserId());
        }
    }

    public static void showMenu() {
        if (sDialog == null) {
            // Needs init to have run first, as the dialog is built on sActivity.
            createDialog();
        }
        // Runs after createDialog so the panel's views exist.
        MenuBackgroundCls.getInstance().showFirstPage();
        sDialog.show();
    }

    private static void createDialog() {
        sDialog = new Dialog(sActivity);
        sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(sActivity);
        list.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(sActivity);
        close.setText("关闭");
        // Cancels rather than dismisses, so the cancel listener below shows the ball again.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.cancel();
            }
        });
        list.addView(close);
        sEntries = new TextView[MENU_NAMES.length];
        for (int i = 0; i < MENU_NAMES.length; i++) {
            // A final copy, so each listener keeps its own index.
            final int index = i;
            sEntries[i] = new TextView(sActivity);
            sEntries[i].setText(MENU_NAMES[i]);
            // The padding is in raw pixels.
            sEntries[i].setPadding(24, 24, 24, 24);
            sEntries[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEntry(index);
                }
            });
            list.addView(sEntries[i]);
            // sEntries[i] is already set, so showDot draws any dot stored before the dialog
            // existed.
            showDot(sDots[i], String.valueOf(i));
        }
        ScrollView entries = new ScrollView(sActivity);
        entries.addView(list);
        LinearLayout root = new LinearLayout(sActivity);
        root.addView(entries);
        // A width of 0 with weight 1 gives the panel all the width left after the entry list.
        root.addView(MenuBackgroundCls.getInstance().createView(sActivity),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        sDialog.setContentView(root);
        // Set after setContentView, so the window fills the screen.
        sDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Back, a touch outside and the close button cancel the menu; onDismiss only dismisses it.
        sDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Shows the ball again, which stays invisible while the menu is open.
                FloatBallManager.getCurrentFloatBall().setVis(View.VISIBLE);
            }
        });
    }

    private static void openEntry(int index) {
        // The dot is cleared before the scan. For example, with dots at 2 and 3, opening 3 leaves
        // 2 and the ball's tip stays; opening 2 afterwards leaves none and hides it.
        if (sDots[index]) {
            showDot(false, String.valueOf(index));
            boolean anyDot = false;
            for (boolean dot : sDots) {
                anyDot |= dot;
            }
            if (!anyDot) {
                FloatBallManager.getCurrentFloatBall().hideTips();
            }
        }
        MenuBackgroundCls panel = MenuBackgroundCls.getInstance();
        DkmUserInfo user = DkmPluginProxy.getUserInfo();
        // 0 shows the account page, 1 to 7 load the H5 pages for the current user, 8 calls the
        // service phone, and any other index (9) logs out.
        switch (index) {
            case 0:
                panel.showAccountPage();
                break;
            case 1:
                panel.showWebPage(Module.getGiftH5Url(user));
                break;
            case 2:
                panel.showWebPage(Module.getMyEmailH5Url(user));
                break;
            case 3:
                panel.showWebPage(Module.getActivityH5Url(user));
                break;
            case 4:
                panel.showWebPage(Module.getServerPrefectureH5Url(user));
                break;
            case 5:
                panel.showWebPage(Module.getServerOnlineAskH5Url(user));
                break;
            case 6:
                panel.showWebPage(Module.getRootWebH5Url(user));
                break;
            case 7:
                panel.showWebPage(Module.getAttentionOurH5Url(user));
                break;
            case 8:
                Module.callServerPhone(sActivity, user);
                break;
            default:
                Module.logout();
                break;
        }
    }

    /**
     * 关闭菜单，不显示悬浮球
     */
    public static void onDismiss() {
        // dismiss does not fire the cancel listener, so the ball stays hidden. The check covers
        // the case where no dialog exists yet.
        if (sDialog != null) {
            sDialog.dismiss();
        }
    }

    /**
     * 账号登出：菜单与面板按下一位用户重新创建
     */
    public static void logout() {
        onDismiss();
        // Set to null after the dismiss, so the next showMenu builds a new dialog and panel. sDots
        // is kept.
        sDialog = null;
        MenuBackgroundCls.getInstance().logout();
    }

    public static void showDot(boolean vis, String index) {
        // The index is a decimal string; a non-number makes parseInt throw, and a value outside 0
        // to 9 makes the array access throw.
        int i = Integer.parseInt(index);
        sDots[i] = vis;
        if (sEntries != null) {
            // The dot goes in the right-hand compound drawable slot (index 2); null removes it.
            sEntries[i].setCompoundDrawablesWithIntrinsicBounds(null, null,
                    vis ? FloatBallMainView.newTipsDot(sActivity) : null, null);
        }
    }

    public static void onStart() {
        // Passes the activity's start on to the panel's WebView.
        MenuBackgroundCls.getInstance().onStart();
    }

    public static void onPause() {
        // Passes the activity's pause on to the panel's WebView.
        MenuBackgroundCls.getInstance().onPause();
    }
}
