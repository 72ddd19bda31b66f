/*
 * Standalone main that logs in to Content Engine, sets the matching Process Engine user context,
 * runs ICMOperations.executeRule for one case and rule, and prints the returned string. The login
 * and context steps come first because the rule call runs under the pushed subject.
 */
package com.ibm.casemgmt.caseops;

import com.filenet.api.core.Connection;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.context.P8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;

import filenet.vw.server.CMPEUserContext;

import javax.security.auth.Subject;


public class TestCode {
	public static void main(String[] args) throws Exception
	{
		String CE_URI = "http://ce-server.example:9080/wsi/FNCEWS40MTOM/";
		String USER_NAME = "testuser";
		String PASSWORD = "<PASSWORD>";
		String JAAZ_STANZA = "FileNetP8WSI";
		String connPt = "TOS_Default_ConnPt";
		P8ConnectionCache connCache = new SimpleP8ConnectionCache();
		// The connection comes from a fresh SimpleP8ConnectionCache for this URI.
		Connection conn = connCache.getP8Connection(CE_URI);
		// Creates a JAAS subject for the user by logging in through the named stanza.
		Subject subject = UserContext.createSubject(conn, USER_NAME, PASSWORD, JAAZ_STANZA);
		UserContext uc = UserContext.get();

		// Pushing the subject onto the thread's UserContext makes later Content Engine calls on
		// this thread run as that user.
		uc.pushSubject(subject);
		// Set PE User Context
		CMPEUserContext.setCEURI(CE_URI);
		CMPEUserContext.setConnectionPoint(connPt);
		CMPEUserContext.setSubject(subject);
		String ecmID = "{604F7673-0000-C01B-B802-B6D36943F64F}";
		ICMOperations ops = new ICMOperations();
		String caseID = "{20E46378-0000-C519-8745-1730E660EB88}";
		String ruleName = "textRule2";
		String output = null;
		// Passes the case id, the rule name and two one-element string arrays; the string returned
		// by executeRule is printed.
		output =ops.executeRule(caseID, ruleName, new String[]{"cstr1multi"}, new String[]{"{gold}"});
		System.out.println(output);
	}

}
