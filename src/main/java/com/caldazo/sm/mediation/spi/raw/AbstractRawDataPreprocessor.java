package com.caldazo.sm.mediation.spi.raw;

/**
 * A preprocessor that turns each raw data into one other raw data; a null result is dropped.
 */
public abstract class AbstractRawDataPreprocessor extends AbstractRawDataGenerator implements RawDataPreprocessor {

	public void setInputRawDataGenerator(RawDataGenerator rawDataGenerator) {
		setGenerator(rawDataGenerator);
		// Registers this as the upstream listener, so that generator's data reaches newData and
		// then preprocess.
		rawDataGenerator.setListener(this);
	}

	public void newData(RawData data) {
		RawData result = preprocess(data);
		if (result != null) {
			// The listener must be set before any data arrives.
			listener.newData(result);
		}
	}

	public void noMoreData() {
		listener.noMoreData();
	}

	protected abstract RawData preprocess(RawData rawData);
}
