package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.ibm.casemgmt.api.admin.Page;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.RolePageNameType;
import com.ibm.xmlns.prod.ecm.acm.sdf.RolePageNamesType;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The handler used during solution deployment to add case pages to the case
 * configuration.
 * <p>
 * preProcessSDFCaseType is expected to be called before
 * saveToCaseConfiguration.
 */
public final class CasePagesHandler extends SolutionDeploymentHandler {
	/**
	 * Output goes to the shared "com.ibm.casemgmt.api" category rather than a per-class one, so it
	 * follows that category's log settings.
	 */
	private static final Log logger = LogFactory
			.getLog("com.ibm.casemgmt.api");

	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	private static final String UNDERSCORE = "_"; //$NON-NLS-1$
	private static final String DOT = "."; //$NON-NLS-1$
	private static final String CSHS = "cshs"; //$NON-NLS-1$

	// inputs
	private final CaseTypeType sdfCaseType;

	// retrieved in preProcessSDFCaseType()
	private String caseCreationPageName;
	private String caseSplitPageName;
	private String casePageName;
	private RolePageNamesType rolePageNamesType;
	private String dynamicTaskStepPageName;

	// ============================================================
	// Constructors
	// ============================================================

	public CasePagesHandler(
			CaseDeploymentHandlerContext handlerCtx,
			CaseTypeType ctt) {
		super(handlerCtx);
		this.sdfCaseType = ctt;
	}

	/**
	 * This must run before saveToCaseConfiguration. That method calls length() on the String
	 * fields set here and fails on null if they were never assigned.
	 */
	public void preProcessSDFCaseType() {
		// Null names become "" so the later length checks work and DepLog's null suppression does
		// not hide the message.
		String ctName = nullToEmptyString(sdfCaseType.getName());
		CaseMgmtLogger.trace(logger, "Case Type name: " + ctName); //$NON-NLS-1$

		// Retrieve data from the case pages element
		// Note that the names may include a prefix separated by an underscore,
		// such as xxx_name or cshs.xxx_name or cshs.name; these will need to be
		// adjusted
		// later when placed in the CaseConfiguration
		caseCreationPageName = nullToEmptyString(sdfCaseType
				.getCaseCreationPageName());
		// Both arguments are non-null by now, so this message is always written.
		DepLog.detail(logger, handlerCtx,
				DepLog.DEPLOY_CHK_PAGES, ctName, caseCreationPageName);
		caseSplitPageName = nullToEmptyString(sdfCaseType.getCaseSplitPageName());
		casePageName = nullToEmptyString(sdfCaseType.getCasePageName());
		// This is kept as null when the element is absent, and saveToCaseConfiguration treats null
		// as "remove all role pages".
		rolePageNamesType = sdfCaseType.getRolePageNames();
		dynamicTaskStepPageName = nullToEmptyString(sdfCaseType
				.getDynamicStepPageName());
	}

	/**
	 * A page name of the form prefix_name is stripped to its name part, looked up in the source
	 * object store, and its page ID is stored. A name starting with "cshs." is stored as given. An
	 * empty name, or any other form, leaves that setting unchanged.
	 */
	public void saveToCaseConfiguration() {
		// Logging performance metrics per API invocation
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		// Get the case configuration object from the deploy context
		CaseDeploymentHandlerContext caseDepHandlerContext = (CaseDeploymentHandlerContext) handlerCtx;
		CaseConfiguration caseConfig = caseDepHandlerContext
				.getCaseConfiguration();

		// Get the solution prefix to detect names that start with
		// the prefix followed by an underscore
		String solutionPrefix = handlerCtx.getSolutionConfiguration()
				.getSolutionPrefix();

		// caseCreationPageName would be xxx_name or cshs.xxx_name or cshs.name.
		// The fetchPage needs the name to be just the name part.
		// Only if the lengths are non-zero would there be page associations to
		// make.
		if (caseCreationPageName.length() != 0) {
			// For example, with prefix "ABC" the name "ABC_NewCase" gives substring(4) =
			// "NewCase", which is what fetchPage expects.
			if (caseCreationPageName.startsWith(solutionPrefix + UNDERSCORE)) {
				String updatedName = caseCreationPageName
						.substring((solutionPrefix.length() + 1));
				Page caseCreationPage = Page.fetchPage(
						handlerCtx.getSourceObjectStore(), handlerCtx
								.getUnmodifiableConnectionDefinition()
								.getName(), handlerCtx.getSolutionName(),
						updatedName);
				String caseCreationPageReferenceName = caseCreationPage
						.getPageId();
				caseConfig.setCaseCreationPage(caseCreationPageReferenceName);
			} else if (caseCreationPageName.startsWith(CSHS + DOT)) {
				// "cshs." names are not looked up; the full name itself is stored.
				caseConfig.setCaseCreationPage(caseCreationPageName);
			}
		}
		if (caseSplitPageName.length() != 0) {
			if (caseSplitPageName.startsWith(solutionPrefix + UNDERSCORE)) {
				String updatedName = caseSplitPageName
						.substring((solutionPrefix.length() + 1));
				Page caseSplitPage = Page.fetchPage(
						handlerCtx.getSourceObjectStore(), handlerCtx
								.getUnmodifiableConnectionDefinition()
								.getName(), handlerCtx.getSolutionName(),
						updatedName);
				String caseSplitPageReferenceName = caseSplitPage.getPageId();
				caseConfig.setCaseSplitPage(caseSplitPageReferenceName);
			} else if (caseSplitPageName.startsWith(CSHS + DOT)) {
				caseConfig.setCaseSplitPage(caseSplitPageName);
			}
		}
		if (casePageName.length() != 0) {
			if (casePageName.startsWith(solutionPrefix + UNDERSCORE)) {
				String updatedName = casePageName.substring((solutionPrefix
						.length() + 1));
				Page casePage = Page.fetchPage(
						handlerCtx.getSourceObjectStore(), handlerCtx
								.getUnmodifiableConnectionDefinition()
								.getName(), handlerCtx.getSolutionName(),
						updatedName);
				String casePageReferenceName = casePage
						.getPageId();
				caseConfig.setCasePage(casePageReferenceName);
			} else if (casePageName.startsWith(CSHS + DOT)) {
				caseConfig.setCasePage(casePageName);
			}
		}
		if (rolePageNamesType != null) {
			// Clear out the old ones just in case they are different from these
			// yet their case page goes away, so the old value conflicts
			if (caseConfig.getRoleCasePages() != null) {
				// Clearing first means roles from an earlier deployment that are missing from this
				// SDF do not keep stale pages.
				caseConfig.clearRoleCasePages();
			}
			List<RolePageNameType> list = rolePageNamesType.getRolePageName();
			RolePageNameType rpnt;
			for (Iterator<RolePageNameType> i = list.iterator(); i.hasNext();) {
				rpnt = i.next();
				String role = rpnt.getRoleName();
				String roleCasePageName = rpnt.getCasePageName();
				// Role entries follow the same rule as the single case page: a prefixed name is
				// resolved to a page ID, a "cshs." name is stored verbatim, and other names are
				// ignored.
				if (roleCasePageName.startsWith(solutionPrefix + UNDERSCORE)) {
					String updatedName = roleCasePageName
							.substring((solutionPrefix.length() + 1));
					Page casePage = Page.fetchPage(
							handlerCtx.getSourceObjectStore(), handlerCtx
									.getUnmodifiableConnectionDefinition()
									.getName(), handlerCtx.getSolutionName(),
							updatedName);
					String casePageReferenceName = casePage
							.getPageId();
					caseConfig.setCasePage(role, casePageReferenceName);
				} else if (roleCasePageName.startsWith(CSHS + DOT)) {
					caseConfig.setCasePage(role, roleCasePageName);
				}
			}
		} else {
			// Clear out the old ones just in case they are different from these
			// yet their case page goes away, so the old value conflicts
			if (caseConfig.getRoleCasePages() != null) {
				// When the SDF has no role page element, any existing role pages are removed.
				caseConfig.clearRoleCasePages();
			}
		}
		if (dynamicTaskStepPageName.length() != 0) {
			// A name beginning with the prefix and an underscore has that prefix removed and is
			// looked up; a "cshs." name is stored as given; other names are ignored.
			if (dynamicTaskStepPageName.startsWith(solutionPrefix + UNDERSCORE)) {
				String updatedName = dynamicTaskStepPageName
						.substring((solutionPrefix.length() + 1));
				Page dynamicTaskStepPage = Page.fetchPage(
						handlerCtx.getSourceObjectStore(), handlerCtx
								.getUnmodifiableConnectionDefinition().getName(),
						handlerCtx.getSolutionName(), updatedName);
				String dynamicTaskStepPageReferenceName = dynamicTaskStepPage
						.getPageId();
				caseConfig.setDynamicTaskStepPage(dynamicTaskStepPageReferenceName);
				// Both the resolved page ID and the stripped name are kept for the dynamic task step
				// page.
				caseConfig.setDynamicTaskStepPageName(updatedName);
			} else if (dynamicTaskStepPageName.startsWith(CSHS + DOT)) {
				caseConfig.setDynamicTaskStepPage(dynamicTaskStepPageName);
			}
		}

		// Log performance metrics at the end of the API invocation
		final String usageType = "CasePagesHandler.saveToCaseConfiguration()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}

	/**
	 * This returns "" for null and returns any other value unchanged.
	 */
	private String nullToEmptyString(String val) {
		String effectiveVal = val;
		if (val == null) {
			effectiveVal = EMPTY_STRING;
		}
		return effectiveVal;
	}

}
