/*
 * Holds one process-wide first-in, first-out queue of QueuedItem. Callers enqueue items and poll
 * hands them back oldest first. The ConcurrentLinkedQueue lets several threads enqueue and poll
 * without extra locking.
 */
package app.queue;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 队列管理，先进先出
 */
public class QueueManager {
    /**
     * Created when the class loads, so getInstance needs no lock or null check.
     */
    private static final QueueManager instance = new QueueManager();
    private final Queue<QueuedItem> queue = new ConcurrentLinkedQueue<>();

    private QueueManager() {
    }

    public static QueueManager getInstance() {
        return instance;
    }

    public void enqueue(QueuedItem item) {
        queue.offer(item);
    }

    /**
     * Takes the oldest item, or null when empty, and marks it started.
     */
    public QueuedItem poll() {
        QueuedItem item = queue.poll();
        if (item != null) {
            item.markStarted();
        }
        return item;
    }
}
