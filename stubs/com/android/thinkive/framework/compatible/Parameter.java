// Stand-in for the Thinkive framework's request parameters com.android.thinkive.framework.compatible.Parameter (no registry serves it).
package com.android.thinkive.framework.compatible;

import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void addParameter(String key, String value) {
        params.put(key, value);
    }

    public String getString(String key) {
        return params.get(key);
    }

    public Map<String, String> getParams() {
        return new LinkedHashMap<>(params);
    }
}
