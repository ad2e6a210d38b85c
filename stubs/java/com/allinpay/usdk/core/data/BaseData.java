/*
 * Stand-in for the data classes of the Allinpay usdk (com.allinpay.usdk, not served by any
 * registry reachable here): a serializable set of string fields. The request goes to the usdk
 * terminal app in the Intent extra "REQUEST" and its answer comes back in the extra "RESPONSE".
 */
package com.allinpay.usdk.core.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> map = new HashMap<String, String>();

    public void putValue(String key, String value) {
        map.put(key, value);
    }

    public String getValue(String key) {
        return map.get(key);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
