package com.jalrevo.moerfinance.flutter.plugin;

import io.flutter.view.FlutterView;

/**
 * Registers the Flutter module's own plugins on a view, as the registrant the Flutter tool generates
 * from the module's pubspec does. The Flutter module and its plugins are not part of this tree, so
 * there is none to register; the app's channel is registered by FlutterPlugin.register.
 */
public final class FlutterChannelRegistrar {

    private FlutterChannelRegistrar() {
    }

    public static void register(FlutterView flutterView) {
    }
}
