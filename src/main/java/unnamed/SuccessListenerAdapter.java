package unnamed;

import java.util.function.Consumer;

/**
 * A task's success listener that hands the result on; kind only tells its uses apart.
 */
public final class SuccessListenerAdapter implements Consumer<Object> {
    public final int kind;
    public final Consumer<Object> callback;

    public SuccessListenerAdapter(int kind, Consumer<Object> callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void accept(Object result) {
        callback.accept(result);
    }
}
