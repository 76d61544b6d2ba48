/*
 * Contract for a surface that can attach, detach, report and pause a renderer.
 */
package app.flutter;

/**
 * 可挂接和分离渲染器的渲染面。
 */
public interface FlutterRenderSurface {

    void attachRenderer(FlutterRenderer flutterRenderer);

    void detachRenderer();

    FlutterRenderer getAttachedRenderer();

    void pause();
}
