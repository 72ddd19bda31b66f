/*
 * Runs as a standalone program: it signs in to a Content Engine, sets up the user and case
 * management contexts, builds a sample security manifest as JSON and saves it for one solution,
 * then prints the JSON result. The steps depend on their order. The connection is needed to create
 * the subject, and the subject and contexts are set before the object store is fetched and the
 * manifest is saved. The manifest holds one case type with one role, the matching solution role
 * with no participants, and one administrator.
 */
package com.ibm.casemgmt.securitymanifest;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.P8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;

import filenet.vw.server.CMPEUserContext;

import java.util.Locale;

import javax.security.auth.Subject;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;

public class TestCode {
    public static void main(String[] args ) throws Exception
    {
		String CE_URI = "http://ce-server.example:9080/wsi/FNCEWS40MTOM/";
		String USER_NAME = "sampleuser";
		String PASSWORD = "<password>";
		String JAAZ_STANZA = "FileNetP8WSI";
        String connPt = "TOS_Default_ConnPt";
		P8ConnectionCache connCache = new SimpleP8ConnectionCache();
		Connection conn = connCache.getP8Connection(CE_URI);
        // Authenticates with the user name and password through the JAAS configuration entry named
        // by JAAZ_STANZA.
        Subject subject = UserContext.createSubject( conn,
                USER_NAME, PASSWORD, JAAZ_STANZA);

        UserContext uc = UserContext.get();
        // Makes the subject current on this thread, so the Content Engine calls that follow run as
        // this user.
        uc.pushSubject(subject);
          
        // Gives the process engine side the same server URI, connection point and subject as the
        // Content Engine side.
        CMPEUserContext.setCEURI(CE_URI);
        CMPEUserContext.setConnectionPoint(connPt);
        CMPEUserContext.setSubject(subject);
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		// Registers the context for the save call below, which needs both the process engine
		// session cache and the connection cache.
		CaseMgmtContext.set(cmc);

		Domain domain = Factory.Domain.getInstance(conn, null);
		// The null property filter fetches the object store with default properties.
		ObjectStore dos = Factory.ObjectStore.fetchInstance(domain, "dos", null);
		
		JSONObject manifestJson = new JSONObject();
		manifestJson.put("manifestName", "test_security_manifest4");
		manifestJson.put("allCaseTypes", new JSONArray());
		
		JSONArray jarray = new JSONArray();
		JSONObject jobj = new JSONObject();
		// This case type name and its role name must match the solutionRoles entry built below.
		jobj.put("caseTypeName", "RPTS1_caseType1");
		JSONArray subArray1 = new JSONArray();
		JSONObject subObj = new JSONObject();
		subObj.put("roleName", "role1");
		JSONArray subArray2 = new JSONArray();
		subArray2.add("create");
		subArray2.add("view");
		subArray2.add("update");
		subArray2.add("manage");
		subObj.put("rolePrivileges", subArray2);
		subArray1.add(subObj);
		
		
		jobj.put("caseTypeRoles", subArray1);
		jarray.add(jobj);
		
		manifestJson.put("caseTypes", jarray);
		
		jarray = new JSONArray();
		manifestJson.put("solutionRoles", jarray);
		
		jobj = new JSONObject();
		jarray.add(jobj);
		
		jobj.put("roleName", "role1");
		jobj.put("participants", new JSONArray() );

		jarray = new JSONArray();
		manifestJson.put("securityAdministrators", jarray);
		jobj = new JSONObject();
		jarray.add( jobj );
		
		// The single administrator is the signed-in user, granted fullcontrol.
		jobj.put("SHORT_NAME", "sampleuser");
		jobj.put("adminName", "sampleuser");
		jobj.put("principalType", "User");
		subArray2 = new JSONArray();
		subArray2.add("fullcontrol");
		jobj.put("rolePrivileges", subArray2);	
		
		// The manifest name argument repeats the manifestName value inside the JSON.
		JSONObject result = SolutionSecurityManifest.saveSecurityManifest(domain, dos, "testSol01", 
				"test_security_manifest4", null, manifestJson, true, true, true, new Locale("EN", "INDIA"));
		System.out.println( result);
    
    }
}
