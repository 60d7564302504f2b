package analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service the app reports screens and events to (not rebuilt here):
 * it keeps each event, name first, in the order received.
 */
public class AnalyticsService {

    public static final List<List<String>> events = new ArrayList<>();

    public static synchronized void record(String name, String... details) {
        List<String> event = new ArrayList<>();
        event.add(name);
        for (String detail : details) {
            if (detail != null && !detail.isEmpty()) event.add(detail);
        }
        events.add(event);
    }

    public static synchronized List<String> names() {
        List<String> names = new ArrayList<>();
        for (List<String> event : events) names.add(event.get(0));
        return names;
    }
}
