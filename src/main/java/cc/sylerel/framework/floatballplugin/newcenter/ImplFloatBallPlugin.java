/*
 * Connects the floating-ball plugin interface to FloatBallManager and MenuManager. Each method
 * catches any exception and prints its stack trace instead of passing it on. initFloatBall also
 * registers a public-parameter callback, which passes two server flags from the init response to
 * the menu.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.sylerel.framework.floatballplugin.newcenter.menu.MenuBackgroundCls;
import cc.sylerel.framework.floatballplugin.newcenter.menu.MenuManager;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.floatball.plugin.IFloatBallPlugin;

import org.json.JSONObject;

public class ImplFloatBallPlugin implements IFloatBallPlugin {

    /**
     * Private and never changed here, so showFloatBall always loads the icon again.
     */
    private boolean isCheck = true;

    @Override
    public void initFloatBall(Context context) {
        try {
            // The ball is built on AkSDK's current activity, not on the context passed in.
            Activity activity = AkSDK.getInstance().getActivity();
            FloatBallManager.InitFloatBall(activity, getBitmap());

            /*
             * 在此处增加公共参数插件
             */
            IPublicPlugin publicPlugin = new ImpPublicPlugin();
            AkPublicPlugin.getInstance().addPlugin(publicPlugin);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the default icon, then replaces it with a second drawable when the AK_NOMARKED
     * config entry has one particular value.
     */
    private Bitmap getBitmap() {
        Activity activity = AkSDK.getInstance().getActivity();

        Bitmap floatBallIcon = BitmapFactory.decodeResource(activity.getResources(),
                ResourcesUtil.getDrawableId(activity, "dkm_icon_panda"));
        String id = PlatformConfig.getInstance().getData("AK_NOMARKED", "");
        if ("jimi".equals(id)) {
            floatBallIcon = BitmapFactory.decodeResource(activity.getResources(),
                    ResourcesUtil.getDrawableId(activity, "dkm_icon_jimi"));
        }
        return floatBallIcon;
    }

    @Override
    public void showFloatBall(Activity activity) {
        try {
            // Hides the ball and runs the menu logout before showing, so each show starts from a
            // logged-out menu state.
            FloatBallManager.logoutHideFolatBall();
            if(isCheck) {
                FloatBallManager.showFloatBall(getBitmap());
            }else{
                FloatBallManager.showFloatBall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeFloatBall() {
        try {
            FloatBallManager.hideFloatBall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyFloatBall() {
        try {
            FloatBallManager.destroyFloatBall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDotVis(boolean vis, String index) {
        try {
            FloatBallManager.setDotVis(vis, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowDot() {
        try {
            return FloatBallManager.isShowDot();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void floatStart() {
        try {
            MenuManager.onStart();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void floatPause() {
        try {
            MenuManager.onPause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 公共参数回调；
     */
    public static class ImpPublicPlugin extends IPublicPlugin {
        @Override
        public void initSuccessData(JSONObject jsObj) {
            super.initSuccessData(jsObj);
            String open_phone_edit_pass="1";//手机修改密码是否开启；
            String go_to_user_center_page="1";//是否默认打开个人中心页面；
            try {
                // Each flag defaults to "1" and is replaced only when the data object has that
                // key. For data {"open_phone_edit_pass":"0"} the result is "0" and "1". If "data"
                // is missing, both stay "1" and are still passed to the menu.
                JSONObject dataObj = jsObj.getJSONObject("data");
                if(dataObj.has("open_phone_edit_pass")){
                    open_phone_edit_pass=dataObj.getString("open_phone_edit_pass");
                }else{
                    open_phone_edit_pass="1";
                }
                if(dataObj.has("go_to_user_center_page")){
                    go_to_user_center_page=dataObj.getString("go_to_user_center_page");
                }else{
                    go_to_user_center_page="1";
                }
            } catch (Exception e1) {
            }
            /**
             * 设置手机修改密码开关
             */
            MenuBackgroundCls.getInstance().setMenuUserPswModifyToPhone(open_phone_edit_pass);
            /**
             * 是否默认打开个人中心页面
             */
            MenuBackgroundCls.getInstance().setFirstOpenPage(go_to_user_center_page);

        }
    }
}
