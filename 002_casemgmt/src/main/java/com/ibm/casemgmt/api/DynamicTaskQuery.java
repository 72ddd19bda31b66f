/*
 * Runs a paged Content Engine search over instances of a named dynamic task class, returning one
 * page of task objects per query() call. Callers set page size, ordering, an optional filter and a
 * resume token, call query(), then read getResults() and getContinuationToken(). The first call
 * builds the SQL and requests a continuable result set. A later call rebuilds the page iterator
 * from a checkpoint carried between calls as the text form of a byte array, so on resume the
 * filter and ordering settings are not applied again.
 */
package com.ibm.casemgmt.api;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.PageIterator;
import com.filenet.api.core.Factory;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A query engine for searching and returning a list of dynamic tasks
 */
class DynamicTaskQuery {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Page size used both for the initial fetch and for the page iterator, including a resumed
	 * one.
	 */
	static final int UNSPECIFIED_BATCH_SIZE = 200;

	private final ObjectStoreReference targetOS;
	private final String dynamicTaskClassName;
	private int batchSize;
	private String continuationToken;
	private String orderByPropertyName;
	private List<IndependentObject> results;
	private String additionalFilter;
	/**
	 * Descending by default, but it matters only when an order-by property is set.
	 */
	boolean isDescending = true;

	DynamicTaskQuery(ObjectStoreReference targetOS,
			String dynamicTaskClassName) {
		this.targetOS = targetOS;
		this.dynamicTaskClassName = dynamicTaskClassName;
		this.batchSize = UNSPECIFIED_BATCH_SIZE;
	}

	//
	// Query Parameter Setters
	//
	void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	void setContinationToken(String continuationToken) {
		this.continuationToken = continuationToken;
	}

	String getContinuationToken() {
		return this.continuationToken;
	}

	void setOrderByPropertyName(String propertyName) {
		this.orderByPropertyName = propertyName;
	}

	String getOrderByPropertyName() {
		return this.orderByPropertyName;
	}

	void setAdditionalFilter(String additionalFilter) {
		this.additionalFilter = additionalFilter;
	}

	void setIsDescending(boolean descending) {
		this.isDescending = descending;
	}

	//
	// Query
	//
	void query()
	{

		ObjectStore targetObjectStore = targetOS.getFetchlessCEObject();

		PageIterator pi = null;

		// resume from the continuation token, if any
		if (this.continuationToken != null) {
			// Resuming skips query construction and continues from the stored checkpoint.
			byte[] nextCheckPoint = convertStringToByteArray(this.continuationToken);
			pi = Factory.PageIterator.resumeInstance(
					targetObjectStore.getConnection(), nextCheckPoint);
		} else {

			IndependentObjectSet ios = null;
			final String propertyList = "[CmAcmTaskName],[Name],[Id],[TaskState],[DateCreated],[DateLastModified],[DateStarted],[DateCompleted],[LastFailureReason],[CmAcmRequiredState],[CmAcmDisabledState],[CmAcmLaunchMode],[CmAcmIsContainer],[CmAcmIsToDo],[CmAcmProcessInstanceId],[CmAcmLastRestartDate],[CmAcmRestartCount],[Creator],[LastModifier],[ClassDescription],[CmAcmTaskTypeInfo],[CmAcmIsValid],[Coordinator] ";

			boolean hasAdditionalFilter = ((this.additionalFilter != null) && this.additionalFilter
					.length() > 0);
			String queryColumns = propertyList + " FROM ["
					+ this.dynamicTaskClassName + "] ";
			// WHERE is emitted only for a non-empty filter. Example: "SELECT [CmAcmTaskName],...
			// FROM [MyTask] WHERE (filter) ORDER BY [DateCreated] DESC".
			String startOfWhere = hasAdditionalFilter ? " WHERE " : "";
			String closeWhereOrderBy = this.getOrderByString();

			// Both are empty and add nothing to the query text.
			String tableAlias = "";
			String containInnerJoin = "";

			String queryString = "SELECT " + queryColumns + tableAlias
					+ containInnerJoin + startOfWhere;

			if (hasAdditionalFilter) {
				queryString += "(" + this.additionalFilter + ")";
			}

			queryString += closeWhereOrderBy;

			// issue query
			CaseMgmtLogger.trace(logger, "dynamic task query :"); //$NON-NLS-1$
			CaseMgmtLogger.trace(logger, queryString);

			SearchScope ss = new SearchScope(targetObjectStore);
			SearchSQL sql = new SearchSQL(queryString);
			try {
				// Requesting a continuable set is what makes page checkpoints available for the
				// token.
				ios = ss.fetchObjects(sql, this.batchSize, null, true);
				pi = ios.pageIterator();
			} catch (EngineRuntimeException ere) {
				// The first two cases reuse the case history message keys. Any other engine error
				// is wrapped as SEARCH_TASKS_ERROR with the engine's message.
				if (ere.getExceptionCode() == ExceptionCode.RETRIEVE_PROPERTY_NOT_DEFINED) {
					throw ApiBridge
							.getCaseMgmtExceptionClassBridge()
							.createException(
									"A0568E.CASE_HISTORY_ADDITIONAL_PROPERTIES_ERROR", targetObjectStore.get_DisplayName(), ere.getLocalizedMessage()); //$NON-NLS-1$
				} else if (ere.getExceptionCode() == ExceptionCode.RETRIEVE_SQL_SYNTAX_ERROR
						|| (ere.getExceptionCode() == ExceptionCode.E_UNEXPECTED_EXCEPTION && ere
								.toString()
								.contains(
										"com.filenet.engine.retrieve.parser.TokenMgrError"))) { //$NON-NLS-1$
					throw ApiBridge
							.getCaseMgmtExceptionClassBridge()
							.createException(
									"A0569E.CASE_HISTORY_ADDITIONAL_FILTER_ERROR"); //$NON-NLS-1$
				} else {
					throw ApiBridge.getCaseMgmtExceptionClassBridge()
							.createException("A0750E.SEARCH_TASKS_ERROR", ere,
									new Object[] { ere.getLocalizedMessage() });
				}
			}
		}

		// Applied on both paths, so a resumed search uses the current batchSize.
		pi.setPageSize(this.batchSize);
		ArrayList<IndependentObject> resultSet = new ArrayList<IndependentObject>();
		// Only the first page is copied into the results. If there is no page, the result list is
		// empty.
		if ((true == pi.nextPage())) {
			int c = pi.getElementCount();
			Object[] ioArray = pi.getCurrentPage();
			for (int i = 0; i < c; i++) {
				IndependentObject io = (IndependentObject) ioArray[i];
				resultSet.add(io);
			}
		}

		// check if there is next set
		if ((true == pi.nextPage())) {
			// generate next token
			byte[] nextCheckPoint = pi.getCurrentPageCheckpoint();
			// The checkpoint is read after advancing to the following page. For example, bytes
			// {1,-2} become "[1, -2]", which convertStringToByteArray turns back into bytes.
			this.continuationToken = Arrays.toString(nextCheckPoint);

		} else {
			// Null tells the caller there is no further page.
			this.continuationToken = null;
		}
		CaseMgmtLogger.trace(logger, "retrieved " + resultSet.size()
				+ " dynamic tasks items"); //$NON-NLS-1$ //$NON-NLS-2$

		this.results = Collections.unmodifiableList(resultSet);

	}

	//
	// Result Access
	//

	List<IndependentObject> getResults() {
		return this.results;
	}

	//
	// Helper Methods
	//
	private String getOrderByString() {
		// Returns "" when no property is set, so the query then has no ORDER BY.
		String retStr = "";
		if ((this.orderByPropertyName != null && this.orderByPropertyName
				.length() > 0)) {
			String dirStr = this.isDescending ? "DESC" : "ASC";
			retStr = " ORDER BY [" + this.orderByPropertyName + "] " + dirStr;
		}
		return retStr;
	}

	/**
	 * This method converts the string of byte array of next page checkpoint to
	 * byte array
	 */
	private byte[] convertStringToByteArray(String byteArrayStr) {

		// Drops the first and last characters (the brackets), splits on commas and trims spaces,
		// so "[1, -2]" gives {1,-2}. A part that is not a number, or lies outside -128..127,
		// throws NumberFormatException.
		String[] byteValues = byteArrayStr.substring(1,
				byteArrayStr.length() - 1).split(",");

		byte[] bytes = new byte[byteValues.length];

		for (int i = 0, len = bytes.length; i < len; i++) {
			bytes[i] = Byte.valueOf(byteValues[i].trim());
		}

		return bytes;
	}
}
