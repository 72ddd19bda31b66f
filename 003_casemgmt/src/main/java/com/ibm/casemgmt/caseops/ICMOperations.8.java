package com.ibm.casemgmt.caseops;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.members.CaseMember;
import com.ibm.casemgmt.api.members.CaseMembership;
import com.ibm.casemgmt.api.members.CaseOwner;
import com.ibm.casemgmt.api.members.CaseRoleMember;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWSession;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.integrator.IPECMLogger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import java.util.ArrayList;
import java.util.List;
import javax.security.auth.Subject;

/**
 * Every public operation works on the object store named by the current workflow session. For the
 * length of the call it installs a UserContext carrying the caller's Subject and a new
 * CaseMgmtContext, and afterwards it restores whatever contexts were set before. isCallFromBPM is
 * per instance, and only completing and restarting a stage read it.
 */
public class ICMOperations {
    private static final IPECMLogger LOGGER = CMUserContext.getLogger();

    /**
     * Case Operations: Replace Owners
     * @param caseId
     * @param assigner
     * @param owners
     * @throws Exception
     */
    public void replaceCaseOwners(String caseId, VWParticipant assigner, VWParticipant[] owners) throws Exception {
        // This is captured before anything is changed so the finally block can put it back. If no
        // context was set beforehand, the one set below stays on the thread after return.
        UserContext old = UserContext.get();
        // This stays null until CaseMgmtContext.set returns below. If the method fails before that
        // point, or set returns null, the finally block leaves CaseMgmtContext as it is.
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        List<CaseMember> toAdd = new ArrayList<CaseMember>();
        List<CaseMember> toRemove = new ArrayList<CaseMember>();
        try {
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            // Every call builds its own connection from the configured Content Engine URI. Nothing
            // is cached across calls.
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            // This must come before the first fetch, because every Content Engine call below runs
            // as this Subject.
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            // A null network is reported as a login failure against the configured URI, before any
            // case data is touched.
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Get the assigner and validate
            User assignerUser = null;
            // This starts as "" so the error text still has a value when getDistinguishedName
            // throws, for example on a null assigner.
            String assignerDN = "";
            // Only ShortName is fetched, because the assigner is used only as the assigner
            // reference on new members.
            String[] assignerUserProp = {"ShortName"};
            try {
                assignerDN = assigner.getDistinguishedName();
                assignerUser = Factory.User.getInstance(connection, assignerDN);
                assignerUser.fetchProperties(assignerUserProp);
            } catch(Exception e) {
                LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);
                String error = "The specified assigner is either null or assigner " + assignerDN + " is not a valid user. If the specified assigner is not null, it might be either a group or a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified assigner is a valid user.";
                throw new Exception(error);
            }

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            // The case is looked up by its Id on that object store. An unknown or malformed caseId
            // fails here, before membership is read.
            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null); 
            CaseMembership membership = cs.fetchMembership();

            // Add tracked owners for removal
            for (CaseOwner caseOwner: membership.getOwners()){
                // Owners are tracked as CaseMember so one list can hold both the removals and the
                // pending additions.
                toRemove.add(caseOwner);
            }

            for (VWParticipant owner : owners) {
                // Fetch the owner object and validate
                String ownerDN = owner.getDistinguishedName();
                // Blank or null DNs are skipped silently. By contrast, a DN that cannot be
                // resolved aborts the whole operation.
                if(ownerDN==null || ownerDN.equals("")){
                    continue;
                }
                User ownerUser = null;
                String userId = null;
                // Id is needed to match the user against existing owners through
                // getOwnerByAssigneeId.
                String[] ownerUserProp = {"ShortName", "Id"};
                try {
                    // A group or unknown DN throws here, and the message below reports it as an
                    // invalid owner.
                    ownerUser = Factory.User.getInstance(connection, ownerDN);
                    ownerUser.fetchProperties(ownerUserProp);
                    userId = ownerUser.get_Id();
                } catch(Exception e) {
                    LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);
                    String error = "The specified owner " + ownerDN + " is not a valid user. The specified owner either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified owner is a valid user.";
                    throw new Exception(error);
                }
                // ensure we have UserID
                userId = ownerUser.get_Id();
                // A user who resolves without an Id cannot be matched or assigned, so it is
                // skipped rather than treated as an error.
                if(userId==null || userId.isEmpty()){
                    continue;
                }
                // validated ownerUser is good now  
                CaseOwner tempOwner = membership.getOwnerByAssigneeId(userId);
                if (tempOwner != null){
                    // if this owner exists, then remove it from the list of owners to remove
                    toRemove.remove(tempOwner);
                } else {
                    // create a new list of owners to add to membership
                    CaseOwner ownerObject = CaseOwner.createPendingInstance(targetOsRef);
                    ownerObject.setAssignee(ownerUser);
                    ownerObject.setAssigner(assignerUser);
                    String username;
                    // If get_ShortName throws, the label falls back to the full name. For example,
                    // a user whose short name cannot be read is labelled with get_Name().
                    try {
                        username = ownerUser.get_ShortName();
                    }
                    catch(Exception e){
                        username = ownerUser.get_Name();
                    }
                    ownerObject.setLabel(username);
                    toAdd.add(ownerObject);
                }
            }

            // Nothing is written until save() below, so any exception thrown while checking
            // participants leaves the membership unchanged. Removals and additions are staged
            // together and persisted by that single save.
            membership.removeMembers(toRemove);
            membership.addMembers(toAdd);
            membership.save();

        } catch(Exception e){
            throw e;
        }
        finally {
            // Both contexts are restored on every exit path. The case context is restored before
            // the user context, in the reverse order of how they were set.
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }
      
    // Set when the case operation is called from BPM; the case is then fetched with the extra flag
    public boolean isCallFromBPM = false;

    /**
     * Case Operations: Replace Role Members
     * @param caseId
     * @param roleName
     * @param assigner
     * @param members
     * The members of the specified role are replaced
     * @throws Exception
     */
    public void replaceCaseRoleMembers(String caseId, String roleName, VWParticipant assigner, VWParticipant[] members) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        List<CaseMember> toAdd = new ArrayList<CaseMember>();
        List<CaseMember> toRemove = new ArrayList<CaseMember>();
        try {
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Get the assigner and validate
            User assignerUser = null;
            String assignerDN = "";
            String[] assignerUserProp = {"ShortName"};
            try {
                // If assigner is null, the exception is caught below and reported with assignerDN
                // still "".
                assignerDN = assigner.getDistinguishedName();
                assignerUser = Factory.User.getInstance(connection, assignerDN);
                assignerUser.fetchProperties(assignerUserProp);
            } catch(Exception e) {
                LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);
                String error = "The specified assigner is either null or assigner " + assignerDN + " is not a valid user. If the specified assigner is not null, it might be either a group or a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified assigner is a valid user.";
                throw new Exception(error);
            }

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null); 
            CaseMembership membership = cs.fetchMembership();

            // Add tracked role members for removal
            for (CaseMember caseMember: membership.getRoleMembers(roleName)){
                toRemove.add(caseMember);
            }

            // members must not be null. An empty array removes every member of roleName.
            for (VWParticipant member : members) {
                // Fetch the role member object and validate
                String memberDN = member.getDistinguishedName();
                if(memberDN==null || memberDN.equals("")){
                    continue;
                }
                User memberUser = null;
                String userId = null;
                // Id is needed to match against existing role members.
                String[] memberUserProp = {"ShortName", "Id"};
                try {
                    memberUser = Factory.User.getInstance(connection, memberDN);
                    memberUser.fetchProperties(memberUserProp);
                    // Here the Id read inside the try block is the one checked below. A missing Id
                    // skips the member, just as a blank DN does.
                    userId = memberUser.get_Id();
                } catch(Exception e) {
                    LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);
                    // The original error survives only in the sysLog entry above.
                    String error = "The specified member " + memberDN + " is not a valid user. The specified member either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified member is a valid user.";
                    throw new Exception(error);
                }
                // ensure we have UserID
                if(userId==null || userId.isEmpty()){
                    continue;
                }
                // validated memberUser is good now  
                CaseRoleMember tempMember = membership.getRoleMemberByAssigneeId(roleName, userId);
                if (tempMember != null){
                    // if this role member exists, then remove it from the list of members to remove
                    toRemove.remove(tempMember);
                } else {
                    // create a new list of role members to add to membership
                    CaseRoleMember memberObj = CaseRoleMember.createPendingInstance(targetOsRef);
                    memberObj.setAssignee(memberUser);
                    memberObj.setAssigner(assignerUser);
                    String username;
                    try {
                        // If get_ShortName throws, the label falls back to get_Name().
                        username = memberUser.get_ShortName();
                    }
                    catch(Exception e){
                        username = memberUser.get_Name();
                    }
                    memberObj.setLabel(username);
                    // Without the role name the pending member would not be tied to roleName, so
                    // later lookups with getRoleMemberByAssigneeId(roleName, ...) would not find
                    // it.
                    memberObj.setRoleName(roleName);
                    toAdd.add(memberObj);
                }
            }

            // Nothing is persisted until save(), so an invalid member found in the loop leaves the
            // role as it was.
            membership.removeMembers(toRemove);
            membership.addMembers(toAdd);
            membership.save();

        } catch(Exception e){
            throw e;
        }
        finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

    /**
     * Case Operations: Complete Current Stage
     * @param caseId
     * @return the stage status after the operation
     * @throws Exception
     */
    public String completeCurrentCaseStage(String caseId) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        // This is returned as "" when the status property is null.
        String stageName = "";
        Case cs = null;
        try {
            // Get the current connection and Object Store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            // The extra true argument to fetchInstance is passed only when the flag is set.
            // Otherwise the four-argument fetch is used.
            if (isCallFromBPM) {
                cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null, true);
            } else {
                cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
            }
            // If this throws a listed error, the catch block still reads and returns the current
            // status.
            cs.completeCurrentStage();

            // Retrieve current stage name from stage status property value
            Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
	    caseFolder.refresh(new String[] { "CmAcmStageStatus" });
	    String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
	    if (stageStat != null) {
	      stageName = stageStat;
	    }     
        } catch(CaseMgmtException cme) {
            // Errors caused by a stage not in the appropriate state are ignored; all others are rethrown.
            if (cme.getUniqueID().contains("A0872E") || cme.getUniqueID().contains("A0874E") || cme.getUniqueID().contains("A0871E") || cme.getUniqueID().contains("A0877E")) {
                LOGGER.trace("Stage Case Operation: completeCurrentCaseStage", new Object[0]);
                LOGGER.trace(cme.getMessage(), new Object[0]);
                LOGGER.trace("Stage Case Operation attempted but ignored because the current stage is not in the appropriate state. Error " + cme.getUniqueID() + " is being ignored.", new Object[0]);
                // Retrieve current stage name from CE
                Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
		caseFolder.refresh(new String[] { "CmAcmStageStatus" });
		String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
		if (stageStat != null) {
		  stageName = stageStat;
		} 
            } else {
                throw cme;
            }
        } catch(Exception e){
            throw e;
        }
        finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
        // The returned string is the CmAcmStageStatus value, not a stage name, or "" if that value
        // was null.
        return stageName;
    }

    /**
     * Case Operations: Restart Previous Stage
     * @param caseId
     * @return the stage status after the operation
     * @throws Exception
     */
    public String restartPreviousCaseStage(String caseId) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        String stageName = "";
        Case cs = null;
        try {
            // Get the current connection and Object Store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            if (isCallFromBPM) {
                cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null, true);
            } else {
                cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
            }
            // The status is re-read after this call, so the returned value reflects the restart.
            cs.restartPreviousStage();

            // Retrieve current stage name from stage status property value
            Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
	    caseFolder.refresh(new String[] { "CmAcmStageStatus" });
	    String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
	    if (stageStat != null) {
	      stageName = stageStat;
	    }  
        } catch(CaseMgmtException cme) {
            // Errors caused by a stage not in the appropriate state are ignored; all others are rethrown.
            if (cme.getUniqueID().contains("A0870E") || cme.getUniqueID().contains("A0872E") || cme.getUniqueID().contains("A0874E") || cme.getUniqueID().contains("A0871E") || cme.getUniqueID().contains("A0877E")) {
                LOGGER.trace("Stage Case Operation: restartPreviousCaseStage", new Object[0]);
                LOGGER.trace(cme.getMessage(), new Object[0]);
                LOGGER.trace("Stage Case Operation attempted but ignored because the current stage is not in the appropriate state. Error " + cme.getUniqueID() + " is being ignored.", new Object[0]);
                // Retrieve current stage name from CE
                Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
		caseFolder.refresh(new String[] { "CmAcmStageStatus" });
		String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
		if (stageStat != null) {
		  stageName = stageStat;
		} 
            } else {
                throw cme;
            }
        } catch(Exception e){
            throw e;
        }
        finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
        return stageName;
    }

    /**
     * Case Operations: Place Current Stage on Hold 
     * @param caseId
     * @return the stage status after the operation
     * @throws Exception
     */
    public String placeCurrentCaseStageOnHold(String caseId) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        String stageName = "";
        Case cs = null;
        try {
            // Get the current connection and Object Store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            // This always uses the four-argument fetch whatever isCallFromBPM holds.
            cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
            // The status is read back afterwards, so the caller sees the on-hold status or the
            // status left by an ignored error.
            cs.placeCurrentStageOnHold();

            // Retrieve current stage name from stage status property value
            Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
	    caseFolder.refresh(new String[] { "CmAcmStageStatus" });
	    String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
	    if (stageStat != null) {
	      stageName = stageStat;
	    }  
        } catch(CaseMgmtException cme) {
            // Errors caused by a stage not in the appropriate state are ignored; all others are rethrown.
            if (cme.getUniqueID().contains("A0872E") || cme.getUniqueID().contains("A0871E") || cme.getUniqueID().contains("A0874E") || cme.getUniqueID().contains("A0877E")) {
                LOGGER.trace("Stage Case Operation: placeCurrentCaseStageOnHold", new Object[0]);
                LOGGER.trace(cme.getMessage(), new Object[0]);
                LOGGER.trace("Stage Case Operation attempted but ignored because the current stage is not in the appropriate state. Error " + cme.getUniqueID() + " is being ignored.", new Object[0]);
                // Retrieve current stage name from CE
                Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
		caseFolder.refresh(new String[] { "CmAcmStageStatus" });
		String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
		if (stageStat != null) {
		  stageName = stageStat;
		}
            } else {
                throw cme;
            }
        } catch(Exception e){
            throw e;
        }
        finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
        return stageName;
    }

    /**
     * Case Operations: Release Current On-hold Stage
     * @param caseId
     * @return the stage status after the operation
     * @throws Exception
     */
    public String releaseCurrentOnHoldCaseStage(String caseId) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        String stageName = "";
        Case cs = null;
        try {
            // Get the current connection and Object Store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            // This always uses the four-argument fetch whatever isCallFromBPM holds.
            cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
            // The status is read back afterwards, so the caller sees the status after the release.
            cs.releaseCurrentOnHoldStage();

            // Retrieve current stage name from stage status property value
            Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
	    caseFolder.refresh(new String[] { "CmAcmStageStatus" });
	    String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
	    if (stageStat != null) {
	      stageName = stageStat;
	    }    
        } catch(CaseMgmtException cme) {
            // Errors caused by a stage not in the appropriate state are ignored; all others are rethrown.
            if (cme.getUniqueID().contains("A0871E") || cme.getUniqueID().contains("A0873E") || cme.getUniqueID().contains("A0874E") || cme.getUniqueID().contains("A0877E")) {
                LOGGER.trace("Stage Case Operation: releaseCurrentOnHoldCaseStage", new Object[0]);
                LOGGER.trace(cme.getMessage(), new Object[0]);
                LOGGER.trace("Stage Case Operation attempted but ignored because the current stage is not in the appropriate state. Error " + cme.getUniqueID() + " is being ignored.", new Object[0]);
                // Retrieve current stage name from CE
                Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
		caseFolder.refresh(new String[] { "CmAcmStageStatus" });
		String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
		if (stageStat != null) {
		  stageName = stageStat;
		} 
            } else {
                throw cme;
            }
        } catch(Exception e){
            throw e;
        }
        finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
        return stageName;
    }
}
