/*
 * Looks up case-management folders in a FileNet object store by fixed paths under "/IBM Case
 * Manager/Solutions" and "/IBM Case Manager/Solution Templates", and gathers a folder tree's
 * contents into a vector. The three get methods either return a Folder or throw a case-management
 * exception built through ApiBridge, so callers never receive null from them. The two isExisting
 * methods fetch the folder and report its absence as false instead of throwing. All methods are
 * static and share only the class logger.
 */
package com.ibm.casemgmt.lifecycle.utils;

import com.filenet.api.collection.FolderSet;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FolderUtils {

  // The sole instance of the specific Log object for this class: com.ibm.casemgmt.api
  private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

  /**
   * Returns the root folder that holds all solutions; a solution named "Claims" is then looked up
   * by getSolutionFolder at "/IBM Case Manager/Solutions/Claims".
   */
  public static Folder getSolutionsFolder(ObjectStore os)
  {
    CaseMgmtLogger.info(logger,"getSolutionsFolder");
    Folder folder = null;
    try 
    {
      folder = Factory.Folder.getInstance(os, "CmAcmSolutionFolder", "/IBM Case Manager/Solutions");
    }
    catch (EngineRuntimeException e) 
    {
      CaseMgmtLogger.error(logger,"The solutions root folder was not found in the design object store.");
      // Only the not-found code becomes an invalid-object-store error; any other engine error is
      // logged and swallowed here, leaving folder null so the check below throws the
      // folder-not-found error instead.
      if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, 
          ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[]{os.get_Name()});
      }
    }
    // Guarantees a non-null return: this is reached when getInstance gave null or when a
    // non-not-found exception was swallowed above.
    if(folder == null) {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0282E.SOLUTION_FOLDER_NOT_FOUND", 
          ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, new Object[]{folder});
    }
    CaseMgmtLogger.info(logger,"   << getSolutionsFolder");
    return folder;
  }

  public static Folder getSolutionFolder(ObjectStore os, String solutionName)
  {
    CaseMgmtLogger.info(logger,"getSolutionFolder");
    Folder folder = null;
    try 
    {
      folder = Factory.Folder.getInstance(os, "CmAcmSolutionFolder", "/IBM Case Manager/Solutions/" + solutionName);
    }
    catch (EngineRuntimeException e) 
    {
      CaseMgmtLogger.error(logger,"The solution folder was not found in the design object store.");
      if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, 
          ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[]{os.get_Name()});
      }
    }
    if(folder == null) {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0282E.SOLUTION_FOLDER_NOT_FOUND", 
          ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, new Object[]{folder});
    }
    CaseMgmtLogger.info(logger,"   << getSolutionFolder");
    return folder;
  }

  public static Folder getTemplateFolder(ObjectStore os, String templateName)
  {
    CaseMgmtLogger.info(logger,"getTemplateFolder");
    Folder folder = null;
    try 
    {
      // Same lookup and error mapping as getSolutionFolder, but rooted at the solution templates
      // folder instead of the solutions folder.
      folder = Factory.Folder.getInstance(os, "CmAcmSolutionFolder", "/IBM Case Manager/Solution Templates/" + templateName);
    }
    catch (EngineRuntimeException e) 
    {
      CaseMgmtLogger.error(logger,"The solution folder was not found in the design object store.");
      if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, 
          ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[]{os.get_Name()});
      }
    }
    if(folder == null) {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0282E.SOLUTION_FOLDER_NOT_FOUND", 
          ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, new Object[]{folder});
    }
    CaseMgmtLogger.info(logger,"   << getTemplateFolder");
    return folder;
  }

  public static boolean isExistingCaseSolutionFolder(ObjectStore os, String solutionName)
  {
    CaseMgmtLogger.info(logger,"isExistingCaseSolution");
    boolean folderFound = false;
    Folder folder = null;
    try 
    {
      String path = "/IBM Case Manager/Solutions/" + solutionName;
      // fetchInstance with a null property filter retrieves the folder only to prove that it
      // exists; the fetched object is tested for null and then dropped.
      folder = Factory.Folder.fetchInstance(os, path, null);
      if(folder != null) {
        folderFound = true;
      }
    }
    catch (EngineRuntimeException e) 
    {
      CaseMgmtLogger.warn(logger,"The solution folder was not found in the design object store.");
      // Any EngineRuntimeException, not only the not-found code, leaves folderFound false, so
      // other engine errors also read as "no such solution".
      if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
        folderFound = false;
      }
    }
    CaseMgmtLogger.info(logger,"   << isExistingCaseSolution");
    return folderFound;
  }

  public static boolean isExistingCaseTemplateFolder(ObjectStore os, String templateName)
  {
    CaseMgmtLogger.info(logger,"isExistingCaseTemplateFolder");
    boolean folderFound = false;
    Folder folder = null;
    try{
      String path = "/IBM Case Manager/Solution Templates/" + templateName;
      folder = Factory.Folder.fetchInstance(os, path, null);
      if(folder != null) {
        folderFound = true;
      }
    }
    catch (EngineRuntimeException e) {
      CaseMgmtLogger.warn(logger,"The template folder was not found in the design object store.");
      if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
        folderFound = false;
      }
    }
    CaseMgmtLogger.info(logger,"   << isExistingCaseTemplateFolder");
    return folderFound;
  }
  
  /**
   * Fills folderContainee depth-first in post-order: for each direct subfolder it first recurses,
   * then passes that subfolder to DocumentUtils.getDocumentListFromFolder, then appends the
   * subfolder itself. For P containing A containing B, the vector gets B's entries, then B, then
   * A's entries, then A, so each folder follows everything beneath it. The parent itself is never
   * added and is never passed to DocumentUtils.
   */
  public static void getFolderContainees(Folder parent, Vector folderContainee)
  {
    FolderSet subFolders = parent.get_SubFolders();
    // A null subfolder set is handled like an empty one, which is where the recursion stops.
    if (subFolders != null) 
    {
      for (Iterator iter = subFolders.iterator(); iter.hasNext();) 
      {
        Folder aFolder = (Folder) iter.next();
        getFolderContainees(aFolder, folderContainee);
        DocumentUtils.getDocumentListFromFolder(aFolder, folderContainee);
        folderContainee.add(aFolder);
      }
    }
  }
}
