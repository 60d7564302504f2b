/*
 * Holds a measurement service and an event listener, both fixed at construction and exposed as
 * public final fields.
 */
package unnamed;

/**
 * Hands crash reporting ("crash", "clx") events of the measurement service to its listener.
 */
public class CrashHandler {
    public final MeasurementService service;
    public final Analytics.EventListener listener;

    public CrashHandler(MeasurementService service, Analytics.EventListener listener) {
        this.service = service;
        this.listener = listener;
    }
}
