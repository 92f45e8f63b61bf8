package com.valvalia.sqm.svc.model.service.spi.transfer;

/**
 * Filters of service elements; {@link Formula} is how a service indicator aggregates its KQI values
 * (its ordinal is the indicator's aggregation type). A filter of type 0 takes the clauses whose KQI
 * model is named its pattern, of type 1 those whose KQI model name holds it (case ignored).
 */
public interface ServiceElementFilter extends java.io.Serializable {

    /**
     * Type 0 matches the exact KQI model name; type 1 matches when the name contains the pattern,
     * ignoring case.
     */
    int getFilterType();

    String getFilterPattern();

    /** The ordinal of the {@link Formula} of the indicators it makes. */
    int getVisible();

    /**
     * The ordinals 0, 1 and 2 are MIN, AVG and MAX. Reordering the constants changes what stored
     * getVisible values mean.
     */
    enum Formula {
        MIN("MIN"), AVG("AVG"), MAX("MAX");

        private final String displayText;

        Formula(String displayText) {
            this.displayText = displayText;
        }

        public String getDisplayText() {
            return displayText;
        }
    }
}
