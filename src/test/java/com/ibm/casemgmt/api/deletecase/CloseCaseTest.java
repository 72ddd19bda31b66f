package com.ibm.casemgmt.api.deletecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.exception.EngineRuntimeException;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import org.apache.commons.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;

public class CloseCaseTest {
    @Rule
    public ProcessServerFixture processServer = new ProcessServerFixture();

    private static JSONObject request(String key, String value) throws Exception {
        JSONObject request = new JSONObject();
        request.put("connectionpoint", "CloseCP");
        request.put("tos", "CloseTOS");
        if (key != null) {
            request.put(key, value);
        }
        return request;
    }

    private static void assertGone(Folder folder) {
        try {
            Factory.Folder.fetchInstance(folder.getObjectStore(), folder.get_Id(), null);
            fail("deleted");
        } catch (EngineRuntimeException e) {
            // the case folder is gone
        }
    }

    @Test
    public void closesOneCaseByIdThenEveryCaseOfItsType() throws Exception {
        DeployedCaseTypeFixture fx = new DeployedCaseTypeFixture("CloseTOS");
        ProcessServerFixture.pointAt(fx.os, "127.0.0.1", String.valueOf(processServer.server.getPort()), "bpmadmin", "s3cret");
        System.setProperty("filenet.vw.connectionPoint.CloseCP", "1," + fx.os.get_Id() + ",CloseTOS");
        Case hail = fx.newCase("Hail");
        Case flood = fx.newCase("Flood");
        Folder hailFolder = hail.getFolderReference().fetchCEObject();
        Folder floodFolder = flood.getFolderReference().fetchCEObject();
        for (Folder caseFolder : new Folder[] { hailFolder, floodFolder }) {
            caseFolder.getProperties().putValue("CmAcmCaseState", 2); // as the server leaves an initialized case
            caseFolder.save(RefreshMode.REFRESH);
        }
        Document photo = Factory.Document.createInstance(fx.os, null);
        photo.save(RefreshMode.REFRESH);
        for (Folder folder : new Folder[] { hailFolder, fx.os.get_RootFolder() }) {
            folder.file(photo, AutoUniqueName.AUTO_UNIQUE, "photo", DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE).save(RefreshMode.NO_REFRESH);
        }

        assertTrue(new CloseCase(request(null, null)).validateParams().contains("Either the name of casetype or the id"));
        CloseCase byId = new CloseCase(request("caseid", hail.getId().toString()));
        assertEquals("Validation successfull.", byId.validateParams());
        String closed = byId.deleteCase();
        assertTrue(closed, closed.contains("unfileddocumentids : " + photo.get_Id()));
        assertGone(hailFolder);
        assertEquals(photo.get_Id(), Factory.Document.fetchInstance(fx.os, photo.get_Id(), null).get_Id());

        CloseCase byType = new CloseCase(request("casetype", DeployedCaseTypeFixture.CASE_TYPE));
        assertEquals("Validation successfull.", byType.validateParams());
        assertEquals("", byType.deleteCase());
        assertGone(floodFolder);
    }
}
