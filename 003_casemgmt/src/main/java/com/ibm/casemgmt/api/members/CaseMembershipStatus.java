package com.ibm.casemgmt.api.members;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.members.CaseMembershipStatusClassBridge;

import java.util.Iterator;

/**
 * Captures the case membership status of the current user on a specified
 * case.
 * <p>
 * Use the CaseMembershipStatus class to obtain the three roles that can
 * be assigned to a case:
 * <ul>
 * <li> A case <i>owner</i>.</li>
 * <li> A case <i>role member</i> for a given <i>role name</i>.</li>
 * <li> A case <i>quick task owner</i>, who owns quick tasks.</li>
 * </ul>
 * <p>
 * The method <code>isOwner</code> can be used to determine if the user is
 * also a case owner. The <code>isRoleMember</code> method can be used to
 * determine if the user is a case role member for the given role name. The
 * <code>hasQuickTasks</code> method can be used to determine if the user is
 * a quick task owner on the given case.
 * </p>
 * <p>
 * Instances are created through the {@link CaseMembershipStatusClassBridge}
 * that this class registers.
 * </p>
 */
public class CaseMembershipStatus {

	// *******************************************************************
	// *                 Inner Class: Bridge Extractor
	// *******************************************************************

	/**
	 * Provides implementation bridges to the public API layer.
	 * <p>
	 * This included providing <code>ClassBridge</code> implementations. An
	 * <code>InstanceBridge</code> implementation is not needed for this class,
	 * because it does not customize instance behavior.
	 */
	private static class BridgeExtractorImpl implements BridgeExtractor {

		/**
		 * Always returns the one shared ClassBridgeImpl.
		 */
		@Override
		public ClassBridge getClassBridge() {
			return classBridgeImpl;
		}

		// This is not used by this class.

		@Override
		public InstanceBridge getInstanceBridge(Object instance) {
			// Always throws. Only the class bridge is provided for this class, so any
			// instance-bridge request fails.
			throw new UnsupportedOperationException();
		}
	}

	// *******************************************************************
	// *                 Inner Class: ClassBridge
	// *******************************************************************

	/**
	 * Provides implementation of the StaticBridge requested by public API layer
	 * hooks.
	 * <p>
	 * This class implements a <code>ClassBridge</code> which can call static
	 * methods of the class implementing the public API (which is loaded by an
	 * unknown classloader).
	 */
	private static class ClassBridgeImpl implements CaseMembershipStatusClassBridge {

		/**
		 * Forwards to the private static method, so callers holding only the bridge interface can
		 * reach it.
		 */
		@Override
		public CaseMembershipStatus fetchMembershipStatus(ObjectStoreReference objStoreRef, Id caseId,
				String currentRoleName) {
			return CaseMembershipStatus.fetchMembershipStatus(objStoreRef, caseId, currentRoleName);
		}
	}

	// *******************************************************************
	// *                      Static Constructor
	// *******************************************************************
	/**
	 * Gets the status of the current owners and users
	 */
	private static CaseMembershipStatus fetchMembershipStatus(
			ObjectStoreReference objStoreRef, Id caseId, String currentRoleName) {

		User currentUser;

		// The current user is resolved through this store's connection, so membership is checked
		// for the identity of that connection.
		ObjectStore objectStore = objStoreRef.getFetchlessCEObject();

		Connection conn = objectStore.getConnection();
		currentUser = Factory.User.fetchCurrent(conn, null);


		SearchSQL sqlObject = new SearchSQL();
		// %s takes caseId's string form inside Object('...'), which limits results to assignments
		// whose IcnFolderCoordinator is this case.
		String sqlStmt = String.format(CHECK_MEMBERSHIP_STATUS_SQL_STMT, caseId);
		sqlObject.setQueryString(sqlStmt);

		SearchScope searchScope = new SearchScope(objectStore);
		// The continuable flag lets iteration run across more than one page of results.
		IndependentObjectSet objSet = searchScope.fetchObjects(sqlObject, null, null, new Boolean(true));

		Iterator it = objSet.iterator();
		boolean isOwner = false;
		boolean isRoleMember = false;
		boolean hasAnyOwners = false;
		boolean hasAnyRoleMembers = false;
		boolean hasQuickTasks = false;

		// An empty result leaves all five flags false.
		if (it.hasNext()) {
			while (it.hasNext()) {
				// Get the engine object in the current set row.
				CmAbstractPersistable asgnBase = (CmAbstractPersistable) it.next();
				// Class names are compared exactly. Rows of any other assignment class are
				// skipped.
				if (asgnBase.getClassName().equals("CmAcmCaseOwner")) {
					CaseOwner owner = CaseOwner.createExistingInstance(asgnBase);
					// Set for any owner row, whether or not it is the current user.
					hasAnyOwners = true;
					User assignee = owner.getAssignee();
					// User ids are compared ignoring case.
					if (assignee.get_Id().equalsIgnoreCase(currentUser.get_Id())) {
						isOwner = true;
					}
				} else if (asgnBase.getClassName().equals("CmAcmCaseRoleMember")) {
					CaseRoleMember roleMemb = CaseRoleMember.createExistingInstance(asgnBase);
					// Only members of the requested role count, matched ignoring case. A null
					// currentRoleName, or a member without a role name, matches no row.
					if (currentRoleName != null && currentRoleName.equalsIgnoreCase(roleMemb.getRoleName())) {
						hasAnyRoleMembers = true;
						User assignee = roleMemb.getAssignee();
						if (assignee.get_Id().equalsIgnoreCase(currentUser.get_Id())) {
							isRoleMember = true;
						}
					}

				} else if (asgnBase.getClassName().equals("IcnQuickTaskAssignment")) {
					// A missing or null IcnAssignee leaves hasQuickTasks unchanged.
					if (asgnBase.getProperties().isPropertyPresent("IcnAssignee")) {
						User assignee = (User) (asgnBase.getProperties().getEngineObjectValue("IcnAssignee"));

						if (assignee != null && assignee.get_Id().equalsIgnoreCase(currentUser.get_Id()))
							hasQuickTasks = true;
					}
				}

			}
		}
		// All five parameters are boolean, so a swapped argument still compiles. Keep this order
		// in step with the constructor.
		CaseMembershipStatus status = new CaseMembershipStatus(isOwner, isRoleMember, hasAnyOwners, hasAnyRoleMembers, hasQuickTasks);
		// roleName is held per instance, so each result keeps the role name it was fetched for.
		status.roleName = currentRoleName;
		return status;
	}

	// *******************************************************************
	// *                        - Constructors
	// *******************************************************************

	/**
	 * construct a new CaseMembershipStatus instance
	 */
	private CaseMembershipStatus(boolean isOwner, boolean isRoleMember, boolean hasAnyOwners, boolean hasAnyRoleMembers,
			boolean hasQuickTasks) {
		this.isOwner = isOwner;
		this.isRoleMember = isRoleMember;
		this.hasAnyOwners = hasAnyOwners;
		this.hasAnyRoleMembers = hasAnyRoleMembers;
		this.hasQuickTasks = hasQuickTasks;
	}

	// *******************************************************************
	// *                         Public Methods
	// *******************************************************************
	/**
	 * Return the role name
	 */
	public String getRoleName() {
		// Returns the role name passed to the fetch that created this instance.
		return roleName;
	}

	/**
	 * Returns <code>true</code> if the user is has owner membership responsibilities or privileges on the
	 * case.
	 */
	public boolean isOwner() {
		return isOwner;

	}

	/**
	 * Returns <code>true</code> if the user is a case role member for the
	 * role name. Use method
	 * {@link CaseMembershipStatus#getRoleName()} to retrieve the role name for which this case membership status holds
	 * true.
	 */
	public boolean isRoleMember() {
		return isRoleMember;
	}

	/**
	 * Returns true if the case has any case owners.
	 */
	public boolean hasAnyOwners() {
		return hasAnyOwners;
	}

	/**
	 * Returns true if the case has any case role members for the role name.
	 */
	public boolean hasAnyRoleMembers() {
		return hasAnyRoleMembers;

	}

	/**
	 * Returns true if the current user has any quick tasks associated with
	 * the case or false otherwise.
	 */
	public boolean hasQuickTasks() {
		return hasQuickTasks;

	}

	// *******************************************************************
	// *                        Instance Variables
	// *******************************************************************
	private final boolean isOwner;
	private final boolean isRoleMember;
	private final boolean hasQuickTasks;
	private final boolean hasAnyOwners;
	private final boolean hasAnyRoleMembers;

	// *******************************************************************
	// *                          Constants
	// *******************************************************************
	private static final BridgeExtractor extractorImpl = new BridgeExtractorImpl();
	/**
	 * Static initializers run in textual order. These fields are declared above the static block
	 * so they are assigned before registration; moving the block above them would register a null
	 * extractor.
	 */
	private static final CaseMembershipStatusClassBridge classBridgeImpl = new ClassBridgeImpl();
	private static final String CHECK_MEMBERSHIP_STATUS_SQL_STMT = "SELECT a.Id, a.Name, a.IcnAssignee, a.CmAcmRoleName FROM IcnAssignmentBase a WHERE a.IcnFolderCoordinator=Object('%s')";
	private String roleName = null;

	/**
	 * This is the prescribed way of registering an implementation class bridge
	 * with the public API layer. When a copy of this class is loaded by its
	 * owning class loader, this sequence is invoked, passing in the
	 * BridgeExtractor instance, which is then used to provide the ClassBridge
	 * instances.
	 * 
	 * <p>
	 * The BridgeExtractor implementation facilitates the decoupling of the APIs
	 * from the internals, which is critical when the entity being represented
	 * is immutable or final.
	 */
	static {
		// Runs once when the class is initialized and registers under the fully qualified class
		// name.
		BridgeRegistry.addExtractor(CaseMembershipStatus.class.getName(), extractorImpl);
	}
}
