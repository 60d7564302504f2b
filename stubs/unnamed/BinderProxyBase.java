package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for Google Play services' Binder proxy base (a host, not rebuilt here): a remote
 * interface reached through a Binder, named by its interface token.
 */
public class BinderProxyBase implements IInterface {

    public final IBinder binder;
    public final String descriptor;

    public BinderProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
