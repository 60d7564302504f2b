/*
 * Tests a fixed list of paths in order and returns true at the first one that exists. It returns
 * false only after all four are found missing.
 */
package unnamed;

import java.io.File;

/**
 * Whether the device is rooted: an su binary in one of the usual places.
 */
public class RootDetector {
    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    public static boolean isDeviceRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
