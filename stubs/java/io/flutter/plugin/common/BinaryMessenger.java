// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common): the message route between the host and
// the Dart side. Here there is no Dart side: messages are plain objects, and a message sent on a channel
// goes to the handler set on the same channel name of the same messenger, in this process.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    void send(String channel, Object message, BinaryReply callback);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
