package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.function.Consumer;

/**
 * A task's success listener that hands the result on; kind only tells its uses apart.
 */
public final class SuccessListenerAdapter implements OnSuccessListener<Object> {
    public final int kind;
    public final Consumer<Object> callback;

    public SuccessListenerAdapter(int kind, Consumer<Object> callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        callback.accept(result);
    }
}
