/*
 * Starts the Elastic Search live indexing schedule on web application startup and cancels it on
 * shutdown. Indexing is scheduled only when the ELASTICSEARCH_ENDPOINT environment variable is
 * set. The schedule uses the container's default managed scheduled executor, looked up through
 * JNDI. The returned future is kept so that contextDestroyed can cancel the task that
 * contextInitialized scheduled.
 */
package com.ibm.casemgmt.scheduler;

import java.util.concurrent.ScheduledFuture;

import javax.enterprise.concurrent.ManagedScheduledExecutorService;
import javax.enterprise.concurrent.Trigger;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StartupShutdownListner implements ServletContextListener{

	private final static String ELASTICSEARCH_ENDPOINT_ENV_VARIABLE = "ELASTICSEARCH_ENDPOINT";
	/**
	 * Static and set by contextInitialized; null means no endpoint is configured and nothing was
	 * scheduled.
	 */
	private static String elasticSearchEnvVariable = null;
	private String executorJndiName = "java:comp/DefaultManagedScheduledExecutorService";
	private ScheduledFuture<?> future;
	
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.scheduler");
	private static final String CLASS_NAME = "StartupShutdownListner"; 
	
	/**
	 * Cancel all scheduled tasks on Web Application shutdown
	 */
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		logger.trace("webapp shutdown initiated, contextDestroyed called");
		// The future stays null when the JNDI lookup failed, so both checks are needed before
		// cancelling.
		if(elasticSearchEnvVariable != null && future != null) {
			logger.trace("cancelling scheduled tasks as part of web application shutdown");
			// Passing true interrupts a run that is in progress instead of waiting for it to
			// finish.
			future.cancel(true);
		}
	}

	/**
	 * Activate Elastic Search indexing scheduler as appropriate on WebApp startup
	 */
	public void contextInitialized(ServletContextEvent event) {
		logger.info("CaseManager webapp started");
		elasticSearchEnvVariable = System.getenv(ELASTICSEARCH_ENDPOINT_ENV_VARIABLE);
		
        //only schedule indexing when an Elastic Search endpoint is configured
		if(elasticSearchEnvVariable != null ) {
			Context envContext = null;
			try {
				envContext = new InitialContext();
				ManagedScheduledExecutorService mse =
				          (ManagedScheduledExecutorService) envContext.lookup(executorJndiName);
				Trigger trigger = new ElasticSearchLiveIndexingTrigger();
				Runnable task = new ElasticSearchLiveIndexingRunnable();
							
				// The trigger sets the first run about 60 seconds after startup, then each later
				// run about one second after the previous one.
				future = mse.schedule(task,trigger);
			} catch (NamingException e) {
				e.printStackTrace();
			}
		} 
	}
	
}
