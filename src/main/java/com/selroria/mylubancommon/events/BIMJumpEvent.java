/*
 * Event that carries a Module; the constructor stores it as given.
 */
package com.selroria.mylubancommon.events;

import com.selroria.mylubancommon.database.Module;

public class BIMJumpEvent {
    public Module module;

    public BIMJumpEvent(Module module) {
        this.module = module;
    }
}
