package unnamed;

import java.util.Vector;

/**
 * A fixed number of worker threads that run queued Runnables in the order they were queued.
 * The workers are started with the pool and wait for work; a Runnable that throws does not stop
 * its worker.
 */
public final class ThreadPool {

    /**
     * The queue is also the lock and the monitor the workers wait on, so adding, notifying and
     * taking must all synchronize on it.
     */
    private final Vector queue = new Vector();

    public ThreadPool(final int threads) {
        // With zero or fewer threads no worker starts, and queued tasks never run.
        for (int i = 0; i < threads; i++) {
            final Thread worker = new Thread() {
                public void run() {
                    work();
                }
            };
            worker.start();
        }
    }

    /**
     * Queues the task; one of the workers runs it.
     */
    public final void execute(final Runnable task) {
        synchronized (this.queue) {
            this.queue.addElement(task);
            // One task needs only one worker, so notify wakes a single waiting thread.
            this.queue.notify();
        }
    }

    /**
     * Same as execute.
     */
    public final void enqueue(final Runnable task) {
        execute(task);
    }

    private void work() {
        while (true) {
            Runnable task;
            synchronized (this.queue) {
                // The loop checks again after waking, because another worker may already have
                // taken the task.
                while (this.queue.isEmpty()) {
                    try {
                        this.queue.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends this worker for good; the pool never starts a
                        // replacement.
                        return;
                    }
                }
                task = (Runnable) this.queue.elementAt(0);
                this.queue.removeElementAt(0);
            }
            // The task runs outside the lock so other workers can take tasks meanwhile; any
            // Throwable is caught so the worker keeps going.
            try {
                task.run();
            } catch (Throwable t) {
                t.getMessage();
            }
        }
    }
}
