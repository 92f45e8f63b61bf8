package com.caldazo.slm.sla.eval.sen;

final class SlaSENHelper {
    /**
     * Returns the SEN service element name for a clause: the clause source if
     * one is set, otherwise the clause name.
     * 
     * @param clsSource
     *            source of the clause, may be null
     * @param clsName
     *            name of the clause
     * @return the SEN serviceElementName to be used for the given clause
     */
    static String findServiceElementName(String clsSource, String clsName) {
        // A non-null source wins even if empty; the clause name is used only when the source is
        // null.
        return (clsSource != null ? clsSource : clsName);
    }

}
