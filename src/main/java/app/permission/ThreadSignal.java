package app.permission;

public class ThreadSignal {
    private Object lock = new Object();
    /**
     * Interrupts are swallowed, so an interrupted await returns like a signalled one.
     */
    public void await() {
        try {
            synchronized (lock) {
                lock.wait();
            }
        } catch (Exception e) {}
    }

    /**
     * Like await, but returns after timeoutMs milliseconds at the latest.
     */
    public void await(long timeoutMs) {
        try {
            synchronized (lock) {
                lock.wait(timeoutMs);
            }
        } catch (Exception e) {}
    }

    public void signal() {
        try {
            synchronized (lock) {
                lock.notify();
            }
        } catch (Exception e) {}
    }
}
