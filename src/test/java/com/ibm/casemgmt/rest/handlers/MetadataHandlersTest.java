/*
 * Checks the metadata REST handlers over HTTP against the target object store MetaTOS, which is
 * built once for the whole class. deploy adds the document class CL_Invoice and deploys the
 * solution with it as its only document type. It gives the case type CL_Title as its title
 * property and a search view holding CL_Amount. It also adds the dependent class CL_Address and
 * the string choice list Colours with a single choice. Each test then sends a GET through get,
 * which requires status 200, and checks the returned JSON text by substring.
 */
package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.filenet.api.admin.Choice;
import com.filenet.api.admin.ChoiceList;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.LocalizedString;
import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.constants.ChoiceType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.constants.CaseViewType;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.casemgmt.rest.WebAppFixture;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The metadata handlers over HTTP, on RunTimeStore's target object store MetaTOS, where the solution
 * Claims is deployed with its case type CL_Claim and its document type CL_Invoice.
 */
public class MetadataHandlersTest {
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();

    /**
     * This suffix starts with '?', so tests that send more parameters add them after it with '&'.
     */
    private static final String TOS = "?TargetObjectStore=MetaTOS";
    private static RunTimeStore store;

    @BeforeClass
    public static void deploy() throws Exception {
        store = new RunTimeStore("MetaTOS");
        DeployedCaseTypeFixture fixture = store.cases;
        // The subclass of Document is saved with REFRESH before the deployment, because the
        // deployment names it in its document type list.
        ClassDefinition invoice = Factory.ClassDefinition.fetchInstance(fixture.os, "Document", null).createSubclass();
        invoice.set_SymbolicName("CL_Invoice");
        invoice.save(RefreshMode.REFRESH);
        // Starts a deployment activity with prefix CL; complete then stores the edited
        // configuration, which documentTypesOfASolution reads back as CL_Invoice.
        SolutionDeploymentFolder.ActivitiesManager deployment = new SolutionDeploymentFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION)
                .initiateActivities(new SolutionDeploymentFolder.ActivityType[] { SolutionDeploymentFolder.ActivityType.DEPLOYMENT }, "CL");
        SolutionConfiguration config = deployment.getSolutionConfiguration();
        config.setDocumentTypeList(Arrays.asList("CL_Invoice"));
        deployment.complete(config, null);
        // The search view lists CL_Amount, the property that businessFieldsOfTheDeployedCaseTypes
        // expects among the business fields of the deployed case types.
        CaseConfiguration caseConfig = new CaseConfiguration();
        caseConfig.setCaseTitlePropertyName("CL_Title");
        CaseConfiguration.PageViewType searchView = new CaseConfiguration.PageViewType(CaseViewType.CASE_SEARCH);
        searchView.setProperties(Arrays.asList("CL_Amount"));
        caseConfig.setPageViewTypes(Arrays.asList(searchView));
        CaseTypeFolder.initializeNewOrFetchExisting(fixture.osRef, DeployedCaseTypeFixture.SOLUTION, DeployedCaseTypeFixture.CASE_TYPE)
                .updateDeployment(caseConfig);
        // A subclass of CmAbstractDependent is what businessObjectClasses expects to find, both in
        // the list and by its own name.
        ClassDefinition address = Factory.ClassDefinition.fetchInstance(fixture.os, "CmAbstractDependent", null).createSubclass();
        address.set_SymbolicName("CL_Address");
        address.save(RefreshMode.REFRESH);
        // The list gets one string choice, shown as Red in locale en with value R, so choiceList
        // can match the whole Choices array exactly.
        ChoiceList colours = Factory.ChoiceList.createInstance(fixture.os);
        colours.set_DisplayName("Colours");
        colours.set_DataType(TypeID.STRING);
        // An empty choice list is set first, and the choice is then added through
        // get_ChoiceValues.
        colours.set_ChoiceValues(Factory.Choice.createList());
        Choice red = Factory.Choice.createInstance();
        red.set_ChoiceType(ChoiceType.STRING);
        LocalizedString name = Factory.LocalizedString.createInstance();
        name.set_LocaleName("en");
        name.set_LocalizedText("Red");
        LocalizedStringList names = Factory.LocalizedString.createList();
        names.add(name);
        red.set_DisplayNames(names);
        red.set_ChoiceStringValue("R");
        colours.get_ChoiceValues().add(red);
        colours.save(RefreshMode.REFRESH);
    }

    /**
     * The body is the assertion message, so a failing status shows the handler's error text.
     */
    private static String get(String path) throws Exception {
        WebAppFixture.Answer answer = app.call("GET", "/CASEREST/v1/" + path, null);
        assertEquals(answer.text(), 200, answer.status);
        return answer.text();
    }

    @Test
    public void propertyTemplatesOfATypeAreListed() throws Exception {
        // With the integer filter, CL_Amount is listed and CL_Title, a string template according
        // to propertyTemplateIsDescribed, must not be.
        String body = get("propertytemplates" + TOS + "&PropertyTypeFilter=integer");
        assertTrue(body, body.contains("\"SymbolicName\":\"CL_Amount\""));
        assertTrue(body, !body.contains("CL_Title"));
    }

    @Test
    public void propertyTemplateIsDescribed() throws Exception {
        String body = get("propertytemplate/CL_Title" + TOS);
        assertTrue(body, body.contains("\"PropertyType\":\"string\""));
        assertTrue(body, body.contains("\"Cardinality\":\"single\""));
    }

    @Test
    public void documentClassesLeaveOutTheBaseClass() throws Exception {
        // With IncludeHidden=false and AllowInstancesOnly=true, the subclass is listed and the
        // base class Document is not.
        String body = get("documentclasses" + TOS + "&IncludeHidden=false&AllowInstancesOnly=true");
        assertTrue(body, body.contains("\"SymbolicName\":\"CL_Invoice\""));
        assertTrue(body, !body.contains("\"SymbolicName\":\"Document\""));
    }

    @Test
    public void documentClassesWithTheDefaultFlags() throws Exception {
        assertTrue(get("documentclasses" + TOS).contains("\"SymbolicName\":\"CL_Invoice\""));
    }

    @Test
    public void documentClassIsDescribed() throws Exception {
        String body = get("documentclass/CL_Invoice" + TOS);
        assertTrue(body, body.contains("\"BaseId\":\"cmis:document\""));
    }

    @Test
    public void documentTypesOfASolution() throws Exception {
        String body = get("solution/Claims/documenttypes" + TOS);
        assertTrue(body, body.contains("\"DocumentType\":\"CL_Invoice\""));
    }

    @Test
    public void businessFieldsOfTheDeployedCaseTypes() throws Exception {
        // This handler addresses the object store by its id, formatted by RunTimeStore.path, and
        // not by name.
        String body = get("objectstore/" + RunTimeStore.path(store.cases.os.get_Id()) + "/businessfields");
        assertTrue(body, body.contains("CL_Amount"));
    }

    @Test
    public void businessObjectClasses() throws Exception {
        String body = get("businessobjectclasses" + TOS + "&IncludeHidden=false&AllowInstancesOnly=true");
        assertTrue(body, body.contains("\"SymbolicName\":\"CL_Address\""));
        body = get("businessobjectclass/CL_Address" + TOS);
        assertTrue(body, body.contains("\"SymbolicName\":\"CL_Address\""));
    }

    @Test
    public void choiceList() throws Exception {
        String body = get("choicelist/Colours" + TOS);
        assertTrue(body, body.contains("\"Choices\":[{\"ChoiceName\":\"Red\",\"Value\":\"R\"}]"));
    }

    @Test
    public void unknownObjectStoreIsNotFound() throws Exception {
        // An unknown store name gives 404, and leaving out TargetObjectStore altogether gives 400.
        assertEquals(404, app.call("GET", "/CASEREST/v1/propertytemplates?TargetObjectStore=NoSuchTOS", null).status);
        assertEquals(400, app.call("GET", "/CASEREST/v1/documentclasses", null).status);
    }
}
