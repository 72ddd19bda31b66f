package com.ibm.casemgmt.scheduler;

import java.util.Date;

import javax.enterprise.concurrent.LastExecution;
import javax.enterprise.concurrent.Trigger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElasticSearchLiveIndexingTrigger implements Trigger {

	/**
	 * Trigger runs every defaultTriggerDelay milli seconds
	 */
	private int defaultTriggerDelay  = 1000;
	
	/**
	 * Delay in milli seconds before the first run after startup
	 */
	private int startupTriggerDelay  = 60000;
	
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.scheduler");
	private static final String CLASS_NAME = "ElasticSearchLiveIndexingTrigger"; 
	
	public ElasticSearchLiveIndexingTrigger() {}

	/**
	 * The first run is delayed by startupTriggerDelay, every later run by defaultTriggerDelay
	 */
	@Override
	public Date getNextRunTime(LastExecution lastExecution, Date lastRun) {
		// A null lastExecution means nothing has run since scheduling, so the first run waits
		// 60000 ms. Every later run is set 1000 ms from when this is called, not from the previous
		// scheduled time.
		if (lastExecution == null) {
			// application started or restarted
			return new Date(System.currentTimeMillis()+ startupTriggerDelay);
		}else {
			return new Date(System.currentTimeMillis()+ defaultTriggerDelay);
		}
	}
	
	/**
	 * Runs are never skipped
	 */
	@Override
	public boolean skipRun(LastExecution lastExecution, Date lastRun) {
		// With this and a non-null next time, runs repeat until the future is cancelled.
		return false;
	}

}
