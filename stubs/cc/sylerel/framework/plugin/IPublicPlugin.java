package cc.sylerel.framework.plugin;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's base of public-parameter plug-ins, which the SDK hands its init data to.
 */
public abstract class IPublicPlugin {
    public void initSuccessData(JSONObject jsObj) {
        // The SDK's base keeps nothing; each plug-in reads what it needs.
    }
}
