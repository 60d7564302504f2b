/*
 * Static typed shortcuts, each reading one fixed ConfigMap option key and passing the caller's
 * default to ConfigMap.getOption.
 */
package unnamed;

public final class ConfigReaders {
    public static ValueSpec readValueSpec(ConfigMap config, ValueSpec defaultValue) {
        return config.getOption(ConfigMap.OPTION_VALUE_SPEC, defaultValue);
    }

    public static ColorSpec readColorSpec(ConfigMap config, ColorSpec defaultValue) {
        return config.getOption(ConfigMap.OPTION_COLOR_SPEC, defaultValue);
    }

    public static ItemSpec.ItemSpecBuilder readItemSpecBuilder(ConfigMap config, ItemSpec.ItemSpecBuilder defaultValue) {
        return config.getOption(ConfigMap.OPTION_ITEM_SPEC_BUILDER, defaultValue);
    }

    public static ItemSpec readItemSpec(ConfigMap config, ItemSpec defaultValue) {
        return config.getOption(ConfigMap.OPTION_ITEM_SPEC, defaultValue);
    }

    public static RangeSpec readRangeSpec(ConfigMap config, RangeSpec defaultValue) {
        return config.getOption(ConfigMap.OPTION_RANGE_SPEC, defaultValue);
    }

    public static RangeSpec.RangeSpecBuilder readRangeSpecBuilder(ConfigMap config, RangeSpec.RangeSpecBuilder defaultValue) {
        return config.getOption(ConfigMap.OPTION_RANGE_SPEC_BUILDER, defaultValue);
    }

    public static int readInt(ConfigMap config, int defaultValue) {
        // The int default is boxed for getOption, and intValue unboxes the result, so a null
        // result throws NullPointerException here.
        return config.getOption(ConfigMap.OPTION_INT_VALUE, defaultValue).intValue();
    }
}
