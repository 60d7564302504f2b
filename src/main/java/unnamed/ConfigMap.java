/*
 * Keeps values of different types in one map, with each value's type fixed by its typed Option
 * key, so setOption and getOption need no casts at call sites. The predefined options cover the
 * value, colour, item and range specs, the item and range builders, and an int.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Options by key, each typed by its Option.
 */
public class ConfigMap {

    /**
     * The key of an option whose value is a T.
     */
    public static final class Option<T> {
        public final String name;

        public Option(String name) {
            this.name = name;
        }
    }

    public static final Option<ValueSpec> OPTION_VALUE_SPEC = new Option<>("valueSpec");
    public static final Option<ColorSpec> OPTION_COLOR_SPEC = new Option<>("colorSpec");
    public static final Option<ItemSpec.ItemSpecBuilder> OPTION_ITEM_SPEC_BUILDER = new Option<>("itemSpecBuilder");
    public static final Option<ItemSpec> OPTION_ITEM_SPEC = new Option<>("itemSpec");
    public static final Option<RangeSpec> OPTION_RANGE_SPEC = new Option<>("rangeSpec");
    public static final Option<RangeSpec.RangeSpecBuilder> OPTION_RANGE_SPEC_BUILDER = new Option<>("rangeSpecBuilder");
    public static final Option<Integer> OPTION_INT_VALUE = new Option<>("intValue");

    /**
     * Option does not override equals or hashCode, so keys match by identity: a new Option with
     * the same name is a different key.
     */
    public final Map<Option<?>, Object> options = new HashMap<>();

    public <T> void setOption(Option<T> option, T value) {
        options.put(option, value);
    }

    /**
     * The option's value, or the default when it is not set.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOption(Option<T> option, T defaultValue) {
        // A key stored with a null value counts as set, so null comes back rather than the
        // default. The cast is unchecked, and setOption accepts only a T for an Option<T>.
        return options.containsKey(option) ? (T) options.get(option) : defaultValue;
    }
}
