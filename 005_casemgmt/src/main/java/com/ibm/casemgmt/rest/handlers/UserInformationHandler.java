/*
 * Returns the current user's display name as JSON on a GET, with a STATUS of SUCCESS or FAILED.
 * getUserInformation inspects the Subject bound to the current thread's UserContext. Unless one of
 * its principals looks unauthenticated, it opens a connection to the request's CE URI, fetches the
 * current user and reads the display name.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.Connection;
import com.filenet.api.security.User;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserInformationHandler extends BaseHandler {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = UserInformationHandler.class.getSimpleName();
    String STATUS = "STATUS";
    String USERNAME = "UserName";
    String DISPLAYNAME = "UserDisplayName";

 @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {
    	final String method = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        try
        {
        	return getUserInformation(acmRequest);	
        }
        finally
        {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }
    
    private IACMResourceResponse getUserInformation(ACMResourceRequest acmRequest) {
				JSONObject jobj = new JSONObject();
				String userDisplayNameFromP8= null;
				try {
					Subject threadSubject = UserContext.get().getSubject();
					boolean isUnAuthenticatedPrinicipal = false;
					// With no subject the flag stays false, so the code still tries to fetch the
					// user from the server.
					if (threadSubject != null)
					{
						Set principals = threadSubject.getPrincipals();
						// Every principal is checked, and a name that contains the case-sensitive
						// substring UNAUTHENTICATED anywhere marks the whole subject as
						// unauthenticated.
						for(Iterator i = principals.iterator();i.hasNext();)
						{
							Principal p1 = (Principal)i.next();
							if(p1.getName().contains("UNAUTHENTICATED"))
	    					{
	    						isUnAuthenticatedPrinicipal =  true;
	    					}
	    				}
	    			}
					if(isUnAuthenticatedPrinicipal == false)
					{
						Connection conn = com.filenet.api.core.Factory.Connection.getConnection(acmRequest.getCEURI());
				        User currentUser = com.filenet.api.core.Factory.User.fetchCurrent(conn, null);
				        userDisplayNameFromP8 = currentUser.get_DisplayName();
						jobj.put(STATUS, "SUCCESS");
						jobj.put(DISPLAYNAME, userDisplayNameFromP8);
					}
					else
					{
						jobj.put(STATUS, "FAILED");				
					}
				}
				catch(Exception e)
				{
					// Any failure here, such as the connection or the fetch throwing, is logged
					// and answered with STATUS FAILED and no display name instead of being
					// propagated.
					logger.error(CLASS_NAME + ".getUserInformation: failed to retrieve user information", e);
					try {
						jobj.put(STATUS, "FAILED");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
				// The HTTP status is 200 in every case, including FAILED, so callers must read
				// STATUS to tell the outcomes apart.
				JSONACMResourceResponse response = new JSONACMResourceResponse(200,jobj);
				return response;

	}
}
