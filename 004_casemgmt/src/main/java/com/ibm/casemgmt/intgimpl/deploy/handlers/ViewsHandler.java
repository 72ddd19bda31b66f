/*
 * Copies the released view packages of one case type from the source object store into a temporary
 * folder on the local file system, then packs them into a single zip for the solution.
 * labelVersions records reference name and Id for each released, non-empty view document, and
 * preProcessSDF records the default view name; both must run before deploy. deploy unpacks each
 * view's zip content into a folder for the case type, binds each reference name to its Id and sets
 * the default view in the case configuration. It then zips every prefixed folder under the
 * temporary path. The first unpack by each handler instance clears the case type folder left by
 * earlier deployments.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ViewsHandler extends SolutionDeploymentHandler
{
   final private static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

   private final String casetypeName;
   /**
    * Maps each reference name to the Id of the released version, filled by labelView; when a
    * reference name repeats, only the last Id seen is kept.
    */
   private Map<String, Id> labeledViews = new HashMap<String, Id>();
   private final CaseTypeType sdfCaseType;
   /**
    * Stays null until preProcessSDF runs, and deployViews writes whatever value it holds into the
    * case configuration.
    */
   private String defaultViewName;
   /**
    * Guards the one-time deletion of the case type folder, so views unpacked earlier in the same
    * run are not wiped out by later ones.
    */
   private boolean initialCleanupCompleted = false;

   public ViewsHandler(CaseDeploymentHandlerContext handlerCtx, CaseTypeType sdfCaseType)
   {
      super(handlerCtx);
      
      this.casetypeName = sdfCaseType.getName();
      this.sdfCaseType = sdfCaseType;
   }

   /* 
    * Identifies the solution views of the case type and "labels" them with reference name and resolved Id
    */

   public void labelVersions()
   {
      Folder viewsFolder = getViewsFolder();

      if (viewsFolder != null) {
         DocumentSet docSet = viewsFolder.get_ContainedDocuments();

         Iterator i = docSet.iterator();
         while (i.hasNext()) {
            Document d = (Document) i.next();

            // Deploy views released version only
            Document releasedVersion = (Document) d.get_ReleasedVersion();
            // Views with no released version, or with missing or zero-size content, are skipped
            // and not deployed.
            if (releasedVersion != null) {
               Double size = releasedVersion.get_ContentSize();
               if (size != null && size > 0) {
                  labelView(releasedVersion);
               }
            }
         }
      }
   }
   
   public void preProcessSDF()
   {
      defaultViewName = sdfCaseType.getDefaultDataView();
   }

   /*
    * Unpacks the labeled views into the temporary views deployment directory
    * and zips up all views in the directory
    */
   public void deploy()
   {
      try {
         deployViews();
         createViewsZipFile();
      }
      catch (Exception e) {
         // Failures from unpacking, zipping or updating the case configuration are wrapped with
         // their localized message so that deployment can continue with the next step.
         throw ContinuableStepException.createContinuableStepException(
               DeploymentContinuationLevel.NEXT_ANY_STEP,
               "A0599E.VIEWS_DEPLOYMENT_EXCEPTION",
               e,
               new Object[]{e.getLocalizedMessage()});
      }
   }

   public void deployViews() throws Exception
   {
      DepLog.detail(logger, handlerCtx, "A0598I.DEPLOY_VIEWS", handlerCtx.getSolutionName());

      CaseConfiguration caseConfig = ((CaseDeploymentHandlerContext)handlerCtx).getCaseConfiguration();

      for (Iterator<String> i = labeledViews.keySet().iterator(); i.hasNext(); ) {
         String referenceName = i.next();
         Id viewId = labeledViews.get(referenceName);
         // Each view is fetched from the source object store by its labeled Id, unpacked, then
         // bound; if pushViewContent throws, that view and any not yet visited stay unbound.
         Document d = Factory.Document.fetchInstance(handlerCtx.getSourceObjectStore().getFetchlessCEObject(), viewId, null);

         pushViewContent(d);
         // Update the  case configuration for the label and view ID binding.
         caseConfig.setViewId(referenceName, viewId);
      }
      // Set default view reference string in the case configuration  
      caseConfig.setDefaultViewReferenceName(defaultViewName);
   }

   private void pushViewContent(Document doc) throws Exception
   {
      String designOsName = handlerCtx.getSourceObjectStore().fetchCEObject().get_SymbolicName();
      InputStream is = null;
      String mimeType = "";
      String retrievalName = null;
      ContentElementList docContentList = doc.get_ContentElements();

      // Only the first content element is used
      Iterator iter = docContentList.iterator();
      // A document with no content elements leaves the stream null and writes nothing, yet
      // deployViews still records its binding.
      if (iter.hasNext()) {
         Object obj = iter.next();
         if (!(obj instanceof ContentTransfer)) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0063E.INVALID_CONTENT_ELEMENT", doc.get_Id(), designOsName);
         }
         ContentTransfer ct = (ContentTransfer) obj;
         is = ct.accessContentStream();
         retrievalName = ct.get_RetrievalName();
         mimeType = ct.get_ContentType();
         // Only the MIME type "application/x-zip-compressed" is accepted, compared without regard
         // to case, and the stream is closed before the exception is thrown.
         if (!mimeType.equalsIgnoreCase("application/x-zip-compressed")){
            is.close();
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0661E.INVALID_VIEW_MIME_TYPE", mimeType);
         }
      }
      
      if (is != null) 
      {
         // If getViewsDeploymentFolderPath returns "/tmp/views/TOS/P1" and the case type is
         // "P1_Claim", the views unpack into "/tmp/views/TOS/P1/P1_Claim".
         String viewsDeploymentFolderPath = getViewsDeploymentFolderPath() + File.separator + casetypeName;
         File viewsDeploymentFolder = new File(viewsDeploymentFolderPath);
         if (!initialCleanupCompleted) {
            // If we haven't performed deleting existing views folder and its contents from previous deployments, 
            // we delete it. 
            if (viewsDeploymentFolder.exists()) { 
               deleteFolder(viewsDeploymentFolder);          
            }
            initialCleanupCompleted = true;
         }
         viewsDeploymentFolder.mkdirs();
         // unzip view file to the folder
         if (mimeType.equalsIgnoreCase("application/x-zip-compressed")) {
            BufferedInputStream bis = new BufferedInputStream(is);
            ZipInputStream zis = new ZipInputStream(bis);
            try {
            ZipEntry entry;
            // The trailing separator stops a sibling path such as ".../P1_Claim2" from matching
            // the prefix ".../P1_Claim".
            String deploymentFolderCanonicalPath = viewsDeploymentFolder.getCanonicalPath() + File.separator;
            while ((entry = zis.getNextEntry()) != null) {              
               // An entry name is a relative path inside the archive, so the entry "a/b.xml" lands
               // at "<case type folder>/a/b.xml".
               File f = new File(viewsDeploymentFolder + File.separator + entry.getName());
               // Skip entries that would end up outside the deployment folder
               if (!f.getCanonicalPath().startsWith(deploymentFolderCanonicalPath)) {
                  continue;
               }
               // Missing directories and parent folders are created first so that the file can be
               // opened; a file that already exists is left in place and overwritten below.
               if (!f.exists()) {
                  if (entry.isDirectory()){
                     createFolder(f);
                  } else {
                     File parentFolderFile = f.getParentFile();
                     if (!parentFolderFile.exists()) {
                        createFolder(parentFolderFile);
                     }
                     f.createNewFile();                         
                  }
               }
               if (!entry.isDirectory()) {
                  // FileOutputStream truncates an existing file, so a file repeated across several
                  // views ends up with the content unpacked last.
                  FileOutputStream fos = new FileOutputStream(f);
                  BufferedOutputStream bos = new BufferedOutputStream(fos);
                  try {
                  int i;
                  // Reads the current entry one byte at a time until zis returns -1 at the end of
                  // that entry.
                  while ((i = zis.read()) !=-1 ) {
                        bos.write(i);
                  }
                  } finally {
                  bos.close();
                  fos.close();
                  }
               }
            }
            } finally {
            // All three streams are closed even when unpacking fails partway.
            zis.close();
            bis.close();
            is.close();
            }
         }
      }
   }
   
   private void createViewsZipFile() throws Exception
   {
      String prefix = ((CaseDeploymentHandlerContext)handlerCtx).getSolutionPrefix();
      String viewsDeploymentFolderPath = getViewsDeploymentFolderPath();
      File viewsDeploymentFolder = new File(viewsDeploymentFolderPath);
      // Returns without writing a zip when the solution's temporary folder is absent, is not a
      // directory, or is empty.
      if (!viewsDeploymentFolder.exists() || !viewsDeploymentFolder.isDirectory() || 
            viewsDeploymentFolder.list().length <= 0){
         return ; //nothing to do.
      }
      // The folder "/tmp/views/TOS/P1" and the solution "Sol" give "/tmp/views/TOS/P1/Sol.zip"; an
      // existing zip of that name is deleted first so its old contents are not kept.
      String zipFilePath = viewsDeploymentFolderPath + File.separator + handlerCtx.getSolutionName() + 
            ".zip";
      
      File zipFile = new File(zipFilePath);
      if (true == zipFile.exists()) {
         zipFile.delete();
      }
      // zip every view folder whose name starts with the solution prefix
      ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
      try {
      File[] viewFiles = viewsDeploymentFolder.listFiles();
      if (viewFiles != null) { 
         for (int i=0; i < viewFiles.length; i++) {
            File viewFile = viewFiles[i];
            // Only folders whose names start with the solution prefix are added, so the zip file
            // itself is a plain file and is never packed into itself.
            if (viewFile.isDirectory() && (viewFile.getName().startsWith(prefix))){
               ZipUtil.zipFile(viewsDeploymentFolderPath + File.separator + viewFile.getName(), zos);
            }
         }
      }
      zos.flush();
      } finally {
      zos.close();
      }
   }

   private Folder getViewsFolder()
   {
      ObjectStore os = handlerCtx.getSourceObjectStore().getFetchlessCEObject();
      // For solution Sol and case type P1_Claim this builds "/IBM Case
      // Manager/Solutions/Sol/Views/P1_Claim", which is looked up in the source object store.
      String viewsFolderPath = "/IBM Case Manager/Solutions/" + handlerCtx.getSolutionName() +
            "/" + "Views" +
            "/" + casetypeName;
      
      // Filter for subfolders; the fetch below does not use it
      PropertyFilter pf = new PropertyFilter();
      pf.addIncludeProperty(new FilterElement(null, null, null, "SubFolders", null));

      try {
         Folder viewsFolder = Factory.Folder.fetchInstance(os, viewsFolderPath, null);
         return viewsFolder;
      }
      catch (EngineRuntimeException e) {
         // A missing folder makes labelVersions label no views; any other engine error propagates.
         if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
            return null;
         else
            throw e;
      }
   }

   private void deleteFolder(File folder) 
   {
      // Deletes depth first, because a directory must be empty before File.delete can remove it.
      File[] containees = folder.listFiles();
      if (containees.length != 0 ) {
         for (File f: containees) {
            if (f.isDirectory()) {
               deleteFolder(f);
            } else {
              f.delete();
            }
         }
      }
      folder.delete();
   }

   
   private void createFolder(File folder) 
   {
      int numRetry = 0;
      int maxRetry = 5;
      
      // mkdirs is tried up to six times in all; if every try fails the failure is only traced, and
      // no exception is thrown here.
      if (!folder.mkdirs()) {
         for (;numRetry < maxRetry; numRetry++){
            if (folder.mkdirs()){
               return;
            }
         }
         CaseMgmtLogger.trace(logger, "could not create folder " + folder.getAbsolutePath());
      }
   }


   private void labelView(Document doc)
   {
      Id  viewId = doc.get_Id();
      String referenceName = doc.getProperties().getStringValue("CmAcmReferenceName");
      
      // A later document with the same reference name replaces the earlier Id.
      labeledViews.put(referenceName, viewId);
   }

   private String getViewsDeploymentFolderPath()
   {
      String tmpFolderPath = System.getProperty("java.io.tmpdir");
      String prefix = ((CaseDeploymentHandlerContext)handlerCtx).getSolutionPrefix();
      String targetOsName = handlerCtx.getTargetObjectStore().fetchCEObject().get_SymbolicName();
      // Builds "<tmpdir>/views/<target object store symbolic name>/<solution prefix>", so each
      // target object store and solution gets its own folder, with one subfolder per case type
      // below it.
      String viewsDeploymentFolderPath = tmpFolderPath + File.separator + "views" + File.separator + targetOsName + File.separator + prefix;
      return viewsDeploymentFolderPath;
   }
}
