/*
 * Renames a solution's CMIS property definitions from one prefix to another. It can also give them
 * new GUIDs, mark them as created from a template, and rewrite the business-object class that
 * ID-type properties require. initializeAndUpdateSolutionProperties must run first. It stores the
 * solution property list and records each rename as an old/new name pair. updatePropDefs,
 * updatePropsInCondExpr, getMappedPropertyName and doesOriginalNameExist all read those pairs.
 * updatePropDefs also reads the stored list, so it throws NullPointerException if called before
 * initialization.
 */
package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.FromTemplate;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.RequiredClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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
	 * Each entry is a two-element array {original local name, new local name}. A pair is added
	 * only when the new name differs from the old one ignoring case. Lookups scan in insertion
	 * order and use the first matching pair.
	 */
	private final List<String[]> propertyNameMap = new ArrayList<String[]>();
	private final boolean reuseProperties;
	private final boolean reuseBusinessObjects;
	private final String currentPrefix;
	private final String newPrefix;
	/**
	 * Set by initializeAndUpdateSolutionProperties; updatePropDefs searches it for the
	 * solution-level counterpart of each property it is given.
	 */
	private PropertyDefinitionsType solutionProps;
	
	public PropertiesUpdater(boolean reuseProps, boolean reuseBOs, String currentPrefix, String newPrefix) {
		reuseProperties = reuseProps;
		reuseBusinessObjects = reuseBOs;
		this.currentPrefix = currentPrefix;
		this.newPrefix = newPrefix;
	}
	
	public void initializeAndUpdateSolutionProperties(
					PropertyDefinitionsType solutionProps,
					SolutionBuilder.OperationType opType, 
					boolean preserveIds) {
		this.solutionProps = solutionProps;
		
		CaseMgmtLogger.info(logger, "initializeAndUpdateSolutionProperties");
		List<CmisPropertyDefinitionType> solPropList = solutionProps.getPropertyDefinition();
		for (CmisPropertyDefinitionType p : solPropList) {
			// For create-from-template, an existing FromTemplate extension is set to true, or a
			// new one is appended if none exists. A null extension list is left untouched.
			if (opType==SolutionBuilder.OperationType.CREATE_FROM_TEMPLATE) {
				// set fromTemplate tag to true since this is for createFromTemplate
				List<Object> anyList = p.getAny();
				if (anyList!=null) {
					Iterator anyIter = anyList.iterator();
					boolean foundFromTemplateElement = false;
					while (anyIter.hasNext()) {
						Object extObj = anyIter.next();
						if (extObj instanceof FromTemplate) {
							FromTemplate fromTemplateTag = (FromTemplate)extObj;
							fromTemplateTag.setValue(true);
							foundFromTemplateElement = true;
							break;
						}
					}
					if (false==foundFromTemplateElement) {
						FromTemplate fromTemplateTag = new FromTemplate(true);
						anyList.add(fromTemplateTag);
					}
				}
			}
			// With reuse on, non-ID properties get an empty ID so a new definition is created, and
			// they are not renamed or recorded. ID-type properties still fall through to the
			// rename branch below.
			if ( reuseProperties && !p.getPropertyType().equals(EnumPropertyType.ID)) {
				// blank out ID: new property def will be created
				p.setId("");
				// also remove any choice list
				removeChoiceList(p);
			} else if (p.getId() != null && p.getId().length() > 0) {
				String propLocalName = p.getLocalName();
				String[] mapElement = new String[2];
				mapElement[0] = propLocalName;
				// get new name - just strip off initial part of property name and add new prefix
				String updatedPropLocalName;
				if (preserveIds) {
					updatedPropLocalName = propLocalName;
				} else {
					updatedPropLocalName = SolutionBuilder.replacePrefix(propLocalName, currentPrefix, newPrefix);
				}
				// A null result, or one equal to the old name ignoring case, counts as no rename,
				// so no pair is recorded. When preserveIds is true the names are identical, so
				// this never fires.
				if (updatedPropLocalName != null && !updatedPropLocalName.equalsIgnoreCase(propLocalName)) {		
					mapElement[1] = updatedPropLocalName;
					propertyNameMap.add(mapElement);
					p.setLocalName(updatedPropLocalName);
				}
				// generate new GUID when the name changed and IDs are not preserved
				if (!preserveIds && updatedPropLocalName!= null && !updatedPropLocalName.equalsIgnoreCase(propLocalName)) {		
					String newGUID = Id.createId().toString();
					p.setId(newGUID);
				}

				// update choice list name
				if (false==preserveIds)
					updateChoiceList(p);
				
				// Only the first RequiredClass extension found is rewritten, because the loop
				// breaks after it.
				if (p.getPropertyType().equals(EnumPropertyType.ID)) {
					// required class must have the *internal* name
					if (false==preserveIds) {
						List<Object> anyList = p.getAny();
						if (anyList!=null) {
							Iterator anyIter = anyList.iterator();
							while (anyIter.hasNext()) {
								Object extObj = anyIter.next();
								if (extObj instanceof RequiredClass) {
									RequiredClass boClass = (RequiredClass)extObj;
									String boClassName = (String)boClass.getValue();
									// when the BO is not reused, its prefix changes
									String newBoClassName = reuseBusinessObjects ? boClassName : SolutionBuilder.replacePrefix(boClassName, currentPrefix, newPrefix);
									boClass.setValue(newBoClassName);
									break;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Applies every recorded rename to a condition expression, using whole-word matches only. For
	 * example, with the pair {"A_x","B_x"}, "A_x > 1 and A_xy" becomes "B_x > 1 and A_xy". Pairs
	 * are applied in insertion order, so a later pair can match text produced by an earlier one. A
	 * null expression throws NullPointerException.
	 */
	public String updatePropsInCondExpr(String condExpr) {
		String updCondExpr = condExpr;
		Iterator<String[]> propNameMapIter = this.propertyNameMap.iterator();
		while (propNameMapIter.hasNext()) {
			String[] element = propNameMapIter.next();
			// The indexOf test skips the regex when the old name does not appear at all.
			if (updCondExpr.indexOf(element[0]) >= 0) {
				// The lookarounds reject matches next to word characters. Pattern.quote and
				// Matcher.quoteReplacement make characters such as '.' or '$' in names literal.
				updCondExpr = updCondExpr.replaceAll("(?<!\\w)" + Pattern.quote(element[0]) + "(?!\\w)", Matcher.quoteReplacement(element[1]));
			} 
		}
		return updCondExpr;
	}

	/**
	 * Clears the choice list of integer and string properties; other types are ignored. The casts
	 * rely on the declared type matching the concrete definition class.
	 */
	private void removeChoiceList(CmisPropertyDefinitionType prop) {
		EnumPropertyType propType = prop.getPropertyType();
		if (propType==EnumPropertyType.INTEGER) {
			CmisPropertyIntegerDefinitionType intProp = (CmisPropertyIntegerDefinitionType)prop;
			List<CmisChoiceInteger> choiceListWrapper = intProp.getChoice();
			Iterator<CmisChoiceInteger> iter = choiceListWrapper.iterator();
			if (iter.hasNext()) {
				choiceListWrapper.clear();
			}
		} else if (propType==EnumPropertyType.STRING) {
			CmisPropertyStringDefinitionType strProp = (CmisPropertyStringDefinitionType)prop;
			List<CmisChoiceString> choiceListWrapper = strProp.getChoice();
			Iterator<CmisChoiceString> iter = choiceListWrapper.iterator();
			if (iter.hasNext()) {
				choiceListWrapper.clear();
			}
		}
	}
	
	/**
	 * Only the first choice item's display name is re-prefixed, because it is read as the name of
	 * the whole choice list. A null or case-only change leaves it as is.
	 */
	private void updateChoiceList(CmisPropertyDefinitionType prop) {
		EnumPropertyType propType = prop.getPropertyType();
		if (propType==EnumPropertyType.INTEGER) {
			CmisPropertyIntegerDefinitionType intProp = (CmisPropertyIntegerDefinitionType)prop;
			List<CmisChoiceInteger> choiceListWrapper = intProp.getChoice();
			Iterator<CmisChoiceInteger> iter = choiceListWrapper.iterator();
			if (iter.hasNext()) {
				CmisChoiceInteger achoiceItem = iter.next();
				String choiceListName = achoiceItem.getDisplayName();
				String updatedCLName = SolutionBuilder.replacePrefix(choiceListName, currentPrefix, newPrefix);
				if (updatedCLName!=null && !updatedCLName.equalsIgnoreCase(choiceListName))
					achoiceItem.setDisplayName(updatedCLName);
			}
		} else if (propType==EnumPropertyType.STRING) {
			CmisPropertyStringDefinitionType strProp = (CmisPropertyStringDefinitionType)prop;
			List<CmisChoiceString> choiceListWrapper = strProp.getChoice();
			Iterator<CmisChoiceString> iter = choiceListWrapper.iterator();
			if (iter.hasNext()) {
				CmisChoiceString achoiceItem = iter.next();
				String choiceListName = achoiceItem.getDisplayName();
				String updatedCLName = SolutionBuilder.replacePrefix(choiceListName, currentPrefix, newPrefix);
				if (updatedCLName!=null && !updatedCLName.equalsIgnoreCase(choiceListName))
					achoiceItem.setDisplayName(updatedCLName);
			}
		}
	}
	
	/**
	 * Empties the caller's list in place, so the caller sees the change.
	 */
	public void removePropDefs(List<CmisPropertyDefinitionType> propList) {
		propList.clear();
	}
	
	/**
	 * Aligns another list of property definitions with the renames already made at solution level.
	 * It applies the same FromTemplate tagging and reuse handling, but it copies identity from the
	 * matching solution property instead of computing new names.
	 */
	public void updatePropDefs(List<CmisPropertyDefinitionType> propList, SolutionBuilder.OperationType opType, boolean preserveIds) {
		List<CmisPropertyDefinitionType> solPropList = this.solutionProps.getPropertyDefinition();
		for (CmisPropertyDefinitionType p : propList) {
			if (opType==SolutionBuilder.OperationType.CREATE_FROM_TEMPLATE) {
				// set fromTemplate tag to true since this is for createFromTemplate
				List<Object> anyList = p.getAny();
				if (anyList!=null) {
					Iterator anyIter = anyList.iterator();
					boolean foundFromTemplateElement = false;
					while (anyIter.hasNext()) {
						Object extObj = anyIter.next();
						if (extObj instanceof FromTemplate) {
							FromTemplate fromTemplateTag = (FromTemplate)extObj;
							fromTemplateTag.setValue(true);
							foundFromTemplateElement = true;
							break;
						}
					}
					if (false==foundFromTemplateElement) {
						FromTemplate fromTemplateTag = new FromTemplate(true);
						anyList.add(fromTemplateTag);
					}
				}
			}
			if ( reuseProperties && !p.getPropertyType().equals(EnumPropertyType.ID)) {
				// blank out ID: new property def will be created
				p.setId("");
				// Reused non-ID properties skip the lookup below entirely.
				continue;
			}
			
			String docPropName = p.getLocalName();
			// A case-sensitive exact match on the original name. Properties that were not renamed
			// at solution level get null here and are left as they are.
			String mappedName = getMappedPropertyName(docPropName);
			if (mappedName != null) {
				// search in the solution's property definition list
				Iterator<CmisPropertyDefinitionType> solPropIter = solPropList.iterator();
				while (solPropIter.hasNext()) {
					CmisPropertyDefinitionType solProp = solPropIter.next();
					String solPropName = solProp.getLocalName();
					// The first solution property whose local name equals the new name supplies
					// the values. ID, local name and display name are copied only when IDs are not
					// preserved, while the description is always copied.
					if (mappedName.equals(solPropName)) {
						if (false==preserveIds) {
							// update the Id, name and displayName from solution
							String solLevelId = solProp.getId();
							p.setId(solLevelId);
							
							p.setLocalName(solPropName);
							// use display name of solution
							String solLevelDispName = solProp.getDisplayName();
							p.setDisplayName(solLevelDispName);
						}
						
						// update description
						String solLevelDesc = solProp.getDescription();
						p.setDescription(solLevelDesc);
						// required class must have the *internal* name
						if (p.getPropertyType().equals(EnumPropertyType.ID)) {
							List<Object> anyList = p.getAny();
							Iterator anyListItr = anyList.iterator();
							while (anyListItr.hasNext()) {
								Object extObj = anyListItr.next();
								if (extObj instanceof RequiredClass) {
									RequiredClass boClass = (RequiredClass)extObj;
									String boClassName = (String)boClass.getValue();

									// when the BO is not reused, its prefix changes
									String newBoClassName = reuseBusinessObjects ? boClassName : SolutionBuilder.replacePrefix(boClassName, currentPrefix, newPrefix);
									boClass.setValue(newBoClassName);
									break;
								}
							}
						}
						// Stop after the first match so later solution properties with the same
						// name are ignored.
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Returns the new name from the first pair whose original name equals oldName exactly, or null
	 * when no pair matches.
	 */
	private String getMappedPropertyName(String oldName) {
		String newName = null;
		Iterator<String[]> propListIter = propertyNameMap.iterator();
		while (propListIter.hasNext()) {
			String[] element = propListIter.next();
			if (element[0].equals(oldName)) {
				newName = element[1];
				break;
			}
		}
		return newName;
	}

	/**
	 * Reports whether a name was recorded as the original side of a rename pair, using a
	 * case-sensitive comparison.
	 */
	public boolean doesOriginalNameExist(String name) {
		Iterator<String[]> listIter = propertyNameMap.iterator();
		while(listIter.hasNext()) {
			String[] namePair = listIter.next();
			if (name.equals(namePair[0])) {
				return true;
			}
		}
		
		return false;
	}
}
