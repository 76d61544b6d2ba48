// Stand-in for Flutter's EventChannel (io.flutter.plugin.common): a stream of events from the host to a
// listener. listen/cancel, called in this process, reach the StreamHandler set on the same channel name of
// the same messenger; the events go to the EventSink given to listen.
package io.flutter.plugin.common;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            Object[] m = (Object[]) message;
            if ("listen".equals(m[0])) {
                handler.onListen(m[1], (EventSink) m[2]);
            } else {
                handler.onCancel(m[1]);
            }
            reply.reply(null);
        });
    }

    public void listen(Object arguments, EventSink sink) {
        messenger.send(name, new Object[]{"listen", arguments, sink}, null);
    }

    public void cancel(Object arguments) {
        messenger.send(name, new Object[]{"cancel", arguments}, null);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
