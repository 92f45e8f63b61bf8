/*
 * Turns each detected period into one CSV file per query. newData points every query of the
 * collector utility at a file in the download directory and runs them all with one process call.
 * Only when that call succeeds does it pass each file to the listener as local file data carrying
 * the period's interval and collection expiry. setCollectorUtility must be called before data
 * arrives, and setInputRawDataGenerator registers this collector as its generator's listener.
 */
package com.caldazo.sm.mediation.spi.collector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.raw.AbstractRawDataGenerator;
import com.caldazo.sm.mediation.spi.raw.LocalFileData;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataGenerator;

/**
 * Runs the queries of its collector utility for each period its input detects: each query's rows
 * go to a CSV file of the download directory, named after the period and the query, which is
 * handed on.
 */
public class QueryCollector extends AbstractRawDataGenerator implements SynchronousCollector {

	private static final CTLogger trace = LoggingManager.getLogger(QueryCollector.class);

	/**
	 * Built from the collector download setting and created with any missing parents at
	 * construction.
	 */
	private final File downloadDir;

	private CollectorUtility collectorUtility;

	public QueryCollector(MediationComponents components) {
		String download = components.getConfigurationItems().getCollectorConfigurationItems()
				.getCollectorConfig().getDownload();
		downloadDir = new File(download);
		downloadDir.mkdirs();
	}

	public void setCollectorUtility(CollectorUtility collectorUtility) {
		this.collectorUtility = collectorUtility;
	}

	public void setInputRawDataGenerator(RawDataGenerator rawDataGenerator) {
		setGenerator(rawDataGenerator);
		rawDataGenerator.setListener(this);
	}

	public String getId() {
		return null;
	}

	public void newData(RawData period) {
		TimeInterval interval = period.getLocalTimeInterval();
		List files = new ArrayList();
		Iterator it = collectorUtility.getQueries().values().iterator();
		while (it.hasNext()) {
			CollectorUtility.Query query = (CollectorUtility.Query) it.next();
			// The name depends only on the interval and the query name, so collecting the same
			// period again reuses the same file name.
			File file = new File(downloadDir, get3GPPFilename(interval, query.getName()));
			query.activate(file);
			files.add(file);
		}
		try {
			// All queries run in one call; if it throws, no file of this period is handed on and
			// the failure is only logged.
			collectorUtility.process();
		} catch (BatchProcessor.BatchProcessingException e) {
			trace.warn("Queries failed for " + interval + ": " + e.getMessage());
			return;
		}
		// Files are handed on in the order the queries were iterated.
		for (int i = 0; i < files.size(); i++) {
			LocalFileData data = new LocalFileData((File) files.get(i));
			data.setLocalTimeInterval(interval);
			data.setCollectionExpiry(period.getCollectionExpiry());
			listener.newData(data);
		}
	}

	public void noMoreData() {
		listener.noMoreData();
	}

	/**
	 * @return the 3GPP name of the data of the interval: A&lt;start date&gt;.&lt;start
	 *         time&gt;-[&lt;end date&gt;.]&lt;end time&gt;_&lt;id&gt;
	 */
	public static String get3GPPFilename(TimeInterval interval, String id) {
		// No time zone is set, so both formats use the JVM default zone.
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat time = new SimpleDateFormat("HHmm");
		String startDate = date.format(interval.getStart());
		String endDate = date.format(interval.getEnd());
		StringBuffer name = new StringBuffer("A").append(startDate).append('.')
				.append(time.format(interval.getStart())).append('-');
		// The end date is written only when it differs from the start date: an interval from 10:00
		// to 11:00 on one day gives A<date>.1000-1100_id, while one from 23:45 to 00:15 the next
		// day gives A<date>.2345-<next date>.0015_id.
		if (!endDate.equals(startDate)) {
			name.append(endDate).append('.');
		}
		return name.append(time.format(interval.getEnd())).append('_').append(id).toString();
	}
}
