package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Stand-in for the Play services task: completes once, with a result or a failure, and runs each
 * listener on its executor once it has (at once when added after that).
 */
public final class xy3 {
    private boolean done;
    private Object result;
    private Exception failure;
    private final List<Runnable> waiting = new ArrayList<>();

    /** Completes the task with result. */
    public void i(Object result) {
        finish(result, null);
    }

    synchronized void finish(Object result, Exception failure) {
        if (done) throw new IllegalStateException("Task is already complete");
        done = true;
        this.result = result;
        this.failure = failure;
        for (Runnable listener : waiting) listener.run();
        waiting.clear();
    }

    private synchronized void whenDone(Runnable listener) {
        if (done) listener.run();
        else waiting.add(listener);
    }

    public xy3 c(Executor executor, Consumer<Object> listener) {
        whenDone(() -> {
            if (failure == null) executor.execute(() -> listener.accept(result));
        });
        return this;
    }

    public xy3 b(Executor executor, a41 listener) {
        whenDone(() -> {
            if (failure != null) executor.execute(() -> listener.onFailure(failure));
        });
        return this;
    }

    /** Adds a failure listener that runs on the main thread. */
    public xy3 a(a41 listener) {
        return b(sn1.a, listener);
    }
}
