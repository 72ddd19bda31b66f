/*
 * Runs a paged Content Engine search over one dynamic task class and hands back one page of task
 * objects per call. Callers set the batch size, filter, order-by property and direction, call
 * query(), then read getResults() and getContinuationToken(). On a first call query() builds and
 * runs the SQL; when a continuation token is set, it resumes the saved page-iterator checkpoint
 * instead, so the filter and ordering are not applied again. After each call the token holds the
 * next page's checkpoint, or null when there is no further page.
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
import com.ibm.casemgmt.api.constants.ErrorCategory;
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
 * Search for dynamic tasks in a specified target Object Store.
 * The search criteria includes an optional filter,
 * an optional column to order by, and a boolean to indicate ascending or descending order.  
 */
class DynamicTaskQuery
{
  private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
  /**
   * Null until query() runs; after that, an unmodifiable list of the current page's objects.
   */
  private List<IndependentObject> results;
  private final ObjectStoreReference targetOS;
  private final String dynamicTaskClassName;
  private  String additionalFilter;
  private int batchSize;
  /**
   * Checkpoint in Arrays.toString text form, such as "[12, -3, 7]"; null means a new search is
   * run.
   */
  private String continuationToken;
  private String orderByPropertyName;
  /**
   * Default is descending, but it only takes effect when an order-by property is set.
   */
  boolean isDescending = true;

  /**
   * Page size used when setBatchSize is never called.
   */
  static final int UNSPECIFIED_BATCH_SIZE = 200;

  DynamicTaskQuery(ObjectStoreReference targetOS, String dynamicTaskClassName) 
  {
    this.targetOS = targetOS;
    this.dynamicTaskClassName = dynamicTaskClassName;
    this.batchSize = UNSPECIFIED_BATCH_SIZE ;
  }

  void setBatchSize(int batchSize)
  {
    this.batchSize = batchSize;
  }

  void setContinationToken(String continuationToken)
  {
    this.continuationToken = continuationToken;
  }

  String getContinuationToken()
  {
    return this.continuationToken;
  }

  void setOrderByPropertyName(String propertyName)
  {
    this.orderByPropertyName = propertyName;
  }

  String getOrderByPropertyName()
  {
    return this.orderByPropertyName;
  }

  void setAdditionalFilter(String additionalFilter)
  {
    this.additionalFilter = additionalFilter;
  }

  void setIsDescending(boolean descending)
  {
    this.isDescending = descending;
  }

  void query()
  {
    ObjectStore os = null;
    try
    {
      // Fetching the store first means a missing store surfaces as the A0233E case management
      // error rather than as a failure later in the search.
      os = targetOS.fetchCEObject();
    } catch (EngineRuntimeException e)
    {
      ExceptionCode id = e.getExceptionCode();
      if (id == ExceptionCode.E_OBJECT_NOT_FOUND)
      {
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[]
        {
          this.targetOS.getObjectStoreIdentity()
        });

      }
      throw e;
    }

    final String tableAlias = "t";
    PageIterator pi = null;

    if (this.continuationToken != null)
    {
      // The token is turned back into the checkpoint bytes the iterator was saved with, so the
      // search resumes where the previous call stopped.
      byte[] nextCheckPoint = convertStringToByteArray(this.continuationToken);

      pi = Factory.PageIterator.resumeInstance(os.getConnection(), nextCheckPoint);
    } else
    {
      IndependentObjectSet ios = null;
      
      String propertyList = "[CmAcmTaskName],[Name],[Id],[TaskState],[DateCreated],[DateLastModified],[DateStarted],[DateCompleted],[LastFailureReason],[CmAcmRequiredState],[CmAcmDisabledState],[CmAcmLaunchMode],[CmAcmIsContainer],[CmAcmIsToDo],[CmAcmProcessInstanceId],[CmAcmLastRestartDate],[CmAcmRestartCount],[Creator],[LastModifier],[ClassDescription],[CmAcmTaskTypeInfo],[CmAcmIsValid],[Coordinator] ";

      // A null or empty filter adds no WHERE clause at all.
      boolean hasAdditionalFilter = this.additionalFilter != null && this.additionalFilter.length() > 0;

      final String queryColumns = propertyList + " FROM [" + this.dynamicTaskClassName + "] ";
 
      final String startOfWhere = hasAdditionalFilter? " WHERE " : "";
      final String closeWhereOrderBy = getOrderByString();
      
      final String containInnerJoin = "";
      // Example: filter "TaskState = 1" with order by Name descending gives "SELECT <columns> FROM
      // [class] t WHERE (TaskState = 1) ORDER BY [Name] DESC". The filter text is wrapped in
      // parentheses and appended as given.
      String queryString = "SELECT " + queryColumns + tableAlias + containInnerJoin + startOfWhere;
      
      if (hasAdditionalFilter)
      {
        queryString =  queryString +  "(" + additionalFilter + ")" ;
      }
      queryString = queryString + closeWhereOrderBy; 

      CaseMgmtLogger.trace(logger, "case history query :");
      CaseMgmtLogger.trace(logger, queryString);

      SearchScope ss = new SearchScope(os);
      SearchSQL sql = new SearchSQL(queryString);
      try
      {
        // The final true asks for a continuable result set, which the page checkpoint used for the
        // continuation token depends on.
        ios = ss.fetchObjects(sql, this.batchSize, null, true);
        pi = ios.pageIterator();
      } catch (EngineRuntimeException e)
      {
        ExceptionCode id = e.getExceptionCode();
        // An undefined property in the query maps to A0568E. SQL syntax errors, including the
        // parser's TokenMgrError that arrives wrapped as an unexpected exception, map to A0569E.
        // Any other error is rethrown.
        if (id == ExceptionCode.RETRIEVE_PROPERTY_NOT_DEFINED)
        {
          String osDispName = os.get_DisplayName();
          String osErrorMsg = e.getLocalizedMessage();
          throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0568E.CASE_HISTORY_ADDITIONAL_PROPERTIES_ERROR", osDispName, osErrorMsg);
        } else if ((id == ExceptionCode.RETRIEVE_SQL_SYNTAX_ERROR) ||
                ((id == ExceptionCode.E_UNEXPECTED_EXCEPTION) && (e.toString().contains("com.filenet.engine.retrieve.parser.TokenMgrError"))))
        {
          throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0569E.CASE_HISTORY_ADDITIONAL_FILTER_ERROR");
        }
        else
        {
          throw e;
        }

      }

    }
    // Set on both paths, so a resumed iterator also uses the current batch size.
    pi.setPageSize(this.batchSize);

    ArrayList<IndependentObject> resultSet = new ArrayList<IndependentObject>();
    // Only one page is copied into the results on each call.
    if (true == pi.nextPage())
    {
      int c = pi.getElementCount();
      Object[] ioArray = pi.getCurrentPage();

      for (int i = 0; i < c; i++)
      {
        IndependentObject io = (IndependentObject) ioArray[i];
        resultSet.add(io);
      }
    }

    // The second nextPage() moves to the following page if one exists. Its checkpoint becomes the
    // token so the next query() resumes there; otherwise the token is cleared.
    if (true == pi.nextPage())
    {
      byte[] nextCheckPoint = pi.getCurrentPageCheckpoint();
      this.continuationToken = Arrays.toString(nextCheckPoint);
    } else
    {
      this.continuationToken = null;
    }

    CaseMgmtLogger.trace(logger, "retrieved " + resultSet.size() + " dynamic tasks items");
    this.results = Collections.unmodifiableList(resultSet);

  }

  List<IndependentObject> getResults()
  {
    return this.results;
  }

  private String getOrderByString()
  {
    // A null or empty property name produces no ORDER BY clause.
    if (orderByPropertyName != null && orderByPropertyName.length() > 0)
    {
      String dirStr = this.isDescending ? "DESC" : "ASC";
      return " ORDER BY [" + this.orderByPropertyName + "] " + dirStr;
    } 
    else
    {
      return "";
    }
  }

  // Parses a token produced by Arrays.toString(byte[]) back into the byte array
  private byte[] convertStringToByteArray(String byteArrayStr)
  {

    // Strips the surrounding brackets and splits on commas; trim() removes the space
    // Arrays.toString puts after each comma, so "[12, -3]" becomes {12, -3}.
    String[] byteValues = byteArrayStr.substring(1, byteArrayStr.length() - 1).split(",");
    byte[] bytes = new byte[byteValues.length];

    int len = bytes.length;
    for (int i = 0; i < len; i++)
    {
      bytes[i] = Byte.valueOf(byteValues[i].trim());
    }

    return bytes;
  }
}
