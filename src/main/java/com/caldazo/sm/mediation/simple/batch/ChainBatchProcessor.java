package com.caldazo.sm.mediation.simple.batch;

import com.caldazo.sm.mediation.bl.BLBatchProcessor;
import com.caldazo.sm.mediation.simple.batch.util.OverwriteKPIPersistencePolicy;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.batch.Batch;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.kpipersistence.KPIPersistenceAccess;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;

import java.util.Date;

/**
 * Batch processor that can optionally register an
 * OverwriteKPIPersistencePolicy.
 */
public class ChainBatchProcessor extends BLBatchProcessor {

	private OverwriteKPIPersistencePolicy policy = null;

	/**
	 * Default ctor.
	 */
	public ChainBatchProcessor(MediationComponents components) {
		super(components);
	}

	/**
	 * Passes the batch time interval to the overwrite policy, if any, and
	 * processes the batch.
	 * 
	 * @see com.caldazo.sm.mediation.spi.batch.BatchProcessor#process(com.caldazo.sm.mediation.spi.batch.Batch)
	 */
	@Override
	public void process(Batch batch) throws BatchProcessor.BatchProcessingException {
		// The policy exists only when the data source config turned it on, so setDataSourceConfig
		// must run before batches arrive for the overwrite check to see an interval.
		if (policy != null) {
			TimeInterval ti = batch.getTimeInterval();
			Date start = ti.getStart();
			Date end = ti.getEnd();
			// notify the policy of the current batch interval
			policy.setTimeInterval(start, end);
		}

		super.process(batch);
	}

	/**
	 * Optionally sets an OverwriteKPIPersistencePolicy using the KPIPersistence
	 * module.
	 * 
	 * @param cfg
	 *            ConfigurationItem.
	 */
	public void setDataSourceConfig(ConfigurationItem cfg) {
		boolean useOverwritePolicy = cfg.getBoolean("useOverwritePolicy", false);
		if (useOverwritePolicy) {
			// The policy is registered with the shared persistence instance each time this is
			// configured with the flag set.
			KPIPersistenceAccess kpiPersistModule = KPIPersistenceAccessImpl.instance();
			policy = new OverwriteKPIPersistencePolicy(kpiPersistModule);
			kpiPersistModule.register(policy);
		}
	}

}
