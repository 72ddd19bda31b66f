package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.acm.icmbuilder.api.locking.LockUnlockUtils;
import com.ibm.acm.icmbuilder.exception.AcmException;
import com.ibm.casemgmt.api.admin.DevelopmentSolution;
import com.ibm.casemgmt.api.admin.SolutionStatus;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The handler for the GET method to obtain a Solution Deployment status.<br>
 *
 **/
@SuppressWarnings({"wkl", "nls", "javadoc", "unused", "preview"})
public class DeploymentStatus extends BaseHandler
{
	
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	
	private static final String CLASS_NAME = "DeploymentStatus";
	

	/**
	 * The HTTP GET method for obtaining status about a solution deployment.<br>
	 * 
	 * @param acmResReq The full request object
	 * @return a response from the server
	 * @throws Exception on error
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmResReq) throws Exception {
		String method = "onGet:" + acmResReq.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		IACMResourceResponse response = null;
		String solutionName = getResourcePath(acmResReq);
		// A missing solutionName path parameter is rejected as a bad request before any object
		// store access.
		if (solutionName == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0021E.INVALID_RESOURCE_PATH_GET_SOL_STATUS",
					ErrorCategory.BAD_REQUEST );
		}
		else {
			response = getSolutionStatus(acmResReq, solutionName);
		}

		return response;
	}

	
	private String getResourcePath(ACMResourceRequest acmRequest) {
		String solutionName = acmRequest.getPathHelper().getParameter("solutionName");
		return solutionName;
	}
	

	private IACMResourceResponse getSolutionStatus(ACMResourceRequest acmRequest, String solutionName)
		throws JSONException, AcmException
	{
		IACMResourceResponse response = null;

		try {
			// Fetch the target object store from the parameters
			String targetOSName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

			// Create the object store reference
			ObjectStoreReference targetOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
					targetOSName);

			// Check that the target object store exists
			try {
				// The store is fetched up front so a missing store gets its own not-found message
				// instead of being reported as a missing solution.
				targetOS.fetchCEObject();
			} catch (EngineRuntimeException e) {
				if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0303E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, targetOSName );
				} else {
					throw e;
				}
			}

			DevelopmentSolution solDeployment = 
					DevelopmentSolution.fetchInstance(targetOS, solutionName);
			
			SolutionStatus solStatus = solDeployment.fetchStatus();

			boolean isSynchronized = isSynchronized(solStatus, targetOS);
			
			response = generateGetStatusResponse(solStatus, isSynchronized);
		} catch (EngineRuntimeException ceEx) {
			// If the solution name was wrong, we need to include this as a problem
			if (ceEx.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				// Only a not-found error becomes a 404 response naming the solution; any other
				// engine error propagates to the caller.
				CaseMgmtException acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0026E.DEPLOYED_SOLUTION_NOT_FOUND", ceEx, ErrorCategory.NOT_FOUND, solutionName);
				response = generateErrorResponse(404, acmEx);
			}
			else {
				throw ceEx;
			}
		}

		return response;
	}
	

	private JSONACMResourceResponse generateGetStatusResponse(SolutionStatus solStatus, boolean isSynchronized)
			throws JSONException
	{
		JSONObject result = new JSONObject();
		result.put("Name", solStatus.getName());
		SolutionDeploymentStatus statusType = solStatus.getStatus();
		result.put("Status", statusType.stringValue());
		result.put("SolutionId", solStatus.getSDFID());
		
		// 'ConnectionDefinitionId' is the id of the connection profile object in the target os.
		result.put("ConnectionDefinitionId", solStatus.getConnnectionProfileID());
		
		// 'PeConfigId' is the id of the process configuration object in the target os.
		result.put("PeConfigId", solStatus.getPEConfigID());
		
		result.put("TestUrl", solStatus.getTestSolutionURL());
		result.put("DateLastModified", Helpers.convertDateToString(solStatus.getDateLastModified()));
		result.put("Synchronized", isSynchronized);
			
		JSONACMResourceResponse response = new JSONACMResourceResponse(result);
			
		return response;
	}
	
	// Returns true when no design object store id is recorded. It returns false when the Solution
	// Locks object is missing, either locks id is absent, or the two ids differ. For example,
	// deployed 5 against design 7 gives false; 7 against 7 gives true only if no locks are held.
	private boolean isSynchronized(SolutionStatus solStatus, ObjectStoreReference targetOS) throws AcmException {
		boolean isSynchronized = true;
		
		// based on solution name retrieve corresponding design time solution locks object
		String solutionName = solStatus.getName();
		String solutionLocksPath = "/IBM Case Manager/Solutions" + "/" + solutionName + "/" + "Solution Locks";
		
		String designOSId = solStatus.getSolutionDefinitionObjectStoreId();

		// A null or empty design store id skips all checks, leaving the result true.
		if (designOSId != null && !designOSId.equalsIgnoreCase("")) {
			// open design time object store
			DomainReference domainRef = targetOS.getParentObjectReference();
			ObjectStore designOS = Factory.ObjectStore.fetchInstance(domainRef.getFetchlessCEObject(), designOSId, null);
			
			CustomObject solutionLocks = null;
			try {
				solutionLocks = Factory.CustomObject.fetchInstance(designOS, solutionLocksPath, null);
			} catch (EngineRuntimeException e) {
				// A not-found error is treated as a deleted locks object and yields false; other
				// errors propagate.
				if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
					solutionLocks = null;
				} else {
					throw e;
				}
			}
	
			// retrieve save sequence number from solution deployment status
			int deployedSolutionSaveSequenceNumber = solStatus.getSolutionSaveSequenceNumber();
			Id deployedSolutionLocksId = null;
			if (solStatus.getSolutionLocksId() != null && !solStatus.getSolutionLocksId().equalsIgnoreCase("")) {
				deployedSolutionLocksId = new Id(solStatus.getSolutionLocksId());
			}
	
			if (solutionLocks == null) {
				// solution locks object could have been deleted
				isSynchronized = false;
			} else {
				// compare with entry in design time solution object store
				Id solutionLocksId = solutionLocks.get_Id();
				Integer number = solutionLocks.getProperties().getInteger32Value("CmAcmSaveSequenceNumber");
				// When the property is unset, -1 is used, so a non-negative deployed number passes
				// the sequence check and only the lock check decides.
				int solutionSaveSequenceNumber = number != null ? number : -1;
				if (solutionLocksId != null && deployedSolutionLocksId != null && solutionLocksId.equals(deployedSolutionLocksId)) {
					// The design copy was saved after this deployment, so the deployment is out of
					// date.
					if (deployedSolutionSaveSequenceNumber < solutionSaveSequenceNumber) {
						isSynchronized = false;
					} else {
						LockUnlockUtils lockUtil = new LockUnlockUtils(
								"", designOS,
								solutionName,
								solutionLocksId);
						// With matching ids and no newer save, any lock still held on the design
						// solution counts as unsynchronized.
						isSynchronized = lockUtil.hasAnyLocks() ? false : true;
					}
				} else {
					isSynchronized = false;
				}
			}
		}

		return isSynchronized;
	}

}
