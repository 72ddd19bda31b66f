/*
 * Builds one SolutionType in memory and fills in the parts listed below, then writes and reads it
 * through the same singleton. The solution gets a custom icon, a process configuration content id,
 * an integer choice list, and an id property carrying two extension elements. It also gets a case
 * type with one required task. The assertions then walk the copy along the same paths, always
 * taking the first entry of each list.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.FromTemplate;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.RequiredClass;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceInteger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIdDefinitionType;

/**
 * The parts of a solution definition that SolutionDefinitionTest does not reach (choice lists, case types,
 * tasks, extension elements) marshal to XML and unmarshal back to the same values: subtypes of
 * choice lists and property definitions keep their class, and the case extension elements come
 * back as objects in the extension list, where the deployment handlers look for them. Written and
 * read through the program's JAXBSingleton, as the solution definition and its reader do.
 */
public class SolutionDefinitionRoundTripTest {

    @Test
    public void solutionSurvivesRoundTrip() throws Exception {
        SolutionType solution = new SolutionType();
        solution.setName("Claims");
        solution.setPrefix("CL");
        solution.setIconType(EnumIconType.CUSTOM);
        ContentType peConfig = new ContentType();
        peConfig.setContentId("{PE-CONFIG}");
        solution.setProcessConfiguration(peConfig);

        // Stored in a list typed by the base ChoiceListDefinitionType, so only the instanceof
        // check after reading shows whether the subtype survived.
        ChoiceListIntegerDefinitionType choiceList = new ChoiceListIntegerDefinitionType();
        choiceList.setId("{CHOICES}");
        CmisChoiceInteger choice = new CmisChoiceInteger();
        choice.setDisplayName("CL_Severity");
        choiceList.setChoice(choice);
        solution.setChoiceLists(new ChoiceListDefinitionsType());
        solution.getChoiceLists().getChoiceListDefinition().add(choiceList);

        CmisPropertyIdDefinitionType policy = new CmisPropertyIdDefinitionType();
        policy.setLocalName("CL_Policy");
        RequiredClass requiredClass = new RequiredClass();
        requiredClass.setValue("CL_PolicyObject");
        // RequiredClass goes in at index 0 and FromTemplate at index 1; the reader casts by these
        // positions, so changing the order breaks the casts.
        policy.getAny().add(requiredClass);
        policy.getAny().add(new FromTemplate(true));
        solution.setProperties(new PropertyDefinitionsType());
        solution.getProperties().getPropertyDefinition().add(policy);

        CaseTypeType caseType = new CaseTypeType();
        caseType.setName("CL_Auto");
        caseType.setHashTimePattern(EnumHashTimePattern.YYYY_MM_DD);
        TaskType task = new TaskType();
        task.setName("CL_Review");
        task.setRequired(true);
        task.setWorkflowType(EnumWorkflowType.ONE_BPM);
        task.setTaskPropertiesOrder(new TaskType.TaskPropertiesOrder());
        // The task names CL_Policy by id, and that id is compared as a plain string after the
        // round trip.
        task.getTaskPropertiesOrder().getPropertyId().add("CL_Policy");
        caseType.setTasks(new TasksType());
        caseType.getTasks().getTask().add(task);
        solution.setCaseTypes(new CaseTypesType());
        solution.getCaseTypes().getCaseType().add(caseType);

        JAXBSingleton js = JAXBSingleton.getSingleton();
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // createSolution wraps the type in its solution element, and the text check expects that
        // tag with the sdf prefix.
        js.writeOutput(xml, new ObjectFactory().createSolution(solution));
        assertTrue(xml.toString("UTF-8").contains("<sdf:solution "));
        // The result is cast straight to SolutionType, so the reader must hand back the unwrapped
        // value rather than the element.
        SolutionType back = (SolutionType) js.deserializeStream(new ByteArrayInputStream(xml.toByteArray()));

        assertEquals("Claims", back.getName());
        assertEquals(EnumIconType.CUSTOM, back.getIconType());
        assertEquals("{PE-CONFIG}", back.getProcessConfiguration().getContentId());
        ChoiceListDefinitionType choiceBack = back.getChoiceLists().getChoiceListDefinition().get(0);
        assertTrue(choiceBack instanceof ChoiceListIntegerDefinitionType);
        assertEquals("CL_Severity", ((ChoiceListIntegerDefinitionType) choiceBack).getChoice().getDisplayName());
        CmisPropertyDefinitionType policyBack = back.getProperties().getPropertyDefinition().get(0);
        assertTrue(policyBack instanceof CmisPropertyIdDefinitionType);
        // The extension elements must come back as RequiredClass and FromTemplate objects, or
        // these casts throw.
        assertEquals("CL_PolicyObject", ((RequiredClass) policyBack.getAny().get(0)).getValue());
        assertEquals(Boolean.TRUE, ((FromTemplate) policyBack.getAny().get(1)).getValue());
        CaseTypeType caseBack = back.getCaseTypes().getCaseType().get(0);
        assertEquals(EnumHashTimePattern.YYYY_MM_DD, caseBack.getHashTimePattern());
        TaskType taskBack = caseBack.getTasks().getTask().get(0);
        assertTrue(taskBack.isRequired());
        assertEquals(EnumWorkflowType.ONE_BPM, taskBack.getWorkflowType());
        assertEquals("CL_Policy", taskBack.getTaskPropertiesOrder().getPropertyId().get(0));
    }
}
