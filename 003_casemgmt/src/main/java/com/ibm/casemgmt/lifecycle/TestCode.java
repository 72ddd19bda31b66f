/*
 * Runs a manual check of the connection definitions that the logged-in user may reach, and lists
 * the groups that hold the project-area access level on one connection definition. main creates a
 * JAAS subject, pushes it onto the thread's UserContext, and builds an object store reference. It
 * then asks getConnectionDefinitionsFromLoggedInUser for the names of the accessible definitions
 * and prints the last name, which is the default definition when that one is accessible.
 * getPAUserList reads the permissions of a definition's backing document and returns the group
 * grantees whose rights match.
 */
package com.ibm.casemgmt.lifecycle;

import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.constants.AccessType;
import com.filenet.api.constants.SecurityPrincipalType;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.security.AccessPermission;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.Subject;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;

public class TestCode {
    /**
     * The same value is passed to isCurrentUserAccessGranted and is also compared against a masked
     * access mask in getPAUserList.
     */
    private static final int ACCESS_LEVEL_PROJECT_AREA = 397303;
    /**
     * Compared with get_InheritableDepth, so only permissions with this depth count in
     * getPAUserList.
     */
    private static final int INHERITABLE_DEPTH_ALL_CHILDREN = -1;
    
   
	public static void main(String[] args) throws Exception {
        
        String CE_URI = "http://ce-server.example:9080/wsi/FNCEWS40MTOM/";                                 
        String USER_NAME = "p8user";                         
        String PASSWORD = "<PASSWORD>";                          
        String JAAZ_STANZA = "FileNetP8WSI";                       
        String projectName = "TestProject011";
        String projectArea = "dev_env_connection_definition";
        Connection conn1 = Factory.Connection.getConnection( CE_URI); 
        // The subject is created and pushed before the try block, so the finally block only pops a
        // subject that was actually pushed.
        Subject subject = UserContext.createSubject(conn1, USER_NAME, PASSWORD, JAAZ_STANZA);
        UserContext uc = UserContext.get();
        uc.pushSubject(subject);
		try{
			P8Connection p8Conn = new P8Connection(CE_URI, "dos");
			CaseLifeCycleApi caselcapi = new CaseLifeCycleApi();  
            ObjectStoreReference srcOS = new ObjectStoreReference(new DomainReference(p8Conn.getCeUri()), p8Conn.getDesignOSName());
            // get a list of all connection definitions from a given object store
            JSONArray jsonArray = getConnectionDefinitionsFromLoggedInUser(srcOS);
            System.out.println ("jsonArray size = " + jsonArray.size());
            // The helper throws when no definition qualifies, so the list is never empty here.
            // With exactly one entry, that entry is printed. Otherwise the last entry is printed,
            // which holds the default definition when it is accessible.
            if (jsonArray.size() == 1){
                System.out.println ("conn def = " + jsonArray.get(0));
            } else if (jsonArray.size() > 1){
                System.out.println ("conn def = " + jsonArray.get(jsonArray.size()-1));
            } 
        } finally {
    		// Pops the subject pushed above so that the thread's UserContext is restored even if a
    		// fetch or print throws.
    		uc.popSubject();
        } 
	}
    
    /**
     * Returns accessible definition names in fetch order, with the default moved to the end. For
     * [A, dev_env_connection_definition, B] with access to all three, the result is [A, B,
     * dev_env_connection_definition].
     */
    private static JSONArray getConnectionDefinitionsFromLoggedInUser(ObjectStoreReference os) throws JSONException{
        // get a list of all connection definitions from a given object store
        List<ConnectionDefinition> cdList = ConnectionDefinition.fetchConnectionDefinitions(os);
        JSONArray dataArray = new JSONArray();
        ConnectionDefinition defaultConnDef = null;
        for (int i = 0; i < cdList.size(); i++){
            ConnectionDefinition cd = cdList.get(i);
            // By default, the connection definition named dev_env_connection_definition is the default conn def.        
            if (true == cd.getName().equalsIgnoreCase("dev_env_connection_definition")) {
                defaultConnDef =cd;
            } else if (cd.isCurrentUserAccessGranted(ACCESS_LEVEL_PROJECT_AREA)){
                dataArray.add(cd.getName());
            }
        }

        // Always add the default project area at the end
        if (defaultConnDef != null && defaultConnDef.isCurrentUserAccessGranted(ACCESS_LEVEL_PROJECT_AREA)){
            dataArray.add(defaultConnDef.getName());
        }
        if (dataArray.size() == 0){
            // With no accessible definitions, an error of category NOT_FOUND is raised instead of
            // returning an empty array.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0456E.NO_SOLUTION_FOUND_CONNECTION_DEFINITION", ErrorCategory.NOT_FOUND, new Object[0]);
        } 
        return dataArray;
    }

    @SuppressWarnings("unchecked")
    public static List<String> getPAUserList(ObjectStore cmdos, String paName){
        String methodName = "getPAUserList()";
        
        List <String> projectAreaUsers = new ArrayList<String>();
        
        // Get a list of connection definitions to determine the one we want based on the given paName.
        ConnectionDefinition projectArea = ConnectionDefinition.fetchConnectionDefinition(new ObjectStoreReference (cmdos), paName);
        
        // The permissions come from the document that backs the connection definition, not from
        // the definition object itself.
        AccessPermissionList apList = projectArea.getDocument().get_Permissions();
        Iterator apIt = apList.iterator();
        while (apIt.hasNext()) 
        {
            AccessPermission ap = (AccessPermission)apIt.next();
            int accessMask = (int)ap.get_AccessMask();
            AccessType at = ap.get_AccessType();
            SecurityPrincipalType spt = ap.get_GranteeType();
            int inheritableDepth = (int) ap.get_InheritableDepth();
            // Deny entries and entries granted to individual users are skipped, so only groups are
            // collected.
            if (at.equals(AccessType.ALLOW) && spt.equals(SecurityPrincipalType.GROUP)) 
            {
                // Bits outside the mask are ignored before the equality test. The test then needs
                // every bit inside the mask to equal the constant, and it also needs full
                // inheritance depth.
                if ((accessMask & 0x60ff7) == ACCESS_LEVEL_PROJECT_AREA
                        && inheritableDepth == INHERITABLE_DEPTH_ALL_CHILDREN){
                    // A group that appears in two matching permission entries is added twice.
                    projectAreaUsers.add(ap.get_GranteeName());
                }
            }
        }
        for (String user: projectAreaUsers){
            System.out.println ("-----------------");
            System.out.println (user + ",");
            System.out.println ("-----------------");
        }
        return projectAreaUsers;
    }
}
