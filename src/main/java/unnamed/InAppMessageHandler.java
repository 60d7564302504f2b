/*
 * Pairs a MeasurementService with an Analytics.EventListener, held in public final fields that the
 * constructor sets once.
 */
package unnamed;

/**
 * Hands in-app messaging ("fiam") events of the measurement service to its listener.
 */
public class InAppMessageHandler {
    public final MeasurementService service;
    public final Analytics.EventListener listener;

    public InAppMessageHandler(MeasurementService service, Analytics.EventListener listener) {
        this.service = service;
        this.listener = listener;
    }
}
