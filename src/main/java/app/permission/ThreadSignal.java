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

    public void signal() {
        try {
            synchronized (lock) {
                lock.notify();
            }
        } catch (Exception e) {}
    }
}
