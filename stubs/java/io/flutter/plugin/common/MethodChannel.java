// Stand-in for Flutter's MethodChannel (io.flutter.plugin.common): named method calls over a BinaryMessenger.
// invokeMethod delivers the call to the handler set on the same channel name of the same messenger, in this
// process, and passes its answer back.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        // An exception thrown by the handler reaches the invokeMethod caller here, while Flutter
        // catches it and replies with an error result.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> handler.onMethodCall((MethodCall) message, new Result() {
            @Override
            public void success(Object result) {
                reply.reply(new Object[]{"success", result});
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.reply(new Object[]{"error", errorCode, errorMessage, errorDetails});
            }

            @Override
            public void notImplemented() {
                reply.reply(null);
            }
        }));
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        // The callback runs on whatever thread the handler replies from, possibly before
        // invokeMethod returns, while Flutter delivers replies asynchronously.
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (callback == null) return;
            Object[] r = (Object[]) reply;
            if (r == null) {
                callback.notImplemented();
            } else if ("success".equals(r[0])) {
                callback.success(r[1]);
            } else {
                callback.error((String) r[1], (String) r[2], r[3]);
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
