package com.valvalia.sqm.svc.model.service.spi.transfer;

/**
 * Filters of service elements; {@link Formula} is how a service indicator aggregates its KQI values
 * (its ordinal is the indicator's aggregation type).
 */
public interface ServiceElementFilter {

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
