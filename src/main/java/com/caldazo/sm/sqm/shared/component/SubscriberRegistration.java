package com.caldazo.sm.sqm.shared.component;

import com.caldazo.concurrent.PoolableConsumer;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

/**
 * A SubscriberRegistration is the internal interface supported by management
 * modules for delivering indicators to components.
 * 
 */
public interface SubscriberRegistration {

	/**
	 * Adds a reader tied to the lifetime of a single batch of a given
	 * IndicatorClass.
	 * <p>
	 * At the end of the batch, the reader will be removed automatically.
	 * 
	 * @param indicatorClass
	 * @param reader
	 */
	public PoolableConsumer addReader(IndicatorClass indicatorClass, IndicatorReader reader);

	/**
	 * Adds a reader tied to the lifetime of a single batch, which knows about
	 * all IndicatorClasses.
	 * <p>
	 * At the end of the batch, the reader will be removed automatically.
	 * 
	 * @param reader
	 */
	public PoolableConsumer addReader(IndicatorReader reader);
}
