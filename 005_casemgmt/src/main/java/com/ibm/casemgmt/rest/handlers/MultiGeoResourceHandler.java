/*
 * Resolves a requested solution resource to a file under a shared folder, extracting the deployed
 * solution's zip archive from the content engine the first time a given deployment is requested.
 * getResourceFile looks up the deployed solution folder by prefix and builds a directory path
 * keyed by its last-modified time. If that directory is missing, threads coordinate through a flag
 * file and a lock on a shared constant so only one calls pushResourceContent while the rest poll.
 * pushResourceContent unzips into a temporary sibling folder and renames it into place.
 * isWithinFolder keeps both the requested name and every zip entry inside their base folder.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Base class for handling multiGeo Solutions resource requests
 */
public abstract class MultiGeoResourceHandler extends ResourceHandler
{  
    /**
     * Flag file path is built once, when the class loads, from the icm.shared.folder system
     * property. The same constant string also serves as the monitor for the synchronized block
     * below.
     */
    private final static String IN_PROGRESS_FLAG = System.getProperty("icm.shared.folder")+ File.separator+"deployment.inprogress";
    // Create a flag to ensure that only one thread will push/unzip content
    protected File getResourceFile(ACMResourceRequest acmRequest, String sharedFolder, String osName, String packageName, String resourceNameOrPath) throws Exception
    { 
        // The page script is matched case-insensitively and replaced by its .jgz name, which is
        // then used for the path and in error messages.
        if (resourceNameOrPath.equalsIgnoreCase("CmAcmSOLUTION_PAGE.js")) 
        {
            resourceNameOrPath = "CmAcmSOLUTION_PAGE.js.jgz";
        }
        // Get last modified date from deployed solution
        ObjectStoreReference targetOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),osName);
        // Doubling single quotes keeps the prefix inside the SQL string literal; String.valueOf
        // turns a null packageName into the text "null".
        String query = "SELECT [DateLastModified], [CmAcmSolutionPrefix],[FolderName] FROM CmAcmDeployedSolution WHERE [CmAcmSolutionPrefix] = '"+String.valueOf(packageName).replace("'", "''")+"'";

        // Submit the query to the server
        SearchSQL sql = new SearchSQL(query);
        SearchScope ss = new SearchScope(targetOS.getFetchlessCEObject());
        // Null page size and null property filter with continuable TRUE; the iterator pages
        // through results as needed.
        IndependentObjectSet ios = ss.fetchObjects(sql, null, null, Boolean.TRUE);
        Iterator it = ios.iterator();

        Date lastModified = null;
        String solutionName = null;
        // Only the first matching folder is used. With no match, lastModified stays null and the
        // method ends in the IllegalStateException below.
        if (it.hasNext()) 
        {
            Folder solutionFolder = (Folder)it.next();
            lastModified = solutionFolder.get_DateLastModified();
            solutionName = solutionFolder.get_FolderName();
        }

        // Keying the path by modification time means a redeployed solution gets a fresh directory,
        // e.g. shared /s, type x, store OS1, prefix P, time 12345 gives /s/x/OS1/P/12345.
        if (lastModified != null)
        {
            // sharedFolder/resourceType/osName/packageName/LastModifiedInMillis
            String basePath = sharedFolder + File.separator + getResourceType() + File.separator + osName + File.separator + packageName + File.separator + lastModified.getTime();
            // java File object for the solution resource folder
            File baseFolder = new File(basePath);
            // java File object for the resource File
            File resourceFile = new File(basePath + File.separator + resourceNameOrPath);
            // Canonical comparison rejects names such as "../other" that resolve outside the
            // versioned folder; these are reported as not found.
            if (!isWithinFolder(baseFolder, resourceFile)) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[] { resourceNameOrPath });
            }

            CaseMgmtLogger.trace(logger, "solution last modified time :"+lastModified.getTime());
            CaseMgmtLogger.trace(logger, "checking for folder: " + basePath);
            //check whether folder is already done
            File inProgressFlag = new File(IN_PROGRESS_FLAG);
            if (!baseFolder.exists()){
                CaseMgmtLogger.trace(logger, "folder "+basePath);
                boolean pushResourceContent = false;
                //seek to create inprogress flag.
                int sleepCount = 0;
                // 480 iterations of 500 ms each give at most 240 seconds of waiting.
                int countToWait = 480;//wait for 240 secs at most, then exist
                //check whether other is extracting or not
                if (logger.isTraceEnabled())
                {
                    if( inProgressFlag.exists() ) {
                        CaseMgmtLogger.trace(logger, "inProgress Flag file exists");
                    }
                }
                // Exits when another thread's extraction has produced the folder, when this thread
                // has won the flag, or on timeout.
                while (!baseFolder.exists() && !pushResourceContent && sleepCount < countToWait){
                    if (inProgressFlag.exists()) {
                        long timeSinceLastModification = System.currentTimeMillis() - inProgressFlag.lastModified();

                    	// 3 mins
                    	if(timeSinceLastModification > (60*3L*1000) ) {
                            CaseMgmtLogger.info(logger,"In progress file to generate resources appears to have been abandoned and is being deleted: " + inProgressFlag.getAbsolutePath());
                            // seems abandoned so try to delete it, we should be able to create it below if not created by another thread in the meantime
                            inProgressFlag.delete();
                    	}
                    }
                    // The lock serializes threads in this JVM, and createNewFile atomically
                    // creates the flag only if absent, so even processes sharing the folder see a
                    // single winner.
                    synchronized (IN_PROGRESS_FLAG) {
                        //check if file is being created or not
                        if ( !baseFolder.exists() && !inProgressFlag.exists()) {
                            //check if above point we have acquired lock, if yes,
                            //create the file, check above directly will make
                            //another thread coming after 3 mins to false positive.
                            if (inProgressFlag.createNewFile()) {
                                pushResourceContent = true;
                            }
                        }
                    }
                    // Only waiting threads sleep; the winner goes straight on to extraction.
                    if (!baseFolder.exists() && !pushResourceContent) {
                        Thread.sleep(500L);
                        sleepCount++;
                    }
                }
                //still not created, and acquired lock
                if (!baseFolder.exists()&& pushResourceContent){
                    try
                    {
                        // The zip is fetched by path, using the deployed solution's folder name
                        // and the subclass's zip name.
                        String zipPath ="/IBM Case Manager/Solution Deployments/" + solutionName + "/"+getZipFileName();
                        Document zipDocument = com.filenet.api.core.Factory.Document.fetchInstance(targetOS.getFetchlessCEObject(),zipPath , null);
                        CaseMgmtLogger.trace(logger, "starting to push content to n/w directory");
                        pushResourceContent(zipDocument, lastModified.getTime(),osName,basePath);
                    }
                    finally{
                        // Releasing the flag in finally lets waiters retry at once after a failed
                        // extraction instead of waiting out the 3-minute abandonment rule.
                        if (inProgressFlag.exists()) {
                            if (!inProgressFlag.delete()){
                                CaseMgmtLogger.warn(logger,"not able to remove :" + inProgressFlag.getAbsolutePath() + ", remove it manually");
                            }
                        }
                    }
                    CaseMgmtLogger.trace(logger, "finished pushing content to n/w directory");
                }

            }
            //directory exists, but file is not there,
            //see if any one else is extracting the content
            if( baseFolder.exists() && !resourceFile.exists() ) {
                CaseMgmtLogger.trace(logger, "base folder exists, but still extraction by another thread might be in progress, so wait for a while");
                //check whether other is extracting or not
                if( inProgressFlag.exists() ) {
                    int sleepCount = 0;
                    // 120 polls of 500 ms give at most 60 seconds, and only while a flag file
                    // exists.
                    int countToWait=120;//wait for 60s, then exist
                    while (!resourceFile.exists() && sleepCount < countToWait){
                        Thread.sleep(500L);
                    	sleepCount++;                    	
                    }
                }
            }
            
            if( resourceFile.exists() ) {
            	CaseMgmtLogger.trace(logger, "returning resource file for:" + resourceFile.getAbsolutePath());
                return resourceFile;
            }
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[] { resourceNameOrPath });
        }
        else
        {
            // Reached when no deployed solution matched the prefix or it had no last-modified
            // date.
            throw  new IllegalStateException();
        }
    }

    /**
     * Only the first content element is ever examined: a ContentTransfer breaks the loop, anything
     * else throws. A non-zip content type closes the stream and throws.
     */
    private void pushResourceContent(Document doc, long lastModifiedTime, String osName,String basePath) throws Exception {

        InputStream is = null;
        String mimeType = "";

        // Fetch the file associated with this deployed solution and unzip it
        ContentElementList docContentList = doc.get_ContentElements();
        for (Iterator iter = docContentList.iterator(); iter.hasNext();){
            Object obj = iter.next();
            if (obj instanceof ContentTransfer){
                ContentTransfer ct = (ContentTransfer) obj;
                is = ct.accessContentStream();

                mimeType = ct.get_ContentType();
                if (!mimeType.equalsIgnoreCase("application/x-zip-compressed")) {
                    is.close();
                    throw new IllegalStateException(mimeType);
                }
                break;
            }
            else
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0063E.INVALID_CONTENT_ELEMENT", new Object[] { doc.get_Id(), osName });
            }
        }

        // An empty content list leaves is null, so nothing is written and the caller then fails to
        // find the resource.
        if (is != null)
        {
            // java File object for the resource folder
            File deploymentFolder = new File(basePath);
            // Extracting into a sibling named basePath plus current millis, e.g. /s/x/OS1/P/12345
            // becomes /s/x/OS1/P/1234567890, keeps partial output out of the versioned folder that
            // other threads poll for.
            File deploymentFolderTemp = new File(basePath + System.currentTimeMillis());
            CaseMgmtLogger.trace(logger, "creating temp deployment folder: " +  deploymentFolderTemp.getAbsolutePath());
            deploymentFolderTemp.mkdirs();
            // Unzip the document
            CaseMgmtLogger.trace(logger, "unzipping document");
            // Always true here, since any other type already threw above.
            if (mimeType.equalsIgnoreCase("application/x-zip-compressed")) {                
                BufferedInputStream bis = new BufferedInputStream(is);
                ZipInputStream zis = new ZipInputStream(bis);
                try {
                ZipEntry entry; 
                while((entry = zis.getNextEntry()) != null) {                                                 
                    File f = new File(deploymentFolderTemp + File.separator + entry.getName());
                    // Rejects entries whose names, such as "../x", would resolve outside the
                    // temporary folder.
                    if (!isWithinFolder(deploymentFolderTemp, f)) {
                        throw new IllegalStateException(entry.getName());
                    }
                    CaseMgmtLogger.trace(logger, "processing :" + f.getAbsolutePath());
                    // Existing files are kept and overwritten below; missing directories and
                    // parent directories are created first.
                    if ( ! f.exists()) {
                        if (entry.isDirectory()) {
                            createFolder(f);
                        } else {
                            final File parentFolderFile = f.getParentFile();
                            if (!parentFolderFile.exists()) {
                                createFolder(parentFolderFile);
                            }
                            f.createNewFile();
                        }
                    }
                    if (!entry.isDirectory()) {
                        FileOutputStream fos = new FileOutputStream(f);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        try {
                        int i;
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each file gets exactly its own bytes.
                        while ((i = zis.read()) != -1) { 
                            bos.write(i);
                        }                                 
                        } finally {
                            bos.close();
                            fos.close();
                        }
                    }
                }
                } finally {
                    // Closing the zip stream closes the wrapped streams too; the extra closes
                    // repeat that on already closed streams.
                    zis.close();
                    bis.close();
                    is.close();
                }
            }

            CaseMgmtLogger.trace(logger, "renaming temp folder to " +  deploymentFolder.getAbsolutePath());
            // The versioned folder appears in one step here, which ends the wait loops of threads
            // checking baseFolder.exists().
            deploymentFolderTemp.renameTo(deploymentFolder);
            CaseMgmtLogger.trace(logger, "done");
        }
    }
    /**
     * Tries to create a folder, retrying up to 5 more times if mkdirs() fails,
     * and logs a trace message if it still could not be created.
     *
     * @param folder the folder to create
     */
    private void createFolder(File folder)
    {
        int numRetry = 0;
        final int maxRetry = 5;
        // mkdirs also returns false when the folder already exists. In that case and on real
        // failure the code retries up to five times, only traces, and never throws, so a later
        // file write reports any problem.
        if (!folder.mkdirs())
        {
            while (numRetry < maxRetry)
            {
                if (folder.mkdirs())
                {
                     return;
                }
                numRetry ++;
            }
            CaseMgmtLogger.trace(logger, "could not create folder " + folder.getAbsolutePath());
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparison; getCanonicalPath may
     * throw IOException.
     */
    private static boolean isWithinFolder(File folder, File file) throws IOException
    {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling like /base2 from passing as inside /base.
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return filePath.equals(folderPath) || filePath.startsWith(prefix);
    }

    /**
     * Name of the zip document stored in the solution's deployment folder, used to build the
     * content engine path in getResourceFile.
     */
    protected abstract String getZipFileName();
}
