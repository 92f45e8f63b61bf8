/*
 * Collects SQM SLO alarms into a batch and hands full or aged batches to a writer thread. The
 * constructor reads batch settings from configuration, keeps the defaults if that fails, and
 * starts a QueueWriter and a QueueFlusher that is given this publisher and the flush period.
 * publish, flush and tryFlush synchronize on the publisher, so currentBatch is never swapped while
 * an alarm is being added. Each swap hands the filled batch to the writer and takes back the queue
 * it returns as the new current batch. stop shuts down both threads.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.sqmslo.SQMSLOAlarm;
import com.caldazo.sen.util.BatchQueue;
import com.caldazo.sen.util.Flusher;
import com.caldazo.sen.util.QueueFlusher;
import com.caldazo.sen.util.QueueWriter;
import com.caldazo.util.PropertiesHelper;

import java.util.Date;

public class SLOAlarmPublisher implements Flusher {
	
	private static final CTLogger trace = LoggingManager.getLogger(SLOAlarmPublisher.class);
	
	/*
	 * Batch writer
	 */
	
	private int batchSize=1000;
	private int batchThreshold=100;
	private int batchFlushPeriod=10000;
	private int batchDefSleep=10000;
	
	private BatchQueue currentBatch;
	private QueueWriter writer;
	private QueueFlusher flusher;
	
	public SLOAlarmPublisher()
	{
		try {
			ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
			URLPropertiesConfiguration props = 
				(URLPropertiesConfiguration)manager.lookup("service/dom","sqmslo");
			PropertiesHelper helper = new PropertiesHelper(props.getProperties(),
					"com.ibm.slo.","slo");
			batchSize = helper.getInt("batch.size",batchSize);
			batchThreshold = helper.getInt("batch.threshold",batchThreshold);
			// Defaults are passed in milliseconds and the result divided back by 1000, e.g. an
			// absent key turns 10000 into 10,000,000 ms and back into 10000.
			batchFlushPeriod = (int)(helper.getTimeOffset("batch.flush.period",batchFlushPeriod*1000L)/1000L);
			batchDefSleep = (int)(helper.getTimeOffset("batch.default.sleep",batchDefSleep*1000L)/1000L);
		}
		catch(Exception ex)
		{
			trace.error(ex);
		}
		
		currentBatch = new BatchQueue(batchSize,batchThreshold);
		// The writer gets its own queue of the same size, which it returns in exchange on the
		// first swap.
		writer = new QueueWriter(new BatchQueue(batchSize,batchThreshold),batchDefSleep,"sqmslo","SQM SLO",trace);
		flusher = new QueueFlusher(this,batchFlushPeriod);
		
		writer.start();
		
		flusher.start();
	}
	
	public synchronized void tryFlush() {
		// Only a non-empty batch is handed over, here through tryToSwap rather than the swap used
		// by flush.
		if(currentBatch.getCount()>0)
			currentBatch = writer.tryToSwap(currentBatch);
	
	}
	
	protected synchronized final void flush() {
		if(currentBatch.getCount()>0)
			currentBatch = writer.swap(currentBatch);
	}
	
	/*
	 * Stop threads
	 */
	public void stop()
	{
		writer.shutdown();
		flusher.shutdown();
	}
	
	/*
	 * Send the SQM SEN
	 */
	
	public synchronized void publish(SQMSLOAlarm alarm)
	{
		// When addSen returns true the batch is handed over at once and the flusher is given the
		// current time.
		if(currentBatch.addSen(alarm))
		{
			flush();
			flusher.setTime(System.currentTimeMillis());
		}
	}
	
	/*
	 * Test
	 */
	public static void main(String[] args) {
		int sz = 300000;
		if(args.length>0)
			try {
				sz = Integer.valueOf(args[0]);
			}
			catch(Exception ex) { }
		Date date = new Date();
		SLOAlarmPublisher p = new SLOAlarmPublisher();
		for(int i=0;i<sz;++i)
		{
			SQMSLOAlarm alarm = new SQMSLOAlarm();
			alarm.setSloName("SLO");
			alarm.setRuleName("Rule");
			alarm.setModelName("KQIModel");
			alarm.setResourceName("Resource");
			alarm.setEventTime(date.getTime());
			alarm.setStart(date.getTime());
			alarm.setEnd(date.getTime());
			alarm.setValue(1.0);
			alarm.setWeight(1.0);
			alarm.setState(3);
			alarm.setPrevState(1);
			alarm.setRuleID(i);
			p.publish(alarm);
		}
		System.out.println("Finished with generation of messages");
		// flush swaps only a non-empty batch; the block below swaps once more regardless of count.
		p.flush();
		synchronized(p)
		{
			p.currentBatch = p.writer.swap(p.currentBatch);
		}
		
		// Ends the process, and with it the writer and flusher threads, with status 1 instead of
		// calling stop.
		System.exit(1);
	}
}
