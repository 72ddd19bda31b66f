/*
 * Exercises the case handlers over HTTP against the run-time store CaseRTOS while the embedded web
 * application runs as a class rule. A RunTimeStore for that store is made once per class and gives
 * the tests their cases, documents and tasks, plus a store reference for direct fetches. Each test
 * builds request paths from casePath and the OS query, then decodes each answer with answer, which
 * checks the status and wraps a bare JSON array under the key list. Each test makes cases under
 * titles of its own, so the tests share the store but not their cases.
 */
package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.tasks.DynamicTask;
import com.ibm.casemgmt.rest.WebAppFixture;

import java.net.URLEncoder;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The handlers of cases at run time over HTTP, against a target object store with the solution
 * Claims deployed (RunTimeStore).
 */
public class CaseHandlersTest {
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    /**
     * Most request paths end with this query, so any further parameters are appended with an
     * ampersand.
     */
    private static final String OS = "?TargetObjectStore=CaseRTOS";
    /**
     * Set once in deploy and read by every test; its cases field supplies the object store used
     * for direct fetches.
     */
    private static RunTimeStore store;

    @BeforeClass
    public static void deploy() throws Exception {
        // The store name matches the TargetObjectStore value used in OS and in the request bodies.
        store = new RunTimeStore("CaseRTOS");
    }

    /**
     * Prefixes the REST root and insists on status 200 before parsing; any other status fails the
     * test, with the body as the message.
     */
    static JSONObject get(String path) throws Exception {
        return answer(app.call("GET", "/CASEREST/v1/" + path, null), 200);
    }

    /**
     * A mismatched status fails with the response text as the message. A top-level array such as
     * [{...}] is parsed as {"list":[{...}]}, so callers read it with getJSONArray("list").
     */
    static JSONObject answer(WebAppFixture.Answer answer, int status) throws Exception {
        assertEquals(answer.text(), status, answer.status);
        return new JSONObject(answer.text().startsWith("[") ? "{\"list\":" + answer.text() + "}" : answer.text());
    }

    /**
     * Case URLs need the id in the form that RunTimeStore.path gives it; an id printed by
     * Id.toString is refused with 404 in requestsThatTheHandlersRefuse.
     */
    private static String casePath(Case caseInstance) {
        return "case/" + RunTimeStore.path(caseInstance.getId());
    }

    @Test
    public void caseIsCreatedListedAndRead() throws Exception {
        JSONObject created = answer(app.call("POST", "/CASEREST/v1/cases", "{\"CaseType\":\"CL_Claim\",\"TargetObjectStore\":\"CaseRTOS\","
                + "\"Properties\":[{\"SymbolicName\":\"CL_Title\",\"Value\":\"Hail\"}]}", "Content-Type", "application/json"), 201);
        // Creating over REST answers 201, and the title comes back as CaseTitle from the CL_Title
        // property that was sent.
        assertEquals("Hail", created.getString("CaseTitle"));
        // the repository's case handler has initialized the case: working, with an identifier of its case type's format
        Case hail = Case.fetchInstance(store.cases.osRef, new Id(created.getString("CaseFolderId")), null, ModificationIntent.NOT_MODIFY);
        JSONObject status = get(casePath(hail) + "/status" + OS);
        assertEquals("Working", status.getString("Status"));
        String identifier = status.getString("CaseIdentifier");
        // The identifier is the case type, a dash and digits, for example CL_Claim-12.
        assertTrue(identifier, identifier.matches("CL_Claim-\\d+"));
        // The check is textual: the quoted identifier only has to appear somewhere in the Cases
        // array.
        assertTrue(get("cases" + OS).getJSONArray("Cases").toString().contains("\"" + identifier + "\""));
        assertTrue(get(casePath(hail) + "/summary" + OS).getJSONArray("summaryViewProperties").contains("CmAcmCaseIdentifier"));
        assertEquals("CL_Title", get("casetype/CL_Claim" + OS).getString("CaseTitleProperty"));
        // a source case given by its id in braces lends its values to the new case
        assertTrue(get("casetype/CL_Claim" + OS + "&SourceCaseFolderId=" + URLEncoder.encode(hail.getId().toString(), "UTF-8")).toString().contains("\"Hail\""));
        // InitialNewObject answers 200, not the 201 of the create above, and lists the type's
        // properties, CL_Amount among them.
        JSONObject newCase = answer(app.call("POST", "/CASEREST/v1/casetype/CL_Claim",
                "{\"TargetObjectStore\":\"CaseRTOS\",\"RequestMode\":\"InitialNewObject\"}", "Content-Type", "application/json"), 200);
        assertTrue(newCase.getJSONArray("Properties").toString().contains("\"SymbolicName\":\"CL_Amount\""));
        // CL_Claim is expected to be the first case type that Claims lists.
        assertEquals("CL_Claim", get("solution/Claims/casetypes" + OS).getJSONArray("CaseTypes").getJSONObject(0).getString("CaseType"));
        assertEquals("CL_Title", get("casetype/CL_Claim/viewdefinitions" + OS).getString("CaseTitleProperty"));
        // The object store is addressed by its id in the same path form as case ids; the first
        // exposed item must be the claim type, with startable given as the string true.
        JSONObject launchable = get("objectstore/" + RunTimeStore.path(store.cases.os.get_Id()) + "/launchableentities")
                .getJSONObject("data").getJSONArray("exposedItemsList").getJSONObject(0);
        assertEquals("CL_Claim", launchable.getString("casetypeSymbolicName"));
        assertEquals("true", launchable.getString("startable"));
    }

    @Test
    public void commentsAndDocumentsOfACase() throws Exception {
        Case fire = store.newCase("Fire");
        // Posting a case comment answers 201; the read-back filters with CommentType=Case and
        // takes the first comment.
        answer(app.call("POST", "/CASEREST/v1/" + casePath(fire) + "/comments" + OS,
                "{\"CommentType\":\"Case\",\"CommentText\":\"Smoke damage\",\"CommentContext\":102}", "Content-Type", "application/json"), 201);
        assertEquals("Smoke damage", get(casePath(fire) + "/comments" + OS + "&CommentType=Case").getJSONArray("Comments")
                .getJSONObject(0).getString("CommentText"));

        // The Photo document's Folders_FiledIn checked below shows that store.file filed it in the
        // case folder.
        Document photo = store.file(fire, "Photo");
        String versionSeries = photo.get_VersionSeries().get_Id().toString();
        // Case documents are keyed by their version series id, whereas documentinfo below takes
        // the document's own id.
        assertEquals(versionSeries, get(casePath(fire) + "/documents" + OS).getJSONArray("casedocuments").getJSONObject(0).getString("DocumentId"));
        assertEquals("Photo", get(casePath(fire) + "/documentslist" + OS).getJSONArray("docList").getJSONObject(0)
                .getJSONArray("children").getJSONObject(0).getString("Name"));
        assertEquals(fire.getId().toString(), get(casePath(fire) + "/folders" + OS).getJSONObject("Folder").getString("Id"));
        assertEquals(fire.getId().toString(), get("documentinfo" + OS + "&DocumentId=" + photo.get_Id()).getJSONObject("Document")
                .getJSONArray("Folders_FiledIn").getString(0));
        // a document of a subfolder is listed with the folder's path below the case folder
        Folder notes = fire.getFolderReference().fetchCEObject().createSubFolder("Notes");
        notes.save(RefreshMode.REFRESH);
        Document memo = store.file(fire, "Memo");
        notes.file(memo, AutoUniqueName.AUTO_UNIQUE, "Memo", DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE).save(RefreshMode.REFRESH);
        // After Memo is filed in Notes, the first case document is expected to be Memo, with
        // FolderName relative to the case folder.
        JSONObject inNotes = get(casePath(fire) + "/documents" + OS).getJSONArray("casedocuments").getJSONObject(0);
        assertEquals("/Notes", inNotes.getString("FolderName"));
        assertEquals(memo.get_VersionSeries().get_Id().toString(), inNotes.getString("DocumentId"));
    }

    @Test
    public void relatedCasesOfACase() throws Exception {
        Case hail = store.newCase("Storm1");
        Case flood = store.newCase("Storm2");
        // Only hail gets the relation, through a copy fetched with MODIFY intent; flood is the
        // related side.
        Case modifiable = Case.fetchInstance(store.cases.osRef, hail.getId(), null, ModificationIntent.MODIFY);
        modifiable.setRelated(flood.getId(), "same storm", "Storm", true, new Case.RelationshipResult());
        modifiable.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);

        // The related cases come back as a bare array, so answer puts them under list.
        JSONObject related = get(casePath(hail) + "/relatedcases" + OS).getJSONArray("list").getJSONObject(0);
        assertEquals(flood.getId().toString(), related.getString("CaseFolderId"));
        assertEquals("Storm", related.getString("RelationshipCategory"));
    }

    @Test
    public void stagesAreHeldReleasedCompletedAndRestartedWithTheirDates() throws Exception {
        Case theft = store.newCase("Theft");
        // current is a GET path below the REST root, while stages is a full path to which each
        // POST appends its action name and OS.
        String current = casePath(theft) + "/stages/retrieveCurrentStage" + OS;
        String stages = "/CASEREST/v1/" + casePath(theft) + "/stages/";

        JSONObject intake = get(current);
        assertEquals("WORKING", intake.getString("Status"));
        assertFalse(intake.isNull("startedDate"));
        // Each stage action posts an empty JSON object and expects 200; the next read of the
        // current stage shows what the action did.
        answer(app.call("POST", stages + "placeCurrentStageOnHold" + OS, "{}", "Content-Type", "application/json"), 200);
        assertEquals("ONHOLD", get(current).getString("Status"));
        answer(app.call("POST", stages + "releaseCurrentOnHoldStage" + OS, "{}", "Content-Type", "application/json"), 200);
        // Releasing the hold and completing leaves the first stage COMPLETED with a completion
        // date, and makes CL_Review current with its own start date.
        answer(app.call("POST", stages + "completeCurrentStage" + OS, "{}", "Content-Type", "application/json"), 200);
        JSONArray all = get(casePath(theft) + "/stages/retrieveAllStages" + OS).getJSONArray("stages");
        assertEquals("COMPLETED", all.getJSONObject(0).getString("Status"));
        assertFalse(all.getJSONObject(0).isNull("completedDate"));
        JSONObject review = get(current);
        assertEquals("CL_Review", review.getString("SymbolicName"));
        assertFalse(review.isNull("startedDate"));
        // Restarting the previous stage makes CL_Intake current again, with a RestartCount of 1.
        answer(app.call("POST", stages + "restartPreviousStage" + OS, "{}", "Content-Type", "application/json"), 200);
        JSONObject restarted = get(current);
        assertEquals("CL_Intake", restarted.getString("SymbolicName"));
        assertEquals(1, restarted.getInt("RestartCount"));
    }

    @Test
    public void membersOfTheSolutionsRoles() throws Exception {
        Case hail = store.newCase("Roles");
        // Both member lists arrive as bare arrays read under list; alice is the user that the
        // fixture signs on as.
        assertEquals("alice", get("solution/Claims/role/Adjuster/members" + OS).getJSONArray("list").getJSONObject(0).getString("name"));
        assertEquals("alice", get(casePath(hail) + "/rolemembers" + OS).getJSONArray("list").getJSONObject(0).getString("name"));
        JSONObject cshs = get(casePath(hail) + "/rolecshsinfo" + OS);
        assertEquals("CL", cshs.getString("SolutionPrefix"));
        // The expected identifier joins the case type and the title given to newCase, unlike the
        // numbered identifier of a case created over REST.
        assertEquals("CL_Claim-Roles", cshs.getString("CaseIdentifier"));
        // The container reference goes into the query unchanged, and the answer names its teams as
        // a JSON array of strings.
        assertEquals("[\"Adjusters\"]", get("containerreference" + OS + "&ContainerRef=2064.claims1").getJSONArray("TeamNames").toString());
    }

    @Test
    public void historyOfACaseAndItsTasks() throws Exception {
        Case hail = store.newCase("History");
        DynamicTask inspect = store.dynamicTask(hail, "Inspect");
        // A window from 2000 to 2100 in UTC takes in every event of this run; it is reused for the
        // window-bound queries below.
        String window = "&startWindow=2000-01-01T00:00:00.000Z&endWindow=2100-01-01T00:00:00.000Z";
        String history = casePath(hail) + "/history";

        assertTrue(get(history + OS).getJSONArray("Events").toString().contains("\"EventType\":\"CreationEvent\""));
        assertEquals("Working", get(history + "/overview" + OS).getString("caseStatus"));
        // The case id is the parentId, and the first task row must be the dynamic task Inspect.
        JSONObject task = get(history + "/tasks" + OS + window + "&parentId=" + hail.getId()).getJSONArray("data").getJSONObject(0);
        assertEquals(inspect.getId().toString(), task.getString("taskId"));
        // The first step event belongs to Inspect; its eventId and entityId, the step's id, drive
        // the next three lookups.
        JSONObject step = get(history + "/nextevents" + OS + "&eventTypes=stepEvent&startTime=2000-01-01T00:00:00.000Z&endTime=2100-01-01T00:00:00.000Z").getJSONArray("data").getJSONObject(0);
        assertEquals("Inspect", step.getString("entityName"));
        String eventId = step.getString("eventId");
        assertEquals(eventId, get(history + "/events" + OS + "&eventIds=" + eventId).getJSONArray("data").getJSONObject(0).getString("eventId"));
        assertEquals(step.getString("entityId"), get(history + "/tasks/steps" + OS + window + "&taskIds=" + inspect.getId())
                .getJSONArray("data").getJSONObject(0).getString("stepId"));
        assertTrue(get(history + "/tasks/steps/events" + OS + window + "&stepIds=" + step.getString("entityId")).getJSONArray("data")
                .toString().contains("\"action\":\"Launched\""));
        // A comment and a filed document are added so that nontaskevents holds one event of each
        // kind.
        answer(app.call("POST", "/CASEREST/v1/" + casePath(hail) + "/comments" + OS,
                "{\"CommentType\":\"Case\",\"CommentText\":\"Dents\",\"CommentContext\":102}", "Content-Type", "application/json"), 201);
        store.file(hail, "Report");
        // the history store exports what the repository audited for the case
        assertTrue(get(history + "/tasks/events" + OS + window + "&taskIds=" + inspect.getId()).getJSONArray("data").toString()
                .contains("\"eventType\":\"TaskEvent\""));
        String events = get(history + "/nontaskevents" + OS + window).getJSONArray("data").toString();
        assertTrue(events, events.contains("\"eventType\":\"CaseCommentEvent\"") && events.contains("\"eventType\":\"DocumentFilingEvent\""));
        // its rows name the task with its state, newest first, and give the comment's text
        JSONArray rows = get(history + OS).getJSONArray("Events");
        // Scans the Events rows until CmAcmObjectName is Inspect; optString gives no match for
        // rows without that name, and running past the end fails the test.
        int row = 0;
        while (!"Inspect".equals(rows.getJSONObject(row).optString("CmAcmObjectName")))
            row++;
        assertEquals(4, rows.getJSONObject(row).getInt("CmAcmObjectState"));
        assertTrue(rows.toString().contains("\"CmAcmCommentText\":\"Dents\""));
        // a case without a workflow is working as well
        assertEquals("Working", get(casePath(store.newCase("Quiet")) + "/history/overview" + OS).getString("caseStatus"));
    }

    @Test
    public void caseIsClosed() throws Exception {
        Case closed = store.newCase("Closed");
        // closecases takes its own field names (tos, connectionpoint and caseid), and the case id
        // is sent as Id.toString prints it.
        JSONObject result = answer(app.call("POST", "/CASEREST/v1/closecases",
                "{\"tos\":\"CaseRTOS\",\"connectionpoint\":\"CaseRTOS_Default_ConnPt\",\"caseid\":\"" + closed.getId() + "\"}", "Content-Type", "application/json"), 200);
        assertEquals("success", result.getString("deletecaseresult"));
        // Once the case is closed, its status path answers 404.
        assertEquals(404, app.call("GET", "/CASEREST/v1/" + casePath(closed) + "/status" + OS, null).status);
    }

    @Test
    public void requestsThatTheHandlersRefuse() throws Exception {
        Case hail = store.newCase("Mistakes");
        // An id printed by Id.toString in the path is not accepted as a case path, so the handler
        // answers 404 with FNRPA0076E.
        assertTrue(answer(app.call("GET", "/CASEREST/v1/case/" + hail.getId() + "/status" + OS, null), 404).toString().contains("FNRPA0076E"));
        // Listing comments without CommentType is refused with 400, and the text names the missing
        // parameter.
        assertTrue(answer(app.call("GET", "/CASEREST/v1/" + casePath(hail) + "/comments" + OS, null), 400).toString().contains("CommentType"));
        // Only the message code FNRPA0090E is checked for this request, not its status.
        String unknown = "/CASEREST/v1/case/00000000-0000-0000-0000-0000000000AB/history/tasks" + OS + "&parentId=x&startWindow=x&endWindow=x";
        assertTrue(app.call("GET", unknown, null).text().contains("FNRPA0090E"));
        // an unknown target store is not found at the first round trip of its fetchless object store
        assertEquals(404, app.call("GET", "/CASEREST/v1/cases?TargetObjectStore=NoSuchStore", null).status);
        assertEquals(404, app.call("PUT", "/CASEREST/v1/activity/PI-9/restart?TargetObjectStore=NoSuchStore", null).status);
    }
}
