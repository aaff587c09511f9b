// Stand-in for Flutter's io.flutter.plugin.common.BasicMessageChannel (the Flutter embedding is not served by Maven Central).
// Encodes each message with its codec and hands it to the messenger under the channel name.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        if (messenger != null) {
            messenger.send(name, codec.encodeMessage(message));
        }
    }
}
