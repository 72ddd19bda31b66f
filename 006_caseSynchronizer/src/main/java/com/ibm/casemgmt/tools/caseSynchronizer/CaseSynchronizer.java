package com.ibm.casemgmt.tools.caseSynchronizer;

import com.filenet.api.collection.IdList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionInteger32;
import com.filenet.api.property.Properties;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.tools.caseSynchronizer.messages.Message;
import com.ibm.casemgmt.tools.preconditionChecker.RepositoryTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Brings the working cases of a case type in line with the case type as it is deployed now: each
 * case gets a task of every task type of its case type that it lacks (user-launched task types
 * excepted, users add those), and the folders of the case type's CaseStructure folder that it lacks.
 * <p>
 * Arguments: a command and key/value pairs (see {@link RepositoryTool}), e.g. <code>sync uri
 * http://localhost:9080/wsi/FNCEWS40MTOM/ user admin password secret objectstore TOS casetype
 * XYZ_Claim</code>. The key casetype is optional: without it the cases of every case type are
 * synchronized. The command report counts what is missing and changes nothing; sync adds it.
 * <p>
 * The steps run in order: argument check, login, case type check, execute.
 */
public class CaseSynchronizer extends RepositoryTool {

	public static final String COMMAND_SYNC = "sync";
	public static final String COMMAND_REPORT = "report";
	private static final String KEY_CASE_TYPE = "casetype";
	private static final String CASE_FOLDER_CLASS_NAME = "CmAcmCaseFolder";
	private static final String COORDINATOR_PROPERTY_NAME = "Coordinator";

	private String caseTypeName;

	public CaseSynchronizer(String[] params) {
		super(params);
	}

	/**
	 * Reads the command and the key/value pairs after it.
	 * @return "arguments":"accepted", or a missing or invalid member
	 */
	public String processAndValidateArgs(String[] args) {
		return readArgs(args, List.of(COMMAND_SYNC, COMMAND_REPORT));
	}

	@Override
	protected String errorText(String text) {
		return Message.getMessageFromKey(Message.EXTERNAL_ERROR_MESSAGE, text);
	}

	/**
	 * Checks that the case type given, by symbolic name or id, is a case folder class of the object
	 * store and keeps its symbolic name.
	 * @return "casetype":symbolic name, an error, or null when no case type was given
	 */
	public String validateAndRetrieveCaseTypeName() {
		final String given = value(KEY_CASE_TYPE);
		if (isEmpty(given)) {
			return null;
		}
		return asUser(result -> {
			ClassDescription caseType = Factory.ClassDescription.fetchInstance(this.objectStore, given, null);
			if (!caseType.describedIsOfClass(CASE_FOLDER_CLASS_NAME)) {
				result.put("error", errorText(given + " is not a case type"));
				return;
			}
			this.caseTypeName = caseType.get_SymbolicName();
			result.put("casetype", this.caseTypeName);
		});
	}

	/**
	 * Checks every case of the case type (of all case types when none was given). Cases that are
	 * still initializing are left for a later run, which the member executesuspendinfo tells.
	 */
	public String execute() {
		return asUser(result -> {
			boolean save = COMMAND_SYNC.equals(this.command);
			Map<Id, List<ClassDescription>> taskTypes = new HashMap<Id, List<ClassDescription>>();
			Map<Id, Set<Id>> casesWithTask = new HashMap<Id, Set<Id>>();
			int working = 0;
			int initializing = 0;
			int outOfSync = 0;
			int tasks = 0;
			int folders = 0;
			for (Object found : query(this.caseTypeName != null ? this.caseTypeName : CASE_FOLDER_CLASS_NAME)) {
				Folder caseFolder = (Folder) found;
				Properties props = caseFolder.getProperties();
				Integer state = props.getInteger32Value(CEConstants.CASE_STATE_PROPERTY_NAME);
				Folder caseTypeFolder = (Folder) props.getObjectValue(CEConstants.CASE_TYPE_PROPERTY_NAME);
				if (state != null && state.intValue() == CEConstants.CASE_STATE_INITIALIZING) {
					initializing++;
				}
				if (state == null || state.intValue() != CEConstants.CASE_STATE_WORKING || caseTypeFolder == null) {
					continue;
				}
				working++;
				int missing = 0;
				for (ClassDescription taskType : taskTypes.computeIfAbsent(caseTypeFolder.get_Id(),
						id -> taskTypesOf(caseTypeFolder))) {
					Set<Id> holders = casesWithTask.computeIfAbsent(taskType.get_Id(), id -> casesWithTaskOf(taskType));
					if (!holders.contains(caseFolder.get_Id())) {
						missing++;
						tasks++;
						if (save) {
							addTask(caseFolder, taskType);
						}
					}
				}
				Folder structure = subFolder(caseTypeFolder, CEConstants.CASE_STRUCTURE_FOLDER_NAME);
				int foldersMissing = structure == null ? 0 : syncFolders(structure, caseFolder, caseFolder, save);
				folders += foldersMissing;
				if (missing + foldersMissing > 0) {
					outOfSync++;
				}
			}
			result.put("command", this.command);
			result.put("casesworking", working);
			result.put("casesoutofsync", outOfSync);
			result.put("missingtasks", tasks);
			result.put("missingfolders", folders);
			if (initializing > 0) {
				result.put("executesuspendinfo", Message.getMessageFromKey(Message.EXTERNAL_INFO_MESSAGE, initializing
						+ " cases are still initializing; run the case synchronizer again when they are working"));
			}
		});
	}

	/**
	 * Runs the steps in order as the handler does and prints their members as one JSON object.
	 */
	public static void main(String[] args) {
		CaseSynchronizer synchronizer = new CaseSynchronizer(args);
		run(List.of(() -> synchronizer.processAndValidateArgs(synchronizer.params), synchronizer::login,
				synchronizer::validateAndRetrieveCaseTypeName, synchronizer::execute));
	}

	/**
	 * The task types of the case type folder that belong in every case: the associated task
	 * classes whose launch mode is not user-launched.
	 */
	private List<ClassDescription> taskTypesOf(Folder caseTypeFolder) {
		List<ClassDescription> taskTypes = new ArrayList<ClassDescription>();
		IdList ids = caseTypeFolder.getProperties().getIdListValue(CEConstants.ASSOCIATED_TASK_CLASS_ID_LIST_PROPERTY_NAME);
		for (Iterator<?> it = ids == null ? null : ids.iterator(); it != null && it.hasNext();) {
			ClassDescription taskType = Factory.ClassDescription.fetchInstance(this.objectStore, it.next().toString(), null);
			if (launchMode(taskType) != CEConstants.TASK_LAUNCH_USER_AUTOMATIC) {
				taskTypes.add(taskType);
			}
		}
		return taskTypes;
	}

	/** The default launch mode of the task class, or -1 where it has none. */
	private static int launchMode(ClassDescription taskType) {
		for (Iterator<?> it = taskType.get_PropertyDescriptions().iterator(); it.hasNext();) {
			PropertyDescription description = (PropertyDescription) it.next();
			if (CEConstants.LAUNCH_MODE_PROPERTY_NAME.equalsIgnoreCase(description.get_SymbolicName())) {
				Integer mode = ((PropertyDescriptionInteger32) description).get_PropertyDefaultInteger32();
				return mode == null ? -1 : mode.intValue();
			}
		}
		return -1;
	}

	/** The ids of the cases that hold a task of exactly this task class. */
	private Set<Id> casesWithTaskOf(ClassDescription taskType) {
		Set<Id> cases = new HashSet<Id>();
		for (Object found : query(taskType.get_SymbolicName())) {
			CmTask task = (CmTask) found;
			Object coordinator = task.getProperties().getObjectValue(COORDINATOR_PROPERTY_NAME);
			if (coordinator != null && taskType.get_Id().equals(task.get_ClassDescription().get_Id())) {
				cases.add(((Folder) coordinator).get_Id());
			}
		}
		return cases;
	}

	private void addTask(Folder caseFolder, ClassDescription taskType) {
		CmTask task = Factory.CmTask.createInstance(this.objectStore, taskType.get_SymbolicName());
		Properties props = task.getProperties();
		props.putValue(CEConstants.TASK_NAME_PROPERTY_NAME, taskType.get_DisplayName());
		props.putValue(COORDINATOR_PROPERTY_NAME, caseFolder);
		task.save(RefreshMode.REFRESH);
	}

	/**
	 * Counts the folders below the structure folder that the target folder lacks, at any depth, and
	 * with save creates them as case subfolders of the case.
	 * @param target the folder of the case that matches the structure folder, null where it is missing
	 */
	private int syncFolders(Folder structure, Folder target, Folder caseFolder, boolean save) {
		int missing = 0;
		for (Iterator<?> it = structure.get_SubFolders().iterator(); it.hasNext();) {
			Folder model = (Folder) it.next();
			Folder existing = target == null ? null : subFolder(target, model.get_FolderName());
			if (existing == null) {
				missing++;
				if (save) {
					existing = Factory.Folder.createInstance(this.objectStore, CEConstants.CASE_SUBFOLDER_CLASS_NAME);
					existing.set_Parent(target);
					existing.set_FolderName(model.get_FolderName());
					existing.getProperties().putValue(CEConstants.PARENT_CASE_PROPERTY_NAME, caseFolder);
					existing.save(RefreshMode.REFRESH);
				}
			}
			missing += syncFolders(model, existing, caseFolder, save);
		}
		return missing;
	}

	/** All objects of the class and its subclasses; the class name is one read from the repository. */
	private Iterable<?> query(String className) {
		SearchScope scope = new SearchScope(this.objectStore);
		return () -> scope.fetchObjects(new SearchSQL("SELECT * FROM [" + className + "]"), null, null, Boolean.TRUE).iterator();
	}
}
