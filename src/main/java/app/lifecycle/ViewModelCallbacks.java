/*
 * Holds callback interfaces, and its nested listener gets a no-argument cleared notification.
 */
package app.lifecycle;

public interface ViewModelCallbacks {

    interface OnClearedListener {
        void onCleared();
    }

}
