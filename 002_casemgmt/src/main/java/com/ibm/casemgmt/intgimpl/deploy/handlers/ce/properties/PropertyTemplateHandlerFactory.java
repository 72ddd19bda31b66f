package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.EnumExtType;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.ExtType;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBooleanDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTimeDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimalDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIdDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIntegerDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumPropertyType;

/**
 * Factory class for determining the appropriate {@link PropertyTemplateHandler}
 * subclass to be instantiated for a given {@link CmisPropertyDefinitionType}.
 */
public final class PropertyTemplateHandlerFactory
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Private constructor. 
	 */
	private PropertyTemplateHandlerFactory()
	{
	}
	
	/**
	 * Creates an appropriate PropertyTemplateHandler subclass for the
	 * given CMIS property definition type.
	 * @param cmisPdefType Object read from the parsed JAXB definition file.
	 * @return the newly created PropertyTemplateHandler subclass
	 * @throws ContinuableStepException if the given property definition type
	 *  is invalid or not supported.
	 */
	public static PropertyTemplateHandler createHandler(
		DeploymentHandlerContext handlerCtx,
		CmisPropertyDefinitionType cmisPdefType) {
		
		// The local name is only used to identify the property in trace output and in the invalid
		// type error.
		String propKey = cmisPdefType.getLocalName();
		EnumPropertyType propType = cmisPdefType.getPropertyType();

		CaseMgmtLogger.trace(logger, "Creating specific PropertyTemplateHandler for type [" + propType + "] key [" + propKey + "]"  );
		PropertyTemplateHandler hdlr;
		// The branch is chosen by the declared property type, not by the runtime class. Each
		// branch checks that the object really is the matching JAXB subclass before casting, so a
		// mismatch becomes a continuable error at NEXT_PROPERTY level instead of a
		// ClassCastException. Deployment then goes on with the next property.
		if (propType == EnumPropertyType.BOOLEAN) {
			// Validate the property type.
			if (!(cmisPdefType instanceof CmisPropertyBooleanDefinitionType))
				// type is inconsistent with declared property type
				throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_PROPERTY, 
					"A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", propKey);

			CmisPropertyBooleanDefinitionType cmisBoolPdefType = 
				(CmisPropertyBooleanDefinitionType) cmisPdefType;

			hdlr = new BooleanPropertyTemplateHandler(handlerCtx, cmisBoolPdefType);
		}
		else if (propType == EnumPropertyType.DATETIME) {
			// Validate the property type.
			if (!(cmisPdefType instanceof CmisPropertyDateTimeDefinitionType))
				// type is inconsistent with declared property type
				throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_PROPERTY, 
					"A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", propKey);

			CmisPropertyDateTimeDefinitionType cmisDTPdefType = 
				(CmisPropertyDateTimeDefinitionType) cmisPdefType;

			hdlr = new DateTimePropertyTemplateHandler(handlerCtx, cmisDTPdefType);
		}
		else if (propType == EnumPropertyType.ID) {
			// Validate the property type.
			if (!(cmisPdefType instanceof CmisPropertyIdDefinitionType))
				// type is inconsistent with declared property type
				throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_PROPERTY, 
					"A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", propKey);

			CmisPropertyIdDefinitionType cmisIdPdefType = (CmisPropertyIdDefinitionType) cmisPdefType;
			// ID properties split in two: a definition carrying an OBJECT extension marker gets a
			// business object handler, and every other ID definition gets the plain ID handler.
			if (isBusinessObjectType(cmisIdPdefType))
				hdlr = new BusinessObjectPropertyTemplateHandler(handlerCtx, cmisIdPdefType);
			else
				hdlr = new IDPropertyTemplateHandler(handlerCtx, cmisIdPdefType);
		}
		else if (propType == EnumPropertyType.INTEGER) {
			// Validate the property type.
			if (!(cmisPdefType instanceof CmisPropertyIntegerDefinitionType))
				// type is inconsistent with declared property type
				throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_PROPERTY, 
					"A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", propKey);

			CmisPropertyIntegerDefinitionType cmisIntPdefType = 
				(CmisPropertyIntegerDefinitionType) cmisPdefType;

			hdlr =  new IntegerPropertyTemplateHandler(handlerCtx, cmisIntPdefType);
		}
		else if (propType == EnumPropertyType.STRING) {
			// Validate the property type.
			if (!(cmisPdefType instanceof CmisPropertyStringDefinitionType))
				// type is inconsistent with declared property type
				throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_PROPERTY, 
					"A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", propKey);

			CmisPropertyStringDefinitionType cmisStrPdefType = 
				(CmisPropertyStringDefinitionType) cmisPdefType;

			hdlr =  new StringPropertyTemplateHandler(handlerCtx, cmisStrPdefType);
		}
		else if (propType == EnumPropertyType.DECIMAL) {
			// Validate the property type.
			if (!(cmisPdefType instanceof CmisPropertyDecimalDefinitionType))
				// type is inconsistent with declared property type
				throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_PROPERTY, 
					"A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", propKey);

			CmisPropertyDecimalDefinitionType cmisDecPdefType = 
				(CmisPropertyDecimalDefinitionType) cmisPdefType;

			hdlr =  new DecimalPropertyTemplateHandler(handlerCtx, cmisDecPdefType);
		}
		else
			throw ContinuableStepException.createContinuableStepException(
				DeploymentContinuationLevel.NEXT_PROPERTY, 
					"A0049E.UNSUPPORTED_PROPERTY_TYPE", 
						propType.toString());
		// Every supported branch assigns hdlr and every other path throws, so this never returns
		// null.
		return hdlr;
	}
	
	/**
	 * Determines if the given cmisIdPdefType is a case business object type
	 * by looking for an ExtType Any element whose value is OBJECT.
	 * @param cmisIdPdefType the CMIS ID property type definition
	 * @return true if the type definition represents a custom business object
	 */
	public static boolean isBusinessObjectType(CmisPropertyIdDefinitionType cmisIdPdefType)
	{
		List<Object> anyList = cmisIdPdefType.getAny();
		// A definition with no extension elements has a null list here and counts as not a
		// business object.
		if (anyList != null)
		{
			Iterator anyIter = anyList.iterator();
			while(anyIter.hasNext())
			{
				Object extObj = anyIter.next();
				// Extension elements of other types are skipped, so unrelated extensions never
				// affect the result.
				if (extObj instanceof ExtType)
				{
					ExtType extTypeTag = (ExtType)extObj;
					// A null value never equals OBJECT, so that element is passed over and the
					// scan continues.
					EnumExtType enumExtType = (EnumExtType)extTypeTag.getValue();
					// The first OBJECT marker found is enough, so any later elements are not
					// examined.
					if (enumExtType == EnumExtType.OBJECT)
						return true;	
				}
			}
		}
		// This is reached for a null list, an empty list, or a list with no OBJECT marker.
		return false;
	}
}
