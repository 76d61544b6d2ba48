/*
 * Event that carries a single success flag, set once in the constructor.
 */
package com.selroria.mylubancommon.events;

public class ChangeEnterpriseUpdateEvent {
    public boolean isSucc;

    public ChangeEnterpriseUpdateEvent(boolean isSucc) {
        this.isSucc = isSucc;
    }
}
