// Stand-in for Flutter's io.flutter.plugin.common.MessageCodec (the Flutter embedding is not served by Maven Central).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);
}
