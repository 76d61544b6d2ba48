// Stand-in for the MobTech SDK's OperationCallback (com.mob): the answer of an SDK call.
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T result);

    public void onFailure(Throwable t) {
    }
}
