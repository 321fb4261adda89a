package app.queue;

import androidx.annotation.NonNull;

import java.util.Locale;

public class QueuedItem {

    private boolean queued = true;

    private long queuedAt = 0L;
    private long startedAt = 0L;

    /**
     * No longer queued; only the first call sets the start time, and requeue leaves it unchanged.
     */
    void markStarted() {
        queued = false;
        if (startedAt == 0L)
            startedAt = System.currentTimeMillis();
    }

    public boolean isQueued() {
        return queued;
    }

    public void requeue() {
        queued = true;
        queuedAt = System.currentTimeMillis();
        QueueManager.getInstance().enqueue(this);
    }

    @NonNull
    @Override
    public String toString() {
        // Shows startedAt minus queuedAt, in milliseconds.
        return String.format(Locale.getDefault(), "(:IN-QUEUE %d)", (startedAt - queuedAt));
    }

}
