/*
 * Declares the connector contract: events and user properties are logged under an origin string,
 * and a listener registers for one origin and gets a Registration back.
 */
package unnamed;

import android.os.Bundle;

/**
 * The analytics connector other code logs through.
 */
public interface Analytics {

    /**
     * Handed back for a registered listener.
     */
    interface Registration {
    }

    /**
     * Told of the events of the origin it registered for.
     */
    interface EventListener {
    }

    void logEvent(String origin, String eventName, Bundle params);

    void setUserProperty(String origin, String propertyName, Object value);

    Registration registerListener(String origin, EventListener listener);
}
