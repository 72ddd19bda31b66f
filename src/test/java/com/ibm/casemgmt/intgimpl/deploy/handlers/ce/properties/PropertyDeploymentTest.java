/*
 * Drives the choice-list, property-template and string property-definition handlers end to end
 * against the fixture's case type, then reads the results back from the object store. The choice
 * list is deployed first because the property's only choice refers to it by display name. The
 * template handler then deploys the template, and that same handler instance is passed to the
 * property-definition handler, which adds the property to the case type. Each handler follows the
 * same order: preprocess the description, add its work to an updating batch, run the batch, then
 * process the batch item.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.filenet.api.admin.ChoiceList;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinitionString;
import com.filenet.api.admin.PropertyTemplateString;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentLogger;
import com.ibm.casemgmt.intgimpl.deploy.TemporaryLogFilePairWriter;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.choicelist.ChoiceListHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.choicelist.ChoiceListHandlerFactory;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListStringDefinitionType;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.Iterator;

import org.junit.Test;
import org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceString;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyString;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;
import org.oasis_open.docs.ns.cmis.core._200908.EnumPropertyType;

public class PropertyDeploymentTest {

    /**
     * Built per test instance with the store name "PropertyTOS"; its os and osRef fields are the
     * store that both the handlers and the assertions use.
     */
    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("PropertyTOS");

    /**
     * Set at the start of the test, after the context proxy already exists. The proxy reads this
     * field on every getDeploymentLogger call, so it returns the logger assigned here rather than
     * the null held at construction.
     */
    private DeploymentLogger logger;

    /** The part of a solution deployment's context that these handlers use. */
    private final DeploymentHandlerContext context = (DeploymentHandlerContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { DeploymentHandlerContext.class }, (proxy, method, args) -> method.getName().equals("getTargetObjectStore")
                    ? fixture.osRef : method.getName().equals("getSolutionName") ? DeployedCaseTypeFixture.SOLUTION
                    : method.getName().equals("getDeploymentLogger") ? logger : null);

    @Test
    public void choiceListAndPropertyTemplateAreDeployedAndTheCaseTypeGetsTheProperty() throws Exception {
        // Must be assigned before any handler is created or asked for its logger, since handlers
        // reach the logger only through the context proxy.
        logger = new DeploymentLogger(TemporaryLogFilePairWriter.initializeTemporaryFilesAndFetchInstance());
        ChoiceListStringDefinitionType colors = new ChoiceListStringDefinitionType();
        colors.setId(Id.createId().toString());
        // The outer choice carries no value, only the display name "CL_Colors" that preprocessing
        // returns. It nests two valued choices, "R" and "B", which the check further down counts
        // as two choice values.
        colors.setChoice(choice("CL_Colors", null, choice("Red", "R"), choice("Blue", "B")));
        ChoiceListHandler listHandler = ChoiceListHandlerFactory.gethandler(context, colors);
        assertEquals("CL_Colors", listHandler.preProcessSDFChoiceListDefinition());
        // The batch is created on the parent of the store reference. Handler changes are sent only
        // by updateBatch, and processBatchItem runs after it, in the same order the template
        // handler uses below.
        UpdatingBatch lists = UpdatingBatch.createUpdatingBatchInstance(fixture.osRef.getParentObjectReference().fetchCEObject(), RefreshMode.REFRESH);
        listHandler.deployToObjectStore(lists);
        lists.updateBatch();
        listHandler.processBatchItem();

        // A single-valued string of at most 10 characters whose default "R" is one of the list's
        // values. Its one choice carries no value and names "CL_Colors"; the later assertion that
        // the template has a two-value choice list depends on this reference.
        CmisPropertyStringDefinitionType color = new CmisPropertyStringDefinitionType();
        color.setId(Id.createId().toString());
        color.setLocalName("CL_Color");
        color.setDisplayName("Color");
        color.setPropertyType(EnumPropertyType.STRING);
        color.setCardinality(EnumCardinality.SINGLE);
        color.setMaxLength(BigInteger.valueOf(10));
        CmisPropertyString defaultValue = new CmisPropertyString();
        defaultValue.getValue().add("R");
        color.setDefaultValue(defaultValue);
        color.getChoice().add(choice("CL_Colors", null));
        // Created through its factory from the same description, then preprocessed and batched in
        // the same order as the choice list.
        PropertyTemplateHandler templateHandler = PropertyTemplateHandlerFactory.createHandler(context, color);
        templateHandler.preProcessSDFPropertyDefinition();
        UpdatingBatch templates = UpdatingBatch.createUpdatingBatchInstance(fixture.osRef.getParentObjectReference().fetchCEObject(), RefreshMode.REFRESH);
        templateHandler.deployToObjectStore(templates);
        templates.updateBatch();
        templateHandler.processBatchItem();
        // Fetched only after the template batch has run and its item has been processed, because
        // the definition handler receives the template handler. The case type is saved with
        // REFRESH after the definition handler changes it.
        ClassDefinition caseType = Factory.ClassDefinition.fetchInstance(fixture.os, DeployedCaseTypeFixture.CASE_TYPE, null);
        PropertyDefinitionHandler definitionHandler = new StringPropertyDefinitionHandler(context, templateHandler, color);
        definitionHandler.preProcessSDFPropertyDefinition();
        definitionHandler.deployToObjectStore(caseType);
        caseType.save(RefreshMode.REFRESH);

        // Read back from the store: the template must keep the default "R", the maximum length 10,
        // and a choice list holding both values.
        PropertyTemplateString template = (PropertyTemplateString) CEObject.fetchPropertyTemplate(fixture.os, "CL_Color");
        assertEquals("R", template.get_PropertyDefaultString());
        assertEquals(Integer.valueOf(10), template.get_MaximumLengthString());
        ChoiceList list = template.get_ChoiceList();
        assertNotNull(list);
        assertEquals(2, list.get_ChoiceValues().size());
        PropertyDefinitionString definition = null;
        // Fetched again rather than reused, so the property definitions come from the store after
        // the save. The loop keeps the last string definition named "CL_Color"; if there is none,
        // definition stays null and the next line throws NullPointerException instead of failing
        // an assertion.
        caseType = Factory.ClassDefinition.fetchInstance(fixture.os, DeployedCaseTypeFixture.CASE_TYPE, null);
        for (Iterator<?> it = caseType.get_PropertyDefinitions().iterator(); it.hasNext();) {
            Object pd = it.next();
            if (pd instanceof PropertyDefinitionString && "CL_Color".equals(((PropertyDefinitionString) pd).get_SymbolicName()))
                definition = (PropertyDefinitionString) pd;
        }
        assertEquals("R", definition.get_PropertyDefaultString());
        // The definition must point at the deployed template by id.
        assertEquals(template.get_Id(), definition.get_PropertyTemplate().get_Id());
    }

    /**
     * Builds a CMIS string choice with a display name, one value or none when value is null, and
     * the nested choices in the given order. With no varargs, choices is an empty array and
     * nothing is nested.
     */
    private static CmisChoiceString choice(String displayName, String value, CmisChoiceString... choices) {
        CmisChoiceString choice = new CmisChoiceString();
        choice.setDisplayName(displayName);
        if (value != null)
            choice.getValue().add(value);
        for (CmisChoiceString item : choices)
            choice.getChoice().add(item);
        return choice;
    }
}
