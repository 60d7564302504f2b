/*
 * One process-wide flag; volatile makes a write from any thread visible to reads on all the
 * others.
 */
package unnamed;

/**
 * Whether the module list changed since it was last shown.
 */
public class ModuleSyncState {
    public static volatile boolean updated;

    public static void setUpdated(boolean updated) {
        ModuleSyncState.updated = updated;
    }
}
