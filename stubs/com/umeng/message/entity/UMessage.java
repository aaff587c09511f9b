// Stand-in for Umeng push's message entity com.umeng.message.entity.UMessage (not served by any registry).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
    public String custom;
}
