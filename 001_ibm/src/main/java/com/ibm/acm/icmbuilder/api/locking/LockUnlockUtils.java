package com.ibm.acm.icmbuilder.api.locking;

import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.acm.icmbuilder.api.common.CESession;
import com.ibm.acm.icmbuilder.exception.AcmException;
import com.ibm.json.java.JSONArray;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads the locks that the design tool holds on the artifacts of a solution. They are kept in the
 * solution's "Solution Locks" object (in the solution folder of the design object store), whose
 * CmAcmLockDefinition property lists the locks as a JSON array, one entry per locked artifact.
 */
public class LockUnlockUtils {
	private static final Log logger = LogFactory.getLog(LockUnlockUtils.class.getName());
	private static final String SOLUTIONS_FOLDER = "/IBM Case Manager/Solutions/";
	private static final String SOLUTION_LOCKS = "Solution Locks";
	private static final String LOCK_PROPERTY = "CmAcmLockDefinition";

	private final String username;
	private final ObjectStore designObjectStore;
	private final String solutionName;
	private final Id solutionLocksId;

	/**
	 * @param username the user the lock check runs for ("" when none)
	 * @param designObjectStore the design object store that holds the solution
	 * @param solutionName the name of the solution folder
	 * @param solutionLocksId the id of the solution's locks object, or null to find it by path
	 */
	public LockUnlockUtils(String username, ObjectStore designObjectStore, String solutionName, Id solutionLocksId) {
		this.username = username;
		this.designObjectStore = designObjectStore;
		this.solutionName = solutionName;
		this.solutionLocksId = solutionLocksId;
	}

	/**
	 * Checks the locks for the user of a design-tool session.
	 */
	public LockUnlockUtils(CESession session, ObjectStore designObjectStore, String solutionName, Id solutionLocksId) {
		this(session.getUserName(), designObjectStore, solutionName, solutionLocksId);
	}

	/**
	 * @return true if any artifact of the solution is locked, by whichever user; false when the
	 *         solution has no locks object or its lock definition is empty
	 * @throws AcmException if the lock definition cannot be read
	 */
	public boolean hasAnyLocks() throws AcmException {
		CustomObject solutionLocks;
		try {
			solutionLocks = solutionLocksId != null
					? Factory.CustomObject.fetchInstance(designObjectStore, solutionLocksId, null)
					: Factory.CustomObject.fetchInstance(designObjectStore,
							SOLUTIONS_FOLDER + solutionName + "/" + SOLUTION_LOCKS, null);
		} catch (EngineRuntimeException e) {
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				return false;
			}
			throw e;
		}
		String lockDefinition = solutionLocks.getProperties().isPropertyPresent(LOCK_PROPERTY)
				? solutionLocks.getProperties().getStringValue(LOCK_PROPERTY) : null;
		if (lockDefinition == null || lockDefinition.trim().length() == 0) {
			return false;
		}
		try {
			int locks = JSONArray.parse(lockDefinition).size();
			if (logger.isTraceEnabled()) {
				logger.trace("Solution " + solutionName + " has " + locks + " locks; checked for user '" + username + "'");
			}
			return locks > 0;
		} catch (IOException e) {
			throw new AcmException("The lock definition of solution " + solutionName + " cannot be read", e);
		}
	}
}
