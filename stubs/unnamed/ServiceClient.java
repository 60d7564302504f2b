package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Google Play services' measurement client (a host, not rebuilt here): one client
 * per process, holding the measurement service that callbacks are dispatched to.
 */
public class ServiceClient {

    public static ServiceClient instance;
    public final MeasurementService measurementService = new MeasurementService();
    public final Bundle options;

    public ServiceClient(Bundle options) {
        this.options = options;
    }

    public static synchronized ServiceClient getInstance(Context context, String origin, String appId, String name, Bundle options) {
        if (instance == null) instance = new ServiceClient(options);
        return instance;
    }

    public MeasurementService getMeasurementService() {
        return measurementService;
    }

    public static MeasurementService getRemoteService(ServiceClient client) {
        return client.measurementService;
    }

    /**
     * Holds the client a callback belongs to.
     */
    public static class CallbackHolder {
        public final ServiceClient serviceClient;

        public CallbackHolder(ServiceClient serviceClient) {
            this.serviceClient = serviceClient;
        }
    }

    /**
     * A lifecycle callback of this client, stamped when it is made.
     */
    public abstract class ActivityCallbackBase {
        public final long timestamp = System.currentTimeMillis();

        public abstract void dispatchCreated();
    }
}
