package com.github.mikephil.charting.formatter;

import java.util.Locale;

/**
 * Stand-in for MPAndroidChart's PercentFormatter (the library is not served): a value as a
 * percentage with one decimal.
 */
public class PercentFormatter {
    public String getFormattedValue(float value) {
        // There is no thousands grouping here, unlike MPAndroidChart's formatter.
        return String.format(Locale.ENGLISH, "%.1f %%", value);
    }
}
