/*
 * Handles a PUT request that brings the PE configuration document of a solution in line with the
 * step pages stored in that solution's Pages folder on the design object store. onPut delegates to
 * startUpdatingPEConfiguration, which reads the request parameters and builds the object store
 * reference, then calls updatePEConfiguration. That method collects the valid page documents,
 * reserves the configuration document or reuses an existing reservation, and loads its content
 * into a VWSystemConfiguration. It then adds step processor definitions for new pages and deletes
 * those no longer backed by a page. A new major version is checked in only when something changed;
 * otherwise a checkout this call made is cancelled.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.ibm.casemgmt.api.admin.Page;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.designos.SolutionDefinitionReader;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import filenet.vw.api.VWException;
import filenet.vw.api.VWStepProcessorInfoDefinition;
import filenet.vw.api.VWSystemConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.json.JSONException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * REST handler whose only overridden entry point here is onPut; the remaining methods are private
 * steps of that one request.
 */
public class PEConfigurationHandler extends BaseHandler
{
    /**
     * Uses a shared category string rather than the class name, so this handler's trace output
     * goes under the common handler logger.
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = PEConfigurationHandler.class.getName();

    @Override
    public IACMResourceResponse onPut(final ACMResourceRequest acmRequest) throws Exception
    {
        // Appending the request id lets the entering and exiting trace lines of concurrent
        // requests be paired.
        final String method = "onPut:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        try
        {
            return startUpdatingPEConfiguration(acmRequest);
        }
        finally
        {
            // Logged in finally so the exit trace is written even when the update throws.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    /**
     * The design object store name comes from the request parameters and the solution name from
     * the URL path; ForceUpdate comes from the body and is treated as false when absent.
     */
    private IACMResourceResponse startUpdatingPEConfiguration(final ACMResourceRequest acmRequest) throws JSONException
    {
        final String designOSName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
        final String solutionName = acmRequest.getPathHelper().getParameter("solutionName");

        boolean forceUpdate = false;
        final Boolean forceUpdateParam = acmRequest.getRequestBodyParameterBoolean("ForceUpdate");
        // The remote user is later compared, ignoring case, with the creator of an existing
        // reservation.
        final String username =  acmRequest.getHttpRequest().getRemoteUser();

        if (forceUpdateParam != null)
        {
            forceUpdate = forceUpdateParam;
        }

        final ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
                                                                       designOSName);

        updatePEConfiguration(designOS, solutionName, forceUpdate, username);

        // Returns 200 whenever updatePEConfiguration returns normally, including its early returns
        // where nothing was changed.
        return Helpers.generatePostResponse(200);
    }

    private void updatePEConfiguration(final ObjectStoreReference designOS,
                                       final String solutionName,
                                       final boolean forceUpdate,
                                       final String username) throws JSONException
    {
        // The reader supplies both the solution definition and the current prefix used to build
        // the PE page names.
        final SolutionDefinitionReader reader = SolutionDefinitionReader.loadSolutionDefinitionFromSolution(designOS, solutionName);
        final SolutionType solution = reader.getSolution();
        final String prefix = reader.getCurrentPrefix();
        final ContentType peConfigContent = solution.getProcessConfiguration();
        String guid = null;
        if(peConfigContent != null)
        {
            guid = peConfigContent.getContentId();
        }

        // A solution with no process configuration content id has nothing to synchronize, so the
        // method returns without touching any document.
        if(guid == null)
        {
            return;
        }

        //get the pages folder
        final String pagesLocation = "/IBM Case Manager/Solutions/" + solutionName + "/" + "Pages";
        // The Pages folder is looked up by path from the solution name; if it or its document set
        // is missing, the configuration is left as is.
        final Folder pagesFolder = CEObject.findExistingFolder(designOS, pagesLocation);

        if(pagesFolder == null)
        {
            return;
        }

        final DocumentSet pages = pagesFolder.get_ContainedDocuments();
        if(pages == null)
        {
            return;
        }

        //create map of pages to add to PE
        final HashMap<String, Integer> registeredPages = new HashMap<String, Integer>();

        // Keys are prefix + "_" + DocumentTitle, so prefix "ABC" and title "Review" give
        // "ABC_Review"; the value is the CmAcmType page type. A repeated title keeps only the last
        // type seen.
        final Iterator it = pages.iterator();
        while(it.hasNext())
        {
            final Document page = (Document)it.next();
            final int type = page.getProperties().getInteger32Value("CmAcmType").intValue();
            if(isValidPageType(type))
            {
                final String name = page.getProperties().getStringValue("DocumentTitle");
                registeredPages.put(prefix+"_"+name, type);
            }
        }

        //get the document and check out if necessary
        final Document doc = CEObject.getDocument(designOS, guid);
        // The content id points at a document that must exist; otherwise A0269E is raised with
        // that id.
        if(doc == null)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0269E.PECONFIG_MISSING",
                                                                              new Object[] { guid });
        }
        // Records that the reservation existed before this call, so the no-change path does not
        // cancel a checkout owned by an earlier session.
        boolean assumedCheckout = false;
        // A reserved document fails with a precondition error unless ForceUpdate is set, and even
        // then only the user who created the reservation may continue.
        if(doc.get_IsReserved())
        {
            if(!forceUpdate)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0581E.ANOTHER_SESSION_EDITING_THIS_SOLUTION",
                                                        ErrorCategory.PRECONDITION_FAILED, new Object[] {});
            }
            final Document reservation = (Document) doc.get_Reservation();
            final String creator = reservation.get_Creator();
            if(!creator.equalsIgnoreCase(username))
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0582E.ANOTHER_USER_EDITING_THIS_SOLUTION",
                                        new Object[] { });
            }
            assumedCheckout = true;
        }
        else
        {
            // Saving with refresh after the exclusive checkout makes get_Reservation below return
            // the new reservation.
            doc.checkout(ReservationType.EXCLUSIVE, null, null, null);
            doc.save(RefreshMode.REFRESH);
        }

        // Content is read from the reservation first; if it has no content elements, the current
        // version's content is used. Only the first element is read.
        final Document reservation = (Document) doc.get_Reservation();
        ContentElementList elements = reservation.get_ContentElements();
        if(elements.size() == 0)
        {
            elements = doc.get_ContentElements();
        }
        final ContentTransfer ct = (ContentTransfer) elements.get(0);
        final InputStream is = ct.accessContentStream();

        final VWSystemConfiguration sysConfigSolution = new VWSystemConfiguration();

        try
        {
            // Parses the configuration stream into sysConfigSolution; a VWException from here or
            // any later configuration call reaches the catch below.
            sysConfigSolution.importConfig(is);

            //get list of existing PE pages
            final ArrayList<String> existingPages = new ArrayList<String>();
            // Existing definitions are matched by name only; a null array is treated as no
            // existing pages.
            final VWStepProcessorInfoDefinition[] definitions = sysConfigSolution.getStepProcessorInfoDefinitions();
            if(definitions != null)
            {
                for(int i=0; i<definitions.length; i++)
                {
                    final String name = definitions[i].getName();
                    existingPages.add(name);
                }
            }

            //determine which pages from the solution don't exist in PE and should be added
            final HashMap<String, Integer> pagesToAdd = new HashMap<String, Integer>();
            // pagesToAdd is registered minus existing: with registered {ABC_Review, ABC_Launch}
            // and existing {ABC_Review}, only ABC_Launch is added.
            Set set = registeredPages.entrySet();
            Iterator iterator = set.iterator();
            while(iterator.hasNext()) {
                Map.Entry map = (Map.Entry)iterator.next();
                final String name = (String)map.getKey();
                final int type = ((Integer)map.getValue()).intValue();
                if(!existingPages.contains(name))
                {
                    pagesToAdd.put(name, type);
                }
             }

            //determine which pages don't exist in solution and should be removed
            final ArrayList<String> pagesToRemove = new ArrayList<String>();
            // pagesToRemove is existing minus registered, except the four default names recognized
            // by isDefaultWorkplaceXTStepPage, which are always kept.
            final Iterator existingPagesIterator = existingPages.iterator();
            while(existingPagesIterator.hasNext())
            {
                final String name = (String)existingPagesIterator.next();
                if(!registeredPages.containsKey(name) && !isDefaultWorkplaceXTStepPage(name))
                {
                    pagesToRemove.add(name);
                }
            }

            //add pages
            boolean isDirty = false;
            set = pagesToAdd.entrySet();
            iterator = set.iterator();
            while(iterator.hasNext()) {
                final Map.Entry map = (Map.Entry)iterator.next();
                final String name = (String)map.getKey();
                final int type = ((Integer)map.getValue()).intValue();
                // Each new definition gets app type 32; launch page types get processor type 4 and
                // all other valid page types get 8.
                final VWStepProcessorInfoDefinition stepProcessorInfoDefinition = sysConfigSolution.createStepProcessorInfoDefinition();
                stepProcessorInfoDefinition.setName(name);
                stepProcessorInfoDefinition.setAppType(32);
                final Page.Type pageType = Page.Type.fromIntValue(type);
                if (pageType == Page.Type.STEP_LAUNCH_PAGE || pageType == Page.Type.STEP_LAUNCH_DEFAULT_PAGE)
                    stepProcessorInfoDefinition.setProcessorType(4);
                else
                    stepProcessorInfoDefinition.setProcessorType(8);
                isDirty = true;
            }

            //remove pages
            final Iterator pagesToRemoveIterator = pagesToRemove.iterator();
            while(pagesToRemoveIterator.hasNext())
            {
                final String name = (String)pagesToRemoveIterator.next();
                // Each removal looks up the definition by name and deletes it from the
                // configuration.
                final VWStepProcessorInfoDefinition stepProcessorInfoDefinition = sysConfigSolution.getStepProcessorInfoDefinition(name);
                sysConfigSolution.deleteStepProcessorInfoDefinition(stepProcessorInfoDefinition);
                isDirty = true;
            }

            // Only when a definition was added or removed is new content written and a new version
            // checked in.
            if(isDirty)
            {
                //write the PE page additions/deletions back into the PE config document

                //export changes into new content
                final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // The exported changes are buffered in memory and wrapped as the single content
                // element that replaces the reservation's content.
                sysConfigSolution.exportConfigChanges(outStream);
                final ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray());
                final ContentTransfer newCt = Factory.ContentTransfer.createInstance();
                newCt.setCaptureSource(inStream);
                newCt.set_RetrievalName("config.xml");
                // The original document's MIME type is kept, while the retrieval name is always
                // config.xml.
                newCt.set_ContentType(doc.get_MimeType());
                final ContentElementList list = Factory.ContentElement.createList();
                list.add(newCt);
                reservation.set_ContentElements(list);
                // The new content is saved on the reservation before check-in so the checked-in
                // version carries it.
                reservation.save(RefreshMode.REFRESH);

                //check in
                reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
                // Saving after checkin commits the new major version.
                reservation.save(RefreshMode.NO_REFRESH);
            }
            else
            {
                // With no changes, only a checkout made by this call is cancelled; a reservation
                // that already existed is left in place.
                if(!assumedCheckout)
                {
                    //cancel checkout since no changes to commit
                    doc.cancelCheckout().save(RefreshMode.NO_REFRESH);
                }
            }

        }
        catch(final VWException e)
        {
            // On a configuration error any reservation is cancelled, whether it was made by this
            // call or assumed under ForceUpdate.
            if(doc.get_IsReserved())
            {
                //cancel checkout
                doc.cancelCheckout().save(RefreshMode.NO_REFRESH);
            }
            // The process engine error becomes the cause of a generic A0087E exception.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", e, new Object[] { });
        }
        finally
        {
            try
            {
                // The content stream is closed on every path out of the try, including thrown
                // exceptions; a failure to close is ignored.
                is.close();
            }
            catch(final IOException e)
            {
                // nothing more to do if the content stream cannot be closed
            }
        }
    }

    /**
     * Accepts only the four step page types (step, step launch and their default variants); every
     * other CmAcmType value is skipped when collecting pages.
     */
    private boolean isValidPageType(final int type)
    {
        boolean valid = false;

        final Page.Type pageType = Page.Type.fromIntValue(type);

        switch(pageType)
        {
        case STEP_PAGE:
        case STEP_LAUNCH_PAGE:
        case STEP_DEFAULT_PAGE:
        case STEP_LAUNCH_DEFAULT_PAGE:
            valid = true;
            break;
        default:
            break;
        }
        return valid;
    }

    /**
     * Matches four fixed names ignoring case; a configuration entry with one of these names is
     * never deleted, even with no matching solution page.
     */
    private boolean isDefaultWorkplaceXTStepPage(final String name)
    {
        boolean isDefault = false;
        if(name.equalsIgnoreCase("Approval Launch HTML (FileNet)") ||
           name.equalsIgnoreCase("Approval HTML (FileNet)") ||
           name.equalsIgnoreCase("Launch HTML (FileNet)") ||
           name.equalsIgnoreCase("HTML (FileNet)"))
        {
            isDefault = true;
        }
        return isDefault;
    }
}
