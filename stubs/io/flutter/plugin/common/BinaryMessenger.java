// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the Flutter embedding is not served by Maven Central).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);
}
