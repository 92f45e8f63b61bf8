/*
 * Creates SlaStateSEN events from trigger data (with or without mail recipients), from serialized
 * bytes, or with no arguments. Callers share the eagerly built instance returned by
 * getSENSlaStateFactory.
 */
package com.caldazo.slm.sla.eval.sen;

import com.caldazo.mail.MailRecipients;
import com.caldazo.sen.SENException;
import com.caldazo.sen.SENFactory;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.eval.publisher.TriggerData;

import java.io.IOException;

public class SlaStateSENFactory implements SENFactory {
	/**
	 * Built when the class loads. The implicit constructor is public, so code can still create
	 * other instances.
	 */
	private final static SlaStateSENFactory instance = new SlaStateSENFactory();
	
	public static SlaStateSENFactory getSENSlaStateFactory() {
		return instance;
	}

	public SEN makeSEN(TriggerData td) throws SENException {
		return new SlaStateSEN(td);
	}

	public SEN makeSEN(TriggerData td, MailRecipients mailRecps)
			throws SENException {
		return new SlaStateSEN(td, mailRecps);
	}
	
	@Override
	public SEN makeSEN(byte[] bytes) throws SENException {
		SlaStateSEN sen = null;
		// Both ClassNotFoundException and IOException from reading the bytes are rethrown as
		// SENException with the original as the cause, so callers handle a single checked type.
		try {
			sen = new SlaStateSEN(bytes);
		} catch (ClassNotFoundException e) {
			throw new SENException(e);
		} catch (IOException e) {
			throw new SENException(e);
		}
		return sen;
	}
	
	public SEN makeSEN() {
		return new SlaStateSEN();
	}
	
}
