/*
 * Tests the process-server client against apps installed before each test. One is a toolkit with
 * one snapshot and process. The other is an app with three snapshots and a default version naming
 * none of them. Its second snapshot carries a process with typed inputs and outputs, a toolkit
 * dependency and two teams. The tests check REST reads, server error messages passed to the
 * caller, refusal of an id that is no snapshot or branch, and SOAP team updates under single
 * sign-on.
 */
package com.ibm.casemgmt.onebpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.Subject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import host.RunAsFilter;
import processserver.ProcessServerStandIn;

public class ProcessServerTest {
    @Rule
    public ProcessServerFixture fx = new ProcessServerFixture();

    @Before
    public void installProcessApps() {
        ProcessServerStandIn.ProcessApp toolkit = fx.server.addProcessApp("2066.tk", "CLTK", "Claims Toolkit", "");
        ProcessServerStandIn.Snapshot tk1 = toolkit.addSnapshot("2064.tk1", "t1", "2063.tk", false, "2026-01-01T00:00:00Z");
        tk1.addProcess("25.t1", "25.t1v", "Notify customer", "Sends a letter");
        ProcessServerStandIn.ProcessApp app = fx.server.addProcessApp("2066.cl", "CLH", "Claims Handling", "Claims");
        app.addSnapshot("2064.s1", "v1", "2063.b1", false, "2026-01-01T10:00:00Z");
        // This snapshot's time carries an offset and falls after the first snapshot's, and the
        // test expects it to resolve as the default.
        ProcessServerStandIn.Snapshot s2 = app.addSnapshot("2064.s2", "v2", "2063.b1", false, "2026-02-01T12:00:00.000+02:00");
        // This snapshot's flag is true, and the default below resolves to 2064.s2 rather than to
        // this newest one.
        app.addSnapshot("2064.s3", "v3", "2063.b1", true, null);
        app.setDefault("v9", null);
        // The description holds a style block and tags; the test expects the read description to
        // be only the text "Reviews the claim".
        s2.addProcess("25.p1", "25.p1v", "Review claim", "<style>p {}</style><p>Reviews <b>the</b> claim</p>")
                .addInput("claimId", "String", false).addInput("amounts", "Decimal", true).addOutput("approved", "Boolean", false);
        s2.addDependency(tk1, "2065.d1");
        s2.addTeam("Adjusters", null);
        // A team's second name, when given, is what fetchTeams lists: the expected list is
        // Adjusters and ext-managers, not Managers.
        s2.addTeam("Managers", "ext-managers");
    }

    @Test
    public void readsProcessAppsProcessesDataModelsAndTeamsOverRest() {
        ProcessServer ps = ProcessServer.getFetchlessProcessServer(fx.targetOS);
        // defaultVersion names no snapshot: the latest active one is the default
        assertEquals("2064.s2", ps.fetchProcessAppByAcronym("CLH").getDefaultSnapshot().getId());

        List<ProcessServer.Process> processes = ps.fetchAllProcessesForSnapshot("2064.s2", "en");
        // Two processes are expected, the snapshot's own first, then the toolkit's, reached
        // through the dependency and carrying its id and the toolkit's name.
        assertEquals(2, processes.size());
        assertEquals("Review claim", processes.get(0).getDisplay());
        assertEquals("Reviews the claim", processes.get(0).getDescription());
        assertEquals("2065.d1", processes.get(1).getDepId());
        assertEquals("Claims Toolkit", processes.get(1).getToolKitName());

        ProcessModel.FetchDataFieldsResult fields = ProcessModel.getFetchlessProcessModel(fx.targetOS, "25.p1", "2064.s2").fetchDataFields(false);
        assertEquals(ProcessModel.DataFieldType.DECIMAL, fields.getInputFields().get(1).getType());
        assertTrue(fields.getInputFields().get(1).isList());
        assertEquals("approved", fields.getOutputFields().get(0).getName());

        assertEquals(Arrays.asList("Adjusters", "ext-managers"), ps.fetchTeams("2064.s2"));
    }

    @Test
    public void reportsTheServersOwnMessage() throws Exception {
        try {
            // The snapshot id exists nowhere, and the server's own "was not found" text must
            // appear in the exception message.
            ProcessServer.getFetchlessProcessServer(fx.targetOS).fetchExposedProcessesForSnapshotId("2064.none", "", "", "");
            fail();
        } catch (CaseMgmtException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("2064.none was not found"));
        }
        ObjectStoreReference wrongPassword = new ObjectStoreReference(new DomainReference("http://127.0.0.1/wsi"), "BPMTOSWRONG");
        // A second store points at the same server with a wrong password, and the server's refusal
        // text must reach the message.
        ConfigurationTool.pointAt(ConfigurationTool.targetStore("BPMTOSWRONG"), fx.server.getPort(), "bpmadmin", "guess");
        try {
            ProcessServer.getFetchlessProcessServer(wrongPassword).fetchProcessApps();
            fail();
        } catch (CaseMgmtException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("password is not valid"));
        }
    }

    @Test
    public void refusesDependenciesOfAnIdThatIsNoSnapshotOrBranch() {
        try {
            // An app acronym is passed where a snapshot or branch id is expected; the refusal must
            // name it.
            ProcessServer.getFetchlessProcessServer(fx.targetOS).fetchDependentSnapshots("CLH");
            fail();
        } catch (CaseMgmtException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("CLH"));
        }
    }

    @Test
    public void updatesCaseGroupMembershipOverSoapWithTheCallersSingleSignOn() throws Exception {
        ObjectStore os = fx.targetOS.fetchCEObject();
        // Inside doAs the calls carry the subject's sign-on: the user and the claims group are
        // added, then the user alone is removed, leaving only the group.
        Subject.doAs(RunAsFilter.subject(() -> "alice"), (PrivilegedExceptionAction<Void>) () -> {
            BPMWsClient.invokeUpdateBpmTeam(os, "CL", role("add", "alice", false, "claims", true));
            BPMWsClient.invokeUpdateBpmTeam(os, "CL", role("remove", "alice", false));
            return null;
        });
        assertEquals("{claims=GROUP}", fx.server.caseGroupMembers("CL", "Adjuster").toString());

        try {
            // Outside doAs there is no sign-on, so the update must fail and the membership stay as
            // it was.
            BPMWsClient.invokeUpdateBpmTeam(os, "CL", role("add", "bob", false));
            fail("no single sign-on, no update");
        } catch (Exception e) {
            assertEquals("{claims=GROUP}", fx.server.caseGroupMembers("CL", "Adjuster").toString());
        }
    }

    /**
     * Members arrive as pairs of short name and group flag, all given the same mode, so an odd
     * count runs past the array. For example ("add", "x", false, "claims", true) builds two
     * members.
     */
    private static JSONObject role(String mode, Object... members) {
        JSONArray value = new JSONArray();
        for (int i = 0; i < members.length; i += 2) {
            JSONObject member = new JSONObject();
            member.put("shortName", members[i]);
            member.put("mode", mode);
            member.put("isGroup", members[i + 1]);
            value.add(member);
        }
        JSONObject role = new JSONObject();
        role.put("name", "Adjuster");
        role.put("value", value);
        return role;
    }
}
