package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.lifecycle.CaseLifeCycleApi;
import com.ibm.casemgmt.lifecycle.Constants.ProjectType;
import com.ibm.casemgmt.lifecycle.DesignStoreFixture;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.GroupType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TypeDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ViewType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ViewsType;

import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;
import org.oasis_open.docs.ns.cmis.core._200908.EnumPropertyType;

/**
 * A design object store as its initialization leaves it (DesignStoreFixture) with an extensions
 * package, whose connection definition names the initialized target object store, and
 * the solution Claims (prefix CL) made as the solution designer makes one: its definition has the
 * property CL_Title and the case type CL_Claim (case page CL_ClaimPage; a summary view of CL_Title, also in
 * its group Details), and its workflow collection
 * holds the case workflow CL_Claim.
 */
public final class SolutionDesignFixture {
    public static final String PROJECT_AREA = DesignStoreFixture.PROJECT_AREA;
    public final DesignStoreFixture design;

    public SolutionDesignFixture(String designOSName, ProcessServerFixture target) throws Exception {
        design = new DesignStoreFixture(designOSName, target);
        Document extensions = Factory.Document.createInstance(design.dos, "CmAcmExtensionsPackage");
        extensions.getProperties().putValue("DocumentTitle", "ClaimsExtensions");
        extensions.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        extensions.save(RefreshMode.REFRESH);
        Factory.Folder.fetchInstance(design.dos, "/IBM Case Manager/Extensions", null).file(extensions, AutoUniqueName.NOT_AUTO_UNIQUE,
                "ClaimsExtensions", DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE).save(RefreshMode.REFRESH);

        new CaseLifeCycleApi().createProject(design.connection, "Claims", "CL", "Claims handling", null,
                DesignStoreFixture.PROJECT_AREA, ProjectType.SOLUTION, "wp-1", null, null);
        // the page templates of the initialized design store are no page packages: the solution keeps no pages
        for (Iterator<?> pages = Factory.Folder.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Claims/Pages", null)
                .get_ContainedDocuments().iterator(); pages.hasNext();) {
            VersionSeries pageVersions = ((Document) pages.next()).get_VersionSeries();
            pageVersions.delete();
            pageVersions.save(RefreshMode.REFRESH);
        }
        ByteArrayOutputStream peConfig = new ByteArrayOutputStream();
        new VWSystemConfiguration().exportConfigChanges(peConfig);
        VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
        VWWorkflowDefinition workflow = new VWWorkflowDefinition();
        workflow.setName("CL_Claim");
        workflow.setDescription("Handles a claim");
        workflow.setBaseWorkClassName("CaseWorkObject");
        collection.addWorkflow(workflow);
        ByteArrayOutputStream xpdl = new ByteArrayOutputStream();
        collection.write(xpdl);

        SolutionType solution = new SolutionType();
        solution.setName("Claims");
        solution.setPrefix("CL");
        solution.setDescription("Claims handling");
        solution.setProductVersion("22.0.2");
        solution.setProcessConfiguration(content("PE Configuration", peConfig.toByteArray()));
        solution.setGlobalProcessCollection(content("Solution Workflow Collection", xpdl.toByteArray()));
        CmisPropertyStringDefinitionType title = new CmisPropertyStringDefinitionType();
        title.setId(Id.createId().toString());
        title.setLocalName("CL_Title");
        title.setDisplayName("Title");
        title.setPropertyType(EnumPropertyType.STRING);
        title.setCardinality(EnumCardinality.SINGLE);
        CaseTypeType caseType = new CaseTypeType();
        caseType.setId(Id.createId().toString());
        caseType.setName("CL_Claim");
        caseType.setDisplayName("Claim");
        caseType.setCaseTitle("CL_Title");
        caseType.setCasePageName("CL_ClaimPage");
        caseType.setCaseProperties(new PropertyDefinitionsType());
        caseType.getCaseProperties().getPropertyDefinition().add(title);
        ViewType summary = new ViewType();
        summary.setType("CaseSummaryView");
        summary.getPropertyId().add("CL_Title");
        summary.getGroup().add(new GroupType());
        summary.getGroup().get(0).setName("Details");
        summary.getGroup().get(0).getPropertyId().add("CL_Title");
        caseType.setViews(new ViewsType());
        caseType.getViews().getView().add(summary);
        solution.setProperties(new PropertyDefinitionsType());
        solution.getProperties().getPropertyDefinition().add(title);
        solution.setTypes(new TypeDefinitionsType());
        solution.setCaseTypes(new CaseTypesType());
        solution.getCaseTypes().getCaseType().add(caseType);
        content("Solution Definition", JAXBSingleton.getSingleton().getContentAsAString(new ObjectFactory().createSolution(solution)).getBytes(StandardCharsets.UTF_8));
    }

    /** Checks in the document of the solution folder with the content, as the designer saves it. */
    private ContentType content(String name, byte[] bytes) {
        Document doc = Factory.Document.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Claims/" + name, null);
        doc.checkout(ReservationType.EXCLUSIVE, null, null, null);
        doc.save(RefreshMode.REFRESH);
        Document reservation = (Document) doc.get_Reservation();
        ContentTransfer content = Factory.ContentTransfer.createInstance();
        content.setCaptureSource(new ByteArrayInputStream(bytes));
        ContentElementList elements = Factory.ContentElement.createList();
        elements.add(content);
        reservation.set_ContentElements(elements);
        reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        reservation.save(RefreshMode.REFRESH);
        ContentType id = new ContentType();
        id.setContentId(doc.get_VersionSeries().get_Id().toString());
        return id;
    }
}
