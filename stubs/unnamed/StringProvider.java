package unnamed;

import android.os.IInterface;

/**
 * Stand-in for Google Play services' measurement IStringProvider (a host, not rebuilt here).
 */
public interface StringProvider extends IInterface {
}
