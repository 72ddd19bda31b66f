/*
 * Copies the released page documents of a solution from the source object store into a
 * per-solution folder under the JVM temp directory, and then builds deployable files from that
 * folder. The steps must run in order. labelVersions fills labeledPages with reference names and
 * version ids. deploy() unzips each labeled page's content into the pages folder, registers the
 * page and records its id in the solution configuration. postDeploy() merges view and page
 * resource JSON into Resources.js files, then bundles the page .js, .json and template files into
 * one combined module, its gzip and a solution zip; setDeploymentOptions decides whether unchanged
 * views or pages are first refilled from resource zips already deployed to the target store.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.acm.icmbuilder.api.deploylist.DeployList;
import com.ibm.casemgmt.api.admin.Page;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.json.JSON;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class deploys pages to the target solution.
 * 
 */
public final class PagesHandler extends SolutionDeploymentHandler
{
    /**
     * Static so that the static helpers extractStream and createFolder can log through the same
     * logger as the instance methods.
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    
    /**
     * Stays true until the first page is pushed, so pushPageContent wipes an existing pages folder
     * at most once per handler instance; later pages in the same run add to the folder instead of
     * deleting what earlier pages extracted.
     */
    private boolean resetPagesDeploymentFolder = true;
    /**
     * Holds every key/value pair collected by parseResourceJsonFile from view and page resource
     * files; whether it is empty decides if any Resources.js is written in
     * generateLocalizationResourcesFile.
     */
    private OrderedJSONObject resourcesJson = new OrderedJSONObject();
    /**
     * Maps a page's CmAcmReferenceName to the id of its released version; filled by labelVersions
     * and read by deployPages. Two pages with the same reference name keep only the one seen last,
     * because put replaces the earlier id.
     */
    private  Map<String, Id> labeledPages = new HashMap<String, Id>();
    /**
     * Locale folder names for which a localized Resources.js was copied; isLocaleEnabled checks it
     * to write the true/false locale flags.
     */
    private List<String> resourceLocales = new ArrayList<String>();
    
    /**
     * All three flags start true, so every step runs in full when setDeploymentOptions is never
     * called or is given null.
     */
    private boolean isFullDeployment = true;
    private boolean isViewsModified = true;
    private boolean isPagesModified = true;
    
    /**
     * The handler context passed to the constructor must implement this interface, because several
     * methods cast handlerCtx to Context to read the prefix that names the temp folders and the
     * generated module ids.
     */
    public static interface Context extends DeploymentHandlerContext
    {
        /**
         * @return the unique prefix associated with the solution being deployed
         */
        String getSolutionPrefix();
    }

    /**
     * Constructor for PagesHandler.
     * 
     * @param handlerCtx
     */
    public PagesHandler(Context handlerCtx)
    {
        super(handlerCtx);
    }

    /**
     * With a deploy list, marks deployment as partial and records which parts changed;
     * generateLocalizationResourcesFile uses the view and page flags to decide whether to pull the
     * previously deployed resource zips. A null list leaves all flags at their defaults.
     */
    public void setDeploymentOptions(DeployList deployList)
    {
        if(deployList != null)
        {
            isViewsModified = deployList.isViewsModified() || deployList.isTodoTasksModified();
            isPagesModified = deployList.isPagesModified();
            isFullDeployment = false;
        }
    }

    /**
     * Records the released version of each page that has content, keyed by its reference name.
     */
    public void labelVersions()
    {
        // When the Pages folder is missing this is null, nothing is labeled, and deployPages later
        // iterates over an empty map.
        Folder pagesFolder = getPagesFolder();
        if (pagesFolder != null)
        {
            DocumentSet Docset = pagesFolder.get_ContainedDocuments();
            for (Iterator i = Docset.iterator(); i.hasNext();)
            {
                Document d = (Document) i.next();
                Document releasedVersion = (Document) d.get_ReleasedVersion();
                if(releasedVersion != null)
                {
                    Double size = releasedVersion.get_ContentSize();
                    // Versions with no content size or a size of zero are skipped, so only pages
                    // that have content to unzip reach labeledPages.
                    if(size != null && size > 0)
                    {
                        labelPageVersion(releasedVersion);
                    }
                }
            }
        }
    }

    /**
     * Deploying pages into target solution
     */
    public void deploy()
    {
        DepLog.detail(logger, handlerCtx, "A0120I.DEPLOY_PAGES", handlerCtx.getSolutionName());
        CaseMgmtLogger.trace(logger, "jvm property icm.shared.folder value: " + System.getProperty("icm.shared.folder"));

        // Any failure while pushing or registering pages is wrapped in a ContinuableStepException
        // at level NEXT_ANY_STEP, carrying the original localized message.
        try
        {
            deployPages();
        }
        catch (Exception e)
        {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP, "A0596E.PAGES_DEPLOYMENT_EXCEPTION", e,
                    new Object[]
                    { e.getLocalizedMessage() });
        }
    }

    /**
     * Must run after deploy, because it reads the pages folder that deploy filled. Resource
     * generation runs first since it writes nls/Resources.js, and the bundling step then zips that
     * nls folder; a failure in the first step throws, so the bundle step is not reached.
     */
    public void postDeploy()
    {
        DepLog.detail(logger, handlerCtx, "A0620I.GENERATE_LOCALIZATION_RESOURCES_FILE", handlerCtx.getSolutionName());
        try
        {
            generateLocalizationResourcesFile();
        }
        catch (Exception e)
        {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP, "A0662E.GENERATING_RESOURCE_FILE_EXCEPTION", e,
                new Object[]
                { e.getLocalizedMessage() });
        }

        try
        {
            generateCompressedPageAndZipFile();
        }
        catch (Exception e)
        {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP, "A0596E.PAGES_DEPLOYMENT_EXCEPTION", e,
                    new Object[]
                    { e.getLocalizedMessage() });
        }
    }

    /**
     * For each labeled page, fetches the version by id from the source store and extracts it; only
     * pages whose content was accepted are registered and stored in the solution configuration
     * under their reference name.
     */
    private void deployPages() throws Exception
    {
        ObjectStore ceTargetOs = this.handlerCtx.getTargetObjectStore().fetchCEObject();
        String targetOsName = ceTargetOs.get_SymbolicName();

        // The variable is reused for the source store, whose symbolic name goes into the
        // invalid-content error raised by pushPageContent.
        ceTargetOs = this.handlerCtx.getSourceObjectStore().fetchCEObject();
        String designOsName = ceTargetOs.get_SymbolicName();

        SolutionConfiguration solConfig = handlerCtx.getSolutionConfiguration();

        Iterator<String> i = labeledPages.keySet().iterator();
        while(i.hasNext())
        {
            String referenceName = i.next();
            Id pageId = labeledPages.get(referenceName);
            Document d = Factory.Document.fetchInstance(this.handlerCtx.getSourceObjectStore().getFetchlessCEObject(), pageId, null);
            if(pushPageContent(d,targetOsName,designOsName ))
            {
                registerPage(d);
                solConfig.setPageId(referenceName,pageId);
            }
        }
    }

    /**
     * Unzips the first content element of the page into the pages folder. Returns false only when
     * that element has a MIME type other than application/x-zip-compressed. It returns true,
     * without writing anything, when the document has no content elements, because the stream then
     * stays null.
     */
    private boolean pushPageContent(Document doc, String targetOsName, String designOsName) throws Exception
    {
        InputStream is = null;

        ContentElementList docContentList = doc.get_ContentElements();
        for (Iterator iter = docContentList.iterator(); iter.hasNext();)
        {
            Object obj = iter.next();
            // A content element that cannot be streamed aborts the whole page deployment with an
            // exception rather than skipping the page.
            if( !(obj instanceof ContentTransfer))
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0063E.INVALID_CONTENT_ELEMENT", doc.get_Id(), designOsName);

            ContentTransfer ct = (ContentTransfer) obj;
            is = ct.accessContentStream();
            String mimeType = ct.get_ContentType();
            // The MIME type is compared ignoring case. A non-zip page is logged as an
            // informational message, its stream is closed, and the false result keeps deployPages
            // from registering it.
            if(!mimeType.equalsIgnoreCase("application/x-zip-compressed"))
            {
                 CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0694I.INVALID_PAGE_CONTENT_MIME_TYPE",doc.get_Name(),mimeType);
                 handlerCtx.getDeploymentLogger().detail(logger,e.getLocalizedMessage());
                 is.close();
                 return false;
            }
            // only the first content element is used
            break;
        }

        if (is != null)
        {
            String pagesDeploymentFolderPath = getPagesDeploymentFolderPath();

            CaseMgmtLogger.trace(logger, "deploying page " + doc.getProperties().getStringValue("DocumentTitle") + " to " + pagesDeploymentFolderPath);

            File pagesDeploymentFolder = new File(pagesDeploymentFolderPath);
            // Only the first page pushed in this handler instance clears leftovers from a previous
            // run; the flag is cleared right after the delete.
            if (pagesDeploymentFolder.exists())
            {
                if (resetPagesDeploymentFolder)
                {
                    deleteFolder(pagesDeploymentFolder);
                    resetPagesDeploymentFolder = false;
                }
            }

            // deleteFolder keeps nls subfolders, so a folder that held one cannot be removed and
            // still exists here; creation is then skipped and entries are written into the
            // existing folder.
            if (!pagesDeploymentFolder.exists())
            {
                createFolder(pagesDeploymentFolder);
                resetPagesDeploymentFolder = false;
            }

            BufferedInputStream bis = new BufferedInputStream(is);
            ZipInputStream zis = new ZipInputStream(bis);

            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null)
            {
                // resolveEntryFile throws an IOException for an entry whose canonical path falls
                // outside the pages folder, which ends this page and surfaces through deploy as a
                // continuable step exception.
                File f = resolveEntryFile(pagesDeploymentFolderPath, entry.getName());
                // Only missing paths are created first; an existing file is overwritten by the
                // copy below.
                if (!f.exists())
                {
                    if (entry.isDirectory())
                    {
                        createFolder(f);
                    }
                    else
                    {
                        File parentFolderFile = f.getParentFile();
                        // The parent is created here because a zip need not list directory entries
                        // before the files inside them, or at all.
                        if (!parentFolderFile.exists())
                        {
                            createFolder(parentFolderFile);
                        }

                        f.createNewFile();
                    }
                }
                // Copies one byte at a time until read returns -1, which ZipInputStream does at
                // the end of the current entry, not the end of the archive.
                if (!entry.isDirectory())
                {
                FileOutputStream fos = new FileOutputStream(f);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                int i;
                while ((i = zis.read()) != -1)
                {
                    bos.write(i);
                }
                bos.close();
                fos.close();
            }
            }

            zis.close();
            bis.close();
            is.close();
        }
        return true;
    }

    /**
     * Builds the deployable page bundle from the top-level .js files in the pages folder. Each
     * page name needs a matching <name>.json and templates/<name>.html; an optional
     * <name>_nls.json is also added. The results are the combined CmAcmSOLUTION_PAGE.js, its gzip
     * CmAcmSOLUTION_PAGE.js.jgz and <solution name>.zip, all inside the pages folder.
     */
    void generateCompressedPageAndZipFile() throws Exception
    {
        ObjectStore ceTargetOs = this.handlerCtx.getTargetObjectStore().fetchCEObject();

        String targetOsName = ceTargetOs.get_SymbolicName();
        String prefix = ((Context)handlerCtx).getSolutionPrefix();
        String strEOL = "\r\n";
        
        // Uses CRLF when os.name contains "Win" and LF otherwise, the same test as getPlatformEOL.
        if (System.getProperty("os.name").indexOf("Win") >= 0)
            strEOL = "\r\n";
        else
            strEOL = "\n";

        String pagesDeploymentFolderPath = getPagesDeploymentFolderPath();

        // The zip lives in the pages folder itself and is deleted first, so each run writes a
        // fresh archive; its .zip extension keeps it out of the .js listing below.
        String zipFilePath = pagesDeploymentFolderPath + File.separator + handlerCtx.getSolutionName() + ".zip";
        File zipFile = new File(zipFilePath);
        if (true == zipFile.exists())
            zipFile.delete();

        ZipOutputStream zos =  new ZipOutputStream(new FileOutputStream(zipFilePath));
        BufferedWriter bw = null;
        BufferedReader brTemp = null, brJson = null, brJs = null;
        try
        {
        String pagesDeploymentTemplateFolderPath = pagesDeploymentFolderPath + File.separator + "templates";
        
        File pagesDirectory = new File(pagesDeploymentFolderPath);
        // Lists only top-level files whose names end in .js in any case; the listing happens
        // before the combined file is created below, so this run's output is not picked up as a
        // page.
        File[] pageJsFiles = pagesDirectory.listFiles(new FilenameFilter
        (){
             @Override
             public boolean accept(File dir, String name)
             {
                 return name.toLowerCase().endsWith(".js");
             }});
        
        File fout = new File(pagesDeploymentFolderPath + File.separator + "CmAcmSOLUTION_PAGE"+".js");  
        bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fout), "UTF-8"));
        
        // The combined file has the shape require({cache:{ "<os>/<prefix>/<page>": function(){
        // require({cache:{ "url:...html":'...', "url:...json":'...' }}); <page js> }, ... }});
        // followed by a define of the module itself.
        bw.write("require({cache:{" + strEOL);
        for (int i = 0; i < pageJsFiles.length; i++)
        {
            File pageJsFile = pageJsFiles[i];
            // Strips a trailing lower-case ".js" to get the page name, e.g. "CasePage.js" gives
            // "CasePage", which leads to CasePage.json and templates/CasePage.html.
            String pageName = pageJsFile.getName().replaceAll("\\.js$", "");
            File pageJsonFile = new File(pagesDeploymentFolderPath + File.separator +pageName + ".json");
            File pageTemplateFile = new File(pagesDeploymentTemplateFolderPath + File.separator +pageName + ".html");
            ZipUtil.addToZip("", pageJsFile.getAbsolutePath(), zos);
            ZipUtil.addToZip("", pageJsonFile.getAbsolutePath(), zos);
            ZipUtil.addToZip("templates", pageTemplateFile.getAbsolutePath(), zos);
            File pageNlsJsonFile = new File(pagesDeploymentFolderPath + File.separator + pageName + "_nls.json");
            if(pageNlsJsonFile.exists())
                 ZipUtil.addToZip("", pageNlsJsonFile.getAbsolutePath(), zos);
            // Each page becomes a cache entry keyed by target store name, solution prefix and page
            // name, e.g. "TOS/ABC/CasePage"; its value is a function, so the page's own code runs
            // only when that function is called.
            bw.write("\t\""+ targetOsName + "/" + prefix + "/" + pageName + "\": function() { " + strEOL + strEOL);
            
            // The template is inlined as one single-quoted string literal. readLine drops line
            // endings and nothing is written between lines, so the whole file ends up on one line;
            // processLine escapes backslashes and single quotes so the literal stays valid, e.g.
            // it's becomes it\'s.
            bw.write("\t\trequire({cache:{\"url:" + targetOsName + "/" + prefix + ("/templates/") + pageName + ".html\":'");
            String line;
            CaseMgmtLogger.trace(logger,"Escaping single quotes and backslashes in file :" +pageTemplateFile.getAbsolutePath());
            InputStreamReader isrTemp = new InputStreamReader(new FileInputStream(pageTemplateFile), "UTF-8");
            brTemp = new BufferedReader(isrTemp);
         
            while ((line = brTemp.readLine()) != null)
            {
                String updated = processLine(line) ;
                bw.write(updated);
            }
            bw.write("'," + strEOL );
            
            // write page json
            bw.write("\t\t\t\"url:" + targetOsName + "/" + prefix + "/" + pageName + ".json\" : '");
            // The page JSON is inlined the same way as the template, as a second single-quoted
            // literal in the same cache map.
            CaseMgmtLogger.trace(logger,"Escaping single quotes and backslashes in file :" +pageJsonFile.getAbsolutePath());
            InputStreamReader isrJson= new InputStreamReader(new FileInputStream(pageJsonFile), "UTF-8");
            brJson= new BufferedReader(isrJson);
            
            while ((line = brJson.readLine()) != null)
            {
                String updated =processLine(line);
                bw.write(updated);
            }
            bw.write("'}});"+ strEOL + strEOL);
            
            InputStreamReader isrJs=new InputStreamReader(new FileInputStream(pageJsFile), "UTF-8");
            brJs= new BufferedReader(isrJs);
            
            // The page's JavaScript is copied line by line with its line breaks kept and two tabs
            // of indent, inside the function body opened above.
            while ((line = brJs.readLine()) != null)
            {
                bw.write("\t\t" + line + strEOL);
            }
            bw.write(strEOL);
            
            // A comma follows every page entry except the last, so the cache object literal has no
            // trailing comma.
            if(i != pageJsFiles.length -1)
            {
                bw.write("\t},"+ strEOL + strEOL);
            }
            else
            {
                bw.write("\t}"+ strEOL);
            }
            
            // Readers are closed on every pass because each page opens new ones; the finally block
            // closes the last set again, which has no further effect on an already closed reader.
            brTemp.close();
            brJson.close();
            brJs.close();
        }
        bw.write("}});"+ strEOL + strEOL);
        // Defines the combined module under "<os>/<prefix>/CmAcmSOLUTION_PAGE" with no
        // dependencies and the value 1.
        bw.write("define(" + "\"" + targetOsName + "/" + prefix + "/" + "CmAcmSOLUTION_PAGE" +"\"" + ", [], 1);"+ strEOL);
        bw.close();
        
        FileInputStream fisPages = new FileInputStream(new File(pagesDeploymentFolderPath + File.separator + "CmAcmSOLUTION_PAGE"+".js"));
        FileOutputStream fosGzip = new FileOutputStream(new File(pagesDeploymentFolderPath+ File.separator + "CmAcmSOLUTION_PAGE"+".js.jgz"));
        GZIPOutputStream gzipOS = new GZIPOutputStream(fosGzip);
        
        // Gzips the finished combined file in 2048-byte chunks into CmAcmSOLUTION_PAGE.js.jgz next
        // to it.
        byte[] buffer = new byte[2048];
        int len; 
        while((len = fisPages.read(buffer)) != -1)
        {
            gzipOS.write(buffer, 0, len);
        }

        gzipOS.close();
        fosGzip.close();
        fisPages.close();
        
        // add compressed page file to zip file
        String compressedPageFilePath = pagesDeploymentFolderPath + File.separator + "CmAcmSOLUTION_PAGE"+ ".js.jgz";
        
        // add nls folder to zip file
        String nlsFolderPath = pagesDeploymentFolderPath + File.separator + "nls";
        File nlsDir = new File(nlsFolderPath);
        // The nls folder written by generateLocalizationResourcesFile is added only when it exists
        // and is a directory.
        if (nlsDir.exists() && nlsDir.isDirectory())
        {
            ZipUtil.zipFile(nlsFolderPath, zos);
        }
        // Only the gzip form of the combined module goes into the zip; the uncompressed combined
        // .js is never passed to addToZip.
        ZipUtil.addToZip("", compressedPageFilePath, zos);
        zos.flush();
        zos.close();
        }
        finally
        {
            // Closes whatever was opened even when a page's .json or .html is missing and opening
            // it throws; the zip stream is closed in every case.
            if (brTemp != null)
                brTemp.close();
            if (brJson != null)
                brJson.close();
            if (brJs != null)
                brJs.close();
            if (bw != null)
                bw.close();
            zos.close();
        }
    }

    /**
     * Escapes backslashes and single quotes in a line; lines longer than 1000 characters
     * are processed per ';'-separated segment.
     */
    private String processLine(String line)
    {
        // "line.split(";", -1)" keeps trailing empty pieces, so "a;b;" splits into "a", "b" and ""
        // and is rejoined to exactly "a;b;". Since ';' is never escaped, the result equals
        // escaping the whole line, but each escapeQuote call works on a shorter string and
        // recurses fewer times.
        if(line.length() > 1000)
        {
            StringBuffer processed = new StringBuffer();
            String[] splitted = line.split(";", -1);
            for (int i=0; i < splitted.length; i++)
            {
                // Backslashes must be escaped before quotes: quotes first would turn ' into \' and
                // the backslash pass would then make it \\', leaving the quote unescaped.
                String tmp = escapeQuote(splitted[i], "\\");
                tmp = escapeQuote(tmp, "'");
                processed.append(tmp);
                if(i < splitted.length -1)
                {
                    processed.append(";");
                }
            }
            return processed.toString();
        }
        else
        {
            return escapeQuote(escapeQuote(line, "\\"), "'") ;
        }
    }

    /**
     * Finds the first occurrence, puts one backslash before it, and recurses on the text after
     * that occurrence, so every occurrence gets exactly one backslash and inserted backslashes are
     * never rescanned; e.g. escapeQuote("a'b'c", "'") returns "a\'b\'c". The recursion depth grows
     * by one per occurrence.
     */
    private String escapeQuote(String stringToBeEscaped, String quoteString)
    {
        String result = stringToBeEscaped;
        int quoteStringLength = quoteString.length();
        int index = stringToBeEscaped.indexOf(quoteString);
        if(index >= 0)
            result = stringToBeEscaped.substring(0,index) + "\\" + quoteString + escapeQuote(stringToBeEscaped.substring(index + quoteStringLength), quoteString);
            
        return result;
    }
    
    /**
     * Retrieves the Pages folder from the source repository.
     * @return the Pages folder, or null if it does not exist
     */
    private Folder getPagesFolder()
    {
        ObjectStore os = this.handlerCtx.getSourceObjectStore().getFetchlessCEObject();
        // The folder is looked up by path in the source store, built from the solution name with
        // the Pages subfolder appended.
        String pagesFolderPath = "/IBM Case Manager/Solutions/" + this.handlerCtx.getSolutionName() + "/" + "Pages";

        PropertyFilter pf = new PropertyFilter();
        pf.addIncludeProperty(new FilterElement(null,
                                                null,
                                                null,
                                                "Containees",
                                                null));

        try
        {
            Folder pagesFolder = Factory.Folder.fetchInstance(os, pagesFolderPath, null);
            return pagesFolder;
        }
        catch (EngineRuntimeException e)
        {
            // Only a not-found error means the folder is absent; any other engine error is
            // rethrown to the caller.
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
            {
                return null;
            }
            throw e;
        }
    }

    /**
     * Deletes files and subfolders recursively, but any subfolder named nls, in any case and at
     * any depth, is kept with its contents. File.delete fails on a non-empty directory, so every
     * folder above a kept nls folder also remains, without an error.
     */
    private void deleteFolder(File folder)
    {
        File[] containees = folder.listFiles();
        if (containees.length != 0)
        {
            for (File f : containees)
            {
                if (f.isDirectory())
                {
                    if (!f.getName().equalsIgnoreCase("nls"))
                    {
                        deleteFolder(f);
                    }
                }
                else
                {
                    f.delete();
                }
            }
        }
        folder.delete();
    }

    /*
     * Retries mkdirs() a few times before logging that the folder could not be created.
     */
    private static void createFolder(File folder)
    {
        // Tries mkdirs once and then up to five more times. On failure it only writes a trace, so
        // callers carry on and later file writes into the folder fail instead. mkdirs also returns
        // false for an existing folder, which is why callers check exists first.
        int numRetry = 0;
        int maxRetry = 5;
        if (!folder.mkdirs())
        {
            for(;numRetry < maxRetry;numRetry++)
            {
                if (folder.mkdirs())
                {
                    return;
                }
            }
            CaseMgmtLogger.trace(logger, "could not create folder " + folder.getAbsolutePath());
        }
    }

    private void registerPage( Document doc)
    {
        // Uses the containment name from the document's first container relationship; a document
        // filed in no folder makes next() throw NoSuchElementException.
        String containmentName = ((ReferentialContainmentRelationship)doc.get_Containers().iterator().next()).get_ContainmentName();

        // Fetches the page definition by source store, connection definition name, solution name
        // and containment name, then updates it with the document's CmAcmReferenceName.
        Page page = Page.fetchPage(handlerCtx.getSourceObjectStore(),
                                   handlerCtx.getUnmodifiableConnectionDefinition().getName(),
                                   handlerCtx.getSolutionName(),
                                   containmentName);
        page.update(doc.getProperties().getStringValue("CmAcmReferenceName"));
    }

    /**
     * Collects localization strings from view resources and page _nls.json files into
     * resourcesJson. If any were found, it copies each locale's Resources.js from the solution's
     * nls folder in the source store and writes a root nls/Resources.js with locale flags, plus a
     * tmp/Resources.js holding only the merged strings.
     */
    private void generateLocalizationResourcesFile() throws Exception
    {
        String prefix = ((Context)handlerCtx).getSolutionPrefix();
        ObjectStore ceTargetOs = this.handlerCtx.getTargetObjectStore().fetchCEObject();
        String targetOsName = ceTargetOs.get_SymbolicName();
        // The views folder path comes from the same static helper other code can call, built from
        // the solution prefix and target store name.
        String viewsDeploymentFolderPath = getViewsDeploymentFolderPath(prefix, targetOsName);
        File viewsDeploymentFolder = new File(viewsDeploymentFolderPath);
        
        if(!isViewsModified)
        {
            // views are unchanged, so reuse the ViewResources document of the deployed solution
            String solutionName = ((Context)handlerCtx).getSolutionName();
            String zipPath = "/IBM Case Manager/Solution Deployments/" + solutionName + "/" + "ViewResources.zip";
            Document viewResource = null;
            try
            {
                viewResource = Factory.Document.fetchInstance(this.handlerCtx.getTargetObjectStore().getFetchlessCEObject(), zipPath, null);
                
            }
            catch (EngineRuntimeException e)
            {
                // A missing ViewResources.zip is tolerated; only what is already in the local
                // views folder is then parsed.
                if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)
                {
                    throw e;
                }
            }
            if(viewResource != null)
            {            
                    // Reads the first content element of the deployed zip and unzips it into the
                    // views folder through extractStream, overwriting files with the same names.
                    InputStream is = viewResource.accessContentStream(0);
                    if(is != null)
                    {
                        extractStream(is, viewsDeploymentFolder.getAbsolutePath());
                    }
            }
        }
        
        if(viewsDeploymentFolder.exists())
        {
            CaseMgmtLogger.trace(logger, "loading views resources from " + viewsDeploymentFolderPath);
            if (viewsDeploymentFolder.isDirectory())
            {
                // Only .json files one level down, inside the views folder's immediate subfolders,
                // are parsed; files directly in the views folder or deeper are ignored.
                File[] containees = viewsDeploymentFolder.listFiles();
                for (File f : containees)
                {
                    if (f.isDirectory())
                    {
                        File[] files = f.listFiles();
                        for (File file : files)
                        {
                            if (file.isFile() && file.getName().endsWith(".json"))
                            {
                                parseResourceJsonFile(file);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            CaseMgmtLogger.trace(logger, "no views folder found at " + viewsDeploymentFolderPath);
        }
            
        String pagesDeploymentFolderPath = getPagesDeploymentFolderPath();
        File pagesDeploymentFolder = new File(pagesDeploymentFolderPath);
        
        if(!isPagesModified)
        {
            // pages are unchanged, so reuse the PageResources document of the deployed solution
            String solutionName = ((Context)handlerCtx).getSolutionName();
            String zipPath = "/IBM Case Manager/Solution Deployments/" + solutionName + "/" + "PageResources.zip";
            Document pageResource = null;
            try
            {
                // Same lookup as for views: a missing PageResources.zip is tolerated, and any
                // other engine error is rethrown.
                pageResource = Factory.Document.fetchInstance(this.handlerCtx.getTargetObjectStore().getFetchlessCEObject(), zipPath, null);
            }
            catch (EngineRuntimeException e)
            {
                if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)
                {
                    throw e;
                }
            }

            if(pageResource != null)
            {
                InputStream is = pageResource.accessContentStream(0);
                if(is != null)
                {
                    extractStream(is, pagesDeploymentFolder.getAbsolutePath());
                }
            }
         }

        if(pagesDeploymentFolder.exists())
        {
            CaseMgmtLogger.trace(logger, "loading pages resources from " + pagesDeploymentFolderPath);
            if (pagesDeploymentFolder.isDirectory())
            {
                File[] containees = pagesDeploymentFolder.listFiles();
                for (File file : containees)
                {
                    // Only top-level files ending in _nls.json are merged; the page .json files
                    // next to them are not read here.
                    if (file.isFile() && file.getName().endsWith("_nls.json"))
                    {
                        parseResourceJsonFile(file);
                    }
                }
            }
        }
        else
        {
            CaseMgmtLogger.trace(logger, "no pages folder found at " + pagesDeploymentFolderPath);
        }
        
        String nlsFolderPath = pagesDeploymentFolderPath + File.separator + "nls";
        File nlsFolder = new File(nlsFolderPath);
        if (!nlsFolder.exists())
        {
            createFolder(nlsFolder);
        }

        // A Resources.js from an earlier run is deleted first, so when no strings are collected no
        // stale file is left to be zipped.
        File resourcesJs = new File(nlsFolder + File.separator + "Resources.js");
        if (resourcesJs.exists())
        {
            resourcesJs.delete();
        }
        
        //create tmp folder
        String tmpPath = pagesDeploymentFolderPath + File.separator + "tmp";
        // The tmp folder is created even when no resources are written below.
        File tmpFolder = new File(tmpPath);
        if (!tmpFolder.exists())
        {
            createFolder(tmpFolder);
        }
        File DOSresourcesJs = new File(pagesDeploymentFolderPath + File.separator + "tmp"+File.separator + "Resources.js");

        // With no collected strings, no locale files are copied and neither Resources.js is
        // written.
        if (!resourcesJson.isEmpty())
        {
            String solutionNlsFolderPathInDos = "/IBM Case Manager/Solutions/" + handlerCtx.getSolutionName() + "/" + "nls";
            Folder nls = null;

            try
            {
                nls = Factory.Folder.fetchInstance(this.handlerCtx.getSourceObjectStore().getFetchlessCEObject(), solutionNlsFolderPathInDos, null);
            }
            catch (EngineRuntimeException e)
            {
                if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)
                {
                    throw e;
                }
            }

            if (nls != null)
            {
                // Each subfolder of the source nls folder is treated as a locale and given a
                // matching local folder; only a document named Resources.js, in any case, is
                // copied, from its first content element.
                FolderSet subFoldersSet = nls.get_SubFolders();
                for (Iterator<Folder> it = subFoldersSet.iterator(); it.hasNext();)
                {
                    Folder f = it.next();
                    String locale = f.get_FolderName();

                    String localeFolderPath = nlsFolderPath + File.separator + locale;
                    File localeFolder = new File(localeFolderPath);
                    if (!localeFolder.exists())
                    {
                        createFolder(localeFolder);
                    }

                    DocumentSet documentSet = f.get_ContainedDocuments();
                    for (Iterator<Document> docIt = documentSet.iterator(); docIt.hasNext();)
                    {
                        Document d = docIt.next();
                        String docName = d.get_Name();
                        if (docName.equalsIgnoreCase("Resources.js"))
                        {
                            String localizedResourceFilePath = localeFolderPath + File.separator + docName;
                            File localizedResourceFile = new File(localizedResourceFilePath);
                            if (localizedResourceFile.exists())
                            {
                                localizedResourceFile.delete();
                            }
                            
                            InputStream is = null;

                            ContentElementList docContentList = d.get_ContentElements();
                            Iterator iter = docContentList.iterator();
                            if (iter.hasNext())
                            {
                                Object obj = iter.next();
                                if (obj instanceof ContentTransfer)
                                {
                                    ContentTransfer ct = (ContentTransfer) obj;
                                    is = ct.accessContentStream();
                                }
                            }

                            if (is != null)
                            {
                                BufferedInputStream bis = new BufferedInputStream(is);
                                FileOutputStream fos = new FileOutputStream(localizedResourceFile);
                                BufferedOutputStream bos = new BufferedOutputStream(fos);

                                int i;
                                while ((i = bis.read()) != -1)
                                {
                                    bos.write(i);
                                }

                                bos.close();
                                fos.close();
                                bis.close();

                                // A locale is recorded only after its stream was copied, so a
                                // locale folder with no streamable Resources.js gets a false flag.
                                resourceLocales.add(locale);
                            }
                        }
                    }
                }
            }

            String eol = getPlatformEOL();
            String resourcesJsonString = getResourcesJSonString();

            // Writes define({ root:( {merged strings} ), "ar": flag, ... }) into nls/Resources.js.
            // Each flag is true only if that exact locale name was copied above; e.g. with source
            // folders "de" and "fr" holding Resources.js, "de" and "fr" are true and the rest
            // false. A folder such as "pt-BR" matches no key, since the check is case-sensitive.
            BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resourcesJs), "UTF-8"));
            fw.write("define({" + eol);
            fw.write(" root:(" + eol);
            fw.write(resourcesJsonString + eol);
            fw.write(" )," + eol);
            fw.write(" \t\"ar\": " + isLocaleEnabled("ar") + "," + eol);
            fw.write("  \"bg\": " + isLocaleEnabled("bg") + "," + eol);
            fw.write(" \t\"ca\": " + isLocaleEnabled("ca") + "," + eol);
            fw.write(" \t\"cs\": " + isLocaleEnabled("cs") + "," + eol);
            fw.write(" \t\"da\": " + isLocaleEnabled("da") + "," + eol);
            fw.write(" \t\"de\": " + isLocaleEnabled("de") + "," + eol);
            fw.write(" \t\"el\": " + isLocaleEnabled("el") + "," + eol);
            fw.write(" \t\"en\": " + isLocaleEnabled("en") + "," + eol);
            fw.write(" \t\"es\": " + isLocaleEnabled("es") + "," + eol);
            fw.write(" \t\"fi\": " + isLocaleEnabled("fi") + "," + eol);
            fw.write(" \t\"fr\": " + isLocaleEnabled("fr") + "," + eol);
            fw.write(" \t\"he\": " + isLocaleEnabled("he") + "," + eol);
            fw.write(" \t\"hr\": " + isLocaleEnabled("hr") + "," + eol);
            fw.write(" \t\"hu\": " + isLocaleEnabled("hu") + "," + eol);
            fw.write(" \t\"it\": " + isLocaleEnabled("it") + "," + eol);
            fw.write(" \t\"ja\": " + isLocaleEnabled("ja") + "," + eol);
            fw.write(" \t\"kk\": " + isLocaleEnabled("kk") + "," + eol);
            fw.write(" \t\"ko\": " + isLocaleEnabled("ko") + "," + eol);
            fw.write(" \t\"nb\": " + isLocaleEnabled("nb") + "," + eol);
            fw.write(" \t\"nl\": " + isLocaleEnabled("nl") + "," + eol);
            fw.write(" \t\"no\": " + isLocaleEnabled("no") + "," + eol);
            fw.write(" \t\"pl\": " + isLocaleEnabled("pl") + "," + eol);
            fw.write(" \t\"pt\": " + isLocaleEnabled("pt") + "," + eol);
            fw.write(" \t\"pt-br\": " + isLocaleEnabled("pt-br") + "," + eol);
            fw.write(" \t\"ro\": " + isLocaleEnabled("ro") + "," + eol);
            fw.write(" \t\"ru\": " + isLocaleEnabled("ru") + "," + eol);
            fw.write(" \t\"sk\": " + isLocaleEnabled("sk") + "," + eol);
            fw.write(" \t\"sl\": " + isLocaleEnabled("sl") + "," + eol);
            fw.write(" \t\"sv\": " + isLocaleEnabled("sv") + "," + eol);
            fw.write(" \t\"th\": " + isLocaleEnabled("th") + "," + eol);
            fw.write(" \t\"tr\": " + isLocaleEnabled("tr") + "," + eol);
            fw.write(" \t\"vi\": " + isLocaleEnabled("vi") + "," + eol);
            fw.write(" \t\"zh\": " + isLocaleEnabled("zh") + "," + eol);
            fw.write(" \t\"zh-tw\": " + isLocaleEnabled("zh-tw") + "," + eol);
            fw.write("});");
            fw.close();
            
            // additional Resources.js in the tmp folder for the design object store
            BufferedWriter fw2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(DOSresourcesJs), "UTF-8"));
            // This copy holds only the merged root strings wrapped in define(...), without locale
            // flags.
            fw2.write("define(" + eol);
            fw2.write(resourcesJsonString + eol);
            fw2.write(");");
            fw2.close();
        }
    }

    /**
     * Parses the whole file as one JSON object and copies each top-level pair into resourcesJson;
     * a file whose top level is not an object fails the cast. The reader is closed even when
     * parsing throws.
     */
    private void parseResourceJsonFile(File file) throws Exception
    {
        CaseMgmtLogger.trace(logger, "parsing file: " + file.getAbsolutePath());
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            JSONObject json = (JSONObject) JSON.parse(reader);
            Set entrySet = json.entrySet();
            for (Iterator it = entrySet.iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                resourcesJson.put(entry.getKey(), entry.getValue());
            }
        }
        finally
        {
            if (reader != null)
                reader.close();
        }
    }

    /**
     * Writes each pair as "key":"value", escaping backslashes and then double quotes, e.g. a key
     * a"b becomes "a\"b". Pairs are separated by a comma and line break, and the last is followed
     * by a line break only. Keys and values are cast to String, so a non-string value such as a
     * nested object throws ClassCastException.
     */
    private String getResourcesJSonString()
    {
        String eol = getPlatformEOL();
        StringBuffer sb = new StringBuffer();
        sb.append("{" + eol);
        Set entrySet = resourcesJson.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            String key = escapeQuote((String) entry.getKey(), "\\");
            key = escapeQuote( key, "\"");
            
            String value = escapeQuote((String) entry.getValue(), "\\");
            value = escapeQuote(value, "\"");
            
            sb.append("\"" + key + "\":\"" + value + "\"");
            if (it.hasNext())
            {
                sb.append("," + eol);
            }
            else
            {
                sb.append(eol);
            }
        }
        sb.append("}");
        return sb.toString();
    }

    private String getPlatformEOL()
    {
        String osName = System.getProperty("os.name");
        // Any os.name containing "Win" gets CRLF; every other platform gets LF.
        if (osName.indexOf("Win") >= 0)
        {
            return "\r\n";
        }
        return "\n";
    }

    private void labelPageVersion(Document doc)
    {
        Id pageId = doc.get_Id();
        String referenceName = doc.getProperties().getStringValue("CmAcmReferenceName");
        // A page whose reference name is null or empty is only logged and never enters
        // labeledPages, so it is not deployed.
        if (referenceName != null && !referenceName.equalsIgnoreCase(""))
        {
             labeledPages.put(referenceName, pageId);
        }
        else
        {
            CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0695I.PAGE_MISSING_REFERENCE_NAME", doc.get_Name());
            handlerCtx.getDeploymentLogger().detail(logger, e.getLocalizedMessage());
        }
    }

    private String getPagesDeploymentFolderPath()
    {
        String tmpFolderPath = System.getProperty("java.io.tmpdir");
        ObjectStore ceTargetOs = this.handlerCtx.getTargetObjectStore().fetchCEObject();
        String targetOsName = ceTargetOs.get_SymbolicName();
        String prefix = ((Context)handlerCtx).getSolutionPrefix();
        // The pages folder is <java.io.tmpdir>/pages/<target store symbolic name>/<prefix>; e.g.
        // tmpdir /tmp, store TOS and prefix ABC give /tmp/pages/TOS/ABC. Each call fetches the
        // target object store again, and deploy and postDeploy both rely on getting the same path.
        String pagesDeploymentFolderPath = tmpFolderPath + File.separator +
                "pages" + File.separator +
                targetOsName + File.separator +
                prefix;
        return pagesDeploymentFolderPath;
    }

    /**
     * return the path for the views deployment folder
     * 
     * @param prefix
     *            the solution prefix
     * @param targetOsName
     *            the CE object store name
     * @return the views deployment folder path
     */
    public static String getViewsDeploymentFolderPath(String prefix, String targetOsName)
    {
        String tmpFolderPath = System.getProperty("java.io.tmpdir");
        // Same layout as the pages folder under a views subfolder; e.g. /tmp/views/TOS/ABC for
        // tmpdir /tmp, store TOS and prefix ABC.
        String viewsDeploymentFolderPath = tmpFolderPath + File.separator +
                "views" + File.separator +
                targetOsName + File.separator +
                prefix;
        return viewsDeploymentFolderPath;
    }

    private boolean isLocaleEnabled(String locale)
    {
        // An exact, case-sensitive match against the locale folder names copied in
        // generateLocalizationResourcesFile.
        return resourceLocales.contains(locale);
    }

    /**
     * Unzips a stream into baseFolderPath the same way pushPageContent does, without clearing the
     * folder first; existing files are overwritten, and the given stream is closed at the end.
     */
    public static void extractStream(InputStream is, String baseFolderPath) throws FileNotFoundException, IOException
    {
        CaseMgmtLogger.trace(logger, "unzipping document");
        BufferedInputStream bis = new BufferedInputStream(is);
        ZipInputStream zis = new ZipInputStream(bis);
        
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null)
        {
            // Entries resolving outside baseFolderPath raise an IOException from resolveEntryFile
            // and stop the extraction.
            File f = resolveEntryFile(baseFolderPath, entry.getName());
            CaseMgmtLogger.trace(logger, "processing :" + f.getAbsolutePath());
            if (!f.exists())
            {
                if (entry.isDirectory())
                {
                    createFolder(f);
                }
                else
                {
                    File parentFolderFile = f.getParentFile();
                    if(!parentFolderFile.exists())
                    {
                        createFolder(parentFolderFile);
                    }
                    f.createNewFile();
                }
            }

            if (!entry.isDirectory())
            {
                FileOutputStream fos = new FileOutputStream(f);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                int i;
                while ((i = zis.read()) != -1)
                {
                    bos.write(i);
                }
                bos.close();
                fos.close();
            }

        }

        zis.close();
        bis.close();
        is.close();
    }

    /**
     * Accepts the base folder itself or any path under it after canonicalization; the separator is
     * appended so a sibling such as /tmp/pages/TOS/ABCD/x is rejected for base /tmp/pages/TOS/ABC,
     * and "../x" resolves to /tmp/pages/TOS/x and is rejected too. The non-canonical File is
     * returned.
     */
    private static File resolveEntryFile(String baseFolderPath, String entryName) throws IOException
    {
        File f = new File(baseFolderPath + File.separator + entryName);
        String canonicalBase = new File(baseFolderPath).getCanonicalPath();
        String basePrefix = canonicalBase.endsWith(File.separator) ? canonicalBase : canonicalBase + File.separator;
        String canonicalPath = f.getCanonicalPath();
        if (!canonicalPath.equals(canonicalBase) && !canonicalPath.startsWith(basePrefix))
        {
            throw new IOException("zip entry is outside of the target folder: " + entryName);
        }
        return f;
    }
}
