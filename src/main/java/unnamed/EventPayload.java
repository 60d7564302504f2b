/*
 * Holds one final flag, set in the constructor; true means collection is now enabled.
 */
package unnamed;

/**
 * The event sent when data collection is switched on or off.
 */
public class EventPayload {
    public final boolean enabled;

    public EventPayload(boolean enabled) {
        this.enabled = enabled;
    }
}
