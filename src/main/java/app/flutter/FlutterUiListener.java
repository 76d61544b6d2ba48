/*
 * Callback pair telling a listener when Flutter UI starts and stops being displayed.
 */
package app.flutter;

public interface FlutterUiListener {

    void onFlutterUiDisplayed();
    void onFlutterUiNoLongerDisplayed();

}
