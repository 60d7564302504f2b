/*
 * Binder proxy for the IStringProvider measurement interface; its constructor passes the binder
 * and that descriptor to BinderProxyBase.
 */
package unnamed;

import android.os.IBinder;

public final class StringProviderProxy extends BinderProxyBase implements StringProvider {
    public StringProviderProxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}
