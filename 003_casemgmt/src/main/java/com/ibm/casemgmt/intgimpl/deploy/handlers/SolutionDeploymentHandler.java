package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentLogger;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.Hidden;

import filenet.vw.api.VWSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

/**
 * This is the base class for the classes responsible for deploying a single
 * solution handler
 */
public abstract class SolutionDeploymentHandler {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    /** Max integer value as a BigInteger */
    private static final BigInteger MAX_INTEGER_BIG_INTEGER = BigInteger.valueOf(Integer.MAX_VALUE);
    
    /** The sleep interval for the method <code>sleepWhileCheckingShouldStopAndUpdatingPeriodically</code> */
    private static final long PERIODIC_SLEEP_WHILE_CHECKING_AND_UPDATING_INTERVAL_MILLIS = 500;

    /**
     * The deployment's context object.
     */
    protected final DeploymentHandlerContext handlerCtx;
    
    /**
     * Constructor
     *
     * @param handlerCtx the deployment context object
     */
    protected SolutionDeploymentHandler(final DeploymentHandlerContext handlerCtx) {
        this.handlerCtx = handlerCtx;
    }

    
    

    /**
     * Converts empty Strings to null.  All non empty strings are returned unchanged.
     * 
     * @param candidate The input String.
     * @return The original string or null if the string is empty.
     */
    protected static String nullOutEmptyString(String candidate) {
        String rtn = candidate;
        if (rtn != null && rtn.length() == 0) {
            rtn = null;
        }
        return rtn;
    }

    
    /**
     * Verify that the given <code>BigInteger</code> can successfully be converted
     * to an <code>int</code>.  If not, throw an appropriate exception.  If successful,
     * return the converted value.
     * 
     * @param bigVal The <code>BigInteger</code> to convert.
     * @return the converted value.
     */
    protected static int verifyRangeAndConvertBigInteger(BigInteger bigVal) {
        // Values above Integer.MAX_VALUE are rejected so the narrowing below cannot wrap; for
        // example, 2147483648 would otherwise come back as -2147483648.
        if (bigVal.compareTo(MAX_INTEGER_BIG_INTEGER) > 0) {
                throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
                    "A0145E.TOO_LARGE_BIG_INTEGER", bigVal);
        }
        // When the value is within int range, going through long and then int keeps it unchanged.
        Long lVal = bigVal.longValue();
        return lVal.intValue();
    }

    /**
     * If the specified GUID (in string form) is valid, it is returned unchanged.
     * It is considered "valid" if com.filenet.api.util.Id can parse the string
     * without throwing an exception. If it is not valid, a deployment
     * continuable exception is thrown. If the string is null or empty, null is
     * returned.
     * 
     * @param sdfId
     *            The input GUID in string form.
     * @return The input GUID in string form (same as input string).
     */
    protected static String validateGUID(String sdfId) {
        String rtn = null;
        // Both null and "" return null without any parsing, but a whitespace-only string is still
        // parsed.
        if (sdfId != null && !sdfId.isEmpty()) {
            try {
                // This Id is built only to prove the string parses. The object itself is
                // discarded.
                new Id(sdfId);
            } catch (Exception ex) {
                // Any parse failure, of whatever exception type, becomes a NEXT_ANY_STEP
                // continuable exception that names the rejected string.
                throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
                    "A0069E.INVALID_ID_ELEMENT", sdfId);
            }
            // as long as com.filenet.api.util.Id parsed the input string
            // without throwing an error, it is OK.  Just return the original string.
            rtn = sdfId; // no error checking here, just return the input string
        }
        return rtn;
    }
    
    
    /**
     * Looks for the hidden attribute on the property definition type.  If found, it's value
     * (which should be a Boolean) is returned.  If not found, null is returned.
     * 
     * @param cmisPdefType the base property definition type to search.
     * @return Boolean value of the hidden attribute or null if not found.
     */
    protected final Boolean hiddenAttributeExists(CmisPropertyDefinitionType cmisPdefType) {
        // Extension elements are scanned in list order, and the first Hidden element wins.
        List<Object> anyList = cmisPdefType.getAny();
        if (anyList != null) {
            Iterator anyIter = anyList.iterator();
            while (anyIter.hasNext()) {
                Object extObj = anyIter.next();
                if (extObj instanceof Hidden) {
                    Hidden hiddenTag = (Hidden)extObj;
                    // A null value is returned as null.
                    return hiddenTag.getValue();
                }
            }
        }
        return null;
    }

    /**
     * This method is intended to be used by subclasses (multi-step handlers that can take a
     * long time to complete) when any necessary APIs or Runnables can be executed asynchronously,
     * and the thread needs to wait (sleep) while they execute.  This method calls
     * DeploymentHandlerContext.checkDeploymentShouldStopAndUpdatePeriodically(), which will
     * throw an exception (STOP_PROCESSING) if a stop is requested by the user.  It also calls
     * CaseDeploymentHandlerContext.updateDeployedCaseTypePeriodicallyIfExists() when the
     * context is a case deployment context.
     * 
     * @param sleepTimeMillis  The sleep time in milliseconds.
     */
    protected final void sleepWhileCheckingShouldStopAndUpdatingPeriodically(long sleepTimeMillis) {
        // The wait is cut into 500 ms slices so that stop requests and status updates are seen at
        // least that often. For example, 1200 ms sleeps 500, 500 and then 200, with three checks.
        // A zero or negative time returns at once with no check.
        long sleepTimeRemaining = sleepTimeMillis;
        while (sleepTimeRemaining > 0) {
            long sleepAmount;
            if (sleepTimeRemaining < PERIODIC_SLEEP_WHILE_CHECKING_AND_UPDATING_INTERVAL_MILLIS) {
                sleepAmount = sleepTimeRemaining;
            } else {
                sleepAmount = PERIODIC_SLEEP_WHILE_CHECKING_AND_UPDATING_INTERVAL_MILLIS;
            }
            // The slice is counted before sleeping, so an interrupted slice still uses up its
            // share, and the loop always ends after ceil(total / 500) passes.
            sleepTimeRemaining -= sleepAmount;
            try {
                // An interrupt only shortens the current slice. The wait goes on and the checks
                // below still run.
                Thread.sleep(sleepAmount);
            } catch (InterruptedException e) {
                // Log the interruption, properly translated, and keep waiting.
                CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(e), e);
            }
            // See if deployment should be stopped, and possibly update the deployed
            // solution status
            handlerCtx.checkDeploymentShouldStopAndUpdatePeriodically();
            
            // Update the deployed Case Type status if exists - this method is defined
            // only for CaseDeploymentHandlerContext.
            if (handlerCtx instanceof CaseDeploymentHandlerContext) {
                CaseDeploymentHandlerContext caseHdlrCtx = (CaseDeploymentHandlerContext)handlerCtx;
                caseHdlrCtx.updateDeployedCaseTypePeriodicallyIfExists();
            }
        }
    }

    
    /**
     * Implementation of DeploymentHandlerContext that delegates every method
     * to the context of SolutionDeploymentHandler.this.
     */
    protected class SubHandlerContextImpl implements DeploymentHandlerContext {

        /**
         * Each method forwards at call time to the enclosing handler's context. State such as the
         * deployment sequence number is therefore shared with that context, not held here.
         */
        public VWSession getVWSession() {
            return SolutionDeploymentHandler.this.handlerCtx.getVWSession();
        }

        public ObjectStoreReference getSourceObjectStore() {
            return SolutionDeploymentHandler.this.handlerCtx.getSourceObjectStore();
        }

        public ObjectStoreReference getTargetObjectStore() {
            return SolutionDeploymentHandler.this.handlerCtx.getTargetObjectStore();
        }

        public ConnectionDefinitionDocument.Unmodifiable getUnmodifiableConnectionDefinition() {
            return SolutionDeploymentHandler.this.handlerCtx.getUnmodifiableConnectionDefinition();
        }

        public ConnectionDefinitionDocument getConnectionDefinitionDocumentForWriting() {
            return SolutionDeploymentHandler.this.handlerCtx.getConnectionDefinitionDocumentForWriting();
        }

        public void refreshConnectionDefinition() {
            SolutionDeploymentHandler.this.handlerCtx.refreshConnectionDefinition();
        }

        public String getSolutionName() {
            return SolutionDeploymentHandler.this.handlerCtx.getSolutionName();
        }

        public SolutionConfiguration getSolutionConfiguration() {
            return SolutionDeploymentHandler.this.handlerCtx.getSolutionConfiguration();
        }

        public DeploymentLogger getDeploymentLogger() {
            return SolutionDeploymentHandler.this.handlerCtx.getDeploymentLogger();
        }

        public void checkDeploymentShouldStopAndUpdatePeriodically() {
            SolutionDeploymentHandler.this.handlerCtx.checkDeploymentShouldStopAndUpdatePeriodically();
        }

        public void updateDeployedSolution() {
            SolutionDeploymentHandler.this.handlerCtx.updateDeployedSolution();
        }

        public FolderReference getSolutionFolderReference() {
            return SolutionDeploymentHandler.this.handlerCtx.getSolutionFolderReference();
        }

        public String lookupEffectiveDocumentTypeSymbolicName(String sdfSymName) {
            return SolutionDeploymentHandler.this.handlerCtx.lookupEffectiveDocumentTypeSymbolicName(sdfSymName);
        }

        public void setDeploymentSequenceNumber(int deploymentSequenceNumber) {
            SolutionDeploymentHandler.this.handlerCtx.setDeploymentSequenceNumber(deploymentSequenceNumber);
        }

        public int getDeploymentSequenceNumber() {
            return SolutionDeploymentHandler.this.handlerCtx.getDeploymentSequenceNumber();
        }

        public boolean hasOneBPMContext() {
            return SolutionDeploymentHandler.this.handlerCtx.hasOneBPMContext();
        }

        public OneBPMContext getRequiredOneBPMContext() {
            return SolutionDeploymentHandler.this.handlerCtx.getRequiredOneBPMContext();
        }
    }

    
    /**
     * A simple wrapper for the Java zip API.
     */
    public static class ZipUtil {
        
        /**
         * The same separator builds both ZIP entry names, which use '/', and local file paths,
         * which java.io.File also accepts with '/'.
         */
        public static final String PATH_SEPARATOR = "/";
        
        private static final int DEFAULT_BUFFER_SIZE = 4096;

        public static void zipFile(String fileToZip, ZipOutputStream zipOut) throws IOException {
            // With an empty root and the folder included, the first entry name starts with the
            // file's or folder's own name.
            zipFile(fileToZip, zipOut, "", false);

        }

        /**
         * @param fileToZip
         *            entire path of fileToZip in local file system
         * @param zipOut
         *            a zipOutputStream for the destination file
         * @param rootPathName
         *            the name of the root path - if file or folder is at root, this
         *            will be "". If at path a, this will be "a" If at path a/b,
         *            this will be "a/b", etc.
         * @param excludeContainingFolder
         *            if true, add only the contained files and folders to the
         *            ZIP file, so that the given folder is not itself an entry
         */
        public static void zipFile(String fileToZip, ZipOutputStream zipOut, String rootPathName, boolean excludeContainingFolder)
                throws IOException {
            File srcFile = new File(fileToZip);
            if (excludeContainingFolder && srcFile.isDirectory()) {
                // Each child becomes a top-level entry under rootPathName, and the folder itself
                // adds no name segment. For example, folder d holding x and y with root "" gives
                // "x" and "y".
                for (String fileName : srcFile.list()) {
                    addToZip(rootPathName, fileToZip + PATH_SEPARATOR + fileName, zipOut);
                }
            } else {
                addToZip(rootPathName, fileToZip, zipOut);
            }
        }

        public static void addToZip(String path, String srcFile, ZipOutputStream zipOut) throws IOException {
            File file = new File(srcFile);
            // With path "a/b" and file c.txt, the entry is "a/b/c.txt". With an empty path it is
            // just "c.txt".
            String filePath = "".equals(path) ? file.getName() : path + PATH_SEPARATOR + file.getName();
            // Directories get no entry of their own; only files are written, so an empty directory
            // leaves nothing in the archive.
            if (file.isDirectory()) {
                for (String fileName : file.list()) {
                    addToZip(filePath, srcFile + PATH_SEPARATOR + fileName, zipOut);
                }
            } else {
                // Opening the next entry closes the previous one, so entries are written strictly
                // one after another.
                zipOut.putNextEntry(new ZipEntry(filePath));
                FileInputStream in = new FileInputStream(srcFile);
                try {
                    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                    int len;
                    // The file is copied in 4096-byte chunks until end of stream.
                    while ((len = in.read(buffer)) != -1) {
                        zipOut.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            }
        }
    }

}
