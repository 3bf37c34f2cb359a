package cc.sylerel.framework;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's configuration: the init-success data that the SDK keeps.
 */
public class AkSDKConfig {
    public static JSONObject AK_INITDATA = new JSONObject();
}
