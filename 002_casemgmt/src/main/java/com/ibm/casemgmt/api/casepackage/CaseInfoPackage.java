/*
 * Builds the case information sections of a case package as JSON arrays of sub-section objects.
 * The constructor fixes one date formatter from the locale and an optional offset such as "+0530",
 * and every date written afterwards goes through format with it. The short getCaseInfoSubSections
 * fetches the case by its id and delegates to the long one with stages off and history errors
 * propagated. The long one emits each requested sub-section in a fixed order through section,
 * filling elements with addComments, the recursive folder walk in addDocumentComments, and
 * history.
 */
package com.ibm.casemgmt.api.casepackage;

import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.Comment;
import com.ibm.casemgmt.api.Stage;
import com.ibm.casemgmt.api.constants.HistoryObjectType;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The case information part of a case package: one sub-section each for the case's comments, task
 * comments, work item comments, document comments, history, events and stages, as asked for. Each
 * sub-section is a JSON object with sectionName, sectionTitle and sectionElements, one element per
 * entry, whose dates are written for the package's locale (and the browser's time zone offset, as
 * "+0530", when given).
 */
public class CaseInfoPackage
{
    /**
     * Used only to record a history query failure that the caller chose to ignore.
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    private final ObjectStore objStore;
    private final String caseId;
    /**
     * One formatter, built once in the constructor, shared by every date this instance writes.
     */
    private final DateFormat dateFormat;

    /**
     * @param documentIds the documents already in the package; the case information lists comments,
     *        no documents, so it adds none
     */
    public CaseInfoPackage(ObjectStore objStore, String caseId, Locale locale, String timeZoneOffset, Set<String> documentIds)
    {
        this.objStore = objStore;
        this.caseId = caseId;
        // Medium date and medium time style for the given locale.
        this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
        if (timeZoneOffset != null)
        {
            // The offset is split after its third character, so "+0530" becomes "GMT+05:30"; an
            // offset shorter than three characters makes substring throw.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + timeZoneOffset.substring(0, 3) + ":" + timeZoneOffset.substring(3)));
        }
    }

    /**
     * The sub-sections of the case the package was made for, without stages.
     */
    public JSONArray getCaseInfoSubSections(JSONObject caseInformationObject, boolean caseComments, boolean taskComments,
            boolean workItemComments, boolean docComments, boolean caseHistory, boolean caseEvents)
    {
        ObjectStoreReference osRef = new ObjectStoreReference(objStore);
        // Read-only fetch; caseId must be a string that parses as an Id.
        Case caseInstance = Case.fetchInstance(osRef, new Id(caseId), null, ModificationIntent.NOT_MODIFY);
        // Stages are never included on this path, and a failing history or event query fails the
        // whole call.
        return getCaseInfoSubSections(osRef, caseInstance, caseComments, taskComments, workItemComments, docComments, caseHistory,
                caseEvents, false, false);
    }

    /**
     * @param ignoreNonExistentCaseStoreErrors whether a failing history or event query leaves its
     *        sub-section empty rather than failing the package
     */
    public JSONArray getCaseInfoSubSections(ObjectStoreReference osRef, Case caseInstance, boolean caseComments, boolean taskComments,
            boolean workItemComments, boolean docComments, boolean caseHistory, boolean caseEvents, boolean caseStages,
            boolean ignoreNonExistentCaseStoreErrors)
    {
        // Sections come out in this order whatever the caller intends; a false flag leaves its
        // section out entirely rather than adding an empty one.
        JSONArray subSections = new JSONArray();
        if (caseComments)
        {
            subSections.add(section("CASECOMMENTS", "Case Comments", comments(caseInstance.fetchCaseComments())));
        }
        // One pass over the tasks fills both arrays, so tasks are fetched once even when both
        // kinds of comment are wanted.
        if (taskComments || workItemComments)
        {
            JSONArray taskElements = new JSONArray();
            JSONArray workItemElements = new JSONArray();
            for (Task task : caseInstance.fetchTasks())
            {
                if (taskComments)
                {
                    // Each element gets the task name under "item", so comments from different
                    // tasks stay distinguishable in one flat list.
                    addComments(taskElements, caseInstance.fetchTaskComments(task.getId()), task.getName());
                }
                if (workItemComments)
                {
                    addComments(workItemElements, caseInstance.fetchWorkItemComments(task.getId(), null), task.getName());
                }
            }
            // Added even when no task had comments, giving an empty sectionElements array.
            if (taskComments)
            {
                subSections.add(section("TASKCOMMENTS", "Task Comments", taskElements));
            }
            if (workItemComments)
            {
                subSections.add(section("WORKITEMCOMMENTS", "Work Item Comments", workItemElements));
            }
        }
        if (docComments)
        {
            JSONArray elements = new JSONArray();
            // The walk starts at the case folder and descends into every subfolder.
            addDocumentComments(elements, caseInstance, caseInstance.getFolderReference().fetchCEObject());
            subSections.add(section("DOCUMENTCOMMENTS", "Document Comments", elements));
        }
        if (caseHistory)
        {
            subSections.add(section("CASEHISTORY", "Case History", history(caseInstance, null, ignoreNonExistentCaseStoreErrors)));
        }
        if (caseEvents)
        {
            // Events are the same history query restricted to the case folder object type.
            subSections.add(section("CASEEVENTS", "Case Events",
                    history(caseInstance, Collections.singletonList(HistoryObjectType.CASE_FOLDER), ignoreNonExistentCaseStoreErrors)));
        }
        if (caseStages)
        {
            JSONArray elements = new JSONArray();
            for (Stage stage : caseInstance.fetchStages())
            {
                JSONObject element = new JSONObject();
                element.put("name", stage.getName());
                // String.valueOf turns a null status into the text "null".
                element.put("status", String.valueOf(stage.getStatus()));
                // A stage not yet started or completed gets an empty string rather than a missing
                // key.
                element.put("started", format(stage.getStartedDate()));
                element.put("completed", format(stage.getCompletedDate()));
                elements.add(element);
            }
            subSections.add(section("CASESTAGES", "Case Stages", elements));
        }
        return subSections;
    }

    private static JSONObject section(String name, String title, JSONArray elements)
    {
        JSONObject section = new JSONObject();
        section.put(CasePackageUtil.JSON_KEY_SECTION_NAME, name);
        section.put(CasePackageUtil.JSON_KEY_SECTION_TITLE, title);
        section.put(CasePackageUtil.JSON_KEY_SECTIONELEMENTS, elements);
        return section;
    }

    private String format(Date date)
    {
        // Null becomes an empty string, so date keys are always present in elements.
        return date == null ? "" : dateFormat.format(date);
    }

    private JSONArray comments(List<Comment> comments)
    {
        JSONArray elements = new JSONArray();
        // A null item name means case comments carry no "item" key.
        addComments(elements, comments, null);
        return elements;
    }

    private void addComments(JSONArray elements, List<Comment> comments, String itemName)
    {
        for (Comment comment : comments)
        {
            JSONObject element = new JSONObject();
            if (itemName != null)
            {
                element.put("item", itemName);
            }
            element.put("creator", comment.getCreator());
            element.put("date", format(comment.getDateCreated()));
            element.put("comment", comment.getText());
            elements.add(element);
        }
    }

    /**
     * Depth first: a folder's own documents come before those of its subfolders, and each
     * document's comments are looked up by the id of its version series.
     */
    private void addDocumentComments(JSONArray elements, Case caseInstance, Folder folder)
    {
        for (Iterator<?> it = folder.get_ContainedDocuments().iterator(); it.hasNext();)
        {
            Document doc = (Document) it.next();
            addComments(elements, caseInstance.fetchDocumentComments(doc.get_VersionSeries().get_Id()), doc.get_Name());
        }
        for (Iterator<?> it = folder.get_SubFolders().iterator(); it.hasNext();)
        {
            addDocumentComments(elements, caseInstance, (Folder) it.next());
        }
    }

    /**
     * A null objectTypes list is the unfiltered history used for the Case History section.
     */
    private JSONArray history(Case caseInstance, List<HistoryObjectType> objectTypes, boolean ignoreErrors)
    {
        JSONArray elements = new JSONArray();
        try
        {
            for (IndependentObject event : caseInstance.fetchHistory(objectTypes, null).getResults())
            {
                JSONObject element = new JSONObject();
                element.put("event", event.getClassName());
                // An event lacking Creator or DateCreated still yields an element, with an empty
                // string in that field.
                element.put("user", event.getProperties().isPropertyPresent("Creator") ? event.getProperties().getStringValue("Creator") : "");
                element.put("date", event.getProperties().isPropertyPresent("DateCreated")
                        ? format(event.getProperties().getDateTimeValue("DateCreated")) : "");
                elements.add(element);
            }
        }
        catch (CaseMgmtException e)
        {
            // Only CaseMgmtException is caught; any other exception escapes regardless of the
            // flag. When ignoring, elements built before the failure are kept, so a query failing
            // after three events returns those three.
            if (!ignoreErrors)
            {
                throw e;
            }
            // Logged at warn level with the stack trace, then the partial list is returned.
            logger.warn(e.getLocalizedMessage(), e);
        }
        return elements;
    }
}
