package com.jalrevo.moerfinance.flutter;

import com.jalrevo.moerfinance.flutter.plugin.FlutterPlugin;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Dart side of the Flutter pages, which this build has no engine for: sends a method call on the plugin channel
 * that the open FlutterPluginActivity registered, as a Dart page would, and returns its reply ("notImplemented" for an
 * unknown method, null when the handler sends none).
 */
public final class DartSide {

    private DartSide() {
    }

    public static Object call(String method, String msg) throws Exception {
        Field channel = FlutterPlugin.class.getDeclaredField("channel");
        channel.setAccessible(true);
        Field handler = MethodChannel.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Map<String, Object> args = new HashMap<>();
        args.put("msg", msg);
        final Object[] reply = new Object[1];
        ((MethodChannel.MethodCallHandler) handler.get(channel.get(null))).onMethodCall(new MethodCall(method, args),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "notImplemented";
                    }
                });
        return reply[0];
    }
}
