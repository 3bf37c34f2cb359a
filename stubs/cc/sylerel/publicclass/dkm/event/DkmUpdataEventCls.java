package cc.sylerel.publicclass.dkm.event;

import java.util.Map;

import cc.sylerel.framework.util.AKLogUtil;

/**
 * Stand-in for the SDK's event tracking: the event is written to the log.
 */
public class DkmUpdataEventCls {
    public static void trackEvent(String event, Map<String, String> params) {
        AKLogUtil.e("trackEvent: " + event + " " + params);
    }
}
