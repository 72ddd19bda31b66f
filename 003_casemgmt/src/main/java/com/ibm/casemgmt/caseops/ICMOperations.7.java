package com.ibm.casemgmt.caseops;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.property.Properties;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.members.CaseMember;
import com.ibm.casemgmt.api.members.CaseMembership;
import com.ibm.casemgmt.api.members.CaseOwner;
import com.ibm.casemgmt.api.members.CaseRoleMember;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.quicktasks.AttachmentBase;
import com.ibm.casemgmt.api.quicktasks.QuickTask;
import com.ibm.casemgmt.api.quicktasks.QuickTaskAssignment;
import com.ibm.casemgmt.api.quicktasks.QuickTaskAttachmentCollection;
import com.ibm.casemgmt.api.quicktasks.VersionSeriesAttachment;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWSession;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.integrator.IPECMLogger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.security.auth.Subject;

/**
 * Runs case operations against the Content Engine for the user of the current workflow session.
 * Each public method connects to the object store named by the VWSession and sets the
 * CMUserContext subject and a new CaseMgmtContext on the thread. Its finally block puts back the
 * previous contexts.
 */
public class ICMOperations {
	/**
	 * Sentinel compared with Date.getTime() to mean "no deadline"; a date holding exactly this
	 * millisecond value is not stored as a deadline.
	 */
	private static final Long NO_DATE = new Long("-2000000000000");
	private static final IPECMLogger LOGGER = CMUserContext.getLogger();

	/**
	 * Creates a quick task on the case with the given id and returns the new task's id as a
	 * string. The deadline date is always read, so it must be non-null. Assignees with a blank
	 * distinguished name are skipped, and any other assignee that does not resolve to a user
	 * aborts the call.
	 */
	public String createQuickTaskInCurrentCaseWithParticipants(String caseId,
			String quickTaskName,
			java.lang.String quickTaskDescription,
			java.util.Date deadlineDate,
            VWParticipant assigner,
            VWParticipant[] assignees,
            VWAttachment[] attachments) throws Exception {
		// Captured before anything is set on the thread so the finally block can put it back.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		
		try{
			// The object store comes from the workflow session, so the task is created in that
			// session's target store.
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null,null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			// The subject is set on the thread before the first fetch so that all Content Engine
			// calls below run as that subject.
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if ( entireNetwork == null ){
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			// Kept so attachment library names can be matched, since these may give the store's
			// display name or its symbolic name.
			String OSDisplayName = targetOS.get_DisplayName();

			//cache a VWSession object
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			//cache IConnection instances
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			//push CaseMgmtContext to thread context
			oldCmc = CaseMgmtContext.set(cmc);
			
			// Construct a QuickTask instance.
			Map <String, Object> additionalProps = new HashMap<String, Object>();
			
			additionalProps.put("IcnDescription", quickTaskDescription);

            // The Long sentinel is unboxed, so this is a numeric comparison of millisecond values.
            if (deadlineDate.getTime() != NO_DATE ) {
                additionalProps.put("IcnDeadlineDate", deadlineDate);
            }
			
			additionalProps.put("IcnRequiredState", 1);
			
			ObjectStoreReference targetOSRef = new ObjectStoreReference(targetOS);
			QuickTask quickTask = QuickTask.createInstance(quickTaskName, new Id(caseId), targetOSRef, additionalProps);

            // Create the quick task assignment objects for each specified assignee and add it to the assignmentList array.
            List<QuickTaskAssignment> assignmentList = new ArrayList<QuickTaskAssignment>();

            User assignerUser = null;
            // Fetching only ShortName is enough to show that a distinguished name resolves to a
            // user; a failure there is reported as an invalid assignee.
            final String[] shortNameProp = new String[] {"ShortName"};
            
            // The assigner is optional here. With a null assigner or a blank distinguished name,
            // IcnAssigner is set to null on every assignment.
            if (assigner != null) {
                String assignerDN = assigner.getDistinguishedName();
                if(assignerDN != null && !assignerDN.equals("")){
                    assignerUser = Factory.User.getInstance(connection, assignerDN);
                }
            }
            
            for (VWParticipant assignee : assignees) {
                String assigneeDN = assignee.getDistinguishedName();
                
                // Blank entries are skipped silently rather than rejected.
                if (assigneeDN == null || assigneeDN.equals("")) {
                    continue;
                }
                
                // Created pending against the quick task and stored through quickTask.save below.
                QuickTaskAssignment assign = QuickTaskAssignment.createPendingInstance(targetOSRef, quickTask);
                Properties assignProps = assign.getBaseObjectReference().getProperties();
                User assigneeUser = null;
                
                // An unresolvable assignee throws here, before the method's save call, so the task
                // is abandoned.
                try{
                    assigneeUser = Factory.User.getInstance(connection, assigneeDN);
                    assigneeUser.fetchProperties(shortNameProp);
                }
                catch(Exception e){
                    // assignee is not valid user
                    LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

                    String error = "The specified assignee " + assigneeDN + " is not a valid user. The specified assignee either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified assignee is a valid user.";
                    
                    throw new Exception(error);
                }
                
                String assignmentLabel;
                // Falls back to the full name when ShortName cannot be read.
                try{
                    assignmentLabel = assigneeUser.get_ShortName();
                }
                catch(Exception e){
                    assignmentLabel = assigneeUser.get_Name();
                }
                
                assignProps.putObjectValue("IcnAssigner", assignerUser);
                assignProps.putObjectValue("IcnAssignee", assigneeUser);
                assignProps.putValue("IcnLabel", assignmentLabel);
                assignProps.putValue("IcnAssignmentState", 1);
                
                assignmentList.add(assign);
            }

            // add assignments to quick task
            if (assignmentList != null && !assignmentList.isEmpty()) {
                // Skipped when every assignee was blank, leaving the task without assignments.
                quickTask.setAssignments(assignmentList);
            }

            // add attachments to quick task
            if (!(attachments == null || attachments.length == 0 ||
                  (attachments.length == 1 && attachments[0].getId() == null))) {

                // list of quick task attachment collections that will be added to quick task at the end
                List<QuickTaskAttachmentCollection> attachCollList = new ArrayList<QuickTaskAttachmentCollection>();

                // Reached unless the array is null, empty, or holds a single attachment with a
                // null id. In a longer array, entries with a null id are skipped one by one. All
                // accepted attachments go into this one collection.
                QuickTaskAttachmentCollection attachColl = QuickTaskAttachmentCollection.createPendingInstance(targetOSRef, quickTask);

                attachColl.setLabel("defaultAttachmentCollectionName");

                // list of version series attachments currently being constructed.
                // those will be added to the attachment collection object later
                List<AttachmentBase> vsAttachmentList = new ArrayList<AttachmentBase>();

                for (VWAttachment att : attachments) {
                    if (att.getId() == null)
                        continue;

                    // only CE attachments are accepted
                    if (att.getLibraryType() != 3) {
                        String libtype = String.valueOf(att.getLibraryType());
                        throw new VWException("filenet.contentops.ceoperations.InvalidLibraryType", "Cannot convert object from non-CE repository, type {0}." , libtype);
                    }

                    // Each attachment must be a Content Engine document filed in the target store.
                    // The first one that fails a check aborts the whole call.
                    String attOS = att.getLibraryName();
                    if (! (OSDisplayName.equals(attOS) || OSSymbolicName.equals(attOS))) {
                        throw new Exception("The specified attachment is not filed in the current IBM Business Automation Workflow Target Object Store.");
                    }
                    
                    if(att.getType() != 3){
                        //The specified attachment does not implement the Document interface.
                        throw new VWException("filenet.contentops.ceoperations.notDocumentObject", "The specified attachment does not implement the Document interface");
                    }
                    
                    //validate the specified document object
                    if (! isValidAttachment(att)) {
                        throw new VWException("filenet.contentops.ceoperations.invalidAttachment","Invalid argument specified - the attachment must be a valid value");
                    }

                    VersionSeriesAttachment vsAttachObj = VersionSeriesAttachment.createPendingInstance(targetOSRef, attachColl);

                    // The attachment id is used as a version series id, so the task refers to the
                    // document's version series rather than to a single version.
                    Id attId = new Id(att.getId());

                    //fetch the version series object and set it in the version series attachment.
                    VersionSeries vs = Factory.VersionSeries.fetchInstance(targetOS, attId, null);

                    vsAttachObj.setVersionSeries(vs);

                    vsAttachmentList.add(vsAttachObj);
                }

                // An empty list means every entry had a null id; the pending collection is then
                // dropped and the task has no attachment collections.
                if (vsAttachmentList != null && !vsAttachmentList.isEmpty()) {
                    attachColl.setAttachments(vsAttachmentList);
                    attachCollList.add(attachColl);
                    quickTask.setAttachmentCollections(attachCollList);
                }
            }

            // This is the method's only save call.
            quickTask.save(RefreshMode.REFRESH);

            Id taskIdObj = quickTask.getId();
            String taskId = taskIdObj.toString();
            return taskId;
		}
		catch(Exception e){
			// Rethrown unchanged; the finally block still restores the thread contexts.
			throw e;
		}
		finally{
			// oldCmc is null when the push was not reached or the thread had no previous context;
			// either way there is nothing to put back.
			if ( oldCmc != null ){
				CaseMgmtContext.set(oldCmc);
			}
			if ( old != null ){
				UserContext.set(old);
			}
		}
	}

	/* 
       Adds the given owners that are not yet owners of the case.
    */
	public void addCaseOwners(String caseId,
			                  VWParticipant assigner,
			                  VWParticipant[] owners) throws Exception {
		// The assigner is mandatory: a null assigner, or one that does not resolve to a user,
		// aborts the call. Any owner that does not resolve also aborts it, before the membership
		// is saved. Owners are matched by user id in the case membership.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		List<CaseMember> newOwners = new ArrayList<CaseMember>();
		
		try{
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null,null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if ( entireNetwork == null ){
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			//cache a VWSession object
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			//cache IConnection instances
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			//push CaseMgmtContext to thread context
			oldCmc = CaseMgmtContext.set(cmc);

			User assignerUser = null;
			// Starts empty so the error message below can still be built when assigner is null.
			String assignerDN = "";
			String[] assignerUserProp = new String[] { "ShortName" };
			try{
				assignerDN = assigner.getDistinguishedName();
				assignerUser = Factory.User.getInstance(connection, assignerDN);
				assignerUser.fetchProperties(assignerUserProp);
			}
			catch(Exception e){
				// assigner is either null or not valid user
				LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

				String error = "The specified assigner is either null or assigner " + assignerDN + " is not a valid user. If the specified assigner is not null, it might be either a group or a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified assigner is a valid user.";
				
				throw new Exception(error);
			}

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
		
			CaseMembership membership = cs.fetchMembership();
		    for (VWParticipant owner : owners) {
		    	String ownerDN = owner.getDistinguishedName();				
				if (ownerDN == null || ownerDN.equals("")) {
					continue;
				}
				User ownerUser = null;
				String userId = null;
				// Id is fetched because membership lookups use the user id, not the distinguished
				// name.
				String[] ownerUserProp = new String[] { "ShortName", "Id"};
				try{
					ownerUser = Factory.User.getInstance(connection, ownerDN);
					ownerUser.fetchProperties(ownerUserProp);
					userId = ownerUser.get_Id();
				}
				catch(Exception e){
					// owner is not valid user
					LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

					String error = "The specified owner " + ownerDN + " is not a valid user. The specified owner either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified owner is a valid user.";
					throw new Exception(error);
				}

				// An owner whose id cannot be read is skipped rather than rejected.
				if (userId == null || userId.isEmpty() ){
					continue;
				}
				// Existing owners are left as they are, so repeating a call with the same owners
				// adds nothing.
				CaseOwner tempOwner = membership.getOwnerByAssigneeId(userId);
				if (tempOwner == null) {
					CaseOwner newOwner = CaseOwner.createPendingInstance(targetOsRef);
					newOwner.setAssignee(ownerUser);
					newOwner.setAssigner(assignerUser);
					String username;
					try{
						username = ownerUser.get_ShortName();
					}
					catch(Exception e){
						username = ownerUser.get_Name();
					}
					newOwner.setLabel(username);
					newOwners.add(newOwner);
				}
			}

			// New owners are added and saved together, only after every entry has been checked.
			membership.addMembers(newOwners);
		    membership.save();
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if ( oldCmc != null ){
				CaseMgmtContext.set(oldCmc);
			}
			if ( old != null ){
				UserContext.set(old);
			}
		}
	}

	/**
	 * Removes the given users from the case owners. No assigner is needed. Users who are not
	 * owners are ignored and blank distinguished names are skipped. An entry that does not resolve
	 * to a user aborts the call before the membership is saved.
	 */
	public void removeCaseOwners(String caseId,
			                     VWParticipant[] owners) throws Exception {
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		List<CaseMember> toRemove = new ArrayList<CaseMember>();

		try{
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null,null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if ( entireNetwork == null ){
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			//cache a VWSession object
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			//cache IConnection instances
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			//push CaseMgmtContext to thread context
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
		
			CaseMembership membership = cs.fetchMembership();
		    for (VWParticipant owner : owners) {
		    	String ownerDN = owner.getDistinguishedName();				
				if (ownerDN == null || ownerDN.equals("")) {
					continue;
				}
				User ownerUser = null;
				String userId = null;
				String[] ownerUserProp = new String[] { "ShortName", "Id"};
				try{
					ownerUser = Factory.User.getInstance(connection, ownerDN);
					ownerUser.fetchProperties(ownerUserProp);
					userId = ownerUser.get_Id();
				}
				catch(Exception e){
					// owner is not valid user
					LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

					String error = "The specified owner " + ownerDN + " is not a valid user. The specified owner either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified owner is a valid user.";
					throw new Exception(error);
				}

				if (userId == null || userId.isEmpty() ){
					continue;
				}
				CaseOwner tempOwner = membership.getOwnerByAssigneeId(userId);
				if (tempOwner != null) {
					toRemove.add(tempOwner);
				}
			}

			// Removals are applied in one save, after every entry has been checked.
			membership.removeMembers(toRemove);
		    membership.save();
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if ( oldCmc != null ){
				CaseMgmtContext.set(oldCmc);
			}
			if ( old != null ){
				UserContext.set(old);
			}
		}
	}

	/* 
       Adds the given members that are not yet members of the role.
    */
	public void addCaseRoleMembers(String caseId,           
							   	String roleName,                       
							   	VWParticipant assigner,  
							   	VWParticipant[] members) throws Exception {

		// Works like addCaseOwners, but membership is checked within the named role only. A user
		// who is already an owner or holds another role is still added to this role.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		List<CaseMember> newMembers = new ArrayList<CaseMember>();
		
		try{
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null,null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if ( entireNetwork == null ){
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			//cache a VWSession object
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			//cache IConnection instances
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			//push CaseMgmtContext to thread context
			oldCmc = CaseMgmtContext.set(cmc);

			User assignerUser = null;
			String assignerDN = "";
			String[] assignerUserProp = new String[] { "ShortName" };
			try{
				assignerDN = assigner.getDistinguishedName();
				assignerUser = Factory.User.getInstance(connection, assignerDN);
				assignerUser.fetchProperties(assignerUserProp);
			}
			catch(Exception e){
				// assigner is either null or not valid user
				LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

				String error = "The specified assigner is either null or assigner " + assignerDN + " is not a valid user. If the specified assigner is not null, it might be either a group or a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified assigner is a valid user.";
				
				throw new Exception(error);
			}

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
		
			CaseMembership membership = cs.fetchMembership();
		    for (VWParticipant member : members) {
		    	String memberDN = member.getDistinguishedName();				
				if (memberDN == null || memberDN.equals("")) {
					continue;
				}
				User memberUser = null;
				String userId = null;
				String[] memberUserProp = new String[] { "ShortName", "Id"};
				try{
					memberUser = Factory.User.getInstance(connection, memberDN);
					memberUser.fetchProperties(memberUserProp);
					userId = memberUser.get_Id();
				}
				catch(Exception e){
					// member is not valid user
					LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

					String error = "The specified member " + memberDN + " is not a valid user. The specified member either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified member is a valid user.";
					throw new Exception(error);
				}

				if (userId == null || userId.isEmpty() ){
					continue;
				}
				// The lookup is scoped to roleName, so membership in other roles does not count.
				CaseRoleMember tempMember = membership.getRoleMemberByAssigneeId(roleName,userId);
				if (tempMember == null) {
					CaseRoleMember newMember = CaseRoleMember.createPendingInstance(targetOsRef);
					newMember.setAssignee(memberUser);
					newMember.setAssigner(assignerUser);
					String username;
					try{
						username = memberUser.get_ShortName();
					}
					catch(Exception e){
						username = memberUser.get_Name();
					}
					// Each new member is bound to the role given to this call.
					newMember.setRoleName(roleName);
					newMember.setLabel(username);
					newMembers.add(newMember);
				}
			}

			membership.addMembers(newMembers);
		    membership.save();
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if ( oldCmc != null ){
				CaseMgmtContext.set(oldCmc);
			}
			if ( old != null ){
				UserContext.set(old);
			}
		}
	}

	/**
	 * Removes the given users from the named role only. Users not in that role are ignored, and
	 * ownership and other roles are left unchanged. A blank distinguished name is skipped, and an
	 * unresolvable entry aborts the call before the save.
	 */
	public void removeCaseRoleMembers(String caseId,           
							   	String roleName,                       
							   	VWParticipant[] members) throws Exception {

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		List<CaseMember> toRemove = new ArrayList<CaseMember>();
		
		try{
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null,null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if ( entireNetwork == null ){
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			//cache a VWSession object
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			//cache IConnection instances
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			//push CaseMgmtContext to thread context
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
		
			CaseMembership membership = cs.fetchMembership();
		    for (VWParticipant member : members) {
		    	String memberDN = member.getDistinguishedName();				
				if (memberDN == null || memberDN.equals("")) {
					continue;
				}
				User memberUser = null;
				String userId = null;
				String[] memeberUserProp = new String[] { "ShortName", "Id"};
				try{
					memberUser = Factory.User.getInstance(connection, memberDN);
					memberUser.fetchProperties(memeberUserProp);
					userId = memberUser.get_Id();
				}
				catch(Exception e){
					// member is not valid user
					LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

					String error = "The specified member " + memberDN + " is not a valid user. The specified member either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified member is a valid user.";
					throw new Exception(error);
				}

				if (userId == null || userId.isEmpty() ){
					continue;
				}

				// Only members found under this role are queued for removal.
				CaseRoleMember tempMember = membership.getRoleMemberByAssigneeId(roleName,userId);
				if (tempMember != null) {
					toRemove.add(tempMember);
				}
			}

			membership.removeMembers(toRemove);
		    membership.save();
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if ( oldCmc != null ){
				CaseMgmtContext.set(oldCmc);
			}
			if ( old != null ){
				UserContext.set(old);
			}
		}
	}

}
