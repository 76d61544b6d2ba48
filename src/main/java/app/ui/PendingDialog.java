package app.ui;

import java.util.concurrent.CountDownLatch;

/**
 * A one-shot wait: show() blocks the calling thread until dismiss() is called from another
 * thread (BatchUploader holds its job thread here until every sub-upload has ended).
 */
public class PendingDialog {

    private final CountDownLatch latch = new CountDownLatch(1);

    public void show() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void dismiss() {
        latch.countDown();
    }
}
