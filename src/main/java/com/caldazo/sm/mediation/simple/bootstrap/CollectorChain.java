package com.caldazo.sm.mediation.simple.bootstrap;

import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.spi.raw.RawDataGenerator;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;

import java.util.Date;

/**
 * Adapter chaining version of RawDataGenerator.
 *
 */
public final class CollectorChain
		implements RawDataGenerator
{
	/** Adapter 1st module in collector chain. */
	private final CollectorModule chain;

	/**
	 * Creates this wrapper around head of adapter' collector chain.
	 *
	 * @param chain	(delegate) head of adapter' collector chain
	 */
	public CollectorChain(
			CollectorModule chain)
	{
		// Every call below is passed only to the head module; later modules are reached through
		// the links set up when the chain was built.
		this.chain = chain;
	}

	@Override
	public void setListener(
			RawDataListener batchManager)
	{
		chain.setBatchManager(batchManager);
	}

	@Override
	public void setResumeTime(Date resumeTime)
	{
		chain.setResumeTime(resumeTime);
	}

	@Override
	public void start()
	{
		chain.start();
	}

	@Override
	public void stop()
	{
		chain.stop();
	}

	@Override
	public String getId()
	{
		// No identifier is provided; callers get null.
		return null;
	}
}
