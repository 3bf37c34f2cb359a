package cc.sylerel.framework.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's platform settings, which the SDK fills from its configuration.
 */
public class PlatformConfig {
    private static final PlatformConfig instance = new PlatformConfig();
    private final Map<String, String> data = new HashMap<String, String>();

    public static PlatformConfig getInstance() {
        return instance;
    }

    public String getData(String key, String defaultValue) {
        String value = data.get(key);
        return value != null ? value : defaultValue;
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }
}
