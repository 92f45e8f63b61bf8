package com.caldazo.sm.mediation.spi.raw;

import com.caldazo.sm.mediation.spi.parser.Parser;

/**
 * Hands out preprocessors; a time slicer can come with its parser already set.
 */
public interface RawDataPreprocessors {

	RawDataPreprocessor getIdPreprocessor();

	RawDataPreprocessor get3GPPIdPreprocessor();

	RawDataPreprocessor getStartTimeIdPreprocessor();

	RawDataTimeSlicer getRawDataTimeSlicer();

	RawDataTimeSlicer getRawDataTimeSlicer(Parser parser);

	RawDataPreprocessor getDiffPreprocessor();
}
