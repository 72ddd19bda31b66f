package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.xmlns.prod.bpm.ws.types._7_5
 * package.
 *
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _UpdateTeamFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"UpdateTeamFault");
	private final static QName _GetDocumentReferencesFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"GetDocumentReferencesFault");
	private final static QName _UpdateCaseGroupMembershipFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"UpdateCaseGroupMembershipFault");
	private final static QName _CreateTeamFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"CreateTeamFault");
	/**
	 * The local part keeps the underscore that the Java field and method names leave out. The wire
	 * name must stay "AddProcessInputFault1_AddProcessInputFault" for it to match its declaration.
	 */
	private final static QName _AddProcessInputFault1AddProcessInputFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"AddProcessInputFault1_AddProcessInputFault");
	private final static QName _DeleteTeamFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"DeleteTeamFault");
	private final static QName _UpdateCasePropertiesFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"UpdateCasePropertiesFault");
	/**
	 * ClientInfo is the only global element in this registry whose content is a bean. Every other
	 * global element carries plain String text.
	 */
	private final static QName _ClientInfo_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", "ClientInfo");
	private final static QName _DeleteProcessFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"DeleteProcessFault");
	private final static QName _UpdateProjectFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"UpdateProjectFault");
	private final static QName _UpdateCaseStateFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"UpdateCaseStateFault");
	/**
	 * As with the AddProcessInput fault, the underscore lives only in the local part. The Java
	 * identifiers drop it.
	 */
	private final static QName _CreateProcessFault1CreateProcessFault_QNAME = new QName(
			"http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1",
			"CreateProcessFault1_CreateProcessFault");
	/**
	 * This one QName is also used for the Data element of Document, which carries a byte[], and of
	 * InfoPathFormAttachment, which carries InfoPathFormData. Changing the local part renames Data
	 * in all three classes at once. Only the scope class tells JAXB which content type applies.
	 */
	private final static QName _ExternalActivityAttachmentData_QNAME = new QName(
			"", "Data");
	/**
	 * This Name QName is shared by Report, Role, User, Document, Service, Process, SavedSearch,
	 * Favorite, Priority, Variable, ExposedItem, ProcessInstance, InfoPathForm, Scoreboard and
	 * ExternalActivity. The field is named after Report, but Report does not own it. Editing it
	 * changes the Name element in every one of those classes.
	 */
	private final static QName _ReportName_QNAME = new QName("", "Name");
	/**
	 * This SystemId QName is shared by Report, Service, Process, Priority, InfoPathForm,
	 * Scoreboard and ExternalActivity. Any change reaches all seven.
	 */
	private final static QName _ReportSystemId_QNAME = new QName("",
			"SystemId");
	/**
	 * Report and Scoreboard both use this Title QName.
	 */
	private final static QName _ReportTitle_QNAME = new QName("", "Title");
	private final static QName _GetProcessInstanceResponseGetProcessInstanceResult_QNAME = new QName(
			"", "GetProcessInstanceResult");
	/**
	 * Role, Favorite, ExposedItem and Scoreboard all use this DisplayName QName, despite the Role
	 * prefix on the field.
	 */
	private final static QName _RoleDisplayName_QNAME = new QName("",
			"DisplayName");
	private final static QName _TaskSyncItemTask_QNAME = new QName("", "Task");
	private final static QName _DocumentProperties_QNAME = new QName("",
			"Properties");
	private final static QName _DocumentProcessInstanceId_QNAME = new QName("",
			"ProcessInstanceId");
	private final static QName _DocumentUri_QNAME = new QName("", "Uri");
	private final static QName _DocumentModifiedBy_QNAME = new QName("",
			"ModifiedBy");
	/**
	 * Document and ExposedItem share this Type QName. Under Document it carries a DocumentType;
	 * under ExposedItem it carries a plain String.
	 */
	private final static QName _DocumentType_QNAME = new QName("", "Type");
	private final static QName _DocumentHideInPortal_QNAME = new QName("",
			"HideInPortal");
	private final static QName _DocumentVersion_QNAME = new QName("",
			"Version");
	private final static QName _DocumentParentId_QNAME = new QName("",
			"ParentId");
	private final static QName _DocumentModificationDate_QNAME = new QName("",
			"ModificationDate");
	/**
	 * ScoreboardData also uses this ContentType QName for its own ContentType element.
	 */
	private final static QName _DocumentContentType_QNAME = new QName("",
			"ContentType");
	private final static QName _ProcessProcessAppId_QNAME = new QName("",
			"ProcessAppId");
	private final static QName _ProcessBranchId_QNAME = new QName("",
			"BranchId");
	private final static QName _ProcessSnapshotId_QNAME = new QName("",
			"SnapshotId");
	/**
	 * The _notUsed names are wire names and must be kept exactly as written, leading underscore
	 * and digit included. All eight are scoped to NotUsedOperation.
	 */
	private final static QName _NotUsedOperationNotUsed7_QNAME = new QName("",
			"_notUsed7");
	private final static QName _NotUsedOperationNotUsed8_QNAME = new QName("",
			"_notUsed8");
	private final static QName _NotUsedOperationNotUsed5_QNAME = new QName("",
			"_notUsed5");
	private final static QName _NotUsedOperationNotUsed6_QNAME = new QName("",
			"_notUsed6");
	private final static QName _NotUsedOperationNotUsed3_QNAME = new QName("",
			"_notUsed3");
	private final static QName _NotUsedOperationNotUsed4_QNAME = new QName("",
			"_notUsed4");
	private final static QName _NotUsedOperationNotUsed1_QNAME = new QName("",
			"_notUsed1");
	private final static QName _NotUsedOperationNotUsed2_QNAME = new QName("",
			"_notUsed2");
	private final static QName _SavedSearchSearch_QNAME = new QName("",
			"Search");
	private final static QName _ChartDataUrl_QNAME = new QName("", "Url");
	private final static QName _ChartDataImageType_QNAME = new QName("",
			"ImageType");
	/**
	 * Favorite and ExposedItem share this InfoPathForm QName.
	 */
	private final static QName _FavoriteInfoPathForm_QNAME = new QName("",
			"InfoPathForm");
	/**
	 * Favorite, SearchMetaData, ExposedItem and ProcessInstance all use this Process QName.
	 */
	private final static QName _FavoriteProcess_QNAME = new QName("", "Process");
	/**
	 * Favorite, ExposedItem and Task all use this Service QName.
	 */
	private final static QName _FavoriteService_QNAME = new QName("",
			"Service");
	/**
	 * Favorite and ExposedItem share this InfoPathFormOfflineOnly QName.
	 */
	private final static QName _FavoriteInfoPathFormOfflineOnly_QNAME = new QName(
			"", "InfoPathFormOfflineOnly");
	private final static QName _ScoreboardDataCharts_QNAME = new QName("",
			"Charts");
	private final static QName _ScoreboardDataContent_QNAME = new QName("",
			"Content");
	private final static QName _SearchConditions_QNAME = new QName("",
			"Conditions");
	private final static QName _SearchOrderBy_QNAME = new QName("", "OrderBy");
	/**
	 * Variable and SearchCondition share this Value QName. Both declare the content as Object.
	 */
	private final static QName _VariableValue_QNAME = new QName("", "Value");
	/**
	 * SendTaskInfo, ProcessInstance and Task all use this DueDate QName.
	 */
	private final static QName _SendTaskInfoDueDate_QNAME = new QName("",
			"DueDate");
	private final static QName _SendTaskInfoSendTo_QNAME = new QName("",
			"SendTo");
	private final static QName _SendTaskInfoIgnoreCalendarConflicts_QNAME = new QName(
			"", "IgnoreCalendarConflicts");
	private final static QName _SendTaskInfoCalendar_QNAME = new QName("",
			"Calendar");
	/**
	 * SendTaskInfo and Task share this Narrative QName.
	 */
	private final static QName _SendTaskInfoNarrative_QNAME = new QName("",
			"Narrative");
	/**
	 * SendTaskInfo and Task share this Priority QName. In both it carries a String, not the
	 * Priority bean.
	 */
	private final static QName _SendTaskInfoPriority_QNAME = new QName("",
			"Priority");
	/**
	 * SendTaskInfo and Task share this Subject QName.
	 */
	private final static QName _SendTaskInfoSubject_QNAME = new QName("",
			"Subject");
	private final static QName _SendTaskInfoRouting_QNAME = new QName("",
			"Routing");
	private final static QName _GetExposedItemsStartable_QNAME = new QName("",
			"Startable");
	private final static QName _GetExposedItemsExposedItemType_QNAME = new QName(
			"", "ExposedItemType");
	private final static QName _TaskListSyncInputTaskIdSet_QNAME = new QName(
			"", "TaskIdSet");
	private final static QName _TaskListSyncInputTasksFromTaskIdSetOnly_QNAME = new QName(
			"", "TasksFromTaskIdSetOnly");
	private final static QName _TaskListSyncInputLastSyncDate_QNAME = new QName(
			"", "LastSyncDate");
	/**
	 * "URL" here and "Url" in ChartData are different names, because XML names are case-sensitive.
	 * The two QNames cannot be swapped for one another.
	 */
	private final static QName _ExposedItemURL_QNAME = new QName("", "URL");
	private final static QName _ExposedItemReport_QNAME = new QName("",
			"Report");
	private final static QName _ExposedItemScoreboard_QNAME = new QName("",
			"Scoreboard");
	/**
	 * ProcessInstance and Task share this BusinessData QName.
	 */
	private final static QName _ProcessInstanceBusinessData_QNAME = new QName(
			"", "BusinessData");
	private final static QName _ProcessInstanceSharepointSiteUrl_QNAME = new QName(
			"", "SharepointSiteUrl");
	private final static QName _ProcessInstanceTasks_QNAME = new QName("",
			"Tasks");
	/**
	 * ProcessInstance and Task share this Status QName. In both it carries a String.
	 */
	private final static QName _ProcessInstanceStatus_QNAME = new QName("",
			"Status");

	private final static QName _InfoPathFormPublishUrl_QNAME = new QName("",
			"PublishUrl");
	private final static QName _TaskActivityName_QNAME = new QName("",
			"ActivityName");
	private final static QName _TaskProcessInstance_QNAME = new QName("",
			"ProcessInstance");
	private final static QName _TaskAssignedToRole_QNAME = new QName("",
			"AssignedToRole");
	private final static QName _TaskAttachedExternalActivity_QNAME = new QName(
			"", "AttachedExternalActivity");
	private final static QName _TaskClosedDate_QNAME = new QName("",
			"ClosedDate");
	private final static QName _TaskParticipant_QNAME = new QName("",
			"Participant");
	private final static QName _TaskParticipantDisplayName_QNAME = new QName(
			"", "ParticipantDisplayName");
	private final static QName _TaskReceivedDate_QNAME = new QName("",
			"ReceivedDate");
	private final static QName _TaskServerAddress_QNAME = new QName("",
			"ServerAddress");
	private final static QName _TaskReadDate_QNAME = new QName("", "ReadDate");
	private final static QName _TaskAttachedInfoPathForm_QNAME = new QName("",
			"AttachedInfoPathForm");
	private final static QName _TaskSharepointDiscussionUrl_QNAME = new QName(
			"", "SharepointDiscussionUrl");
	private final static QName _TaskAssignedToUser_QNAME = new QName("",
			"AssignedToUser");
	private final static QName _TaskClosedBy_QNAME = new QName("", "ClosedBy");
	private final static QName _TaskSentDate_QNAME = new QName("", "SentDate");
	private final static QName _TaskPriorityRanking_QNAME = new QName("",
			"PriorityRanking");
	private final static QName _TaskActionPermissions_QNAME = new QName("",
			"ActionPermissions");
	private final static QName _ExternalActivityOutputParameters_QNAME = new QName(
			"", "OutputParameters");
	private final static QName _ExternalActivityCustomProperties_QNAME = new QName(
			"", "CustomProperties");
	private final static QName _ExternalActivityInputParameters_QNAME = new QName(
			"", "InputParameters");
	/**
	 * Unlike every other local part in this registry, beginIndex and maxRows start in lower case.
	 * Because matching is case-sensitive, they must stay exactly as written.
	 */
	private final static QName _ExecuteSearchBeginIndex_QNAME = new QName("",
			"beginIndex");
	private final static QName _ExecuteSearchMaxRows_QNAME = new QName("",
			"maxRows");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.ibm.xmlns.prod.bpm.ws.types._7_5
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ReassignTasksToRole }
	 *
	 */
	public ReassignTasksToRole createReassignTasksToRole() {
		// Each no-argument create method returns a new, unwrapped bean. Such a bean carries no
		// element name of its own. Where this registry declares an element for that type, the
		// matching one-argument method below supplies the name.
		return new ReassignTasksToRole();
	}

	/**
	 * Create an instance of {@link ArrayOfLong }
	 *
	 */
	public ArrayOfLong createArrayOfLong() {
		return new ArrayOfLong();
	}

	/**
	 * Create an instance of {@link GetScoreboardDataResponse }
	 *
	 */
	public GetScoreboardDataResponse createGetScoreboardDataResponse() {
		return new GetScoreboardDataResponse();
	}

	/**
	 * Create an instance of {@link ScoreboardData }
	 *
	 */
	public ScoreboardData createScoreboardData() {
		return new ScoreboardData();
	}

	/**
	 * Create an instance of {@link SynchronizeTaskLists }
	 *
	 */
	public SynchronizeTaskLists createSynchronizeTaskLists() {
		return new SynchronizeTaskLists();
	}

	/**
	 * Create an instance of {@link ArrayOfTaskListSyncInput }
	 *
	 */
	public ArrayOfTaskListSyncInput createArrayOfTaskListSyncInput() {
		return new ArrayOfTaskListSyncInput();
	}

	/**
	 * Create an instance of {@link GetFavorites }
	 *
	 */
	public GetFavorites createGetFavorites() {
		return new GetFavorites();
	}

	/**
	 * Create an instance of {@link SuspendProcessInstances }
	 *
	 */
	public SuspendProcessInstances createSuspendProcessInstances() {
		return new SuspendProcessInstances();
	}

	/**
	 * Create an instance of {@link ResumeProcessInstanceResponse }
	 *
	 */
	public ResumeProcessInstanceResponse createResumeProcessInstanceResponse() {
		return new ResumeProcessInstanceResponse();
	}

	/**
	 * Create an instance of {@link GetProcessInstanceResponse }
	 *
	 */
	public GetProcessInstanceResponse createGetProcessInstanceResponse() {
		return new GetProcessInstanceResponse();
	}

	/**
	 * Create an instance of {@link ProcessInstance }
	 *
	 */
	public ProcessInstance createProcessInstance() {
		// This returns a bare ProcessInstance. The wrapped element forms come from
		// createGetProcessInstanceResponseGetProcessInstanceResult and createTaskProcessInstance,
		// each bound to its own enclosing class.
		return new ProcessInstance();
	}

	/**
	 * Create an instance of {@link SuspendProcessInstancesResponse }
	 *
	 */
	public SuspendProcessInstancesResponse createSuspendProcessInstancesResponse() {
		return new SuspendProcessInstancesResponse();
	}

	/**
	 * Create an instance of {@link AssignTaskResponse }
	 *
	 */
	public AssignTaskResponse createAssignTaskResponse() {
		return new AssignTaskResponse();
	}

	/**
	 * Create an instance of {@link StartExposedItem }
	 *
	 */
	public StartExposedItem createStartExposedItem() {
		return new StartExposedItem();
	}

	/**
	 * Create an instance of {@link GetProcessBySystemId }
	 *
	 */
	public GetProcessBySystemId createGetProcessBySystemId() {
		return new GetProcessBySystemId();
	}

	/**
	 * Create an instance of {@link GetExposedItemsResponse }
	 *
	 */
	public GetExposedItemsResponse createGetExposedItemsResponse() {
		return new GetExposedItemsResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfExposedItems }
	 *
	 */
	public ArrayOfExposedItems createArrayOfExposedItems() {
		return new ArrayOfExposedItems();
	}

	/**
	 * Create an instance of {@link GetProcessBySystemIdResponse }
	 *
	 */
	public GetProcessBySystemIdResponse createGetProcessBySystemIdResponse() {
		return new GetProcessBySystemIdResponse();
	}

	/**
	 * Create an instance of {@link Process }
	 *
	 */
	public Process createProcess() {
		// Within this package the simple name Process means this generated class, not
		// java.lang.Process. A file that imports this package with a wildcard gets two on-demand
		// sources for Process. Using the bare name there is then a compile error unless a
		// single-type import settles it.
		return new Process();
	}

	/**
	 * Create an instance of {@link GetUserConfiguration }
	 *
	 */
	public GetUserConfiguration createGetUserConfiguration() {
		return new GetUserConfiguration();
	}

	/**
	 * Create an instance of {@link ReplyHelpRequest }
	 *
	 */
	public ReplyHelpRequest createReplyHelpRequest() {
		return new ReplyHelpRequest();
	}

	/**
	 * Create an instance of {@link GetDocumentsForProcessInstance }
	 *
	 */
	public GetDocumentsForProcessInstance createGetDocumentsForProcessInstance() {
		return new GetDocumentsForProcessInstance();
	}

	/**
	 * Create an instance of {@link SubmitInfoPathFormsResponse }
	 *
	 */
	public SubmitInfoPathFormsResponse createSubmitInfoPathFormsResponse() {
		return new SubmitInfoPathFormsResponse();
	}

	/**
	 * Create an instance of {@link CompleteTask }
	 *
	 */
	public CompleteTask createCompleteTask() {
		return new CompleteTask();
	}

	/**
	 * Create an instance of {@link ArrayOfVariable }
	 *
	 */
	public ArrayOfVariable createArrayOfVariable() {
		return new ArrayOfVariable();
	}

	/**
	 * Create an instance of {@link IgnoreHelpRequestResponse }
	 *
	 */
	public IgnoreHelpRequestResponse createIgnoreHelpRequestResponse() {
		return new IgnoreHelpRequestResponse();
	}

	/**
	 * Create an instance of {@link GetSavedSearches }
	 *
	 */
	public GetSavedSearches createGetSavedSearches() {
		return new GetSavedSearches();
	}

	/**
	 * Create an instance of {@link ChangeProcessInstanceDueDateResponse }
	 *
	 */
	public ChangeProcessInstanceDueDateResponse createChangeProcessInstanceDueDateResponse() {
		return new ChangeProcessInstanceDueDateResponse();
	}

	/**
	 * Create an instance of {@link StartProcessCallback }
	 *
	 */
	public StartProcessCallback createStartProcessCallback() {
		return new StartProcessCallback();
	}

	/**
	 * Create an instance of {@link CorrelationDataType }
	 *
	 */
	public CorrelationDataType createCorrelationDataType() {
		return new CorrelationDataType();
	}

	/**
	 * Create an instance of {@link ChangeProcessInstancesDueDateResponse }
	 *
	 */
	public ChangeProcessInstancesDueDateResponse createChangeProcessInstancesDueDateResponse() {
		return new ChangeProcessInstancesDueDateResponse();
	}

	/**
	 * Create an instance of {@link GetPriorities }
	 *
	 */
	public GetPriorities createGetPriorities() {
		return new GetPriorities();
	}

	/**
	 * Create an instance of {@link GetDocumentsForProperties }
	 *
	 */
	public GetDocumentsForProperties createGetDocumentsForProperties() {
		return new GetDocumentsForProperties();
	}

	/**
	 * Create an instance of {@link ArrayOfDocumentProperty }
	 *
	 */
	public ArrayOfDocumentProperty createArrayOfDocumentProperty() {
		return new ArrayOfDocumentProperty();
	}

	/**
	 * Create an instance of {@link ReassignTaskToRoleResponse }
	 *
	 */
	public ReassignTaskToRoleResponse createReassignTaskToRoleResponse() {
		return new ReassignTaskToRoleResponse();
	}

	/**
	 * Create an instance of {@link SynchronizeTaskListsResponse }
	 *
	 */
	public SynchronizeTaskListsResponse createSynchronizeTaskListsResponse() {
		return new SynchronizeTaskListsResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfTaskListSyncOutput }
	 *
	 */
	public ArrayOfTaskListSyncOutput createArrayOfTaskListSyncOutput() {
		return new ArrayOfTaskListSyncOutput();
	}

	/**
	 * Create an instance of {@link ExecuteSearchResponse }
	 *
	 */
	public ExecuteSearchResponse createExecuteSearchResponse() {
		return new ExecuteSearchResponse();
	}

	/**
	 * Create an instance of {@link SearchResults }
	 *
	 */
	public SearchResults createSearchResults() {
		return new SearchResults();
	}

	/**
	 * Create an instance of {@link UpdateCasePropertiesResponse }
	 *
	 */
	public UpdateCasePropertiesResponse createUpdateCasePropertiesResponse() {
		return new UpdateCasePropertiesResponse();
	}

	/**
	 * Create an instance of {@link SubmitInfoPathFormResponse }
	 *
	 */
	public SubmitInfoPathFormResponse createSubmitInfoPathFormResponse() {
		return new SubmitInfoPathFormResponse();
	}

	/**
	 * Create an instance of {@link DeleteTeamResponse }
	 *
	 */
	public DeleteTeamResponse createDeleteTeamResponse() {
		return new DeleteTeamResponse();
	}

	/**
	 * Create an instance of {@link DeleteTeam }
	 *
	 */
	public DeleteTeam createDeleteTeam() {
		return new DeleteTeam();
	}

	/**
	 * Create an instance of {@link CreateTeamResponse }
	 *
	 */
	public CreateTeamResponse createCreateTeamResponse() {
		return new CreateTeamResponse();
	}

	/**
	 * Create an instance of {@link CreatedTeam }
	 *
	 */
	public CreatedTeam createCreatedTeam() {
		return new CreatedTeam();
	}

	/**
	 * Create an instance of {@link StartExposedItemResponse }
	 *
	 */
	public StartExposedItemResponse createStartExposedItemResponse() {
		return new StartExposedItemResponse();
	}

	/**
	 * Create an instance of {@link Task }
	 *
	 */
	public Task createTask() {
		// This returns a bare Task. When a Task is nested in a TaskSyncItem, it is wrapped by
		// createTaskSyncItemTask.
		return new Task();
	}

	/**
	 * Create an instance of {@link ResumeProcessInstances }
	 *
	 */
	public ResumeProcessInstances createResumeProcessInstances() {
		return new ResumeProcessInstances();
	}

	/**
	 * Create an instance of {@link GetCurrentUser }
	 *
	 */
	public GetCurrentUser createGetCurrentUser() {
		return new GetCurrentUser();
	}

	/**
	 * Create an instance of {@link RefreshGroupMembership }
	 *
	 */
	public RefreshGroupMembership createRefreshGroupMembership() {
		return new RefreshGroupMembership();
	}

	/**
	 * Create an instance of {@link AddCommentResponse }
	 *
	 */
	public AddCommentResponse createAddCommentResponse() {
		return new AddCommentResponse();
	}

	/**
	 * Create an instance of {@link StartProcessResponse }
	 *
	 */
	public StartProcessResponse createStartProcessResponse() {
		return new StartProcessResponse();
	}

	/**
	 * Create an instance of {@link DeleteDocument }
	 *
	 */
	public DeleteDocument createDeleteDocument() {
		return new DeleteDocument();
	}

	/**
	 * Create an instance of {@link UpdateDocumentResponse }
	 *
	 */
	public UpdateDocumentResponse createUpdateDocumentResponse() {
		return new UpdateDocumentResponse();
	}

	/**
	 * Create an instance of {@link AbortProcessInstances }
	 *
	 */
	public AbortProcessInstances createAbortProcessInstances() {
		return new AbortProcessInstances();
	}

	/**
	 * Create an instance of {@link GetSearchMetaDataForProcessResponse }
	 *
	 */
	public GetSearchMetaDataForProcessResponse createGetSearchMetaDataForProcessResponse() {
		return new GetSearchMetaDataForProcessResponse();
	}

	/**
	 * Create an instance of {@link SearchMetaData }
	 *
	 */
	public SearchMetaData createSearchMetaData() {
		return new SearchMetaData();
	}

	/**
	 * Create an instance of {@link RefreshGroupMembershipResponse }
	 *
	 */
	public RefreshGroupMembershipResponse createRefreshGroupMembershipResponse() {
		return new RefreshGroupMembershipResponse();
	}

	/**
	 * Create an instance of {@link GetUserConfigurationResponse }
	 *
	 */
	public GetUserConfigurationResponse createGetUserConfigurationResponse() {
		return new GetUserConfigurationResponse();
	}

	/**
	 * Create an instance of {@link UserConfiguration }
	 *
	 */
	public UserConfiguration createUserConfiguration() {
		return new UserConfiguration();
	}

	/**
	 * Create an instance of {@link GetAllRoles }
	 *
	 */
	public GetAllRoles createGetAllRoles() {
		return new GetAllRoles();
	}

	/**
	 * Create an instance of {@link DeleteProcessResponse }
	 *
	 */
	public DeleteProcessResponse createDeleteProcessResponse() {
		return new DeleteProcessResponse();
	}

	/**
	 * Create an instance of {@link TestConnection }
	 *
	 */
	public TestConnection createTestConnection() {
		return new TestConnection();
	}

	/**
	 * Create an instance of {@link GetSearchMetaDataResponse }
	 *
	 */
	public GetSearchMetaDataResponse createGetSearchMetaDataResponse() {
		return new GetSearchMetaDataResponse();
	}

	/**
	 * Create an instance of {@link GetActionPermissionsResponse }
	 *
	 */
	public GetActionPermissionsResponse createGetActionPermissionsResponse() {
		return new GetActionPermissionsResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfActionPermission }
	 *
	 */
	public ArrayOfActionPermission createArrayOfActionPermission() {
		return new ArrayOfActionPermission();
	}

	/**
	 * Create an instance of {@link StartProcessFromCaseWithCallbackResponse }
	 *
	 */
	public StartProcessFromCaseWithCallbackResponse createStartProcessFromCaseWithCallbackResponse() {
		return new StartProcessFromCaseWithCallbackResponse();
	}

	/**
	 * Create an instance of {@link GetUserByNameResponse }
	 *
	 */
	public GetUserByNameResponse createGetUserByNameResponse() {
		return new GetUserByNameResponse();
	}

	/**
	 * Create an instance of {@link User }
	 *
	 */
	public User createUser() {
		return new User();
	}

	/**
	 * Create an instance of {@link AddHelpRequestResponse }
	 *
	 */
	public AddHelpRequestResponse createAddHelpRequestResponse() {
		return new AddHelpRequestResponse();
	}

	/**
	 * Create an instance of {@link AddProcessInput }
	 *
	 */
	public AddProcessInput createAddProcessInput() {
		return new AddProcessInput();
	}

	/**
	 * Create an instance of {@link ReassignTasksToUserResponse }
	 *
	 */
	public ReassignTasksToUserResponse createReassignTasksToUserResponse() {
		return new ReassignTasksToUserResponse();
	}

	/**
	 * Create an instance of {@link GetSearchMetaDataForProcess }
	 *
	 */
	public GetSearchMetaDataForProcess createGetSearchMetaDataForProcess() {
		return new GetSearchMetaDataForProcess();
	}

	/**
	 * Create an instance of {@link UpdateTeamResponse }
	 *
	 */
	public UpdateTeamResponse createUpdateTeamResponse() {
		return new UpdateTeamResponse();
	}

	/**
	 * Create an instance of {@link ReassignTasks }
	 *
	 */
	public ReassignTasks createReassignTasks() {
		return new ReassignTasks();
	}

	/**
	 * Create an instance of {@link GetProcessInstance }
	 *
	 */
	public GetProcessInstance createGetProcessInstance() {
		return new GetProcessInstance();
	}

	/**
	 * Create an instance of {@link StartTask }
	 *
	 */
	public StartTask createStartTask() {
		return new StartTask();
	}

	/**
	 * Create an instance of {@link DeleteDocumentResponse }
	 *
	 */
	public DeleteDocumentResponse createDeleteDocumentResponse() {
		return new DeleteDocumentResponse();
	}

	/**
	 * Create an instance of {@link GetServerInfo }
	 *
	 */
	public GetServerInfo createGetServerInfo() {
		return new GetServerInfo();
	}

	/**
	 * Create an instance of {@link GetProcessInstancesBusinessDataResponse }
	 *
	 */
	public GetProcessInstancesBusinessDataResponse createGetProcessInstancesBusinessDataResponse() {
		return new GetProcessInstancesBusinessDataResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfBusinessData }
	 *
	 */
	public ArrayOfBusinessData createArrayOfBusinessData() {
		return new ArrayOfBusinessData();
	}

	/**
	 * Create an instance of {@link SubmitInfoPathForm }
	 *
	 */
	public SubmitInfoPathForm createSubmitInfoPathForm() {
		return new SubmitInfoPathForm();
	}

	/**
	 * Create an instance of {@link InfoPathFormData }
	 *
	 */
	public InfoPathFormData createInfoPathFormData() {
		return new InfoPathFormData();
	}

	/**
	 * Create an instance of {@link SubmitInfoPathForms }
	 *
	 */
	public SubmitInfoPathForms createSubmitInfoPathForms() {
		return new SubmitInfoPathForms();
	}

	/**
	 * Create an instance of {@link ArrayOfInfoPathFormData }
	 *
	 */
	public ArrayOfInfoPathFormData createArrayOfInfoPathFormData() {
		return new ArrayOfInfoPathFormData();
	}

	/**
	 * Create an instance of {@link GetTask }
	 *
	 */
	public GetTask createGetTask() {
		return new GetTask();
	}

	/**
	 * Create an instance of {@link GetDocumentsForPropertiesResponse }
	 *
	 */
	public GetDocumentsForPropertiesResponse createGetDocumentsForPropertiesResponse() {
		return new GetDocumentsForPropertiesResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfDocument }
	 *
	 */
	public ArrayOfDocument createArrayOfDocument() {
		return new ArrayOfDocument();
	}

	/**
	 * Create an instance of {@link CreateProcessResponse }
	 *
	 */
	public CreateProcessResponse createCreateProcessResponse() {
		return new CreateProcessResponse();
	}

	/**
	 * Create an instance of {@link CreatedProcess }
	 *
	 */
	public CreatedProcess createCreatedProcess() {
		return new CreatedProcess();
	}

	/**
	 * Create an instance of {@link ChangeProcessInstanceDueDate }
	 *
	 */
	public ChangeProcessInstanceDueDate createChangeProcessInstanceDueDate() {
		return new ChangeProcessInstanceDueDate();
	}

	/**
	 * Create an instance of {@link ReplyHelpRequestResponse }
	 *
	 */
	public ReplyHelpRequestResponse createReplyHelpRequestResponse() {
		return new ReplyHelpRequestResponse();
	}

	/**
	 * Create an instance of {@link UpdateCaseProperties }
	 *
	 */
	public UpdateCaseProperties createUpdateCaseProperties() {
		return new UpdateCaseProperties();
	}

	/**
	 * Create an instance of {@link ArrayOfUpdatedVariable }
	 *
	 */
	public ArrayOfUpdatedVariable createArrayOfUpdatedVariable() {
		return new ArrayOfUpdatedVariable();
	}

	/**
	 * Create an instance of {@link ChangeTasksPriorityResponse }
	 *
	 */
	public ChangeTasksPriorityResponse createChangeTasksPriorityResponse() {
		return new ChangeTasksPriorityResponse();
	}

	/**
	 * Create an instance of {@link NotUsedOperationResponse }
	 *
	 */
	public NotUsedOperationResponse createNotUsedOperationResponse() {
		return new NotUsedOperationResponse();
	}

	/**
	 * Create an instance of {@link NotUsedOperation }
	 *
	 */
	public NotUsedOperation createNotUsedOperation() {
		return new NotUsedOperation();
	}

	/**
	 * Create an instance of {@link ChangeTaskPriorityResponse }
	 *
	 */
	public ChangeTaskPriorityResponse createChangeTaskPriorityResponse() {
		return new ChangeTaskPriorityResponse();
	}

	/**
	 * Create an instance of {@link GetFavoritesResponse }
	 *
	 */
	public GetFavoritesResponse createGetFavoritesResponse() {
		return new GetFavoritesResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfFavorite }
	 *
	 */
	public ArrayOfFavorite createArrayOfFavorite() {
		return new ArrayOfFavorite();
	}

	/**
	 * Create an instance of {@link SendTask }
	 *
	 */
	public SendTask createSendTask() {
		return new SendTask();
	}

	/**
	 * Create an instance of {@link SendTaskInfo }
	 *
	 */
	public SendTaskInfo createSendTaskInfo() {
		return new SendTaskInfo();
	}

	/**
	 * Create an instance of {@link ChangeProcessInstancesDueDate }
	 *
	 */
	public ChangeProcessInstancesDueDate createChangeProcessInstancesDueDate() {
		return new ChangeProcessInstancesDueDate();
	}

	/**
	 * Create an instance of {@link GetDocumentReferencesResponse }
	 *
	 */
	public GetDocumentReferencesResponse createGetDocumentReferencesResponse() {
		return new GetDocumentReferencesResponse();
	}

	/**
	 * Create an instance of {@link Documents }
	 *
	 */
	public Documents createDocuments() {
		return new Documents();
	}

	/**
	 * Create an instance of {@link GetRoleByNameResponse }
	 *
	 */
	public GetRoleByNameResponse createGetRoleByNameResponse() {
		return new GetRoleByNameResponse();
	}

	/**
	 * Create an instance of {@link Role }
	 *
	 */
	public Role createRole() {
		return new Role();
	}

	/**
	 * Create an instance of {@link ResumeProcessInstancesResponse }
	 *
	 */
	public ResumeProcessInstancesResponse createResumeProcessInstancesResponse() {
		return new ResumeProcessInstancesResponse();
	}

	/**
	 * Create an instance of {@link AddProcessInputResponse }
	 *
	 */
	public AddProcessInputResponse createAddProcessInputResponse() {
		return new AddProcessInputResponse();
	}

	/**
	 * Create an instance of {@link GetDocumentResponse }
	 *
	 */
	public GetDocumentResponse createGetDocumentResponse() {
		return new GetDocumentResponse();
	}

	/**
	 * Create an instance of {@link Document }
	 *
	 */
	public Document createDocument() {
		// This returns a bare Document. Its optional children (Properties, Data, Uri and the rest)
		// each have their own scoped create method below.
		return new Document();
	}

	/**
	 * Create an instance of {@link ChangeTaskDueDateResponse }
	 *
	 */
	public ChangeTaskDueDateResponse createChangeTaskDueDateResponse() {
		return new ChangeTaskDueDateResponse();
	}

	/**
	 * Create an instance of {@link RunFavoriteResponse }
	 *
	 */
	public RunFavoriteResponse createRunFavoriteResponse() {
		return new RunFavoriteResponse();
	}

	/**
	 * Create an instance of {@link GetScoreboardData }
	 *
	 */
	public GetScoreboardData createGetScoreboardData() {
		return new GetScoreboardData();
	}

	/**
	 * Create an instance of {@link UpdateProjectResponse }
	 *
	 */
	public UpdateProjectResponse createUpdateProjectResponse() {
		return new UpdateProjectResponse();
	}

	/**
	 * Create an instance of {@link IgnoreHelpRequest }
	 *
	 */
	public IgnoreHelpRequest createIgnoreHelpRequest() {
		return new IgnoreHelpRequest();
	}

	/**
	 * Create an instance of {@link StartProcessWithInfoPathForm }
	 *
	 */
	public StartProcessWithInfoPathForm createStartProcessWithInfoPathForm() {
		return new StartProcessWithInfoPathForm();
	}

	/**
	 * Create an instance of {@link RunFavorite }
	 *
	 */
	public RunFavorite createRunFavorite() {
		return new RunFavorite();
	}

	/**
	 * Create an instance of {@link CreateDocumentResponse }
	 *
	 */
	public CreateDocumentResponse createCreateDocumentResponse() {
		return new CreateDocumentResponse();
	}

	/**
	 * Create an instance of {@link GetProcessInstancesForSavedSearchResponse }
	 *
	 */
	public GetProcessInstancesForSavedSearchResponse createGetProcessInstancesForSavedSearchResponse() {
		return new GetProcessInstancesForSavedSearchResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfProcessInstance }
	 *
	 */
	public ArrayOfProcessInstance createArrayOfProcessInstance() {
		return new ArrayOfProcessInstance();
	}

	/**
	 * Create an instance of {@link StartProcess }
	 *
	 */
	public StartProcess createStartProcess() {
		return new StartProcess();
	}

	/**
	 * Create an instance of {@link ReassignTasksToRoleResponse }
	 *
	 */
	public ReassignTasksToRoleResponse createReassignTasksToRoleResponse() {
		return new ReassignTasksToRoleResponse();
	}

	/**
	 * Create an instance of {@link GetTasksForSavedSearch }
	 *
	 */
	public GetTasksForSavedSearch createGetTasksForSavedSearch() {
		return new GetTasksForSavedSearch();
	}

	/**
	 * Create an instance of {@link GetActionPermissions }
	 *
	 */
	public GetActionPermissions createGetActionPermissions() {
		return new GetActionPermissions();
	}

	/**
	 * Create an instance of {@link UpdateCaseState }
	 *
	 */
	public UpdateCaseState createUpdateCaseState() {
		return new UpdateCaseState();
	}

	/**
	 * Create an instance of {@link ChangeTasksDueDate }
	 *
	 */
	public ChangeTasksDueDate createChangeTasksDueDate() {
		return new ChangeTasksDueDate();
	}

	/**
	 * Create an instance of {@link ChangeTaskDueDate }
	 *
	 */
	public ChangeTaskDueDate createChangeTaskDueDate() {
		return new ChangeTaskDueDate();
	}

	/**
	 * Create an instance of {@link SuspendProcessInstanceResponse }
	 *
	 */
	public SuspendProcessInstanceResponse createSuspendProcessInstanceResponse() {
		return new SuspendProcessInstanceResponse();
	}

	/**
	 * Create an instance of {@link CreateProcess }
	 *
	 */
	public CreateProcess createCreateProcess() {
		return new CreateProcess();
	}

	/**
	 * Create an instance of {@link ProcessVars }
	 *
	 */
	public ProcessVars createProcessVars() {
		return new ProcessVars();
	}

	/**
	 * Create an instance of {@link ProcessProperties }
	 *
	 */
	public ProcessProperties createProcessProperties() {
		return new ProcessProperties();
	}

	/**
	 * Create an instance of {@link TestConnectionResponse }
	 *
	 */
	public TestConnectionResponse createTestConnectionResponse() {
		return new TestConnectionResponse();
	}

	/**
	 * Create an instance of {@link UpdateDocument }
	 *
	 */
	public UpdateDocument createUpdateDocument() {
		return new UpdateDocument();
	}

	/**
	 * Create an instance of {@link GetProcessInstancesBusinessData }
	 *
	 */
	public GetProcessInstancesBusinessData createGetProcessInstancesBusinessData() {
		return new GetProcessInstancesBusinessData();
	}

	/**
	 * Create an instance of {@link AbortProcessInstanceResponse }
	 *
	 */
	public AbortProcessInstanceResponse createAbortProcessInstanceResponse() {
		return new AbortProcessInstanceResponse();
	}

	/**
	 * Create an instance of {@link UpdateCaseStateResponse }
	 *
	 */
	public UpdateCaseStateResponse createUpdateCaseStateResponse() {
		return new UpdateCaseStateResponse();
	}

	/**
	 * Create an instance of {@link AddComment }
	 *
	 */
	public AddComment createAddComment() {
		return new AddComment();
	}

	/**
	 * Create an instance of {@link ReassignTaskToRole }
	 *
	 */
	public ReassignTaskToRole createReassignTaskToRole() {
		return new ReassignTaskToRole();
	}

	/**
	 * Create an instance of {@link AssignTasksResponse }
	 *
	 */
	public AssignTasksResponse createAssignTasksResponse() {
		return new AssignTasksResponse();
	}

	/**
	 * Create an instance of {@link ChangeTaskPriority }
	 *
	 */
	public ChangeTaskPriority createChangeTaskPriority() {
		return new ChangeTaskPriority();
	}

	/**
	 * Create an instance of {@link SuspendProcessInstance }
	 *
	 */
	public SuspendProcessInstance createSuspendProcessInstance() {
		return new SuspendProcessInstance();
	}

	/**
	 * Create an instance of {@link GetExposedItems }
	 *
	 */
	public GetExposedItems createGetExposedItems() {
		return new GetExposedItems();
	}

	/**
	 * Create an instance of {@link GetCurrentUserResponse }
	 *
	 */
	public GetCurrentUserResponse createGetCurrentUserResponse() {
		return new GetCurrentUserResponse();
	}

	/**
	 * Create an instance of {@link DueDateOkForTask }
	 *
	 */
	public DueDateOkForTask createDueDateOkForTask() {
		return new DueDateOkForTask();
	}

	/**
	 * Create an instance of {@link ReassignTaskToUserResponse }
	 *
	 */
	public ReassignTaskToUserResponse createReassignTaskToUserResponse() {
		return new ReassignTaskToUserResponse();
	}

	/**
	 * Create an instance of {@link ResumeProcessInstance }
	 *
	 */
	public ResumeProcessInstance createResumeProcessInstance() {
		return new ResumeProcessInstance();
	}

	/**
	 * Create an instance of {@link GetPrioritiesResponse }
	 *
	 */
	public GetPrioritiesResponse createGetPrioritiesResponse() {
		return new GetPrioritiesResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfPriority }
	 *
	 */
	public ArrayOfPriority createArrayOfPriority() {
		return new ArrayOfPriority();
	}

	/**
	 * Create an instance of {@link ClientInfo }
	 *
	 */
	public ClientInfo createClientInfo() {
		// This no-argument overload builds the ClientInfo bean. createClientInfo(ClientInfo) is
		// the overload that wraps it as the global ClientInfo element. The two differ only by
		// arity, so check which one is called.
		return new ClientInfo();
	}

	/**
	 * Create an instance of {@link StartProcessFromCaseWithCallback }
	 *
	 */
	public StartProcessFromCaseWithCallback createStartProcessFromCaseWithCallback() {
		return new StartProcessFromCaseWithCallback();
	}

	/**
	 * Create an instance of {@link CallbackType }
	 *
	 */
	public CallbackType createCallbackType() {
		return new CallbackType();
	}

	/**
	 * Create an instance of {@link GetTasksForSavedSearchResponse }
	 *
	 */
	public GetTasksForSavedSearchResponse createGetTasksForSavedSearchResponse() {
		return new GetTasksForSavedSearchResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfTask }
	 *
	 */
	public ArrayOfTask createArrayOfTask() {
		return new ArrayOfTask();
	}

	/**
	 * Create an instance of {@link ReassignTasksResponse }
	 *
	 */
	public ReassignTasksResponse createReassignTasksResponse() {
		return new ReassignTasksResponse();
	}

	/**
	 * Create an instance of {@link AbortProcessInstancesResponse }
	 *
	 */
	public AbortProcessInstancesResponse createAbortProcessInstancesResponse() {
		return new AbortProcessInstancesResponse();
	}

	/**
	 * Create an instance of {@link AssignTask }
	 *
	 */
	public AssignTask createAssignTask() {
		return new AssignTask();
	}

	/**
	 * Create an instance of {@link StartProcessWithCallbackResponse }
	 *
	 */
	public StartProcessWithCallbackResponse createStartProcessWithCallbackResponse() {
		return new StartProcessWithCallbackResponse();
	}

	/**
	 * Create an instance of {@link StartTaskResponse }
	 *
	 */
	public StartTaskResponse createStartTaskResponse() {
		return new StartTaskResponse();
	}

	/**
	 * Create an instance of {@link GetScoreboards }
	 *
	 */
	public GetScoreboards createGetScoreboards() {
		return new GetScoreboards();
	}

	/**
	 * Create an instance of {@link ReassignTaskResponse }
	 *
	 */
	public ReassignTaskResponse createReassignTaskResponse() {
		return new ReassignTaskResponse();
	}

	/**
	 * Create an instance of {@link UpdateTeam }
	 *
	 */
	public UpdateTeam createUpdateTeam() {
		return new UpdateTeam();
	}

	/**
	 * Create an instance of {@link CompleteTaskResponse }
	 *
	 */
	public CompleteTaskResponse createCompleteTaskResponse() {
		return new CompleteTaskResponse();
	}

	/**
	 * Create an instance of {@link GetDocument }
	 *
	 */
	public GetDocument createGetDocument() {
		return new GetDocument();
	}

	/**
	 * Create an instance of {@link DeleteProcess }
	 *
	 */
	public DeleteProcess createDeleteProcess() {
		return new DeleteProcess();
	}

	/**
	 * Create an instance of {@link AddHelpRequest }
	 *
	 */
	public AddHelpRequest createAddHelpRequest() {
		return new AddHelpRequest();
	}

	/**
	 * Create an instance of {@link GetAllUsers }
	 *
	 */
	public GetAllUsers createGetAllUsers() {
		return new GetAllUsers();
	}

	/**
	 * Create an instance of {@link ReassignTaskToUser }
	 *
	 */
	public ReassignTaskToUser createReassignTaskToUser() {
		return new ReassignTaskToUser();
	}

	/**
	 * Create an instance of {@link StartProcessWithCallback }
	 *
	 */
	public StartProcessWithCallback createStartProcessWithCallback() {
		return new StartProcessWithCallback();
	}

	/**
	 * Create an instance of {@link SendTaskResponse }
	 *
	 */
	public SendTaskResponse createSendTaskResponse() {
		return new SendTaskResponse();
	}

	/**
	 * Create an instance of {@link GetScoreboardsResponse }
	 *
	 */
	public GetScoreboardsResponse createGetScoreboardsResponse() {
		return new GetScoreboardsResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfScoreboard }
	 *
	 */
	public ArrayOfScoreboard createArrayOfScoreboard() {
		return new ArrayOfScoreboard();
	}

	/**
	 * Create an instance of {@link DueDateOkForTaskResponse }
	 *
	 */
	public DueDateOkForTaskResponse createDueDateOkForTaskResponse() {
		return new DueDateOkForTaskResponse();
	}

	/**
	 * Create an instance of {@link GetSavedSearchesResponse }
	 *
	 */
	public GetSavedSearchesResponse createGetSavedSearchesResponse() {
		return new GetSavedSearchesResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfSavedSearch }
	 *
	 */
	public ArrayOfSavedSearch createArrayOfSavedSearch() {
		return new ArrayOfSavedSearch();
	}

	/**
	 * Create an instance of {@link GetDocumentReferences }
	 *
	 */
	public GetDocumentReferences createGetDocumentReferences() {
		return new GetDocumentReferences();
	}

	/**
	 * Create an instance of {@link GetAllUsersResponse }
	 *
	 */
	public GetAllUsersResponse createGetAllUsersResponse() {
		return new GetAllUsersResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfUser }
	 *
	 */
	public ArrayOfUser createArrayOfUser() {
		return new ArrayOfUser();
	}

	/**
	 * Create an instance of {@link GetServerInfoResponse }
	 *
	 */
	public GetServerInfoResponse createGetServerInfoResponse() {
		return new GetServerInfoResponse();
	}

	/**
	 * Create an instance of {@link ServerInfo }
	 *
	 */
	public ServerInfo createServerInfo() {
		return new ServerInfo();
	}

	/**
	 * Create an instance of {@link GetProcessInstancesForSavedSearch }
	 *
	 */
	public GetProcessInstancesForSavedSearch createGetProcessInstancesForSavedSearch() {
		return new GetProcessInstancesForSavedSearch();
	}

	/**
	 * Create an instance of {@link GetAllRolesResponse }
	 *
	 */
	public GetAllRolesResponse createGetAllRolesResponse() {
		return new GetAllRolesResponse();
	}

	/**
	 * Create an instance of {@link ArrayOfRole }
	 *
	 */
	public ArrayOfRole createArrayOfRole() {
		return new ArrayOfRole();
	}

	/**
	 * Create an instance of {@link ReassignTask }
	 *
	 */
	public ReassignTask createReassignTask() {
		return new ReassignTask();
	}

	/**
	 * Create an instance of {@link ExecuteSearch }
	 *
	 */
	public ExecuteSearch createExecuteSearch() {
		return new ExecuteSearch();
	}

	/**
	 * Create an instance of {@link Search }
	 *
	 */
	public Search createSearch() {
		// This returns a bare Search. Inside a SavedSearch it is wrapped by
		// createSavedSearchSearch.
		return new Search();
	}

	/**
	 * Create an instance of {@link ChangeTasksDueDateResponse }
	 *
	 */
	public ChangeTasksDueDateResponse createChangeTasksDueDateResponse() {
		return new ChangeTasksDueDateResponse();
	}

	/**
	 * Create an instance of {@link ChangeTasksPriority }
	 *
	 */
	public ChangeTasksPriority createChangeTasksPriority() {
		return new ChangeTasksPriority();
	}

	/**
	 * Create an instance of {@link GetTaskResponse }
	 *
	 */
	public GetTaskResponse createGetTaskResponse() {
		return new GetTaskResponse();
	}

	/**
	 * Create an instance of {@link UpdateCaseGroupMembershipResponse }
	 *
	 */
	public UpdateCaseGroupMembershipResponse createUpdateCaseGroupMembershipResponse() {
		return new UpdateCaseGroupMembershipResponse();
	}

	/**
	 * Create an instance of {@link GetRoleByName }
	 *
	 */
	public GetRoleByName createGetRoleByName() {
		return new GetRoleByName();
	}

	/**
	 * Create an instance of {@link ReassignTasksToUser }
	 *
	 */
	public ReassignTasksToUser createReassignTasksToUser() {
		return new ReassignTasksToUser();
	}

	/**
	 * Create an instance of {@link GetSearchMetaData }
	 *
	 */
	public GetSearchMetaData createGetSearchMetaData() {
		return new GetSearchMetaData();
	}

	/**
	 * Create an instance of {@link GetDocumentsForProcessInstanceResponse }
	 *
	 */
	public GetDocumentsForProcessInstanceResponse createGetDocumentsForProcessInstanceResponse() {
		return new GetDocumentsForProcessInstanceResponse();
	}

	/**
	 * Create an instance of {@link AssignTasks }
	 *
	 */
	public AssignTasks createAssignTasks() {
		return new AssignTasks();
	}

	/**
	 * Create an instance of {@link UpdateProject }
	 *
	 */
	public UpdateProject createUpdateProject() {
		return new UpdateProject();
	}

	/**
	 * Create an instance of {@link PrefixList }
	 *
	 */
	public PrefixList createPrefixList() {
		return new PrefixList();
	}

	/**
	 * Create an instance of {@link ProjectAccessList }
	 *
	 */
	public ProjectAccessList createProjectAccessList() {
		return new ProjectAccessList();
	}

	/**
	 * Create an instance of {@link CreateDocument }
	 *
	 */
	public CreateDocument createCreateDocument() {
		return new CreateDocument();
	}

	/**
	 * Create an instance of {@link CreateTeam }
	 *
	 */
	public CreateTeam createCreateTeam() {
		return new CreateTeam();
	}

	/**
	 * Create an instance of {@link AbortProcessInstance }
	 *
	 */
	public AbortProcessInstance createAbortProcessInstance() {
		return new AbortProcessInstance();
	}

	/**
	 * Create an instance of {@link GetUserByName }
	 *
	 */
	public GetUserByName createGetUserByName() {
		return new GetUserByName();
	}

	/**
	 * Create an instance of {@link StartProcessWithInfoPathFormResponse }
	 *
	 */
	public StartProcessWithInfoPathFormResponse createStartProcessWithInfoPathFormResponse() {
		return new StartProcessWithInfoPathFormResponse();
	}

	/**
	 * Create an instance of {@link UpdateCaseGroupMembership }
	 *
	 */
	public UpdateCaseGroupMembership createUpdateCaseGroupMembership() {
		return new UpdateCaseGroupMembership();
	}

	/**
	 * Create an instance of {@link MembershipList }
	 *
	 */
	public MembershipList createMembershipList() {
		return new MembershipList();
	}

	/**
	 * Create an instance of {@link BusinessData }
	 *
	 */
	public BusinessData createBusinessData() {
		return new BusinessData();
	}

	/**
	 * Create an instance of {@link ArrayOfReport }
	 *
	 */
	public ArrayOfReport createArrayOfReport() {
		return new ArrayOfReport();
	}

	/**
	 * Create an instance of {@link ArrayOfBoolean }
	 *
	 */
	public ArrayOfBoolean createArrayOfBoolean() {
		return new ArrayOfBoolean();
	}

	/**
	 * Create an instance of {@link ArrayOfDouble }
	 *
	 */
	public ArrayOfDouble createArrayOfDouble() {
		return new ArrayOfDouble();
	}

	/**
	 * Create an instance of {@link Membership }
	 *
	 */
	public Membership createMembership() {
		return new Membership();
	}

	/**
	 * Create an instance of {@link LimitedArrayOfSearchOrdering }
	 *
	 */
	public LimitedArrayOfSearchOrdering createLimitedArrayOfSearchOrdering() {
		return new LimitedArrayOfSearchOrdering();
	}

	/**
	 * Create an instance of {@link UpdatedVariable }
	 *
	 */
	public UpdatedVariable createUpdatedVariable() {
		return new UpdatedVariable();
	}

	/**
	 * Create an instance of {@link ChartData }
	 *
	 */
	public ChartData createChartData() {
		return new ChartData();
	}

	/**
	 * Create an instance of {@link ArrayOfTaskSyncItem }
	 *
	 */
	public ArrayOfTaskSyncItem createArrayOfTaskSyncItem() {
		return new ArrayOfTaskSyncItem();
	}

	/**
	 * Create an instance of {@link ProjectAccess }
	 *
	 */
	public ProjectAccess createProjectAccess() {
		return new ProjectAccess();
	}

	/**
	 * Create an instance of {@link ProcessProperty }
	 *
	 */
	public ProcessProperty createProcessProperty() {
		return new ProcessProperty();
	}

	/**
	 * Create an instance of {@link InfoPathForm }
	 *
	 */
	public InfoPathForm createInfoPathForm() {
		return new InfoPathForm();
	}

	/**
	 * Create an instance of {@link ArrayOfChartData }
	 *
	 */
	public ArrayOfChartData createArrayOfChartData() {
		return new ArrayOfChartData();
	}

	/**
	 * Create an instance of {@link SearchResultRow }
	 *
	 */
	public SearchResultRow createSearchResultRow() {
		return new SearchResultRow();
	}

	/**
	 * Create an instance of {@link ExposedItem }
	 *
	 */
	public ExposedItem createExposedItem() {
		return new ExposedItem();
	}

	/**
	 * Create an instance of {@link SavedSearch }
	 *
	 */
	public SavedSearch createSavedSearch() {
		return new SavedSearch();
	}

	/**
	 * Create an instance of {@link TaskListSyncOutput }
	 *
	 */
	public TaskListSyncOutput createTaskListSyncOutput() {
		return new TaskListSyncOutput();
	}

	/**
	 * Create an instance of {@link SearchColumn }
	 *
	 */
	public SearchColumn createSearchColumn() {
		return new SearchColumn();
	}

	/**
	 * Create an instance of {@link ArrayOfDateTime }
	 *
	 */
	public ArrayOfDateTime createArrayOfDateTime() {
		return new ArrayOfDateTime();
	}

	/**
	 * Create an instance of {@link ArrayOfAny }
	 *
	 */
	public ArrayOfAny createArrayOfAny() {
		return new ArrayOfAny();
	}

	/**
	 * Create an instance of {@link Parameter }
	 *
	 */
	public Parameter createParameter() {
		return new Parameter();
	}

	/**
	 * Create an instance of {@link CustomProperty }
	 *
	 */
	public CustomProperty createCustomProperty() {
		return new CustomProperty();
	}

	/**
	 * Create an instance of {@link ArrayOfSearchResultRow }
	 *
	 */
	public ArrayOfSearchResultRow createArrayOfSearchResultRow() {
		return new ArrayOfSearchResultRow();
	}

	/**
	 * Create an instance of {@link ArrayOfParameter }
	 *
	 */
	public ArrayOfParameter createArrayOfParameter() {
		return new ArrayOfParameter();
	}

	/**
	 * Create an instance of {@link TaskListSyncInput }
	 *
	 */
	public TaskListSyncInput createTaskListSyncInput() {
		return new TaskListSyncInput();
	}

	/**
	 * Create an instance of {@link SearchColumnMetaData }
	 *
	 */
	public SearchColumnMetaData createSearchColumnMetaData() {
		return new SearchColumnMetaData();
	}

	/**
	 * Create an instance of {@link ExternalActivity }
	 *
	 */
	public ExternalActivity createExternalActivity() {
		return new ExternalActivity();
	}

	/**
	 * Create an instance of {@link DocumentProperty }
	 *
	 */
	public DocumentProperty createDocumentProperty() {
		return new DocumentProperty();
	}

	/**
	 * Create an instance of {@link ComplexValue }
	 *
	 */
	public ComplexValue createComplexValue() {
		return new ComplexValue();
	}

	/**
	 * Create an instance of {@link ArrayOfSearchColumnMetaData }
	 *
	 */
	public ArrayOfSearchColumnMetaData createArrayOfSearchColumnMetaData() {
		return new ArrayOfSearchColumnMetaData();
	}

	/**
	 * Create an instance of {@link ActionPermission }
	 *
	 */
	public ActionPermission createActionPermission() {
		return new ActionPermission();
	}

	/**
	 * Create an instance of {@link Priority }
	 *
	 */
	public Priority createPriority() {
		return new Priority();
	}

	/**
	 * Create an instance of {@link DocumentDetails }
	 *
	 */
	public DocumentDetails createDocumentDetails() {
		return new DocumentDetails();
	}

	/**
	 * Create an instance of {@link ArrayOfCustomProperty }
	 *
	 */
	public ArrayOfCustomProperty createArrayOfCustomProperty() {
		return new ArrayOfCustomProperty();
	}

	/**
	 * Create an instance of {@link ArrayOfSearchCondition }
	 *
	 */
	public ArrayOfSearchCondition createArrayOfSearchCondition() {
		return new ArrayOfSearchCondition();
	}

	/**
	 * Create an instance of {@link VariableProperty }
	 *
	 */
	public VariableProperty createVariableProperty() {
		return new VariableProperty();
	}

	/**
	 * Create an instance of {@link TaskSyncItem }
	 *
	 */
	public TaskSyncItem createTaskSyncItem() {
		return new TaskSyncItem();
	}

	/**
	 * Create an instance of {@link Favorite }
	 *
	 */
	public Favorite createFavorite() {
		return new Favorite();
	}

	/**
	 * Create an instance of {@link Variable }
	 *
	 */
	public Variable createVariable() {
		return new Variable();
	}

	/**
	 * Create an instance of {@link ProcessVariable }
	 *
	 */
	public ProcessVariable createProcessVariable() {
		return new ProcessVariable();
	}

	/**
	 * Create an instance of {@link ArrayOfInteger }
	 *
	 */
	public ArrayOfInteger createArrayOfInteger() {
		return new ArrayOfInteger();
	}

	/**
	 * Create an instance of {@link Scoreboard }
	 *
	 */
	public Scoreboard createScoreboard() {
		return new Scoreboard();
	}

	/**
	 * Create an instance of {@link InfoPathFormAttachment }
	 *
	 */
	public InfoPathFormAttachment createInfoPathFormAttachment() {
		return new InfoPathFormAttachment();
	}

	/**
	 * Create an instance of {@link SearchOrdering }
	 *
	 */
	public SearchOrdering createSearchOrdering() {
		return new SearchOrdering();
	}

	/**
	 * Create an instance of {@link Report }
	 *
	 */
	public Report createReport() {
		return new Report();
	}

	/**
	 * Create an instance of {@link ExternalActivityData }
	 *
	 */
	public ExternalActivityData createExternalActivityData() {
		return new ExternalActivityData();
	}

	/**
	 * Create an instance of {@link Service }
	 *
	 */
	public Service createService() {
		return new Service();
	}

	/**
	 * Create an instance of {@link ArrayOfSearchColumn }
	 *
	 */
	public ArrayOfSearchColumn createArrayOfSearchColumn() {
		return new ArrayOfSearchColumn();
	}

	/**
	 * Create an instance of {@link SearchCondition }
	 *
	 */
	public SearchCondition createSearchCondition() {
		return new SearchCondition();
	}

	/**
	 * Create an instance of {@link ArrayOfString }
	 *
	 */
	public ArrayOfString createArrayOfString() {
		return new ArrayOfString();
	}

	/**
	 * Create an instance of {@link ExternalActivityAttachment }
	 *
	 */
	public ExternalActivityAttachment createExternalActivityAttachment() {
		return new ExternalActivityAttachment();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "UpdateTeamFault")
	public JAXBElement<String> createUpdateTeamFault(String value) {
		// This is a global element, so the scope argument is null and the declaration is not bound
		// to any class. The fault content is plain text. JAXBElement reports a null value as nil,
		// so passing null produces an element marked nil rather than leaving the element out.
		return new JAXBElement<String>(_UpdateTeamFault_QNAME, String.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "GetDocumentReferencesFault")
	public JAXBElement<String> createGetDocumentReferencesFault(String value) {
		// The namespace is written twice: once in the annotation and once in the QName field.
		// Changing one without the other leaves the element created here out of step with the one
		// declared.
		return new JAXBElement<String>(_GetDocumentReferencesFault_QNAME,
				String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "UpdateCaseGroupMembershipFault")
	public JAXBElement<String> createUpdateCaseGroupMembershipFault(
			String value) {
		return new JAXBElement<String>(_UpdateCaseGroupMembershipFault_QNAME,
				String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "CreateTeamFault")
	public JAXBElement<String> createCreateTeamFault(String value) {
		return new JAXBElement<String>(_CreateTeamFault_QNAME, String.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "AddProcessInputFault1_AddProcessInputFault")
	public JAXBElement<String> createAddProcessInputFault1AddProcessInputFault(
			String value) {
		// The method name drops the underscore, while the wire name keeps it through the QName.
		// Renaming the method does not affect the XML; editing the QName does.
		return new JAXBElement<String>(
				_AddProcessInputFault1AddProcessInputFault_QNAME, String.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "DeleteTeamFault")
	public JAXBElement<String> createDeleteTeamFault(String value) {
		return new JAXBElement<String>(_DeleteTeamFault_QNAME, String.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "UpdateCasePropertiesFault")
	public JAXBElement<String> createUpdateCasePropertiesFault(String value) {
		return new JAXBElement<String>(_UpdateCasePropertiesFault_QNAME,
				String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ClientInfo }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "ClientInfo")
	public JAXBElement<ClientInfo> createClientInfo(ClientInfo value) {
		// This wraps an existing ClientInfo bean as the global element. The scope is null, as for
		// the fault elements, so the element is not tied to any enclosing class.
		return new JAXBElement<ClientInfo>(_ClientInfo_QNAME, ClientInfo.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "DeleteProcessFault")
	public JAXBElement<String> createDeleteProcessFault(String value) {
		return new JAXBElement<String>(_DeleteProcessFault_QNAME, String.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "UpdateProjectFault")
	public JAXBElement<String> createUpdateProjectFault(String value) {
		return new JAXBElement<String>(_UpdateProjectFault_QNAME, String.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "UpdateCaseStateFault")
	public JAXBElement<String> createUpdateCaseStateFault(String value) {
		return new JAXBElement<String>(_UpdateCaseStateFault_QNAME,
				String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", name = "CreateProcessFault1_CreateProcessFault")
	public JAXBElement<String> createCreateProcessFault1CreateProcessFault(
			String value) {
		// The same underscore rule as the AddProcessInput fault applies: the Java identifiers drop
		// it and the QName keeps it.
		return new JAXBElement<String>(
				_CreateProcessFault1CreateProcessFault_QNAME, String.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ExternalActivityData }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Data", scope = ExternalActivityAttachment.class)
	public JAXBElement<ExternalActivityData> createExternalActivityAttachmentData(
			ExternalActivityData value) {
		// When a Data element appears inside ExternalActivityAttachment, JAXB uses the scope class
		// to pick this declaration. Document and InfoPathFormAttachment declare Data with other
		// content types under the same QName, so the scope must name the enclosing class exactly.
		return new JAXBElement<ExternalActivityData>(
				_ExternalActivityAttachmentData_QNAME,
				ExternalActivityData.class, ExternalActivityAttachment.class,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = Report.class)
	public JAXBElement<String> createReportName(String value) {
		// The scope argument must equal the scope in the annotation. The Name QName is shared
		// across many classes, and the scope class is the only thing that keeps their declarations
		// apart.
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				Report.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SystemId", scope = Report.class)
	public JAXBElement<String> createReportSystemId(String value) {
		return new JAXBElement<String>(_ReportSystemId_QNAME, String.class,
				Report.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Title", scope = Report.class)
	public JAXBElement<String> createReportTitle(String value) {
		return new JAXBElement<String>(_ReportTitle_QNAME, String.class,
				Report.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ProcessInstance }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "GetProcessInstanceResult", scope = GetProcessInstanceResponse.class)
	public JAXBElement<ProcessInstance> createGetProcessInstanceResponseGetProcessInstanceResult(
			ProcessInstance value) {
		// Passing null yields a result element marked nil. To leave the element out entirely, set
		// the property itself to null rather than wrapping a null.
		return new JAXBElement<ProcessInstance>(
				_GetProcessInstanceResponseGetProcessInstanceResult_QNAME,
				ProcessInstance.class, GetProcessInstanceResponse.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "DisplayName", scope = Role.class)
	public JAXBElement<String> createRoleDisplayName(String value) {
		return new JAXBElement<String>(_RoleDisplayName_QNAME, String.class,
				Role.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = Role.class)
	public JAXBElement<String> createRoleName(String value) {
		// This reuses the Report Name QName. Only the Role scope separates this declaration from
		// the others that share it.
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				Role.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = User.class)
	public JAXBElement<String> createUserName(String value) {
		// This reuses the Report Name QName under the User scope.
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				User.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Task }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Task", scope = TaskSyncItem.class)
	public JAXBElement<Task> createTaskSyncItemTask(Task value) {
		return new JAXBElement<Task>(_TaskSyncItemTask_QNAME, Task.class,
				TaskSyncItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ArrayOfDocumentProperty }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Properties", scope = Document.class)
	public JAXBElement<ArrayOfDocumentProperty> createDocumentProperties(
			ArrayOfDocumentProperty value) {
		// This wraps the whole property list as one Properties element. An empty
		// ArrayOfDocumentProperty still produces the element, whereas a null value produces it
		// marked nil.
		return new JAXBElement<ArrayOfDocumentProperty>(
				_DocumentProperties_QNAME, ArrayOfDocumentProperty.class,
				Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ProcessInstanceId", scope = Document.class)
	public JAXBElement<Long> createDocumentProcessInstanceId(Long value) {
		// The value is a boxed Long. Null becomes a nil element, not zero.
		return new JAXBElement<Long>(_DocumentProcessInstanceId_QNAME,
				Long.class, Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Data", scope = Document.class)
	public JAXBElement<byte[]> createDocumentData(byte[] value) {
		// Under the Document scope, Data carries raw bytes. Standard JAXB binding writes a byte[]
		// as base64Binary. The QName is the same one used for attachment Data elsewhere.
		return new JAXBElement<byte[]>(_ExternalActivityAttachmentData_QNAME,
				byte[].class, Document.class, ((byte[]) value));
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Uri", scope = Document.class)
	public JAXBElement<String> createDocumentUri(String value) {
		return new JAXBElement<String>(_DocumentUri_QNAME, String.class,
				Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link User }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ModifiedBy", scope = Document.class)
	public JAXBElement<User> createDocumentModifiedBy(User value) {
		// ModifiedBy carries a full User bean, not a user name string.
		return new JAXBElement<User>(_DocumentModifiedBy_QNAME, User.class,
				Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link DocumentType }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Type", scope = Document.class)
	public JAXBElement<DocumentType> createDocumentType(DocumentType value) {
		// Despite its name, this method wraps Document's Type element. It does not create a
		// DocumentType. The QName is shared with ExposedItem's Type, which carries a String.
		return new JAXBElement<DocumentType>(_DocumentType_QNAME,
				DocumentType.class, Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = Document.class)
	public JAXBElement<String> createDocumentName(String value) {
		// This reuses the Report Name QName under the Document scope.
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "HideInPortal", scope = Document.class)
	public JAXBElement<String> createDocumentHideInPortal(String value) {
		// HideInPortal travels as a String, not a Boolean. Any reading of its text as true or
		// false happens outside this factory.
		return new JAXBElement<String>(_DocumentHideInPortal_QNAME,
				String.class, Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Integer }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Version", scope = Document.class)
	public JAXBElement<Integer> createDocumentVersion(Integer value) {
		// Version is a boxed Integer. Null gives a nil element, not zero.
		return new JAXBElement<Integer>(_DocumentVersion_QNAME, Integer.class,
				Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ParentId", scope = Document.class)
	public JAXBElement<Long> createDocumentParentId(Long value) {
		// ParentId is a boxed Long. Null gives a nil element, not zero.
		return new JAXBElement<Long>(_DocumentParentId_QNAME, Long.class,
				Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link XMLGregorianCalendar }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ModificationDate", scope = Document.class)
	public JAXBElement<XMLGregorianCalendar> createDocumentModificationDate(
			XMLGregorianCalendar value) {
		// The calendar is written in XML lexical form. Fields left undefined on the
		// XMLGregorianCalendar, such as the timezone, are left out of that form.
		return new JAXBElement<XMLGregorianCalendar>(
				_DocumentModificationDate_QNAME, XMLGregorianCalendar.class,
				Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ContentType", scope = Document.class)
	public JAXBElement<String> createDocumentContentType(String value) {
		return new JAXBElement<String>(_DocumentContentType_QNAME,
				String.class, Document.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = Service.class)
	public JAXBElement<String> createServiceName(String value) {
		// This reuses the Report Name QName under the Service scope.
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				Service.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SystemId", scope = Service.class)
	public JAXBElement<String> createServiceSystemId(String value) {
		return new JAXBElement<String>(_ReportSystemId_QNAME, String.class,
				Service.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ProcessAppId", scope = Process.class)
	public JAXBElement<String> createProcessProcessAppId(String value) {
		// ProcessAppId, BranchId and SnapshotId are all plain Strings. No format is enforced on
		// this path.
		return new JAXBElement<String>(_ProcessProcessAppId_QNAME,
				String.class, Process.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "BranchId", scope = Process.class)
	public JAXBElement<String> createProcessBranchId(String value) {
		return new JAXBElement<String>(_ProcessBranchId_QNAME, String.class,
				Process.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = Process.class)
	public JAXBElement<String> createProcessName(String value) {
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				Process.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SystemId", scope = Process.class)
	public JAXBElement<String> createProcessSystemId(String value) {
		return new JAXBElement<String>(_ReportSystemId_QNAME, String.class,
				Process.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SnapshotId", scope = Process.class)
	public JAXBElement<String> createProcessSnapshotId(String value) {
		return new JAXBElement<String>(_ProcessSnapshotId_QNAME, String.class,
				Process.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link SearchOperator }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "_notUsed7", scope = NotUsedOperation.class)
	public JAXBElement<SearchOperator> createNotUsedOperationNotUsed7(
			SearchOperator value) {
		// The eight _notUsed declarations each name a different type under the NotUsedOperation
		// scope. Each annotated create method references its type, so a JAXBContext built from
		// this package knows that type.
		return new JAXBElement<SearchOperator>(_NotUsedOperationNotUsed7_QNAME,
				SearchOperator.class, NotUsedOperation.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ExposedItemType }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "_notUsed8", scope = NotUsedOperation.class)
	public JAXBElement<ExposedItemType> createNotUsedOperationNotUsed8(
			ExposedItemType value) {
		return new JAXBElement<ExposedItemType>(_NotUsedOperationNotUsed8_QNAME,
				ExposedItemType.class, NotUsedOperation.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link SearchableProcessInstanceColumn }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "_notUsed5", scope = NotUsedOperation.class)
	public JAXBElement<SearchableProcessInstanceColumn> createNotUsedOperationNotUsed5(
			SearchableProcessInstanceColumn value) {
		// SearchableProcessInstanceColumn is reached through this _notUsed5 declaration.
		return new JAXBElement<SearchableProcessInstanceColumn>(
				_NotUsedOperationNotUsed5_QNAME,
				SearchableProcessInstanceColumn.class,
				NotUsedOperation.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link SearchableTaskColumn }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "_notUsed6", scope = NotUsedOperation.class)
	public JAXBElement<SearchableTaskColumn> createNotUsedOperationNotUsed6(
			SearchableTaskColumn value) {
		return new JAXBElement<SearchableTaskColumn>(
				_NotUsedOperationNotUsed6_QNAME,
				SearchableTaskColumn.class, NotUsedOperation.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link SearchableType }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "_notUsed3", scope = NotUsedOperation.class)
	public JAXBElement<SearchableType> createNotUsedOperationNotUsed3(
			SearchableType value) {
		return new JAXBElement<SearchableType>(_NotUsedOperationNotUsed3_QNAME,
				SearchableType.class, NotUsedOperation.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link SearchableProcessColumn }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "_notUsed4", scope = NotUsedOperation.class)
	public JAXBElement<SearchableProcessColumn> createNotUsedOperationNotUsed4(
			SearchableProcessColumn value) {
		return new JAXBElement<SearchableProcessColumn>(
				_NotUsedOperationNotUsed4_QNAME, SearchableProcessColumn.class,
				NotUsedOperation.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ProcessInstanceStatus }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "_notUsed1", scope = NotUsedOperation.class)
	public JAXBElement<ProcessInstanceStatus> createNotUsedOperationNotUsed1(
			ProcessInstanceStatus value) {
		// This declaration gives ProcessInstanceStatus as a type. ProcessInstance's own Status
		// element, however, carries a String; see createProcessInstanceStatus.
		return new JAXBElement<ProcessInstanceStatus>(
				_NotUsedOperationNotUsed1_QNAME, ProcessInstanceStatus.class,
				NotUsedOperation.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link TaskStatus
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "_notUsed2", scope = NotUsedOperation.class)
	public JAXBElement<TaskStatus> createNotUsedOperationNotUsed2(
			TaskStatus value) {
		// This declaration gives TaskStatus as a type. Task's own Status element, however, carries
		// a String; see createTaskStatus.
		return new JAXBElement<TaskStatus>(_NotUsedOperationNotUsed2_QNAME,
				TaskStatus.class, NotUsedOperation.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Search }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Search", scope = SavedSearch.class)
	public JAXBElement<Search> createSavedSearchSearch(Search value) {
		// This wraps a Search bean as the Search child of a SavedSearch. The bare bean comes from
		// createSearch.
		return new JAXBElement<Search>(_SavedSearchSearch_QNAME, Search.class,
				SavedSearch.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = SavedSearch.class)
	public JAXBElement<String> createSavedSearchName(String value) {
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				SavedSearch.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Url", scope = ChartData.class)
	public JAXBElement<String> createChartDataUrl(String value) {
		// "Url" here differs in case from ExposedItem's "URL". The two QNames are separate and do
		// not match each other.
		return new JAXBElement<String>(_ChartDataUrl_QNAME, String.class,
				ChartData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ImageType", scope = ChartData.class)
	public JAXBElement<String> createChartDataImageType(String value) {
		return new JAXBElement<String>(_ChartDataImageType_QNAME, String.class,
				ChartData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "DisplayName", scope = Favorite.class)
	public JAXBElement<String> createFavoriteDisplayName(String value) {
		// This reuses the Role DisplayName QName under the Favorite scope.
		return new JAXBElement<String>(_RoleDisplayName_QNAME, String.class,
				Favorite.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link InfoPathForm }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "InfoPathForm", scope = Favorite.class)
	public JAXBElement<InfoPathForm> createFavoriteInfoPathForm(
			InfoPathForm value) {
		return new JAXBElement<InfoPathForm>(_FavoriteInfoPathForm_QNAME,
				InfoPathForm.class, Favorite.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Process
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Process", scope = Favorite.class)
	public JAXBElement<Process> createFavoriteProcess(Process value) {
		// This reuses the Favorite Process QName. SearchMetaData, ExposedItem and ProcessInstance
		// pass the same QName with their own scopes.
		return new JAXBElement<Process>(_FavoriteProcess_QNAME, Process.class,
				Favorite.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = Favorite.class)
	public JAXBElement<String> createFavoriteName(String value) {
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				Favorite.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Service }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Service", scope = Favorite.class)
	public JAXBElement<Service> createFavoriteService(Service value) {
		return new JAXBElement<Service>(_FavoriteService_QNAME, Service.class,
				Favorite.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Boolean
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "InfoPathFormOfflineOnly", scope = Favorite.class)
	public JAXBElement<Boolean> createFavoriteInfoPathFormOfflineOnly(
			Boolean value) {
		// The value is a boxed Boolean. Null gives a nil element, not false.
		return new JAXBElement<Boolean>(_FavoriteInfoPathFormOfflineOnly_QNAME,
				Boolean.class, Favorite.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = Priority.class)
	public JAXBElement<String> createPriorityName(String value) {
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				Priority.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SystemId", scope = Priority.class)
	public JAXBElement<String> createPrioritySystemId(String value) {
		return new JAXBElement<String>(_ReportSystemId_QNAME, String.class,
				Priority.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ArrayOfChartData }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Charts", scope = ScoreboardData.class)
	public JAXBElement<ArrayOfChartData> createScoreboardDataCharts(
			ArrayOfChartData value) {
		// Charts wraps the whole chart list. Individual ChartData entries are built with
		// createChartData.
		return new JAXBElement<ArrayOfChartData>(_ScoreboardDataCharts_QNAME,
				ArrayOfChartData.class, ScoreboardData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Content", scope = ScoreboardData.class)
	public JAXBElement<String> createScoreboardDataContent(String value) {
		return new JAXBElement<String>(_ScoreboardDataContent_QNAME,
				String.class, ScoreboardData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ContentType", scope = ScoreboardData.class)
	public JAXBElement<String> createScoreboardDataContentType(String value) {
		// This reuses Document's ContentType QName. Only the ScoreboardData scope separates the
		// two declarations.
		return new JAXBElement<String>(_DocumentContentType_QNAME,
				String.class, ScoreboardData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ArrayOfSearchCondition }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Conditions", scope = Search.class)
	public JAXBElement<ArrayOfSearchCondition> createSearchConditions(
			ArrayOfSearchCondition value) {
		// Conditions wraps the full condition list. Single entries come from
		// createSearchCondition.
		return new JAXBElement<ArrayOfSearchCondition>(_SearchConditions_QNAME,
				ArrayOfSearchCondition.class, Search.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link LimitedArrayOfSearchOrdering }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "OrderBy", scope = Search.class)
	public JAXBElement<LimitedArrayOfSearchOrdering> createSearchOrderBy(
			LimitedArrayOfSearchOrdering value) {
		// OrderBy takes the LimitedArrayOfSearchOrdering type, not ArrayOf. Any limit on the
		// number of entries is not checked in this factory.
		return new JAXBElement<LimitedArrayOfSearchOrdering>(_SearchOrderBy_QNAME,
				LimitedArrayOfSearchOrdering.class, Search.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Process
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Process", scope = SearchMetaData.class)
	public JAXBElement<Process> createSearchMetaDataProcess(Process value) {
		// This reuses the Favorite Process QName under the SearchMetaData scope.
		return new JAXBElement<Process>(_FavoriteProcess_QNAME, Process.class,
				SearchMetaData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = Variable.class)
	public JAXBElement<String> createVariableName(String value) {
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				Variable.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Object }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Value", scope = Variable.class)
	public JAXBElement<Object> createVariableValue(Object value) {
		// The content is declared as Object, so the marshaller must find the actual type from the
		// runtime class, which standard JAXB writes out with xsi:type. That class must be known to
		// the JAXBContext, or marshalling fails.
		return new JAXBElement<Object>(_VariableValue_QNAME, Object.class,
				Variable.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link XMLGregorianCalendar }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "DueDate", scope = SendTaskInfo.class)
	public JAXBElement<XMLGregorianCalendar> createSendTaskInfoDueDate(
			XMLGregorianCalendar value) {
		// This DueDate QName is shared with ProcessInstance and Task. The scope selects which
		// declaration applies.
		return new JAXBElement<XMLGregorianCalendar>(_SendTaskInfoDueDate_QNAME,
				XMLGregorianCalendar.class, SendTaskInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SendTo", scope = SendTaskInfo.class)
	public JAXBElement<String> createSendTaskInfoSendTo(String value) {
		return new JAXBElement<String>(_SendTaskInfoSendTo_QNAME, String.class,
				SendTaskInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "IgnoreCalendarConflicts", scope = SendTaskInfo.class)
	public JAXBElement<Boolean> createSendTaskInfoIgnoreCalendarConflicts(
			Boolean value) {
		// The value is a boxed Boolean. Null gives a nil element rather than false.
		return new JAXBElement<Boolean>(_SendTaskInfoIgnoreCalendarConflicts_QNAME,
				Boolean.class, SendTaskInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Calendar", scope = SendTaskInfo.class)
	public JAXBElement<String> createSendTaskInfoCalendar(String value) {
		return new JAXBElement<String>(_SendTaskInfoCalendar_QNAME,
				String.class, SendTaskInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Narrative", scope = SendTaskInfo.class)
	public JAXBElement<String> createSendTaskInfoNarrative(String value) {
		return new JAXBElement<String>(_SendTaskInfoNarrative_QNAME,
				String.class, SendTaskInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Priority", scope = SendTaskInfo.class)
	public JAXBElement<String> createSendTaskInfoPriority(String value) {
		// Priority here is a String. The Priority bean from createPriority is a different type and
		// is not accepted.
		return new JAXBElement<String>(_SendTaskInfoPriority_QNAME,
				String.class, SendTaskInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Subject", scope = SendTaskInfo.class)
	public JAXBElement<String> createSendTaskInfoSubject(String value) {
		return new JAXBElement<String>(_SendTaskInfoSubject_QNAME,
				String.class, SendTaskInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Routing", scope = SendTaskInfo.class)
	public JAXBElement<String> createSendTaskInfoRouting(String value) {
		return new JAXBElement<String>(_SendTaskInfoRouting_QNAME,
				String.class, SendTaskInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Boolean
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Startable", scope = GetExposedItems.class)
	public JAXBElement<Boolean> createGetExposedItemsStartable(Boolean value) {
		// The value is a boxed Boolean. Null gives a nil element rather than false.
		return new JAXBElement<Boolean>(_GetExposedItemsStartable_QNAME,
				Boolean.class, GetExposedItems.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ExposedItemType", scope = GetExposedItems.class)
	public JAXBElement<String> createGetExposedItemsExposedItemType(String value) {
		// ExposedItemType travels as a String here, although _notUsed8 declares an ExposedItemType
		// type. No conversion between the two happens on this path.
		return new JAXBElement<String>(_GetExposedItemsExposedItemType_QNAME,
				String.class, GetExposedItems.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "TaskIdSet", scope = TaskListSyncInput.class)
	public JAXBElement<String> createTaskListSyncInputTaskIdSet(String value) {
		// TaskIdSet is a single String, not a list type. How several ids are joined inside it is
		// not defined by this factory.
		return new JAXBElement<String>(_TaskListSyncInputTaskIdSet_QNAME,
				String.class, TaskListSyncInput.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Boolean
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "TasksFromTaskIdSetOnly", scope = TaskListSyncInput.class)
	public JAXBElement<Boolean> createTaskListSyncInputTasksFromTaskIdSetOnly(
			Boolean value) {
		// The value is a boxed Boolean. Null gives a nil element, not false.
		return new JAXBElement<Boolean>(
				_TaskListSyncInputTasksFromTaskIdSetOnly_QNAME,
				Boolean.class, TaskListSyncInput.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link XMLGregorianCalendar }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "LastSyncDate", scope = TaskListSyncInput.class)
	public JAXBElement<XMLGregorianCalendar> createTaskListSyncInputLastSyncDate(
			XMLGregorianCalendar value) {
		// LastSyncDate uses the same XMLGregorianCalendar lexical rules as the other date
		// elements: fields left undefined are omitted.
		return new JAXBElement<XMLGregorianCalendar>(_TaskListSyncInputLastSyncDate_QNAME,
				XMLGregorianCalendar.class, TaskListSyncInput.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "DisplayName", scope = ExposedItem.class)
	public JAXBElement<String> createExposedItemDisplayName(String value) {
		return new JAXBElement<String>(_RoleDisplayName_QNAME, String.class,
				ExposedItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link InfoPathForm }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "InfoPathForm", scope = ExposedItem.class)
	public JAXBElement<InfoPathForm> createExposedItemInfoPathForm(
			InfoPathForm value) {
		// This reuses the Favorite InfoPathForm QName under the ExposedItem scope.
		return new JAXBElement<InfoPathForm>(_FavoriteInfoPathForm_QNAME,
				InfoPathForm.class, ExposedItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Process
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Process", scope = ExposedItem.class)
	public JAXBElement<Process> createExposedItemProcess(Process value) {
		return new JAXBElement<Process>(_FavoriteProcess_QNAME, Process.class,
				ExposedItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Type", scope = ExposedItem.class)
	public JAXBElement<String> createExposedItemType(String value) {
		// Despite its name, this method wraps ExposedItem's Type element as a String. It does not
		// build an ExposedItemType. It shares the Type QName with Document.
		return new JAXBElement<String>(_DocumentType_QNAME, String.class,
				ExposedItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "URL", scope = ExposedItem.class)
	public JAXBElement<String> createExposedItemURL(String value) {
		// Upper-case "URL" is a different element from ChartData's "Url".
		return new JAXBElement<String>(_ExposedItemURL_QNAME, String.class,
				ExposedItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Report
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Report", scope = ExposedItem.class)
	public JAXBElement<Report> createExposedItemReport(Report value) {
		return new JAXBElement<Report>(_ExposedItemReport_QNAME, Report.class,
				ExposedItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = ExposedItem.class)
	public JAXBElement<String> createExposedItemName(String value) {
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				ExposedItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Scoreboard
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Scoreboard", scope = ExposedItem.class)
	public JAXBElement<Scoreboard> createExposedItemScoreboard(Scoreboard value) {
		return new JAXBElement<Scoreboard>(_ExposedItemScoreboard_QNAME,
				Scoreboard.class, ExposedItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Service }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Service", scope = ExposedItem.class)
	public JAXBElement<Service> createExposedItemService(Service value) {
		// This reuses the Favorite Service QName under the ExposedItem scope.
		return new JAXBElement<Service>(_FavoriteService_QNAME, Service.class,
				ExposedItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Boolean
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "InfoPathFormOfflineOnly", scope = ExposedItem.class)
	public JAXBElement<Boolean> createExposedItemInfoPathFormOfflineOnly(
			Boolean value) {
		// This reuses the Favorite InfoPathFormOfflineOnly QName. A null Boolean gives a nil
		// element.
		return new JAXBElement<Boolean>(_FavoriteInfoPathFormOfflineOnly_QNAME,
				Boolean.class, ExposedItem.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link XMLGregorianCalendar }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "DueDate", scope = ProcessInstance.class)
	public JAXBElement<XMLGregorianCalendar> createProcessInstanceDueDate(
			XMLGregorianCalendar value) {
		// This reuses the SendTaskInfo DueDate QName under the ProcessInstance scope.
		return new JAXBElement<XMLGregorianCalendar>(_SendTaskInfoDueDate_QNAME,
				XMLGregorianCalendar.class, ProcessInstance.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BusinessData
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "BusinessData", scope = ProcessInstance.class)
	public JAXBElement<BusinessData> createProcessInstanceBusinessData(
			BusinessData value) {
		// This BusinessData QName is also passed by createTaskBusinessData under the Task scope.
		return new JAXBElement<BusinessData>(_ProcessInstanceBusinessData_QNAME,
				BusinessData.class, ProcessInstance.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Process
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Process", scope = ProcessInstance.class)
	public JAXBElement<Process> createProcessInstanceProcess(Process value) {
		return new JAXBElement<Process>(_FavoriteProcess_QNAME, Process.class,
				ProcessInstance.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = ProcessInstance.class)
	public JAXBElement<String> createProcessInstanceName(String value) {
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				ProcessInstance.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SharepointSiteUrl", scope = ProcessInstance.class)
	public JAXBElement<String> createProcessInstanceSharepointSiteUrl(
			String value) {
		return new JAXBElement<String>(_ProcessInstanceSharepointSiteUrl_QNAME,
				String.class, ProcessInstance.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ArrayOfTask
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Tasks", scope = ProcessInstance.class)
	public JAXBElement<ArrayOfTask> createProcessInstanceTasks(ArrayOfTask value) {
		return new JAXBElement<ArrayOfTask>(_ProcessInstanceTasks_QNAME,
				ArrayOfTask.class, ProcessInstance.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Status", scope = ProcessInstance.class)
	public JAXBElement<String> createProcessInstanceStatus(String value) {
		// Status is a plain String here, not ProcessInstanceStatus. No check against that type
		// happens on this path.
		return new JAXBElement<String>(_ProcessInstanceStatus_QNAME,
				String.class, ProcessInstance.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "PublishUrl", scope = InfoPathForm.class)
	public JAXBElement<String> createInfoPathFormPublishUrl(String value) {
		return new JAXBElement<String>(_InfoPathFormPublishUrl_QNAME,
				String.class, InfoPathForm.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = InfoPathForm.class)
	public JAXBElement<String> createInfoPathFormName(String value) {
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				InfoPathForm.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SystemId", scope = InfoPathForm.class)
	public JAXBElement<String> createInfoPathFormSystemId(String value) {
		return new JAXBElement<String>(_ReportSystemId_QNAME, String.class,
				InfoPathForm.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ActivityName", scope = Task.class)
	public JAXBElement<String> createTaskActivityName(String value) {
		return new JAXBElement<String>(_TaskActivityName_QNAME, String.class,
				Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ProcessInstance }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ProcessInstance", scope = Task.class)
	public JAXBElement<ProcessInstance> createTaskProcessInstance(
			ProcessInstance value) {
		// This wraps a full ProcessInstance bean as a child of Task. The bare bean comes from
		// createProcessInstance.
		return new JAXBElement<ProcessInstance>(_TaskProcessInstance_QNAME,
				ProcessInstance.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "AssignedToRole", scope = Task.class)
	public JAXBElement<String> createTaskAssignedToRole(String value) {
		return new JAXBElement<String>(_TaskAssignedToRole_QNAME, String.class,
				Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ExternalActivityAttachment }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "AttachedExternalActivity", scope = Task.class)
	public JAXBElement<ExternalActivityAttachment> createTaskAttachedExternalActivity(
			ExternalActivityAttachment value) {
		return new JAXBElement<ExternalActivityAttachment>(
				_TaskAttachedExternalActivity_QNAME,
				ExternalActivityAttachment.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link XMLGregorianCalendar }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ClosedDate", scope = Task.class)
	public JAXBElement<XMLGregorianCalendar> createTaskClosedDate(
			XMLGregorianCalendar value) {
		return new JAXBElement<XMLGregorianCalendar>(_TaskClosedDate_QNAME,
				XMLGregorianCalendar.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link XMLGregorianCalendar }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "DueDate", scope = Task.class)
	public JAXBElement<XMLGregorianCalendar> createTaskDueDate(
			XMLGregorianCalendar value) {
		// This reuses the SendTaskInfo DueDate QName under the Task scope.
		return new JAXBElement<XMLGregorianCalendar>(_SendTaskInfoDueDate_QNAME,
				XMLGregorianCalendar.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Participant", scope = Task.class)
	public JAXBElement<String> createTaskParticipant(String value) {
		return new JAXBElement<String>(_TaskParticipant_QNAME, String.class,
				Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ParticipantDisplayName", scope = Task.class)
	public JAXBElement<String> createTaskParticipantDisplayName(String value) {
		return new JAXBElement<String>(_TaskParticipantDisplayName_QNAME,
				String.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BusinessData
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "BusinessData", scope = Task.class)
	public JAXBElement<BusinessData> createTaskBusinessData(BusinessData value) {
		return new JAXBElement<BusinessData>(_ProcessInstanceBusinessData_QNAME,
				BusinessData.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link XMLGregorianCalendar }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ReceivedDate", scope = Task.class)
	public JAXBElement<XMLGregorianCalendar> createTaskReceivedDate(
			XMLGregorianCalendar value) {
		return new JAXBElement<XMLGregorianCalendar>(_TaskReceivedDate_QNAME,
				XMLGregorianCalendar.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ServerAddress", scope = Task.class)
	public JAXBElement<String> createTaskServerAddress(String value) {
		return new JAXBElement<String>(_TaskServerAddress_QNAME, String.class,
				Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Subject", scope = Task.class)
	public JAXBElement<String> createTaskSubject(String value) {
		// This reuses the SendTaskInfo Subject QName under the Task scope.
		return new JAXBElement<String>(_SendTaskInfoSubject_QNAME, String.class,
				Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Service }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Service", scope = Task.class)
	public JAXBElement<Service> createTaskService(Service value) {
		return new JAXBElement<Service>(_FavoriteService_QNAME, Service.class,
				Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link XMLGregorianCalendar }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ReadDate", scope = Task.class)
	public JAXBElement<XMLGregorianCalendar> createTaskReadDate(
			XMLGregorianCalendar value) {
		return new JAXBElement<XMLGregorianCalendar>(_TaskReadDate_QNAME,
				XMLGregorianCalendar.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link InfoPathFormAttachment }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "AttachedInfoPathForm", scope = Task.class)
	public JAXBElement<InfoPathFormAttachment> createTaskAttachedInfoPathForm(
			InfoPathFormAttachment value) {
		return new JAXBElement<InfoPathFormAttachment>(_TaskAttachedInfoPathForm_QNAME,
				InfoPathFormAttachment.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SharepointDiscussionUrl", scope = Task.class)
	public JAXBElement<String> createTaskSharepointDiscussionUrl(String value) {
		return new JAXBElement<String>(_TaskSharepointDiscussionUrl_QNAME,
				String.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "AssignedToUser", scope = Task.class)
	public JAXBElement<String> createTaskAssignedToUser(String value) {
		return new JAXBElement<String>(_TaskAssignedToUser_QNAME, String.class,
				Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ClosedBy", scope = Task.class)
	public JAXBElement<String> createTaskClosedBy(String value) {
		return new JAXBElement<String>(_TaskClosedBy_QNAME, String.class,
				Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link XMLGregorianCalendar }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SentDate", scope = Task.class)
	public JAXBElement<XMLGregorianCalendar> createTaskSentDate(
			XMLGregorianCalendar value) {
		return new JAXBElement<XMLGregorianCalendar>(_TaskSentDate_QNAME,
				XMLGregorianCalendar.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Narrative", scope = Task.class)
	public JAXBElement<String> createTaskNarrative(String value) {
		// This reuses the SendTaskInfo Narrative QName under the Task scope.
		return new JAXBElement<String>(_SendTaskInfoNarrative_QNAME,
				String.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Priority", scope = Task.class)
	public JAXBElement<String> createTaskPriority(String value) {
		// Task's Priority is a String, separate from the Integer PriorityRanking and from the
		// Priority bean.
		return new JAXBElement<String>(_SendTaskInfoPriority_QNAME,
				String.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Integer
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "PriorityRanking", scope = Task.class)
	public JAXBElement<Integer> createTaskPriorityRanking(Integer value) {
		// PriorityRanking is a boxed Integer. Null gives a nil element, not zero.
		return new JAXBElement<Integer>(_TaskPriorityRanking_QNAME,
				Integer.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ArrayOfActionPermission }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "ActionPermissions", scope = Task.class)
	public JAXBElement<ArrayOfActionPermission> createTaskActionPermissions(
			ArrayOfActionPermission value) {
		return new JAXBElement<ArrayOfActionPermission>(
				_TaskActionPermissions_QNAME,
				ArrayOfActionPermission.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Status", scope = Task.class)
	public JAXBElement<String> createTaskStatus(String value) {
		// Task's Status is a plain String. Despite the name, this is not a factory for TaskStatus.
		return new JAXBElement<String>(_ProcessInstanceStatus_QNAME,
				String.class, Task.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "DisplayName", scope = Scoreboard.class)
	public JAXBElement<String> createScoreboardDisplayName(String value) {
		return new JAXBElement<String>(_RoleDisplayName_QNAME, String.class,
				Scoreboard.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = Scoreboard.class)
	public JAXBElement<String> createScoreboardName(String value) {
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				Scoreboard.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SystemId", scope = Scoreboard.class)
	public JAXBElement<String> createScoreboardSystemId(String value) {
		return new JAXBElement<String>(_ReportSystemId_QNAME, String.class,
				Scoreboard.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Title", scope = Scoreboard.class)
	public JAXBElement<String> createScoreboardTitle(String value) {
		// This reuses the Report Title QName under the Scoreboard scope.
		return new JAXBElement<String>(_ReportTitle_QNAME, String.class,
				Scoreboard.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link InfoPathFormData }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Data", scope = InfoPathFormAttachment.class)
	public JAXBElement<InfoPathFormData> createInfoPathFormAttachmentData(
			InfoPathFormData value) {
		// This reuses the shared Data QName. Under InfoPathFormAttachment it carries
		// InfoPathFormData, not bytes and not ExternalActivityData.
		return new JAXBElement<InfoPathFormData>(_ExternalActivityAttachmentData_QNAME,
				InfoPathFormData.class, InfoPathFormAttachment.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "SystemId", scope = ExternalActivity.class)
	public JAXBElement<String> createExternalActivitySystemId(String value) {
		return new JAXBElement<String>(_ReportSystemId_QNAME, String.class,
				ExternalActivity.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Name", scope = ExternalActivity.class)
	public JAXBElement<String> createExternalActivityName(String value) {
		return new JAXBElement<String>(_ReportName_QNAME, String.class,
				ExternalActivity.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ArrayOfParameter }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "OutputParameters", scope = ExternalActivity.class)
	public JAXBElement<ArrayOfParameter> createExternalActivityOutputParameters(
			ArrayOfParameter value) {
		// OutputParameters and InputParameters both carry an ArrayOfParameter. Only their QNames
		// tell the two lists apart.
		return new JAXBElement<ArrayOfParameter>(_ExternalActivityOutputParameters_QNAME,
				ArrayOfParameter.class, ExternalActivity.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ArrayOfCustomProperty }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "CustomProperties", scope = ExternalActivity.class)
	public JAXBElement<ArrayOfCustomProperty> createExternalActivityCustomProperties(
			ArrayOfCustomProperty value) {
		return new JAXBElement<ArrayOfCustomProperty>(_ExternalActivityCustomProperties_QNAME,
				ArrayOfCustomProperty.class, ExternalActivity.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ArrayOfParameter }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "InputParameters", scope = ExternalActivity.class)
	public JAXBElement<ArrayOfParameter> createExternalActivityInputParameters(
			ArrayOfParameter value) {
		return new JAXBElement<ArrayOfParameter>(_ExternalActivityInputParameters_QNAME,
				ArrayOfParameter.class, ExternalActivity.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Integer
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "beginIndex", scope = ExecuteSearch.class)
	public JAXBElement<Integer> createExecuteSearchBeginIndex(Integer value) {
		// beginIndex is a boxed Integer. Null gives a nil element, not zero.
		return new JAXBElement<Integer>(_ExecuteSearchBeginIndex_QNAME,
				Integer.class, ExecuteSearch.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Integer
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "maxRows", scope = ExecuteSearch.class)
	public JAXBElement<Integer> createExecuteSearchMaxRows(Integer value) {
		// maxRows is a boxed Integer. Null gives a nil element, not zero.
		return new JAXBElement<Integer>(_ExecuteSearchMaxRows_QNAME,
				Integer.class, ExecuteSearch.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Object }
	 * {@code >}}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "Value", scope = SearchCondition.class)
	public JAXBElement<Object> createSearchConditionValue(Object value) {
		// This reuses the Variable Value QName under the SearchCondition scope. The content is
		// declared as Object, so the runtime class must be known to the JAXBContext.
		return new JAXBElement<Object>(_VariableValue_QNAME, Object.class,
				SearchCondition.class, value);
	}

}
