package unnamed;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' measurement service (a host, not rebuilt here): it keeps
 * what it is handed, in order, as "kind origin name".
 */
public class MeasurementService {

    public final List<String> received = new ArrayList<>();
    public final List<Bundle> bundles = new ArrayList<>();
    public boolean dataCollectionEnabled = true;

    public void logEvent(String origin, String name, Bundle params) {
        received.add("event " + origin + " " + name);
        bundles.add(params);
    }

    public void setUserProperty(String origin, String name, Object value) {
        received.add("property " + origin + " " + name + "=" + value);
    }

    public void setDataCollectionEnabled(boolean enabled) {
        dataCollectionEnabled = enabled;
    }

    public void onActivityCreated(IObjectWrapper activity, Bundle savedState, long timestamp) {
        Object unwrapped = ObjectWrapper.unwrap(activity);
        received.add("activityCreated " + (unwrapped == null ? null : unwrapped.getClass().getSimpleName()) + " " + timestamp);
        bundles.add(savedState);
    }

}
