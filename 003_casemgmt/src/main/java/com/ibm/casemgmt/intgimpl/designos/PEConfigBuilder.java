/*
 * Clones a solution's process-engine configuration document into a new configuration for a copied
 * solution. The old prefix is swapped for the new one in artifact and field names, and the old
 * solution name is replaced. The constructor caches the solution's property names and IDs. One of
 * the two load methods then fetches the stored document and opens its first content stream, and
 * validate rejects a reserved document. updatePeConfig imports that stream, rebuilds logs, queues,
 * rosters, application spaces and step processors into a fresh VWSystemConfiguration, and buffers
 * the exported changes. checkInPeConfig saves the buffer as a new document, and
 * replacePeConfigIdInSdf points the solution at that document's version series.
 */
package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.DocumentDetails;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import filenet.vw.api.VWApplicationSpaceDefinition;
import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWExposedFieldDefinition;
import filenet.vw.api.VWIndexDefinition;
import filenet.vw.api.VWLogDefinition;
import filenet.vw.api.VWOperationDefinition;
import filenet.vw.api.VWParameterDefinition;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRoleDefinition;
import filenet.vw.api.VWRosterDefinition;
import filenet.vw.api.VWStepProcessorInfoDefinition;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWWorkBasketColumnDefinition;
import filenet.vw.api.VWWorkBasketDefinition;
import filenet.vw.api.VWWorkBasketFilterDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

public final class PEConfigBuilder
{

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Configuration attribute names that updateModelAttributes rewrites; they are matched ignoring
	 * case.
	 */
	private static final String CB_INBASKET_NAME = "CB_Inbasket";
	private static final String ECM_SORTDEFAUT = "ECM_SortDefault";
	private static final String ECM_REMOVEPREFIX = "ECM_RemovePrefix";
	private static final String ONEBPM_SOLUTION = "OneBPMSolution";

	private static final String ONEBPM_PREFIX = "OneBPMPrefix";

	private static final String CB_PRIMARY_QUEUE = "CB_PrimaryQueue";

	private static final String ECM_STATICPAGES = "ECM_StaticPages";

	/**
	 * Attribute on work basket columns and filters whose value is regenerated by
	 * regenerateBPMAlias when present.
	 */
	private static final String FIELD_BPMALIAS = "BPMAlias";

	/**
	 * Store the original configuration document is read from and the new one is created in.
	 */
	private final ObjectStoreReference designObjectStore;

	private final String oldPrefix;

	private final String newPrefix;

	/**
	 * Matched against application space names, roster names and work basket filter strings to find
	 * places that name the source solution.
	 */
	private final String oldSolutionName;

	/**
	 * When true, field, index, column and sort-default names keep the old prefix even when IDs are
	 * not preserved.
	 */
	private final boolean reuseProperties;

	/**
	 * Source of the new solution name, its property definitions and the configuration content ID;
	 * replacePeConfigIdInSdf also writes into it.
	 */
	private SolutionType sol;

	/**
	 * Class and MIME type are copied from the loaded document so that checkInPeConfig creates the
	 * new document with the same ones.
	 */
	private String docClassName;

	private String docMimeType;

	/**
	 * Only logged by checkInPeConfig; the new document gets a fixed title instead.
	 */
	private String peConfigTitle;

	/**
	 * Version series ID of the document created by checkInPeConfig; it stays null until that
	 * method creates one.
	 */
	private String newPeConfigGuid;

	/**
	 * Reservation state of the loaded document, checked by validate; false before any load.
	 */
	private boolean bCheckedOut;

	private Document peConfigCEDoc;

	/**
	 * Null until updatePeConfig runs, and checkInPeConfig does nothing while it is null.
	 */
	private ByteArrayInputStream peConfigUpdatedIS = null;
	/**
	 * Null until a load method finds a document; updatePeConfig consumes this same stream.
	 */
	private InputStream OriginalPeConfigIS = null;

	/**
	 * Local names of the solution's property definitions, in definition order, used to rewrite
	 * filter expressions.
	 */
	private String[] solPropList = null;

	/**
	 * Maps a property local name to its definition ID; a repeated local name keeps the last ID.
	 */
	private Map<String, String> propGuids = new HashMap<String, String>();

	/**
	 * Shared with the caller. Queue renames are stored under the old queue name, and BPM aliases
	 * are added to entries keyed by property ID.
	 */
	private Map<String, HashMap<String, String>> clonedArtifactsMap;

	/**
	 * The constructor
	 * @param designObjStore The object store
	 * @param oldPrefixStr The old prefix
	 * @param newPrefixStr The new prefix
	 * @param oldSolutionName The old solution name
	 * @param reuseProps Should the solution use the same properties?
	 * @param sol The incoming solution
	 */
	public PEConfigBuilder(ObjectStoreReference designObjStore, String oldPrefixStr, String newPrefixStr, String oldSolutionName, boolean reuseProps, SolutionType sol)
	{
		this.designObjectStore = designObjStore;
		this.oldPrefix = oldPrefixStr;
		this.newPrefix = newPrefixStr;
		this.oldSolutionName = oldSolutionName;
		reuseProperties = reuseProps;
		this.sol = sol;

		// Needs sol with a property list; the property caches are filled here, before any update
		// runs.
		loadSolPropList();
	}

	/**
	 * Get the original PE configuration document
	 * @return The PE configuration
	 */
	public InputStream getOriginalPeConfig()
	{
		// Returns the live content stream from the last load, or null; reading it leaves less for
		// updatePeConfig to import.
		return OriginalPeConfigIS;
	}

	/**
	 * Get the copied PE configuration document
	 * @return The copied PE configuration document
	 */
	public InputStream getCopyPeConfig()
	{
		// Returns the same in-memory buffer each time; checkInPeConfig rewinds it before saving.
		return peConfigUpdatedIS;
	}

	/**
	 * Loads the configuration document named by the solution's process configuration content ID.
	 */
	public void loadPEConfigFile()
	{
		CaseMgmtLogger.info(logger, "loadPEConfigFile");
		String guid = findPeConfigGuid();

		// With no ID the method returns quietly, leaving every document field and stream null.
		if (guid == null || guid.equals(""))
		{
			return;
		}

		CaseMgmtLogger.info(logger, "PE config guid :" + guid);
		CaseMgmtLogger.info(logger, "Getting guid :" + guid);
		// Looks up by the string ID; a missing document is reported with error A0269E.
		Document doc = CEObject.getDocument(designObjectStore, guid);

		if (doc == null)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0269E.PECONFIG_MISSING", guid);
		}

		CaseMgmtLogger.info(logger, "Writing guid :" + guid);
		peConfigCEDoc = doc;
		docClassName = doc.getClassName();
		docMimeType = doc.get_MimeType();
		// Records the reservation so that validate can refuse to clone a checked-out
		// configuration.
		bCheckedOut = doc.get_IsReserved();
		peConfigTitle = doc.getProperties().getStringValue("DocumentTitle");

		// Only the first content element is read, and its stream is kept open on the field until
		// updatePeConfig reads it.
		ContentElementList elements = peConfigCEDoc.get_ContentElements();
		ContentTransfer element = (ContentTransfer) elements.get(0);
		OriginalPeConfigIS = element.accessContentStream();

	}

	/**
	 * Snapshot variant: the document ID comes from the details entry named "PE Configuration"
	 * instead of from the solution.
	 */
	public void loadPEConfigFileForSnapshot(List<DocumentDetails> documentsInfo)
	{
		CaseMgmtLogger.info(logger, "loadPEConfigFileForSnapshot");
		String docId = findPeConfigDocIdForSnapsoht(documentsInfo);

		if (docId == null || docId.equals(""))
		{
			return;
		}

		CaseMgmtLogger.info(logger, "PE config docid :" + docId);

		// The entry's version value is parsed as a document Id before the lookup.
		Document doc = CEObject.getDocument(designObjectStore, new Id(docId));

		if (doc == null)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0269E.PECONFIG_MISSING", docId);
		}

		CaseMgmtLogger.info(logger, "Writing guid :" + docId);
		peConfigCEDoc = doc;
		docClassName = doc.getClassName();
		docMimeType = doc.get_MimeType();
		bCheckedOut = doc.get_IsReserved();
		peConfigTitle = doc.getProperties().getStringValue("DocumentTitle");

		ContentElementList elements = peConfigCEDoc.get_ContentElements();
		ContentTransfer element = (ContentTransfer) elements.get(0);
		// Same state capture as loadPEConfigFile, so the rest of the flow does not depend on which
		// loader ran.
		OriginalPeConfigIS = element.accessContentStream();
	}

	/**
	 * Either throws A0274E for a reserved document or returns true; it never returns false. Before
	 * any load it returns true.
	 */
	public boolean validate()
	{
		if (bCheckedOut)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0274E.PECONFIG_CHECKED_OUT");
		}

		return true;
	}

	/**
	 * Update the PE Configuration
	 * @param preserveIds Should the IDs be preserved?
	 * @param clonedArtifactsMap The map of cloned artifacts
	 */
	public void updatePeConfig(boolean preserveIds, Map<String, HashMap<String, String>> clonedArtifactsMap)
	{
		CaseMgmtLogger.info(logger, "updatePeConfig");
		// May be null; queue renames and BPM aliases are then not recorded.
		this.clonedArtifactsMap = clonedArtifactsMap;

		// Parses the original XML configuration into an object model that the updaters read but
		// never add definitions to.
		VWSystemConfiguration originalConfig = new VWSystemConfiguration();
		originalConfig.importConfig(OriginalPeConfigIS);
		// The fresh configuration object built here receives every rebuilt definition.
		VWSystemConfiguration newConfig = updateSystemConfiguration(originalConfig, preserveIds);

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Exports only what was defined on the fresh configuration, which is the full copied set.
		newConfig.exportConfigChanges(outStream);

		// Buffering in memory lets checkInPeConfig rewind and reread the content.
		peConfigUpdatedIS = new ByteArrayInputStream(outStream.toByteArray());
	}

	// UPDATERS

	private void updateArrayOfStepProcessorInfoDefinition(VWSystemConfiguration newConfig, VWSystemConfiguration originalConfig)
	{
		CaseMgmtLogger.info(logger, "updateArrayOfStepProcessorInfoDefinition");
		VWStepProcessorInfoDefinition[] stepProcessors = originalConfig.getStepProcessorInfoDefinitions();

		if (stepProcessors != null)
		{
			for (VWStepProcessorInfoDefinition stepProcessor : stepProcessors)
			{
				String name = stepProcessor.getName();
				name = SolutionBuilder.replacePrefix(name, oldPrefix, newPrefix);

				VWStepProcessorInfoDefinition newStepProcessor = newConfig.createStepProcessorInfoDefinition();
				newStepProcessor.setName(name);
				newStepProcessor.setApplicationName(stepProcessor.getApplicationName());
				newStepProcessor.setAppType(stepProcessor.getAppType());
				newStepProcessor.setHeight(stepProcessor.getHeight());
				newStepProcessor.setLocations(stepProcessor.getLocations());
				newStepProcessor.setProcessorType(stepProcessor.getProcessorType());
				newStepProcessor.setWidth(stepProcessor.getWidth());
			}
		}
	}

	/**
	 * Copies each application space with its roles. A space named like the old solution, ignoring
	 * case, takes the new solution name whether or not IDs are preserved.
	 */
	private void updateArrayOfApplicationSpaceDefinition(VWSystemConfiguration newConfig, VWSystemConfiguration originalConfig, boolean preserveIds)
	{
		CaseMgmtLogger.info(logger, "updateArrayOfApplicationSpaceDefinition");
		VWApplicationSpaceDefinition[] applicationSpaces = originalConfig.getApplicationSpaceDefinitions();

		if (applicationSpaces != null)
		{
			for (VWApplicationSpaceDefinition applicationSpace : applicationSpaces)
			{
				String name = applicationSpace.getName();
				if (name.equalsIgnoreCase(oldSolutionName))
				{
					name = sol.getName();
				}
				VWApplicationSpaceDefinition newApplicationSpace = newConfig.createApplicationSpaceDefinition(name);
				// The source attribute object is rewritten in place by updateModelAttributes and
				// then attached to the copy.
				newApplicationSpace.setAttributeInfo(updateModelAttributes(applicationSpace.getAttributeInfo(), preserveIds));
				newApplicationSpace.setDescription(applicationSpace.getDescription());
				newApplicationSpace.setWriteSecurityPx(applicationSpace.getWriteSecurityPx());

				VWRoleDefinition[] roles = applicationSpace.getRoleDefinitions();
				if (roles != null)
				{
					for (VWRoleDefinition role : roles)
					{
						String roleName = role.getName();
						// Role names are copied unchanged.
						VWRoleDefinition newRole = newApplicationSpace.createRoleDefinition(roleName);
						newRole.setAttributeInfo(updateModelAttributes(role.getAttributeInfo(), preserveIds));
						newRole.setDescription(role.getDescription());
						newRole.setHomePageURL(role.getHomePageURL());
						String[] participantNames = role.getRoleParticipantNames();
						// Builds one participant for each stored name, in the same order.
						VWParticipant[] members = new VWParticipant[participantNames.length];
						int i = 0;
						for (String participantName : participantNames)
						{
							members[i] = new VWParticipant(participantName);
							++i;
						}
						newRole.setRoleParticipants(members);

						VWWorkBasketDefinition[] workBaskets = role.getWorkBasketDefinitions();
						if (workBaskets != null)
						{
							VWWorkBasketDefinition[] updatedWorkBaskets = new VWWorkBasketDefinition[workBaskets.length];
							int j = 0;
							for (VWWorkBasketDefinition workBasket : workBaskets)
							{
								String workBasketName = workBasket.getName();
								if (!preserveIds)
								{
									workBasketName = SolutionBuilder.replacePrefix(workBasketName, oldPrefix, newPrefix);
								}
								// Baskets are looked up among queues already in newConfig, so
								// queues must be copied before application spaces; a basket that
								// is not found leaves a null slot.
								updatedWorkBaskets[j] = findWorkBasket(newConfig, workBasketName);
								++j;
							}
							newRole.setWorkBasketDefinitions(updatedWorkBaskets);
						}
					}
				}
				newConfig.updateApplicationSpaceDefinition(newApplicationSpace);
			}
		}
	}

	/**
	 * Returns the first basket with the given name across newConfig's queues, in queue order, or
	 * null when none has it.
	 */
	private VWWorkBasketDefinition findWorkBasket(VWSystemConfiguration newConfig, String workBasketName)
	{
		VWQueueDefinition[] queueDefinitions = newConfig.getQueueDefinitions();
		if (queueDefinitions != null)
		{
			for (VWQueueDefinition queueDefinition : queueDefinitions)
			{
				VWWorkBasketDefinition workBasket = queueDefinition.getWorkBasketDefinition(workBasketName);
				if (workBasket != null)
				{
					return workBasket;
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds each queue with its fields, indexes, operations and work baskets under new names.
	 */
	private void updateArrayOfQueueDefinition(VWSystemConfiguration newConfig, VWSystemConfiguration originalConfig, boolean preserveIds)
	{
		CaseMgmtLogger.info(logger, "updateArrayOfQueueDefinition");
		VWQueueDefinition[] queueDefinitions = originalConfig.getQueueDefinitions();

		if (queueDefinitions != null)
		{
			for (VWQueueDefinition queueDefinition : queueDefinitions)
			{
				String name = queueDefinition.getName();
				if (!preserveIds)
				{
					// When renaming, the caller's map records old name to new name, with both
					// externalId and internalName set to the new name.
					final String oldName = name;
					name = SolutionBuilder.replacePrefix(name, oldPrefix, newPrefix);
					final String newName = name;
					if (clonedArtifactsMap != null) {
						clonedArtifactsMap.put(oldName, new HashMap<String, String>() {{
							put("externalId", newName);
							put("internalName", newName);
						}});
					}
				}

				// A definition already present in newConfig under the target name is reused. Two
				// source queues that map to one name therefore merge.
				VWQueueDefinition newQueueDefinition = newConfig.getQueueDefinition(name);
				if (newQueueDefinition == null)
				{
					newQueueDefinition = newConfig.createQueueDefinition(name, queueDefinition.getQueueType());
				}
				newQueueDefinition.setAttributeInfo(updateModelAttributes(queueDefinition.getAttributeInfo(), preserveIds));

				newQueueDefinition.setDescription(queueDefinition.getDescription());
				newQueueDefinition.setIsConnectorQueue(queueDefinition.getIsConnectorQueue());
				newQueueDefinition.setReadSecurity(queueDefinition.getReadSecurity());
				newQueueDefinition.setReadSecurityPx(queueDefinition.getReadSecurityPx());
				// A server ID of -1 is not copied, so the new queue keeps its own default.
				if (queueDefinition.getServerId() != -1)
				{
					newQueueDefinition.setServerId(queueDefinition.getServerId());
				}
				newQueueDefinition.setWriteSecurity(queueDefinition.getWriteSecurity());
				newQueueDefinition.setWriteSecurityPx(queueDefinition.getWriteSecurityPx());

				VWExposedFieldDefinition[] fields = queueDefinition.getFields();
				if (fields != null)
				{
					for (VWExposedFieldDefinition field : fields)
					{
						String fieldName = field.getName();
						// Field names change only when neither IDs nor properties are kept,
						// matching the column and filter lookups below.
						if (!preserveIds && !reuseProperties)
						{
							fieldName = SolutionBuilder.replacePrefix(fieldName, oldPrefix, newPrefix);
						}
						// An existing field is reused so that repeated names update it instead of
						// defining it twice.
						VWExposedFieldDefinition newField = newQueueDefinition.getField(fieldName);
						if (newField == null)
						{
							newField = newQueueDefinition.createFieldDefinition(fieldName, field.getFieldType(), field.getLength());
						}
						newField.setPrompt(field.getPrompt());
						newField.setCaseEventUpdateEnabled(field.isCaseEventUpdateEnabled());
						
						// The value provider is copied only when one is set.
						if(field.getValueProvider() != null) {
							newField.setValueProvider(field.getValueProvider());
						}
					}
				}

				VWIndexDefinition[] indexes = queueDefinition.getIndexes();
				if (indexes != null)
				{
					for (VWIndexDefinition index : indexes)
					{
						// System indexes are skipped; only user indexes are recreated or updated.
						if (!index.isSystemIndex())
						{
							String indexName = index.getName();
							String[] fieldNames = index.getFieldNames();
							String[] updatedFieldNames = new String[fieldNames.length];
							int i = 0;
							for (String fieldName : fieldNames)
							{
								if (!preserveIds && !reuseProperties)
								{
									fieldName = SolutionBuilder.replacePrefix(fieldName, oldPrefix, newPrefix);
								}
								updatedFieldNames[i] = fieldName;
								++i;
							}
							// An existing index gets the renamed field list; otherwise a new index
							// is created with it.
							VWIndexDefinition newIndex = newQueueDefinition.getIndex(indexName);
							if (newIndex == null)
							{
								newQueueDefinition.createIndexDefinition(indexName, updatedFieldNames);
							}
							else
							{
								newIndex.setFieldNames(updatedFieldNames);
							}
						}
					}
				}

				VWOperationDefinition[] operations = queueDefinition.getOperations();
				if (operations != null)
				{
					for (VWOperationDefinition operation : operations)
					{
						String operationName = operation.getName();
						if (!preserveIds)
						{
							operationName = SolutionBuilder.replacePrefix(operationName, oldPrefix, newPrefix);
						}
						// Operation names follow the queue rule: prefix swap unless IDs are
						// preserved.
						VWOperationDefinition newOperation = newQueueDefinition.createOperation(operationName);
						newOperation.setAttributeInfo(updateModelAttributes(operation.getAttributeInfo(), preserveIds));
						newOperation.setDescription(operation.getDescription());
						VWParameterDefinition[] parameters = operation.getParameterDefinitions();

						if (parameters != null)
						{
							for (VWParameterDefinition parameter : parameters)
							{
								// Any failure while creating or filling a parameter is wrapped as
								// A0087E, which aborts the whole update.
								try
								{
									VWParameterDefinition newParameter = newOperation.createParameter(parameter.getName(), parameter.getMode(),
											parameter.getDataType(), parameter.getIsArray());
									newParameter.setValue(parameter.getValue());
									newParameter.setDescription(parameter.getDescription());
								}
								catch (Exception e)
								{
									throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", e);
								}
							}
						}

					}
				}

				VWWorkBasketDefinition[] workBaskets = queueDefinition.getWorkBasketDefinitions();
				if (workBaskets != null)
				{
					for (VWWorkBasketDefinition workBasket : workBaskets)
					{
						String workBasketName = workBasket.getName();
						if (!preserveIds)
						{
							workBasketName = SolutionBuilder.replacePrefix(workBasketName, oldPrefix, newPrefix);
						}
						VWWorkBasketDefinition newWorkBasket = newQueueDefinition.createWorkBasketDefinition(workBasketName);
						newWorkBasket.setAttributeInfo(updateModelAttributes(workBasket.getAttributeInfo(), preserveIds));
						newWorkBasket.setDescription(workBasket.getDescription());
						newWorkBasket.setIndexName(workBasket.getIndexName());
						newWorkBasket.setShowWorkForAllUsers(workBasket.isShowWorkForAllUsers());
						String queryFilterString = workBasket.getQueryFilterString();
						// First rewrites solution property names in the filter, then the combined
						// prefix and solution name. For example, with prefix AB, solution Claims,
						// new prefix CD and new name Claims2, "AB_Claims" becomes "CD_Claims2".
						String newQueryFilterString = updatePropertiesInExpressionOrCondition(queryFilterString, oldPrefix, newPrefix);
						// indexOf and replace both match the old prefix and solution name
						// literally.
						if (newQueryFilterString != null && newQueryFilterString.indexOf(oldPrefix + "_" + oldSolutionName) >= 0)
						{
							newQueryFilterString = newQueryFilterString.replace(oldPrefix + "_" + oldSolutionName, newPrefix + "_" + sol.getName());
						}
						newWorkBasket.setQueryFilterString(newQueryFilterString);

						VWWorkBasketColumnDefinition[] columns = workBasket.getWorkBasketColumnDefinitions();
						if (columns != null)
						{
							for (VWWorkBasketColumnDefinition column : columns)
							{
								// The source column objects are changed in place and then set on
								// the new basket.
								VWExposedFieldDefinition exposedField = column.getColumn();
								String columnName = exposedField.getName();
								// The pre-rename name is kept because propGuids is keyed by the
								// old local name.
								String oldColumnName = columnName;
								if (!preserveIds && !reuseProperties)
								{
									columnName = SolutionBuilder.replacePrefix(columnName, oldPrefix, newPrefix);
								}
								// Binds the column to the new queue's field of the renamed name;
								// the lookup gives null if no such field was created.
								column.setColumn(newQueueDefinition.getField(columnName));

								VWAttributeInfo attrinfo = column.getAttributeInfo();
								// Set bpmalias if it is present.
								if (attrinfo.getFieldValue(FIELD_BPMALIAS) != null)
								{
									String regeneratedAlias = regenerateBPMAlias(oldColumnName);
									attrinfo.setFieldValue(FIELD_BPMALIAS, regeneratedAlias);
								}

							}
						}
						newWorkBasket.setWorkBasketColumnDefinitions(columns);

						VWWorkBasketFilterDefinition[] filters = workBasket.getWorkBasketFilterDefinitions();
						if (filters != null)
						{
							for (VWWorkBasketFilterDefinition filter : filters)
							{
								// Filters are handled like columns: they are rebound to the
								// renamed field, their operator is kept, and the old name is used
								// for the alias.
								VWExposedFieldDefinition searchField = filter.getSearchField();
								String searchFieldName = searchField.getName();
								String oldFiledName = searchFieldName;
								if (!preserveIds && !reuseProperties)
								{
									searchFieldName = SolutionBuilder.replacePrefix(searchFieldName, oldPrefix, newPrefix);
								}
								filter.setSearchField(newQueueDefinition.getField(searchFieldName), filter.getOperator());

								VWAttributeInfo attrinfo = filter.getAttributeInfo();
								// Set bpmalias if it is present.
								if (attrinfo.getFieldValue(FIELD_BPMALIAS) != null)
								{
									String regeneratedAlias = regenerateBPMAlias(oldFiledName);
									attrinfo.setFieldValue(FIELD_BPMALIAS, regeneratedAlias);
								}
							}
						}
						newWorkBasket.setWorkBasketFilterDefinitions(filters);
					}
				}
				// Commits the queue after all its parts are set; application spaces rely on its
				// baskets being present.
				newConfig.updateQueueDefinition(newQueueDefinition);
			}
		}
	}

	/**
	 * Builds the BPM alias for a renamed column or filter field and records it as "alias" in the
	 * cloned entry for the property. Names of up to 24 characters, and fields without a cloned
	 * entry (no solution property, or no clonedArtifactsMap), get a plain prefix swap, and only a
	 * cloned entry records the alias.
	 */
	private String regenerateBPMAlias(String oldPropName)
	{
		String alias = null;
		// Property local name to property ID, then ID to the cloned entry that the caller filled
		// for that property.
		String oldGuid = propGuids.get(oldPropName);
		HashMap<String, String> clonedEntry = clonedArtifactsMap == null ? null : clonedArtifactsMap.get(oldGuid);
		if (oldPropName.length() <= 24 || clonedEntry == null)
		{
			alias = SolutionBuilder.replacePrefix(oldPropName, oldPrefix, newPrefix);
		}
		else
		{
			String newGuid = clonedEntry.get("externalId");
			String newPropName = clonedEntry.get("internalName");

			// First 22 chars of the new name plus 3 chars taken from the end of the new GUID
			alias = newPropName.substring(0, 22) + newGuid.substring(newGuid.length() - 4, newGuid.length() - 1);
		}
		if (clonedEntry != null)
		{
			clonedEntry.put("alias", alias);
			// The same map object is put back under the same key; the alias has already been added
			// to it.
			clonedArtifactsMap.put(oldGuid, clonedEntry);
		}
		return alias;
	}

	/**
	 * Copies rosters. Only the roster whose name matches the old solution name without spaces is
	 * renamed, and only when IDs are not preserved; other roster names are kept.
	 */
	private void updateArrayOfRosterDefinition(VWSystemConfiguration newConfig, VWSystemConfiguration originalConfig, boolean preserveIds)
	{
		CaseMgmtLogger.info(logger, "updateArrayOfRosterDefinition");
		VWRosterDefinition[] rosters = originalConfig.getRosterDefinitions();

		if (rosters != null)
		{
			for (VWRosterDefinition roster : rosters)
			{
				String name = roster.getName();
				if (name.equalsIgnoreCase(cleanupSolutionNameForRoster(oldSolutionName)))
				{
					if (!preserveIds)
					{
						name = cleanupSolutionNameForRoster(sol.getName());
					}
				}

				// Unlike queues, rosters are always created, never looked up first in newConfig.
				VWRosterDefinition newRoster = newConfig.createRosterDefinition(name);

				newRoster.setCreateSecurity(roster.getCreateSecurity());
				newRoster.setCreateSecurityPx(roster.getCreateSecurityPx());
				newRoster.setDescription(roster.getDescription());
				newRoster.setReadSecurity(roster.getReadSecurity());
				newRoster.setReadSecurityPx(roster.getReadSecurityPx());
				// A server ID of -1 is left unset, as for queues.
				if (roster.getServerId() != -1)
				{
					newRoster.setServerId(roster.getServerId());
				}
				newRoster.setWriteSecurity(roster.getWriteSecurity());
				newRoster.setWriteSecurityPx(roster.getWriteSecurityPx());

				VWExposedFieldDefinition[] fields = roster.getFields();
				if (fields != null)
				{
					for (VWExposedFieldDefinition field : fields)
					{
						String fieldName = field.getName();
						if (!preserveIds && !reuseProperties)
						{
							fieldName = SolutionBuilder.replacePrefix(fieldName, oldPrefix, newPrefix);
						}
						VWExposedFieldDefinition newField = newRoster.getField(fieldName);
						if (newField == null)
						{
							newField = newRoster.createFieldDefinition(fieldName, field.getFieldType(), field.getLength());
						}
						newField.setPrompt(field.getPrompt());
					}
				}

				VWIndexDefinition[] indexes = roster.getIndexes();
				if (indexes != null)
				{
					// System indexes are not skipped here. An index already present in the new
					// roster is updated only when it is not a system index; a missing one is
					// created.
					for (VWIndexDefinition index : indexes)
					{
						String indexName = index.getName();
						String[] fieldNames = index.getFieldNames();
						String[] updatedFieldNames = new String[fieldNames.length];
						int i = 0;
						for (String fieldName : fieldNames)
						{
							if (!preserveIds && !reuseProperties)
							{
								fieldName = SolutionBuilder.replacePrefix(fieldName, oldPrefix, newPrefix);
							}
							updatedFieldNames[i] = fieldName;
							++i;
						}
						VWIndexDefinition newIndex = newRoster.getIndex(indexName);
						if (newIndex == null)
						{
							newRoster.createIndexDefinition(indexName, updatedFieldNames);
						}
						else
						{
							if (!newIndex.isSystemIndex())
							{
								newIndex.setFieldNames(updatedFieldNames);
							}
						}
					}
				}

				newConfig.updateRosterDefinition(newRoster);
			}
		}
	}

	/**
	 * Copies event log definitions. Log names get the prefix swap unless IDs are preserved, and
	 * field names follow the same rule as queue fields.
	 */
	private void updateArrayOfLogDefinition(VWSystemConfiguration newConfig, VWSystemConfiguration originalConfig, boolean preserveIds)
	{
		CaseMgmtLogger.info(logger, "updateArrayOfLogDefinition");
		VWLogDefinition[] logDefinitions = originalConfig.getLogDefinitions();

		if (logDefinitions != null)
		{
			for (VWLogDefinition logDefinition : logDefinitions)
			{
				String name = logDefinition.getName();
				if (!preserveIds)
				{
					name = SolutionBuilder.replacePrefix(name, oldPrefix, newPrefix);
				}

				VWLogDefinition newLogDefinition = newConfig.createLogDefinition(name);
				newLogDefinition.setDescription(logDefinition.getDescription());
				VWExposedFieldDefinition[] fields = logDefinition.getFields();
				if (fields != null)
				{
					for (VWExposedFieldDefinition field : fields)
					{
						String fieldName = field.getName();
						if (!preserveIds && !reuseProperties)
						{
							fieldName = SolutionBuilder.replacePrefix(fieldName, oldPrefix, newPrefix);
						}
						VWExposedFieldDefinition newField = newLogDefinition.getField(fieldName);
						if (newField == null)
						{
							newField = newLogDefinition.createFieldDefinition(fieldName, field.getFieldType(), field.getLength());
						}
						newField.setPrompt(field.getPrompt());
					}
				}

				VWIndexDefinition[] indexes = logDefinition.getIndexes();
				if (indexes != null)
				{
					for (VWIndexDefinition index : indexes)
					{
						String indexName = index.getName();
						String[] fieldNames = index.getFieldNames();
						String[] updatedFieldNames = new String[fieldNames.length];
						int i = 0;
						for (String fieldName : fieldNames)
						{
							if (!preserveIds && !reuseProperties)
							{
								fieldName = SolutionBuilder.replacePrefix(fieldName, oldPrefix, newPrefix);
							}
							updatedFieldNames[i] = fieldName;
							++i;
						}
						VWIndexDefinition newIndex = newLogDefinition.getIndex(indexName);
						if (newIndex == null)
						{
							newLogDefinition.createIndexDefinition(indexName, updatedFieldNames);
						}
						else
						{
							// An existing system index keeps its field list; user indexes take the
							// renamed names.
							if (!newIndex.isSystemIndex())
							{
								newIndex.setFieldNames(updatedFieldNames);
							}
						}
					}
				}
				newConfig.updateLogDefinition(newLogDefinition);
			}
		}
	}

	// ==============================================================================================

	private VWAttributeInfo updateModelAttributes(VWAttributeInfo attributeInfo, boolean preserveIds)
	{
		CaseMgmtLogger.info(logger, "updateModelAttributes");
		String[] attributeNames = attributeInfo.getAttributeNames();
		if (attributeNames != null)
		{
			for (String attributeName : attributeNames)
			{
				if (attributeName.equalsIgnoreCase(CB_INBASKET_NAME))
				{
					// The in-basket attribute is set to the new solution name unconditionally.
					attributeInfo.setFieldValue(attributeName, sol.getName());
				}
				else if (attributeName.equalsIgnoreCase(ECM_SORTDEFAUT))
				{
					// The sort default names a field, so it changes only when fields are renamed.
					if (!preserveIds && !reuseProperties)
					{
						String value = ((String) attributeInfo.getFieldValue(attributeName));
						value = SolutionBuilder.replacePrefix(value, oldPrefix, newPrefix);
						attributeInfo.setFieldValue(attributeName, value);
					}
				}
				else if (attributeName.equalsIgnoreCase(ECM_REMOVEPREFIX))
				{
					// The remove-prefix value follows artifact naming, so only preserveIds blocks
					// the swap.
					if (!preserveIds)
					{
						String value = ((String) attributeInfo.getFieldValue(attributeName));
						value = SolutionBuilder.replacePrefix(value, oldPrefix, newPrefix);
						attributeInfo.setFieldValue(attributeName, value);
					}
				}
				else if (attributeName.equalsIgnoreCase(ONEBPM_SOLUTION))
				{
					attributeInfo.setFieldValue(attributeName, sol.getName());
				}
				else if (attributeName.equalsIgnoreCase(ONEBPM_PREFIX))
				{
					// Stores the new prefix followed by an underscore; for a new prefix CD the
					// value is "CD_".
					attributeInfo.setFieldValue(attributeName, newPrefix + "_");
				}
				else if (attributeName.equalsIgnoreCase(CB_PRIMARY_QUEUE))
				{
					if (!preserveIds)
					{
						String value = ((String) attributeInfo.getFieldValue(attributeName));
						value = SolutionBuilder.replacePrefix(value, oldPrefix, newPrefix);
						attributeInfo.setFieldValue(attributeName, value);
					}
				}
				else if (attributeName.equalsIgnoreCase(ECM_STATICPAGES))
				{
					// Static page entries get the prefix swap even when IDs are preserved; a
					// missing value array is left alone.
					String[] values = (String[]) attributeInfo.getFieldValue(attributeName);
					if (values != null)
					{
						int i = 0;
						String[] updatedValues = new String[values.length];
						for (String value : values)
						{
							String updatedValue = SolutionBuilder.replacePrefix(value, oldPrefix, newPrefix);

							updatedValues[i] = updatedValue;
							++i;
						}
						attributeInfo.setFieldValue(attributeName, updatedValues);
					}
				}
			}
		}
		return attributeInfo;
	}

	/**
	 * Queues are built before application spaces because role baskets are resolved from
	 * newConfig's queues.
	 */
	private VWSystemConfiguration updateSystemConfiguration(VWSystemConfiguration originalConfig, boolean preserveIds)
	{
		CaseMgmtLogger.info(logger, "updateSystemConfiguration");

		VWSystemConfiguration newConfig = new VWSystemConfiguration();

		updateArrayOfLogDefinition(newConfig, originalConfig, preserveIds);
		updateArrayOfQueueDefinition(newConfig, originalConfig, preserveIds);
		updateArrayOfRosterDefinition(newConfig, originalConfig, preserveIds);
		updateArrayOfApplicationSpaceDefinition(newConfig, originalConfig, preserveIds);
		updateArrayOfStepProcessorInfoDefinition(newConfig, originalConfig);

		// Configuration File Attributes
		newConfig.setAttributeInfo(updateModelAttributes(originalConfig.getAttributeInfo(), preserveIds));

		// Passes the current logging state together with the value the original reports for that
		// state.
		newConfig.setLoggingState(originalConfig.getLoggingState(), originalConfig.getLoggingState(originalConfig.getLoggingState()));
		newConfig.setMaxDBOperations(originalConfig.getMaxDBOperations());
		newConfig.setMaxInstructions(originalConfig.getMaxInstructions());
		newConfig.setTrackAttachmentReferences(originalConfig.getTrackAttachmentReferences());

		return newConfig;
	}

	/**
	 * Returns the solution's process configuration content ID, or null when the solution has none.
	 */
	private String findPeConfigGuid()
	{
		CaseMgmtLogger.info(logger, "findPeConfigGuid");
		ContentType peConfigContent = sol.getProcessConfiguration();
		String guid = null;
		if (peConfigContent != null)
		{
			guid = peConfigContent.getContentId();
		}

		CaseMgmtLogger.info(logger, "got guid :" + guid);
		return guid;
	}

	/**
	 * Returns the version value of the first entry named exactly "PE Configuration", or null when
	 * no entry has that name.
	 */
	private String findPeConfigDocIdForSnapsoht(List<DocumentDetails> documentsInfo)
	{
		String peconfigDocId = null;
		for (DocumentDetails docInfo : documentsInfo)
		{
			if (docInfo.getName().equals("PE Configuration"))
			{
				peconfigDocId = docInfo.getVersion();
				break;
			}
		}
		return peconfigDocId;
	}

	// Methods saving back to CM

	/**
	 * Checks in PE config.
	 * @param newSolutionFolderNameFullPath The folder the new PE configuration document is created in
	 */
	public void checkInPeConfig(String newSolutionFolderNameFullPath)
	{
		CaseMgmtLogger.info(logger, "checkInPeConfig");
		CaseMgmtLogger.info(logger, "New folder: " + newSolutionFolderNameFullPath);
		CaseMgmtLogger.info(logger, "New class: " + docClassName);
		CaseMgmtLogger.info(logger, "New title: " + peConfigTitle);
		CaseMgmtLogger.info(logger, "New mime-type: " + docMimeType);

		// Without a prior updatePeConfig there is nothing to save, and newPeConfigGuid stays null.
		if (peConfigUpdatedIS == null)
		{
			return;
		}

		// Rewinds the buffer in case getCopyPeConfig was read earlier.
		peConfigUpdatedIS.reset();

		// Uses the original class and MIME type, with a fixed name and title and the file name
		// config.xml.
		Document newPeConfigDocument = SolutionBuilder.createDocument(designObjectStore, newSolutionFolderNameFullPath, docClassName, "PE Configuration",
				"PE Configuration", "config.xml", docMimeType, null, peConfigUpdatedIS);

		// Stores the version series ID, not the document ID, so the solution refers to the series.
		newPeConfigGuid = newPeConfigDocument.get_VersionSeries().get_Id().toString();

		CaseMgmtLogger.info(logger, "Created new document :" + newPeConfigDocument.get_Name());
	}

	/**
	 * Replace the GUID in the solution SDF
	 */
	public void replacePeConfigIdInSdf()
	{
		// Replaces the whole process configuration entry with one that holds only the new ID,
		// which is null unless checkInPeConfig created a document.
		ContentType ct = new ContentType();
		ct.setContentId(newPeConfigGuid);
		sol.setProcessConfiguration(ct);
	}

	/**
	 * Drops each plain space character; for example, "Auto Claims" becomes "AutoClaims". Other
	 * whitespace is kept.
	 */
	private static String cleanupSolutionNameForRoster(String solutionName)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < solutionName.length(); i++)
		{
			// Remove any spaces
			if (solutionName.codePointAt(i) != 32)
			{
				sb.append(solutionName.charAt(i));
			}
		}

		return sb.toString();
	}

	private void loadSolPropList()
	{
		// The null guard makes the caches fill only once per instance.
		if (solPropList == null)
		{
			int i = 0;
			// The array is sized to the definition count, so names line up by index.
			solPropList = new String[sol.getProperties().getPropertyDefinition().size()];
			for (CmisPropertyDefinitionType p : sol.getProperties().getPropertyDefinition())
			{
				solPropList[i] = p.getLocalName();
				propGuids.put(p.getLocalName(), p.getId());
				i++;
			}
		}
	}

	/**
	 * For each solution property name found in the text, replaces every occurrence with its
	 * prefix-swapped form. replaceAll treats the name as a regular expression, and null text is
	 * returned unchanged.
	 */
	private String updatePropertiesInExpressionOrCondition(String stringToUpdate, String oldPrefix, String newPrefix)
	{
		for (String propName : solPropList)
		{
			if (stringToUpdate != null && stringToUpdate.indexOf(propName) >= 0)
			{
				String newPropName = SolutionBuilder.replacePrefix(propName, oldPrefix, newPrefix);
				// Skips names that the prefix swap leaves the same, or that it maps to null.
				if (newPropName != null && !newPropName.equalsIgnoreCase(propName))
				{
					stringToUpdate = stringToUpdate.replaceAll(propName, newPropName);
				}
			}
		}
		return stringToUpdate;
	}
}
