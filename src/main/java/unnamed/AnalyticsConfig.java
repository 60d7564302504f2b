/*
 * Carries two immutable flags fixed by the constructor; callers read them through the getters or
 * the public final fields, and nothing here ties the value of one flag to the other.
 */
package unnamed;

/**
 * Whether the app set its data-collection default, and to what.
 */
public class AnalyticsConfig {
    public final boolean dataCollectionConfigured, dataCollectionDefaultEnabled;

    public AnalyticsConfig(boolean dataCollectionConfigured, boolean dataCollectionDefaultEnabled) {
        this.dataCollectionConfigured = dataCollectionConfigured;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    public boolean isDataCollectionConfigured() {
        return dataCollectionConfigured;
    }

    public boolean isDataCollectionDefaultEnabled() {
        return dataCollectionDefaultEnabled;
    }
}
