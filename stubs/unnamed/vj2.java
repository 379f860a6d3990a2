package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the scanner's callbacks binder: a Binder that is its own interface.
 */
public final class vj2 extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
