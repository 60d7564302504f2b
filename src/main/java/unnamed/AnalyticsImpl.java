/*
 * Lazily builds one process-wide Analytics over the measurement service that ServiceClient
 * provides, then passes event logging, user properties and listener registration through
 * EventValidator before they reach that service. initialize uses double-checked locking on the
 * class. When data collection is configured, it puts the default flag into the client's bundle and
 * subscribes to EventPayload events that switch collection on the stored instance. Listener
 * handlers are kept per origin in a concurrent map, and hasListener checks that map to refuse a
 * second registration for the same origin.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsImpl implements Analytics {
    /**
     * Volatile so the unlocked first check in initialize sees a fully built instance published by
     * another thread.
     */
    public static volatile Analytics instance;
    public final MeasurementService appMeasurement;
    /**
     * Keyed by origin; holds the InAppMessageHandler or CrashHandler created in registerListener.
     */
    public final Map<String, Object> handlers;

    public AnalyticsImpl(MeasurementService service) {
        Preconditions.checkNotNull(service);
        this.appMeasurement = service;
        this.handlers = new ConcurrentHashMap<>();
    }

    public static Analytics initialize(AnalyticsConfig config, Context context, Subscriber registry) {
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(registry);
        // Rejects a context whose application context is null, before any instance is built.
        Preconditions.checkNotNull(context.getApplicationContext());

        if (instance == null) {
            synchronized (AnalyticsImpl.class) {
                // Checked again under the lock, because another thread may have created the
                // instance between the first check and acquiring the lock.
                if (instance == null) {
                    Bundle bundle = new Bundle(1);

                    if (config.isDataCollectionConfigured()) {
                        // Runnable::run delivers each event on the publishing thread. The handler
                        // takes the class lock before it reads instance and casts it to
                        // AnalyticsImpl.
                        registry.subscribe(EventPayload.class, Runnable::run, event -> {
                            boolean isEnabled = ((EventPayload) event.getPayload()).enabled;

                            synchronized (AnalyticsImpl.class) {
                                ((AnalyticsImpl) instance)
                                        .appMeasurement.setDataCollectionEnabled(isEnabled);
                            }
                        });

                        // Without configured data collection the bundle stays empty, and the
                        // service keeps its own default.
                        bundle.putBoolean("dataCollectionDefaultEnabled", config.isDataCollectionDefaultEnabled());
                    }

                    instance = new AnalyticsImpl(
                            ServiceClient.getInstance(
                                    context,
                                    null,
                                    null,
                                    null,
                                    bundle
                            ).getMeasurementService()
                    );
                }
            }
        }

        return instance;
    }

    @Override
    public void logEvent(String origin, String eventName, Bundle params) {
        // A null params becomes an empty Bundle, so the validators and adjustParams always receive
        // a bundle.
        if (params == null) {
            params = new Bundle();
        }

        // Three checks run in order (origin, then event, then origin-specific permission); the
        // first one that fails drops the event silently.
        if (!EventValidator.isOriginAllowed(origin)) return;
        if (!EventValidator.isEventAllowed(eventName, params)) return;
        if (!EventValidator.isEventPermitted(origin, eventName, params)) return;

        // May change params in place before they are logged.
        EventValidator.adjustParams(origin, eventName, params);
        this.appMeasurement.logEvent(origin, eventName, params);
    }

    @Override
    public void setUserProperty(String origin, String propertyName, Object value) {
        if (!EventValidator.isOriginAllowed(origin)) return;
        if (!EventValidator.isUserPropertyAllowed(origin, propertyName)) return;

        this.appMeasurement.setUserProperty(origin, propertyName, value);
    }

    @Override
    public Analytics.Registration registerListener(String origin, Analytics.EventListener listener) {
        // Returns null when the origin is not allowed, already has a handler, or is not "fiam",
        // "crash" or "clx". Example: "clx" creates a CrashHandler, while "abc" creates nothing and
        // returns null.
        Preconditions.checkNotNull(listener);

        if (!EventValidator.isOriginAllowed(origin)) {
            return null;
        }

        if (hasListener(origin)) {
            return null;
        }

        MeasurementService service = this.appMeasurement;

        Object handler = null;

        if ("fiam".equals(origin)) {
            handler = new InAppMessageHandler(service, listener);
        } else if ("crash".equals(origin) || "clx".equals(origin)) {
            handler = new CrashHandler(service, listener);
        }

        if (handler != null) {
            this.handlers.put(origin, handler);

            // The handler stays in handlers under its origin, so a later call with the same origin
            // returns null.
            return new Analytics.Registration() {};
        } else {
            return null;
        }
    }

    public final boolean hasListener(String origin) {
        // An empty origin never counts as registered, whatever the map holds.
        return !origin.isEmpty() && this.handlers.containsKey(origin) && this.handlers.get(origin) != null;
    }
}
