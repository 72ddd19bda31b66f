/*
 * Rewrites a solution's property definitions when it is copied under a new prefix, then applies
 * the same renames to other property lists and to condition expressions.
 * initializeAndUpdateSolutionProperties must run first: it keeps the solution property list and
 * fills propertyNameMap with pairs of old and new local names, which updatePropDefs,
 * updatePropsInCondExpr, getMappedPropertyName and doesOriginalNameExist then read. Each property
 * is either reused, with its Id emptied, or renamed through SolutionBuilder.replacePrefix and
 * given a fresh GUID, which is recorded in a caller-supplied map when one is set. For
 * CREATE_FROM_TEMPLATE both update methods also mark each property with a FromTemplate extension
 * set to true.
 */
package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.FromTemplate;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.RequiredClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceInteger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceString;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIntegerDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumPropertyType;

public final class PropertiesUpdater {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	/**
	 * Each entry is {original local name, new local name}, appended in processing order and only
	 * when the name really changed ignoring case; lookups take the first matching pair.
	 */
	private final List<String []> propertyNameMap = new ArrayList<String []>();
	/**
	 * When true, non-ID properties get an empty Id instead of being renamed; ID properties are
	 * renamed either way.
	 */
	private final boolean reuseProperties;
	/**
	 * When true, the RequiredClass names on ID properties are kept instead of getting the new
	 * prefix.
	 */
	private final boolean reuseBusinessObjects;
	private final String currentPrefix;
	private final String newPrefix;
	/**
	 * Set only by initializeAndUpdateSolutionProperties; updatePropDefs reads it and fails with a
	 * NullPointerException if that call has not happened.
	 */
	private PropertyDefinitionsType solutionProps;

	//Var added to track new GUIDs added for the cloned case type artifacts
	private Map<String, HashMap<String,String>> clonedCaseArtifactsMapping;

	public PropertiesUpdater(boolean reuseProperties, boolean reuseBusinessObjects, String currentPrefix, String newPrefix){
		this.reuseProperties = reuseProperties; 
		this.reuseBusinessObjects = reuseBusinessObjects;
		this.currentPrefix = currentPrefix;
		this.newPrefix = newPrefix;
	}

	/**
	 * Edits the definitions in place and appends to propertyNameMap, so calling it twice on one
	 * instance adds the pairs again.
	 */
	public void initializeAndUpdateSolutionProperties(PropertyDefinitionsType solutionProps, SolutionBuilder.OperationType opType, boolean preserveIds){
		this.solutionProps = solutionProps;
		CaseMgmtLogger.info(logger, "initializeAndUpdateSolutionProperties");
		List<CmisPropertyDefinitionType> solPropList = solutionProps.getPropertyDefinition();
		for (CmisPropertyDefinitionType p : solPropList){
			if (opType == SolutionBuilder.OperationType.CREATE_FROM_TEMPLATE) {
				// The property gets a FromTemplate extension element set to 'true'
				// to mark it as coming from a 'CreateFromTemplate' operation.
				List<Object> anyList = p.getAny();
				if (anyList != null) {
					Iterator anyIter = anyList.iterator();
					boolean foundFromTemplateElement = false;
					while (anyIter.hasNext()) {
						Object extObj = anyIter.next();
						if (extObj instanceof FromTemplate) {
							FromTemplate fromTemplateTag = (FromTemplate)extObj;
							fromTemplateTag.setValue(true);
							foundFromTemplateElement = true;
							break;
						} // if (extObj instanceof FromTemplate)
					} // while(anyIter.hasNext())
					// When the property has no extension list at all, no marker is added.
					if (false == foundFromTemplateElement) {
						//didn't find an existing tag, so create one.
						FromTemplate fromTemplateTag = new FromTemplate(true);
						anyList.add(fromTemplateTag);
					} // if (false == foundFromTemplateElement)
				} // if (anyList != null)
			} // if (opType == OperationType.CREATE_FROM_TEMPLATE)

			// Reused non-ID properties lose their Id and every choice entry and are never added to
			// the name map.
			if (reuseProperties && !p.getPropertyType().equals(EnumPropertyType.ID)){				
				p.setId("");
				removeChoiceList(p);
			} else {
				// A property with a null or empty Id is left as is apart from the template marker.
				if (p.getId() != null && p.getId().length() > 0){
					// In CaseType clone, we do not want to update property localnames
					String propLocalName = p.getLocalName();
					String [] mapElement = new String[2];
					mapElement[0] = propLocalName;
					String updatedPropLocalName;
					// With preserveIds the name stays the same, so no pair is recorded and no new
					// GUID is made.
					if (preserveIds)
						updatedPropLocalName = propLocalName;
					else
						updatedPropLocalName = SolutionBuilder.replacePrefix(propLocalName, currentPrefix, newPrefix);
					// The comparison ignores case, so a rename that only changes letter case, such
					// as abc_Name to ABC_Name, is neither applied nor recorded.
					if (updatedPropLocalName != null && !updatedPropLocalName.equalsIgnoreCase(propLocalName)){
						mapElement[1] = updatedPropLocalName;
						propertyNameMap.add(mapElement);
						p.setLocalName(updatedPropLocalName);
					}
                    
					// A fresh GUID is made only when the name changed; the old Id keys the entry
					// in clonedCaseArtifactsMapping, whose value holds the new Id under externalId
					// and the new name under internalName.
					if(!preserveIds && updatedPropLocalName != null && !updatedPropLocalName.equalsIgnoreCase(propLocalName)){
						String newGUID = Id.createId().toString();
						if(clonedCaseArtifactsMapping != null){//save this guid info
							final String primaryField = updatedPropLocalName;
							// A local class lets the initializer capture newGUID and primaryField,
							// which are effectively final.
							class MapperHelper extends HashMap<String,String> {
								MapperHelper () {
									put("externalId", newGUID);
									put("internalName",primaryField);
								}

							};
							MapperHelper ph1 = new MapperHelper();
							clonedCaseArtifactsMapping.put(p.getId(),(HashMap<String,String>)ph1);
						}
						p.setId(newGUID);
					}
					// Runs whenever Ids are not preserved, even if the property name stayed the
					// same.
					if (!preserveIds) {
						updateChoiceList(p);
					}

					if(p.getPropertyType().equals(EnumPropertyType.ID)){
						// In CaseType clone, we do not want to update BO classnames
						if(!preserveIds)
						{
							List<Object> anyList = p.getAny();
							if (anyList != null) {
								Iterator anyIter = anyList.iterator();
								while (anyIter.hasNext()) {
									Object extObj = anyIter.next();
									if (extObj instanceof RequiredClass) {
										RequiredClass boClass = (RequiredClass)extObj;
										String boClassName = boClass.getValue();
										// Only the first RequiredClass extension is rewritten.
										String newBoClassName = reuseBusinessObjects ? boClassName : SolutionBuilder.replacePrefix(boClassName, currentPrefix, newPrefix);
										boClass.setValue(newBoClassName);
										break;
									}
								}
							}
						}  // if(!preserveIds)
					} // if(p.getPropertyType().equals(EnumPropertyType.ID))
				} // if (p.getId() != null && p.getId().length() > 0)				
			} // if (reuseProperties && !p.getPropertyType().equals(EnumPropertyType.ID))
		} // for (CmisPropertyDefinitionType p : solPropList)
	}

	/**
	 * Applies every recorded rename to the expression in insertion order, so a later pair can
	 * match text an earlier one produced. The lookarounds only match whole words: with the pair
	 * Amount to NewAmount, "Amount > 5 and TotalAmount < 3" becomes "NewAmount > 5 and TotalAmount
	 * < 3". Pattern.quote makes the old name literal and Matcher.quoteReplacement keeps $ or \ in
	 * the new name from being read as group references. condExpr must not be null.
	 */
	public String updatePropsInCondExpr(String condExpr){
		String updCondExpr = condExpr;
		for (String[] element : this.propertyNameMap){
			// The case-sensitive indexOf test skips the regex for names that do not appear.
			if (updCondExpr.indexOf(element[0]) >= 0){
				updCondExpr = updCondExpr.replaceAll("(?<!\\w)" + Pattern.quote(element[0]) + "(?!\\w)", Matcher.quoteReplacement(element[1]));
			}
		}
		return updCondExpr;
	}

	/**
	 * Empties the choice list of INTEGER and STRING properties; other types keep theirs. The cast
	 * relies on the property type matching its subclass.
	 */
	private void removeChoiceList(CmisPropertyDefinitionType prop){
		EnumPropertyType propType = prop.getPropertyType();
		if (propType == EnumPropertyType.INTEGER) {
			CmisPropertyIntegerDefinitionType intProp = (CmisPropertyIntegerDefinitionType)prop;
			List<CmisChoiceInteger> choiceListWrapper = intProp.getChoice();
			Iterator<CmisChoiceInteger> iter = choiceListWrapper.iterator();
			if (iter.hasNext()){
				choiceListWrapper.clear();
			}
		} else if (propType == EnumPropertyType.STRING){
			CmisPropertyStringDefinitionType strProp = (CmisPropertyStringDefinitionType)prop;
			List<CmisChoiceString> choiceListWrapper = strProp.getChoice();
			Iterator<CmisChoiceString> iter = choiceListWrapper.iterator();
			if (iter.hasNext()){
				choiceListWrapper.clear();
			}
		}
	}

	/**
	 * Only the first choice's display name gets the new prefix; the other choices are not touched,
	 * and an empty list does nothing.
	 */
	private void updateChoiceList(CmisPropertyDefinitionType prop){
		EnumPropertyType propType = prop.getPropertyType();
		if (propType == EnumPropertyType.INTEGER) {
			CmisPropertyIntegerDefinitionType intProp = (CmisPropertyIntegerDefinitionType)prop;
			List<CmisChoiceInteger> choiceListWrapper = intProp.getChoice();
			Iterator<CmisChoiceInteger> iter = choiceListWrapper.iterator();
			if (iter.hasNext()){
				org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceInteger achoiceItem = iter.next();
				String choiceListName = achoiceItem.getDisplayName();
				String updatedCLName = SolutionBuilder.replacePrefix(choiceListName, currentPrefix, newPrefix);
				if (updatedCLName != null && !updatedCLName.equalsIgnoreCase(choiceListName)){
					achoiceItem.setDisplayName(updatedCLName);
				}
			}
		} else if (propType == EnumPropertyType.STRING){
			CmisPropertyStringDefinitionType strProp = (CmisPropertyStringDefinitionType)prop;
			List<CmisChoiceString> choiceListWrapper = strProp.getChoice();
			Iterator<CmisChoiceString> iter = choiceListWrapper.iterator();
			if (iter.hasNext()){
				org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceString achoiceItem = iter.next();
				String choiceListName = achoiceItem.getDisplayName();
				String updatedCLName = SolutionBuilder.replacePrefix(choiceListName, currentPrefix, newPrefix);
				if (updatedCLName != null && !updatedCLName.equalsIgnoreCase(choiceListName)){
					achoiceItem.setDisplayName(updatedCLName);
				}
			}
		}
	}

	/**
	 * Empties the caller's list in place.
	 */
	public void removePropDefs(List<CmisPropertyDefinitionType> propList){
		propList.clear();
	}

	/**
	 * Aligns another property list with the renamed solution properties: a property whose local
	 * name was renamed takes the Id, new name and display name of the solution property with that
	 * new name, unless Ids are preserved. Properties whose names were not renamed keep everything
	 * except the template marker.
	 */
	public void updatePropDefs(List<CmisPropertyDefinitionType> propList, SolutionBuilder.OperationType opType, boolean preserveIds){
		List <CmisPropertyDefinitionType> solPropList = solutionProps.getPropertyDefinition();
		for (CmisPropertyDefinitionType p : propList){
			if (opType == SolutionBuilder.OperationType.CREATE_FROM_TEMPLATE) {
				// The property gets a FromTemplate extension element set to 'true'
				// to mark it as coming from a 'CreateFromTemplate' operation.
				List<Object> anyList = p.getAny();
				if (anyList != null) {
					Iterator anyIter = anyList.iterator();
					boolean foundFromTemplateElement = false;
					while (anyIter.hasNext()) {
						Object extObj = anyIter.next();
						if (extObj instanceof FromTemplate) {
							FromTemplate fromTemplateTag = (FromTemplate)extObj;
							fromTemplateTag.setValue(true);
							foundFromTemplateElement = true;
							break;
						} // if (extObj instanceof FromTemplate)
					} // while(anyIter.hasNext())
					if (false == foundFromTemplateElement) {
						//didn't find an existing tag, so create one.
						FromTemplate fromTemplateTag = new FromTemplate(true);
						anyList.add(fromTemplateTag);
					} // if (false == foundFromTemplateElement)
				} // if (anyList != null)
			} // if (opType == OperationType.CREATE_FROM_TEMPLATE)

			// Here only the Id is emptied; unlike the solution-level pass, the choice list is
			// kept.
			if (reuseProperties && !p.getPropertyType().equals(EnumPropertyType.ID)){
				p.setId("");
			} else {
				String docPropName = p.getLocalName();
				// The solution list already holds the new local names after initialization, so the
				// new name is matched against it case-sensitively.
				String mappedName = getMappedPropertyName(docPropName);
				if (mappedName != null){
					for (CmisPropertyDefinitionType solProp : solPropList){
						String solPropName = solProp.getLocalName();
						if (mappedName.equals(solPropName)){
							// Use the solution level property info
							if (!preserveIds){
								String solLevelId = solProp.getId();
								p.setId(solLevelId);
								p.setLocalName(solPropName);
								String solLevelDispName = solProp.getDisplayName();
								p.setDisplayName(solLevelDispName);
							}
							// The description is copied even when Ids are preserved.
							String solLevelDesc = solProp.getDescription();
							p.setDescription(solLevelDesc);
							if(p.getPropertyType().equals(EnumPropertyType.ID)){
								{
									List<Object> anyList = p.getAny();
									// Look for a BO class definition, replacing existing prefix values
									Iterator anyListItr = anyList.iterator();
									while(anyListItr.hasNext()){
										Object extObj = anyListItr.next();
										if(extObj instanceof RequiredClass){
											RequiredClass boClass = (RequiredClass)extObj;
											String boClassName = boClass.getValue();
											String newBoClassName = reuseBusinessObjects ? boClassName : SolutionBuilder.replacePrefix(boClassName, currentPrefix, newPrefix);
											boClass.setValue(newBoClassName);
											break;
										}
									}
								}
							}
							// Stops at the first solution property with that name.
							break;
						}
					}
				}
			}
		}
	}


	/**
	 * Exact, case-sensitive match on the original name; returns null when the property was not
	 * renamed.
	 */
	private String getMappedPropertyName(String oldName){
		String newName = null;
		for (String[] element : this.propertyNameMap){
			if (element[0].equals(oldName)){
				newName = element[1];
				break;
			}
		}
		return newName;
	}
	/**
	 * True when name is the original name of a property renamed at solution level.
	 */
	public boolean doesOriginalNameExist(String name){
		for(String[] namePair : propertyNameMap){
			if(name.equals(namePair[0])){
				return true;
			}
		}
		return false;
	}

	/**
	 * Must be set before initializeAndUpdateSolutionProperties to capture the new GUIDs; while it
	 * is null, nothing is recorded.
	 */
	public void setClonedCaseArtifacts(Map<String, HashMap<String,String>> clonedCaseArtifactsMapping){
		this.clonedCaseArtifactsMapping=clonedCaseArtifactsMapping;

	}

}
