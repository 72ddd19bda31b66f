/*
 * Packages a case as a PDF. The test saves a case, adds a case comment and a subfolder, and builds
 * the package's JSON input for the case. It turns that input into PDF bytes, then checks the PDF
 * header and that XML made from the same JSON holds the comment.
 */
package com.ibm.casemgmt.api.casepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.filenet.api.constants.RefreshMode;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.constants.CommentContext;
import com.ibm.json.java.JSONObject;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CasePackageUtilTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("PackageTOS");

    @Test
    public void caseIsPackagedAsAPdf() throws Exception {
        Case caseInstance = fixture.newCase("Package");
        caseInstance.addCaseComment(CommentContext.CASE, "Documents received");
        caseInstance.getFolderReference().fetchCEObject().createSubFolder("Evidence").save(RefreshMode.REFRESH); // a folder that no one made hidden
        CasePackageUtil util = new CasePackageUtil(false);
        // The JSON input drives both the PDF built next and the XML checked last, so the comment
        // must already be on the case here.
        JSONObject input = util.createJsonForCasePackage(caseInstance.getId().toString(), "Package", fixture.osRef, caseInstance, "en_US", null);
        byte[] pdf = util.createPackage(fixture.os, caseInstance, caseInstance.getId().toString(), "en_US", input,
                caseInstance.getFolderReference().fetchCEObject().get_PathName());
        // A PDF starts with the four ASCII bytes %PDF, decoded here one byte per character.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
        assertTrue(CasePackageUtil.generateXMLFromJson(input).contains("comment=\"Documents received\""));
    }
}
