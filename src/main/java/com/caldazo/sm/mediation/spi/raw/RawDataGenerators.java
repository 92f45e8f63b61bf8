package com.caldazo.sm.mediation.spi.raw;

/**
 * Hands out the generator that fetches raw data over FTP.
 */
public interface RawDataGenerators {

	RawDataGenerator getFTPRawDataGenerator();
}
