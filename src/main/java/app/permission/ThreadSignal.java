package app.permission;

public class ThreadSignal {
    private Object lock = new Object();
    // Signals not yet taken: each one releases one await, so two signals that come before their two waiters
    // wake up release both.
    private int signals = 0;
    /**
     * Interrupts are swallowed, so an interrupted await returns like a signalled one.
     */
    public void await() {
        try {
            synchronized (lock) {
                while (signals == 0) {
                    lock.wait();
                }
                signals--;
            }
        } catch (Exception e) {}
    }

    /**
     * Like await, but returns after timeoutMs milliseconds at the latest.
     */
    public void await(long timeoutMs) {
        try {
            synchronized (lock) {
                if (signals == 0) {
                    lock.wait(timeoutMs);
                }
                signals = 0;
            }
        } catch (Exception e) {}
    }

    public void signal() {
        try {
            synchronized (lock) {
                signals++;
                lock.notify();
            }
        } catch (Exception e) {}
    }
}
