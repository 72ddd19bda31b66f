package com.ibm.casemgmt.tools.preconditionChecker;

import com.filenet.api.collection.IdList;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.meta.ClassDescription;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.tools.preconditionChecker.messages.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks, before the cases of a deployed solution are synchronized with it, that the solution's
 * deployment holds what the synchronization reads: for each deployed case type, a case folder class
 * of its name, and a task class for each task class id that the case type lists.
 * <p>
 * Arguments: the command check and key/value pairs (see {@link RepositoryTool}), with the key
 * solution, e.g. <code>check uri http://localhost:9080/wsi/FNCEWS40MTOM/ user admin password secret
 * objectstore TOS solution Claims</code>.
 * <p>
 * The steps run in order: argument check, login, solution check, execute.
 */
public class PreconditionChecker extends RepositoryTool {

	public static final String COMMAND_CHECK = "check";
	private static final String KEY_SOLUTION = "solution";

	private Folder solutionFolder;

	public PreconditionChecker(String[] params) {
		super(params);
	}

	/**
	 * Reads the command and the key/value pairs after it; the key solution is required.
	 * @return "arguments":"accepted", or a missing or invalid member
	 */
	public String processAndValidateArgs(String[] args) {
		return readArgs(args, List.of(COMMAND_CHECK), KEY_SOLUTION);
	}

	@Override
	protected String errorText(String text) {
		return Message.getMessageFromKey(Message.EXTERNAL_ERROR_MESSAGE, text);
	}

	/**
	 * Fetches the deployment folder of the solution.
	 * @return "solution":folder name, or an error where the solution is not deployed
	 */
	public String validateSolutionName() {
		return asUser(result -> {
			this.solutionFolder = Factory.Folder.fetchInstance(this.objectStore,
					CEConstants.SOLUTION_DEPLOYMENTS_FOLDER_PATH + "/" + value(KEY_SOLUTION), null);
			result.put("solution", this.solutionFolder.get_FolderName());
		});
	}

	/**
	 * Checks each case type folder below the solution's case types folder.
	 * @return the counts of case types and task types, or an error that lists each unmet precondition
	 */
	public String execute() {
		return asUser(result -> {
			List<String> unmet = new ArrayList<String>();
			int caseTypes = 0;
			int taskTypes = 0;
			Folder caseTypesFolder = subFolder(this.solutionFolder, CEConstants.CASE_TYPES_FOLDER_NAME);
			for (Iterator<?> it = caseTypesFolder == null ? null : caseTypesFolder.get_SubFolders().iterator();
					it != null && it.hasNext();) {
				Folder caseTypeFolder = (Folder) it.next();
				String caseType = caseTypeFolder.get_FolderName();
				caseTypes++;
				if (!isOfClass(caseType, CEConstants.CASE_CLASS_NAME)) {
					unmet.add("case type " + caseType + " has no case folder class");
				}
				IdList ids = caseTypeFolder.getProperties().getIdListValue(CEConstants.ASSOCIATED_TASK_CLASS_ID_LIST_PROPERTY_NAME);
				for (Iterator<?> taskIds = ids == null ? null : ids.iterator(); taskIds != null && taskIds.hasNext();) {
					String taskClassId = taskIds.next().toString();
					taskTypes++;
					if (!isOfClass(taskClassId, CEConstants.CASE_TASK_CLASS_NAME)) {
						unmet.add("case type " + caseType + " lists task class " + taskClassId + ", which is no task class");
					}
				}
			}
			if (!unmet.isEmpty()) {
				result.put("error", errorText(unmet.size() + " preconditions are not met: " + String.join("; ", unmet)));
				return;
			}
			result.put("casetypes", caseTypes);
			result.put("tasktypes", taskTypes);
			result.put("preconditions", "met");
		});
	}

	/** Checks the preconditions of one solution and prints the result. */
	public static void main(String[] args) {
		PreconditionChecker checker = new PreconditionChecker(args);
		run(List.of(() -> checker.processAndValidateArgs(checker.params), checker::login, checker::validateSolutionName,
				checker::execute));
	}

	/** Whether the class of this symbolic name or id exists and is, or derives from, the base class. */
	private boolean isOfClass(String nameOrId, String baseClass) {
		try {
			return Factory.ClassDescription.fetchInstance(this.objectStore, nameOrId, null).describedIsOfClass(baseClass);
		} catch (EngineRuntimeException e) {
			return false;
		}
	}
}
