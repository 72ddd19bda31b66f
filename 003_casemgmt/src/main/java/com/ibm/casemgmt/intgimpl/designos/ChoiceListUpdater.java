/*
 * Prepares a solution's choice lists for a copy under a new prefix. When properties are not
 * reused, each choice list that has an id gets its display name re-prefixed and a new GUID,
 * recorded in the optional cloned-artifacts map keyed by the old id. When properties are reused,
 * each list loses its id, its choices and its values. The type-checking helpers read and write the
 * display name and clear the lists on the integer or string variant. setClonedCaseArtifacts must
 * be called before initializeAndUpdateSolutionChoiceLists for the new ids to be recorded.
 */
package com.ibm.casemgmt.intgimpl.designos;

import static com.ibm.casemgmt.intgimpl.designos.SolutionBuilder.replacePrefix;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListDefinitionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListIntegerDefinitionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListStringDefinitionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceInteger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceString;

/**
 * Updates Solution level choice lists.
 */
public final class ChoiceListUpdater {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	private final boolean reuseProperties;
	private final String currentPrefix;
	private final String newPrefix;
	/**
	 * While this is null, new choice list ids are not recorded anywhere.
	 */
	private Map<String, HashMap<String, String>> clonedCaseArtifactsMapping = null;
	
	public ChoiceListUpdater(boolean reuseProperties, String currentPrefix, String newPrefix) {
		this.reuseProperties = reuseProperties;
		this.currentPrefix = currentPrefix;
		this.newPrefix = newPrefix;
	}

	/**
	 * Gives solution choicelists new ids and prefixed display names, or clears
	 * them when properties are reused. Does nothing when ids are preserved.
	 */
	public void initializeAndUpdateSolutionChoiceLists(
			ChoiceListDefinitionsType solutionChoiceLists, boolean preserveIds) {
		if (preserveIds)
			return;

		if (solutionChoiceLists != null) {
			List<ChoiceListDefinitionType> solChoiceLists = solutionChoiceLists
					.getChoiceListDefinition();

			for (ChoiceListDefinitionType c : solChoiceLists) {

				if (!reuseProperties) {
					// Choice lists with a null or empty id are left as they are.
					if (c.getId() != null && c.getId().length() != 0) { // choicelist
																		// has
																		// unique
																		// id
						String displayName = getDisplayName(c);

						String updatedDisplayName = replacePrefix(displayName, currentPrefix,
								newPrefix);
						// A null result from replacePrefix aborts the whole update with A0299E. A
						// name that is equal ignoring case is kept, but the list still gets a new
						// GUID below.
						if ((updatedDisplayName != null)
								&& (!updatedDisplayName.equalsIgnoreCase(displayName))) {
							setDisplayName(c, updatedDisplayName);
						} else if (updatedDisplayName == null) {
							throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
									"A0299E.CHOICE_LIST_PREFIX_REPLACE_ERROR", currentPrefix,
									displayName);
						}

						String newGUID = Id.createId().toString();
						if (clonedCaseArtifactsMapping != null) {
							// The old id is read before setId replaces it, so the entry is keyed
							// by the source id.
							clonedCaseArtifactsMapping.put(c.getId(), new HashMap<String, String>() {
								{
									put("externalId", newGUID);
									put("internalName", updatedDisplayName);
								}
							});
						}

						c.setId(newGUID);
					}
				} else {
					// Reused properties keep no id and no items: the id becomes an empty string
					// and removeChoiceListItem empties both the choice and the value lists.
					c.setId("");
					removeChoiceListItem(c);
				}
			}
		}
	}

	/**
	 * Returns null for any subtype other than the integer or string definition; setDisplayName and
	 * removeChoiceListItem likewise do nothing for other subtypes.
	 */
	private String getDisplayName(ChoiceListDefinitionType c) {
		if (c instanceof ChoiceListIntegerDefinitionType) {
			CmisChoiceInteger ci = ((ChoiceListIntegerDefinitionType) c).getChoice();
			return ci.getDisplayName();
		} else if (c instanceof ChoiceListStringDefinitionType) {
			CmisChoiceString ci = ((ChoiceListStringDefinitionType) c).getChoice();
			return ci.getDisplayName();
		}

		return null;
	}

	private void setDisplayName(ChoiceListDefinitionType c, String newDisplayName) {
		if (c instanceof ChoiceListIntegerDefinitionType) {
			CmisChoiceInteger ci = ((ChoiceListIntegerDefinitionType) c).getChoice();
			ci.setDisplayName(newDisplayName);
		} else if (c instanceof ChoiceListStringDefinitionType) {
			CmisChoiceString ci = ((ChoiceListStringDefinitionType) c).getChoice();
			ci.setDisplayName(newDisplayName);
		}
	}

	private void removeChoiceListItem(ChoiceListDefinitionType c) {
		if (c instanceof ChoiceListIntegerDefinitionType) {
			CmisChoiceInteger ci = ((ChoiceListIntegerDefinitionType) c).getChoice();
			clearList(ci.getChoice());
			clearList(ci.getValue());
		} else if (c instanceof ChoiceListStringDefinitionType) {
			CmisChoiceString ci = ((ChoiceListStringDefinitionType) c).getChoice();
			clearList(ci.getChoice());
			clearList(ci.getValue());
		}
	}

	@SuppressWarnings("rawtypes")
	private void clearList(List list) {
		if (list != null)
			list.clear();
	}
	
	public void setClonedCaseArtifacts(Map<String, HashMap<String, String>> clonedCaseArtifactsMapping) {
		this.clonedCaseArtifactsMapping = clonedCaseArtifactsMapping;
	}
}
