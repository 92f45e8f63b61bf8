package com.caldazo.sm.mediation.spi.transformer;

import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * A transformer that sends the rows it rejects to a trash pipe.
 */
public interface Filter extends Transformer {

	void setTrash(Pipe trash);
}
