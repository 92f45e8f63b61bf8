package com.caldazo.sm.sqm.kpiprocessing;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataGenerator;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;
import com.caldazo.sm.shared.incident.AdapterContext;
import com.caldazo.sm.shared.incident.AdapterIncidentManager;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentException;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.batch.BatchQueue;
import com.caldazo.sm.sqm.data.PublisherChecker;
import com.caldazo.sm.sqm.data.PublisherConnector;
import com.caldazo.sm.sqm.incidents.NoDataIncident;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * A representation of an external data source for which Perfmon will provide
 * data post-processing to calculate KPIs. A <code>KPIProcessor</code> collects
 * {@link RawData} from a {@link DataSource} instance, groups it into batches
 * and has each batch processed and published as KPI data.
 */
public final class KPIProcessor implements PublisherChecker, PublisherAccess {

	// Logger for this class
	protected final CTLogger category;

	protected final DataSource dataSource;

	protected boolean cancelled = false;

	private RawDataGenerator rawDataGenerator = null;

	private BatchProcessor batchProcessor = null;

	private int published = 0;

	private PublisherConnector connector;

	private boolean stopped = false;

	private BatchSynchronization batchManager = null;

	/**
	 * Create a new KPIProcessor to listen to a data source and take actions to
	 * publish KPI data.
	 * 
	 * @param dataSource
	 *            the data source which generates the data.
	 */
	protected KPIProcessor(DataSource dataSource) {
		if (dataSource == null) {
			throw new IllegalArgumentException("DataSource is null");
		}
		this.dataSource = dataSource;
		this.category = LoggingManager.getLogger(this.getClass());
	}

	/**
	 * @return The part of the configuration information that apply to this
	 *         data source.
	 */
	public DataSource getDataSource() {
		return this.dataSource;
	}

	/**
	 * Sets the {@link PublisherConnector} to be associated with this send data
	 * to a {@link Publisher}.
	 * 
	 * @param publisherConnector
	 */
	public void setPublisherConnector(PublisherConnector publisherConnector) {
		this.connector = publisherConnector;
		
	}

	/**
	 * Sets the mediation framework components associated with this <code>KPIProcessor</code>.
	 * 
	 * @param mediationDataSource The mediation framework data source components.
	 */
	void setMediationComponents(com.caldazo.sm.mediation.spi.bootstrap.DataSource mediationDataSource) {
		this.rawDataGenerator = mediationDataSource;
		this.batchProcessor = mediationDataSource;
		this.batchProcessor.setPublisherAccess(this);		
	}

	/**
	 * Starts the generation of <code>RawData</code> to be processed for this
	 * instance's <code>DataSource</code>.
	 */
	protected void start() {
		
		batchManager = new BatchSynchronization(this.dataSource);
		this.rawDataGenerator.setListener(batchManager);
		// The resume time comes from the new queue, so it must be built before the generator
		// starts.
		this.rawDataGenerator.setResumeTime(batchManager.getTimeOfLatestData());
		this.rawDataGenerator.start();
		
		this.category.debug2("Batch generation started");
	}

	/**
	 * Stop the raw data generation for this data source.
	 */
	public void stop() {
		
		// Repeated stops return early so the generator and its batch queue are stopped only once.
		if (this.stopped) {
			return;
		}
		
		this.rawDataGenerator.stop();
		this.batchManager.batchService.stop();
		this.stopped = true;
	}

	/**
	 * Closes the publisher connector.
	 */
	public void close() {
		this.connector.close();
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.sqm.data.PublisherChecker#grantPublish()
	 */
	public boolean grantPublish() {

		// Once cancelBatch has set the flag, every further publish request is refused until the
		// next startBatch clears it.
		if (this.cancelled) {
			return false;
		}

		this.published++;

		return true;
	}

	public BatchError startBatch(BatchData batch) {

		// trace: batch start
		this.category.trace(3);

		// Clearing the flag per batch stops a cancel of the previous batch from blocking this one.
		this.cancelled = false;
		boolean dispatched = false;
		
		this.connector.beginBatch(batch);

		// With one retry, the loop makes a single processing attempt; raising this enables real
		// retries.
		int retriesLeft = 1;

		try {

			while (retriesLeft > 0 && !dispatched) {
				
				try {					
					this.batchProcessor.process(batch);
					dispatched = true;
				
				} catch (BatchProcessor.BatchProcessingException bpe) {
					
					this.category.error(bpe);
					
					// Only a no-more-data failure with nothing yet published may be retried;
					// anything else, or partial output, cannot be safely redone.
					if(!bpe.getNoMoreData()||this.published>0) {
						// sort 2: fatal
						return new BatchError(2,
								bpe.getMessage() + "(Processing cannot be reattempted)");
					}
					
					try {
						// An interrupt during the pause is swallowed and the loop continues.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					
					retriesLeft--;
				}
			}

			// Zero publications, including after the last failed attempt, is reported as a warning
			// rather than a failure.
			if (this.published == 0) {
				
				Object[] traceParams = {batch.getTimeSlice()};
				// trace: no data
				this.category.trace(5, traceParams);
				
				// sort 1: warning
				return new BatchError(1, "No KPI data for batch slice "
						+ batch.getTimeSlice());
			}

			// Reached only on success with data, so the no-data incident is marked cleared.
			AdapterContext context = new AdapterContext(new Date());
			context.setDetails("Collection completed");
			context.setProblemCleared(true);

			try {
				AdapterIncidentManager.getInstance().reasses(NoDataIncident.KEY, context);
			} catch (IncidentException iex) {
				this.category.error(iex);
			}

		} catch (BatchCancelledException cex) {
			//Processing was cancelled
			this.category.debug1("processBatch for " + batch + " successfully cancelled");
		} catch (Exception ex) {
			this.category.error(ex);
			return new BatchError(2, "Terminated by fatal exception: "
					+ ex.getMessage());
		} finally {

			// The connector batch is always closed and the count reset, even on an early return.
			this.connector.endBatch();
			
			// trace: batch end
			this.category.trace(4, new Object[] {new Integer(this.published)});
			this.published = 0;
		}
		// Null means success; a cancelled batch also returns null.
		return null;
	}

	public void cancelBatch(BatchData batch) {
		//Processing was cancelled by processor
		this.cancelled = true;
	}

	private static class RawDataComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			RawData r1 = (RawData) o1;
			RawData r2 = (RawData) o2;
			// Subtraction then sign mapping avoids the int overflow a direct cast of the long
			// difference would risk.
			long td = r1.getLocalTimeInterval().getStart().getTime()
					- r2.getLocalTimeInterval().getStart().getTime();
			return td < 0 ? -1 : (td > 0 ? 1 : 0);
		}
	}

	public class BatchSynchronization implements RawDataListener {

		/**
		 * For local use.
		 */
		private final DataSource dataSource;

		private final BatchQueue batchService;

		private final ArrayList data;

		public BatchSynchronization(DataSource dataSource) {
			this.data = new ArrayList();
			// The queue is started at construction, so batches may be processed as soon as the
			// listener exists.
			this.batchService = new BatchQueue(dataSource, KPIProcessor.this);
			this.dataSource = dataSource;

			if (KPIProcessor.this.category.isDebug2On()) {
				KPIProcessor.this.category.debug2("BatchSynchronization got a datasource ref:"
						+ this.dataSource.getName());
			}

			this.batchService.start();
		}

		public synchronized void newData(RawData rawData) {
			this.data.add(rawData);
		}

		public synchronized void noMoreData() {

			// Snapshot and clear the collected data, then create batches in
			// start-time order
			Object[] dp = this.data.toArray();

			// Clearing under the same lock as newData means data arriving later starts a fresh
			// set.
			this.data.clear();

			// Sorting by start time makes batches created oldest first, whatever order the
			// generator delivered.
			Arrays.sort(dp, new RawDataComparator());

			for (int i = 0; i < dp.length; i++) {
				this.batchService.createBatch((RawData) dp[i]);
			}
		}

		/**
		 * @return The time of the latest batch, or null if there is none.
		 */
		public Date getTimeOfLatestData() {
			long time = this.batchService.getLatestBatch();
			// The queue uses zero for no batch yet; null then tells the generator there is no
			// resume point.
			if (time == 0)
				return null;
			
			return new Date(time);
		}

		public BatchQueue getBatchQueue() {
			return this.batchService;
		}

		/**
		 * @return the end of the latest batch, or 0 if there is none
		 */
		public long getLastExecutedBatchTime() {
			return this.batchService.getLatestBatch();
		}

		public GenericPoolConnection getConnection() {
			return this.batchService.getConnection();
		}

	}

	public Publisher getPublisher(String context) {
		return this.connector.getPublisher(context);
	}

	/**
	 * Machine readable batch {@link #sort} and a human readable explanation of
	 * the error in {@link #what}.
	 */
	public static class BatchError {

		public final int sort;

		public final String what;

		public BatchError(int sort, String what) {
			this.sort = sort;
			this.what = what;
		}

	}

}
