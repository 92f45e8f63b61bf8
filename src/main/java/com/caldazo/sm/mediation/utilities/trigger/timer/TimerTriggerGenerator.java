/*
 * Turns a start time and a period into repeated triggers. The generator is itself a
 * java.util.Timer. setTriggerable must be called before start, and each timer run passes the
 * triggerable a trigger stamped with that run's scheduled execution time. Subclasses choose
 * fixed-delay or fixed-rate scheduling through scheduleTask. start and stop can alternate, and a
 * restart moves a past start time forward onto the period grid.
 */
package com.caldazo.sm.mediation.utilities.trigger.timer;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.trigger.TimerTriggerConfiguration;
import com.caldazo.sm.mediation.spi.trigger.Trigger;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerator;
import com.caldazo.sm.mediation.spi.trigger.Triggerable;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class TimerTriggerGenerator extends Timer implements TriggerGenerator {

	/**
	 * Non-null while a task is scheduled, and start returns at once while it is set.
	 */
	protected TimerTask task = null;

	private Triggerable triggerable = null;
	private Date startTime;
	private long periodicity;
	/**
	 * Set by stop so that a later start realigns a start time already in the past; the first start
	 * passes such a time to the timer unchanged.
	 */
	private boolean stopped = false;
	
	protected TimerTriggerGenerator() {
		super();
		startTime = new Date();
		// default period 
		periodicity = 5000;  
	}
	
	/**
	 * For example, "TimerTrigger(<start date>, 5000)" with the default period.
	 */
	public String getId() {
		return new StringBuffer("TimerTrigger(").append(startTime).append(
				", ").append(periodicity).append(")").toString();
	}
	
	/**
	 * Start point and period both come from the configuration.
	 */
	public TimerTriggerGenerator(TimerTriggerConfiguration conf) {
		startTime = conf.getStartPoint();
		periodicity = conf.getPeriodicity();	
	}
	
	public TimerTriggerGenerator(MediationComponents components) {
		this(components.getConfigurationItems().getTriggerConfigurationItems().getTimerTriggerConfig());
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setTriggerable(Triggerable triggerable) {
		this.triggerable = triggerable;
	}

	public void start() {
		if (task != null)
			return;
		if (triggerable == null)
			throw new java.lang.IllegalStateException("No triggerable registered");
		task = new TimerTask() {
			public void run() {
				// scheduledExecutionTime gives the planned time of this run, not the moment it
				// actually began.
				Trigger trigger = (Trigger) new TimerTrigger(scheduledExecutionTime());
				triggerable.trigger(trigger);
			}
		};
		// After a stop, a start time already past moves on by whole periods to the next run, so
		// the missed runs are skipped and the runs keep their times.
		Date firstTime = startTime;
		long now = System.currentTimeMillis();
		if (stopped && firstTime.getTime() < now)
			firstTime = new Date(now + (firstTime.getTime() - now) % periodicity + periodicity);
        	scheduleTask(task, firstTime, periodicity);	
	}

	protected abstract void scheduleTask(TimerTask task, Date startTime, long periodicity);

	public void stop() {
		if (task == null)
			return;		
		// Only this task is cancelled, and the Timer thread keeps running, so start can schedule a
		// new task later.
		task.cancel();
		task = null;
		stopped = true;
	}
	
	private class TimerTrigger implements Trigger {

		private final long scheduledExecutionTime;
		
		private TimerTrigger(long scheduledExecutionTime) {
			this.scheduledExecutionTime = scheduledExecutionTime;
		}
			
		public Date getScheduledExecutionTime() {
			return (new Date(scheduledExecutionTime));			
		}
	}
}
