/*
 * Hands out a file-writing pipe for CSV rows.
 */
package com.caldazo.sm.mediation.spi.pipe;

public interface Pipes {

	FileWriter getCSVWriter();
}
