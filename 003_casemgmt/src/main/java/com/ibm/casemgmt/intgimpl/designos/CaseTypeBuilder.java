/*
 * Rewrites the case types of a solution definition in place so they carry a new solution prefix,
 * new ids and remapped workflow and client-side human service ids. The static factory builds an
 * instance, stores the two shared maps, then walks every case type. For each case it renames the
 * case and its pages, hands property definitions to the PropertiesUpdater, and calls the view,
 * task and human-service helpers in that order. The preserveIds, reuseDocTypes and reuseProperties
 * flags decide which renames run. When a cloned-artifacts map is supplied, each regenerated case
 * and task id is recorded in it, keyed by the old id, together with the new id and name.
 */
package com.ibm.casemgmt.intgimpl.designos;

import static com.ibm.casemgmt.intgimpl.designos.SolutionBuilder.replacePrefix;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.designos.SolutionBuilder.OperationType;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ClientSideHumanServicesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.CshsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.GroupType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyMapType;
import com.ibm.xmlns.prod.ecm.acm.sdf.RolePageNameType;
import com.ibm.xmlns.prod.ecm.acm.sdf.RolePageNamesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TaskType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TasksType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ViewType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ViewsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.WorkflowPropertyMapsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Updates sdf elements for Case types.
 *
 */
public final class CaseTypeBuilder
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	private String oldSolPrefix;
	private String newSolPrefix;
	/**
	 * Boxed flags that are unboxed by the ! tests in the update methods, so a null value here
	 * raises NullPointerException during the walk.
	 */
	private Boolean reuseDocTypes;
	private Boolean reuseProperties;
	private PropertiesUpdater propertiesUpdater;
	/**
	 * Maps a source workflow or human-service id to its target id; while it is null or empty,
	 * those ids are left untouched.
	 */
	private Map<String, String> oneBPMIdMapping;
	/**
	 * Caller-owned map that receives an entry old id → {externalId, internalName} for each
	 * regenerated case and task id; while it is null, nothing is recorded.
	 */
	private Map<String, HashMap<String, String>> clonedCaseArtifactsMapping;

	private CaseTypeBuilder(String oldPrefix, String newPrefix, PropertiesUpdater propsUpdater,
			Boolean reuseDT, Boolean reuseProps) {
		oldSolPrefix = oldPrefix;
		newSolPrefix = newPrefix;
		reuseDocTypes = reuseDT;
		reuseProperties = reuseProps;
		propertiesUpdater = propsUpdater;
	}

	/**
	 * The two setters must run before updateCaseTypes because the walk reads both maps; the
	 * returned builder has already done all its work.
	 */
	public static CaseTypeBuilder updateSdfCaseTypes(CaseTypesType cases,
			PropertiesUpdater propsUpdater, String oldPrefix, String newPrefix, Boolean reuseDT,
			Boolean reuseProps, OperationType opType, boolean preserveIds,
			Map<String, String> oneBPMIdMapping,
			Map<String, HashMap<String, String>> clonedCaseArtifactsMapping) {
		CaseMgmtLogger.info(logger, "updateCaseTypes");
		CaseTypeBuilder caseTypesUpdater = new CaseTypeBuilder(oldPrefix, newPrefix, propsUpdater,
				reuseDT, reuseProps);
		caseTypesUpdater.setOneBPMIdMapping(oneBPMIdMapping);
		caseTypesUpdater.setClonedCaseArtifacts(clonedCaseArtifactsMapping);
		caseTypesUpdater.updateCaseTypes(cases, opType, preserveIds);
		return caseTypesUpdater;
	}

	private void setOneBPMIdMapping(Map<String, String> oneBPMIdMapping) {
		this.oneBPMIdMapping = oneBPMIdMapping;
	}

	/**
	 * Mutates the CaseTypesType objects directly and returns nothing. Each rename applies only
	 * when replacePrefix gives a non-null result that differs ignoring case, so a difference in
	 * letter case alone keeps the original spelling.
	 */
	private void updateCaseTypes(CaseTypesType cases, OperationType opType, boolean preserveIds) {
		List<CaseTypeType> caseList = cases.getCaseType();
		for (CaseTypeType c : caseList) {
			// With preserveIds false, a renamed case also gets a new GUID, while a case whose name
			// does not change keeps its id.
			if (!preserveIds) {
				String caseName = c.getName();
				String updatedCaseName = replacePrefix(caseName, oldSolPrefix, newSolPrefix);
				if ((updatedCaseName != null) && (!updatedCaseName.equalsIgnoreCase(caseName))) {
					String newGUID = Id.createId().toString();
					if (clonedCaseArtifactsMapping != null) {
						// c.getId() is read here before setId below overwrites it, so the mapping
						// entry stays keyed by the source id.
						clonedCaseArtifactsMapping.put(c.getId(), new HashMap<String, String>() {
							{
								put("externalId", newGUID);
								put("internalName", updatedCaseName);
							}
						});
					}

					c.setName(updatedCaseName);
					c.setId(newGUID);
				}
			}

			if (!reuseDocTypes && !preserveIds) {
				String caseInitDocType = c.getInitiatingDocumentType();
				String updatedCaseInitDocType = replacePrefix(caseInitDocType, oldSolPrefix,
						newSolPrefix);
				if (updatedCaseInitDocType != null
						&& (!updatedCaseInitDocType.equalsIgnoreCase(caseInitDocType))) {
					c.setInitiatingDocumentType(updatedCaseInitDocType);
				}
			}

			// The case title follows the reuseProperties flag, like the views and the task
			// property data further down.
			if (!preserveIds && !reuseProperties) {
				String caseTitle = c.getCaseTitle();
				String updatedCaseTitle = replacePrefix(caseTitle, oldSolPrefix, newSolPrefix);
				if ((updatedCaseTitle != null) && (!updatedCaseTitle.equalsIgnoreCase(caseTitle))) {
					c.setCaseTitle(updatedCaseTitle);
				}
			}
			// The case creation, split and case page names, role pages and the dynamic step page
			// are renamed whatever the flags say, even when preserveIds is true.
			String caseCreationPageName = c.getCaseCreationPageName();
			String updatedCaseCreationPageName = replacePrefix(caseCreationPageName, oldSolPrefix,
					newSolPrefix);
			if (updatedCaseCreationPageName != null
					&& (!updatedCaseCreationPageName.equalsIgnoreCase(caseCreationPageName))) {
				c.setCaseCreationPageName(updatedCaseCreationPageName);
			}

			String caseSplitPageName = c.getCaseSplitPageName();
			String updatedCaseSplitPageName = replacePrefix(caseSplitPageName, oldSolPrefix,
					newSolPrefix);
			if ((updatedCaseSplitPageName != null)
					&& (!updatedCaseSplitPageName.equalsIgnoreCase(caseSplitPageName))) {
				c.setCaseSplitPageName(updatedCaseSplitPageName);
			}
			String casePageName = c.getCasePageName();
			String updatedCasePageName = replacePrefix(casePageName, oldSolPrefix, newSolPrefix);
			if (updatedCasePageName != null
					&& (!updatedCasePageName.equalsIgnoreCase(casePageName))) {
				c.setCasePageName(updatedCasePageName);
			}
			RolePageNamesType rpns = c.getRolePageNames();
			if (rpns != null) {

				List<RolePageNameType> rpnList = rpns.getRolePageName();
				for (RolePageNameType r : rpnList) {
					String roleCasePageName = r.getCasePageName();
					String updatedRoleCasePageName = replacePrefix(roleCasePageName, oldSolPrefix,
							newSolPrefix);
					if (updatedRoleCasePageName != null
							&& (!updatedRoleCasePageName.equalsIgnoreCase(roleCasePageName))) {
						r.setCasePageName(updatedRoleCasePageName);
					}
				}
			}
			String dynamicStepPageName = c.getDynamicStepPageName();
			if (dynamicStepPageName != null) {
				String updatedDynamicStepPageName = replacePrefix(dynamicStepPageName,
						oldSolPrefix, newSolPrefix);
				if (updatedDynamicStepPageName != null
						&& (!updatedDynamicStepPageName.equalsIgnoreCase(dynamicStepPageName))) {
					c.setDynamicStepPageName(updatedDynamicStepPageName);
				}
			}

			// Case property definitions are always handed on; PropertiesUpdater receives opType
			// and preserveIds and applies them itself.
			PropertyDefinitionsType pdefsType = c.getCaseProperties();
			if (pdefsType != null) {
				propertiesUpdater.updatePropDefs(pdefsType.getPropertyDefinition(), opType,
						preserveIds);
			}
			if (!reuseProperties && !preserveIds) {
				ViewsType views = c.getViews();
				updateViewTypes(views);
			}
			// Tasks and human services are handled even when the case name is kept, and both
			// helpers accept a null container.
			TasksType tasks = c.getTasks();
			updateTaskTypes(tasks, opType, preserveIds);

			ClientSideHumanServicesType humanServices = c.getClientSideHumanServices();
			updateClientSideHumanServices(humanServices);
		}
	}

	/**
	 * Rebuilds each view's property id list, and each group's list, in the same order with renamed
	 * ids swapped in. For example, ids [a, b, c] where only b is renamed become [a, b', c]; an
	 * empty list is left untouched because newIds stays empty.
	 */
	private void updateViewTypes(ViewsType views) {
		CaseMgmtLogger.info(logger, "updateViewTypes");
		if (views != null) {
			List<ViewType> viewList = views.getView();
			for (ViewType v : viewList) {
				List<String> propIds = v.getPropertyId();
				List<String> newIds = new ArrayList<String>();
				for (String id : propIds) {
					String updatedViewId = replacePrefix(id, oldSolPrefix, newSolPrefix);
					if ((updatedViewId != null) && (!updatedViewId.equalsIgnoreCase(id))) {
						newIds.add(updatedViewId);
					} else
						newIds.add(id);
				}
				// Refills the list returned by getPropertyId in place, so the view object itself
				// sees the change.
				if (newIds.size() > 0) {
					propIds.clear();
					for (String newId : newIds)
						propIds.add(newId);
				}
				List<GroupType> groupView = v.getGroup();
				if (groupView != null) {
					for (GroupType gp : groupView) {
						List<String> grpPropIds = gp.getPropertyId();
						// newIds is shared with the view loop above and reused for every group, so
						// it has to be cleared before collecting each group's ids.
						newIds.clear();
						for (String id : grpPropIds) {
							String updatedId = replacePrefix(id, oldSolPrefix, newSolPrefix);
							if ((updatedId != null) && (!updatedId.equalsIgnoreCase(id)))
								newIds.add(updatedId);
							else
								newIds.add(id);
						}
						if (newIds.size() > 0) {
							grpPropIds.clear();
							for (String newId : newIds)
								grpPropIds.add(newId);
						}
					}
				}
			}
		}
	}

	/**
	 * Renames tasks, their filing document types, workflow names and parent task names, remaps
	 * workflow ids and gives each task a new id. The property-related parts run only when neither
	 * reuseProperties nor preserveIds is set.
	 */
	private void updateTaskTypes(TasksType tasks, OperationType opType, boolean preserveIds) {
		CaseMgmtLogger.info(logger, "updateTaskTypes");

		if (tasks != null) {
			List<TaskType> taskList = tasks.getTask();

			for (TaskType t : taskList) {
				String taskName = t.getName();
				String updatedTaskName = replacePrefix(taskName, oldSolPrefix, newSolPrefix);
				if (updatedTaskName != null && (!updatedTaskName.equalsIgnoreCase(taskName))) {
					t.setName(updatedTaskName);
				}

				if (!reuseDocTypes && !preserveIds) {
					List<String> filingDocumentTypes = t.getFilingDocumentType();
					if (filingDocumentTypes != null && filingDocumentTypes.size() > 0) {
						// An index loop lets set(i, ...) replace entries in the live list without
						// changing its size.
						for (int i = 0; i < filingDocumentTypes.size(); i++) {
							String taskFilingDocType = filingDocumentTypes.get(i);
							if (taskFilingDocType != null) {
								String updatedTaskFilingDocType = replacePrefix(taskFilingDocType,
										oldSolPrefix, newSolPrefix);
								if (updatedTaskFilingDocType != null
										&& (!updatedTaskFilingDocType
												.equalsIgnoreCase(taskFilingDocType)))
									filingDocumentTypes.set(i, updatedTaskFilingDocType);
							}
						}
					}

				}
				String bpmWorkflowId = t.getWorkflowId();
				// When the map is non-empty, a workflow id that is missing from it is looked up as
				// null and stored as null.
				if (bpmWorkflowId != null && oneBPMIdMapping != null && oneBPMIdMapping.size() > 0) {
					t.setWorkflowId(oneBPMIdMapping.get(bpmWorkflowId));
				}

				String taskWorkflowName = t.getWorkflowName();
				String updatedTaskWorkflowName = replacePrefix(taskWorkflowName, oldSolPrefix,
						newSolPrefix);
				if (updatedTaskWorkflowName != null
						&& !updatedTaskWorkflowName.equalsIgnoreCase(taskWorkflowName)) {
					t.setWorkflowName(updatedTaskWorkflowName);
				}

				// Every task gets a fresh GUID whatever preserveIds says; the mapping entry stores
				// updatedTaskName even when it equals the old name.
				String newGUID = Id.createId().toString();
				if (clonedCaseArtifactsMapping != null) {
					clonedCaseArtifactsMapping.put(t.getId(), new HashMap<String, String>() {
						{
							put("externalId", newGUID);
							put("internalName", updatedTaskName);
						}
					});
				}

				t.setId(newGUID);

				if (!reuseProperties && !preserveIds) {
					// Precondition and trigger expressions are rewritten as whole expressions by
					// PropertiesUpdater.updatePropsInCondExpr rather than by replacePrefix.
					String preCondExpr = t.getPropertyPrecondition();
					String updatedPreCondExpr;
					if (preCondExpr != null) {
						updatedPreCondExpr = propertiesUpdater.updatePropsInCondExpr(preCondExpr);
						t.setPropertyPrecondition(updatedPreCondExpr);
					}
				}

				if (!reuseProperties && !preserveIds) {
					WorkflowPropertyMapsType wfPropMapType = t.getWorkflowPropertyMaps();
					if (wfPropMapType != null) {
						List<PropertyMapType> propMapTypeList = wfPropMapType.getPropertyMap();
						if (propMapTypeList != null) {
							Iterator<PropertyMapType> it = propMapTypeList.iterator();
							while (it.hasNext()) {
								PropertyMapType propMap = it.next();
								String propName = propMap.getPropertyName();
								if (propName != null) {
									String updatedPropName = replacePrefix(propName, oldSolPrefix,
											newSolPrefix);
									if (updatedPropName != null
											&& !updatedPropName.equalsIgnoreCase(propName))
										propMap.setPropertyName(updatedPropName);
								}
							}
						}
					}
				}

				String parentTaskName = t.getParentTask();
				// Null and empty parent task names are skipped.
				if (parentTaskName != null && !parentTaskName.equalsIgnoreCase("")) {
					String updatedParentTaskName = replacePrefix(parentTaskName, oldSolPrefix,
							newSolPrefix);
					if (updatedParentTaskName != null
							&& !updatedParentTaskName.equalsIgnoreCase(parentTaskName))
						t.setParentTask(updatedParentTaskName);
				}

				if (!reuseProperties && !preserveIds) {
					List<String> propertyUpdateTriggers = t.getPropertyUpdateTrigger();
					if (propertyUpdateTriggers != null && propertyUpdateTriggers.size() > 0) {
						for (int i = 0; i < propertyUpdateTriggers.size(); i++) {
							String propertyUpdateTrigger = propertyUpdateTriggers.get(i);
							String updatedPropertyUpdateTrigger = propertiesUpdater
									.updatePropsInCondExpr(propertyUpdateTrigger);
							if (updatedPropertyUpdateTrigger != null
									&& !updatedPropertyUpdateTrigger
											.equalsIgnoreCase(propertyUpdateTrigger))
								propertyUpdateTriggers.set(i, updatedPropertyUpdateTrigger);
						}
					}
				}

				if (!reuseProperties && !preserveIds) {
					// Task property definitions go to the same PropertiesUpdater as case
					// properties, but only when properties are not reused.
					PropertyDefinitionsType taskProperties = t.getTaskProperties();
					if (taskProperties != null)
						propertiesUpdater.updatePropDefs(taskProperties.getPropertyDefinition(),
								opType, preserveIds);
				}
			}
		}
	}

	/**
	 * Points each client-side human service at its target id from oneBPMIdMapping and logs the
	 * source-to-target pair; without a mapping, nothing changes.
	 */
	private void updateClientSideHumanServices(ClientSideHumanServicesType hServices) {
		CaseMgmtLogger.info(logger, "entering updateClientSideHumanServices");
		if (hServices != null) {
			List<CshsType> cshsList = hServices.getCshs();
			for (CshsType cshs : cshsList) {
				String cshsId = cshs.getCshsId();

				if (cshsId != null && oneBPMIdMapping != null && oneBPMIdMapping.size() > 0) {
					CaseMgmtLogger.info(logger, "\tcshs name=" + cshs.getDisplayName()
							+ ": source_id=" + cshsId + ", target_id="
							+ oneBPMIdMapping.get(cshsId));

					cshs.setCshsId(oneBPMIdMapping.get(cshsId));
				}
			}
		}
		CaseMgmtLogger.info(logger, "exiting updateClientSideHumanServices");
	}
	
	/**
	 * Public so that a caller can install the map directly; updateSdfCaseTypes already sets it
	 * before the walk starts.
	 */
	public void setClonedCaseArtifacts(Map<String, HashMap<String, String>> clonedCaseArtifactsMapping) {
		this.clonedCaseArtifactsMapping = clonedCaseArtifactsMapping;
	}
}
