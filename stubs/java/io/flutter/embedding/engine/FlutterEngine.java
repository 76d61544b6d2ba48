// Stand-in for Flutter's FlutterEngine (io.flutter.embedding.engine): no renderer and no Dart VM, only the
// DartExecutor whose messenger carries the host's channels.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
