package cc.sylerel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallMainView;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;
import cc.sylerel.framework.floatballplugin.newcenter.ImplFloatBallPlugin;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.dkm.DkmPluginProxy;
import cc.sylerel.publicclass.dkm.bean.DkmUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: does the game SDK's part under Robolectric (the game's activity, a logged-in user,
 * the init data) and drives the float-ball plug-in as the SDK does. The tests start the same way.
 * Run it with: mvn -B test -Dtest=FloatBallExample
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallExample {

    /**
     * service_phone is the number the call entry dials. The two "1" switches turn on the phone
     * password form and open the account page first.
     */
    public static final String INIT_DATA = "{\"data\":{\"service_phone\":\"020-12345678\","
            + "\"open_phone_edit_pass\":\"1\",\"go_to_user_center_page\":\"1\"}}";

    /**
     * The SDK's start: the game's activity, the user's login, the plug-in's start and the init data.
     */
    public static ImplFloatBallPlugin startSdk(DkmUserInfo user, JSONObject initData) throws Exception {
        // setup() runs the activity through create, start and resume, so it has a window for the
        // ball.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AkSDK.getInstance().setActivity(activity);
        dkmHttp.addAccount(user.getUserId(), user.getPassword());
        DkmPluginProxy.setUserInfo(user);
        ImplFloatBallPlugin plugin = new ImplFloatBallPlugin();
        plugin.initFloatBall(activity);
        // AK_INITDATA gets only the "data" object, while initSuccessData gets the whole JSON.
        AkSDKConfig.AK_INITDATA = initData.getJSONObject("data");
        AkPublicPlugin.getInstance().initSuccessData(initData);
        return plugin;
    }

    @Test
    public void run() throws Exception {
        DkmUserInfo user = new DkmUserInfo("10001", "player01", "token-10001", 1, "123456");
        ImplFloatBallPlugin plugin = startSdk(user, new JSONObject(INIT_DATA));
        plugin.showFloatBall(AkSDK.getInstance().getActivity());
        // Runs the work posted by showFloatBall, so the ball is added and laid out before its size
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        FloatBallMainView ball = FloatBallManager.getCurrentFloatBall().getMainFloatBall();
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) ball.getLayoutParams();
        System.out.println("float ball shown: " + ball.isShown() + ", at x=" + place.x + " y=" + place.y
                + ", size " + ball.getWidth() + "x" + ball.getHeight());
        // Takes the ball out of the window so nothing stays behind after the test.
        plugin.destroyFloatBall();
    }
}
