// Stand-in for the RongCloud IMKit unread-count observer (io.rong.imkit.manager).
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
