package cc.sylerel.framework.plugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's registry of public-parameter plug-ins: the SDK hands its init-success data
 * to each plug-in added here.
 */
public class AkPublicPlugin {
    private static final AkPublicPlugin instance = new AkPublicPlugin();
    private final List<IPublicPlugin> plugins = new ArrayList<IPublicPlugin>();

    public static AkPublicPlugin getInstance() {
        return instance;
    }

    public void addPlugin(IPublicPlugin plugin) {
        plugins.add(plugin);
    }

    public void initSuccessData(JSONObject jsObj) {
        for (IPublicPlugin plugin : plugins) {
            plugin.initSuccessData(jsObj);
        }
    }
}
