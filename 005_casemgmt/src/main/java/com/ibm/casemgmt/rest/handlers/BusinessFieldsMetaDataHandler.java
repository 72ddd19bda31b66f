/*
 * Serves a GET request for the business field metadata of one object store. onGet reads the object
 * store id from the resource path and fetches that store from the content engine at the request's
 * CE URI. It then checks that the store carries the required add-on, and only after that does
 * generateResponse look up the metadata and wrap it in a JSON body with status 200. Each failure
 * along the way becomes an error response through handleErrorResponseForPFS instead of an
 * exception thrown to the caller. Both methods report entry and return to one logging aspect
 * instance that the static initializer creates when the class loads.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.utils.PFSIndexerHelperLiberty;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.json.java.JSONArray;

import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BusinessFieldsMetaDataHandler extends BaseHandler {

    /**
     * Shared by every instance of the handler; it is set once in the static initializer and handed
     * out by the localAspectOf accessor that each advice call goes through.
     */
    private static transient ACMRestLoggingAspect loggingAspectInstance;

    /**
     * Builds the join point static parts for onGet and generateResponse, which the advice calls
     * receive, so it has to run before any of them.
     */
    private static void preClinit()
    {
        Factory factory = new Factory("BusinessFieldsMetaDataHandler.java", BusinessFieldsMetaDataHandler.class);
        onGetStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onGet", "com.ibm.casemgmt.rest.handlers.BusinessFieldsMetaDataHandler", "com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception", "com.ibm.casemgmt.rest.IACMResourceResponse"), 37);
        generateResponseStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "generateResponse", "com.ibm.casemgmt.rest.handlers.BusinessFieldsMetaDataHandler", "com.ibm.casemgmt.rest.ACMResourceRequest:com.filenet.api.core.ObjectStore", "acmRequest:targetOS", "java.lang.Exception", "com.ibm.casemgmt.rest.IACMResourceResponse"), 82);
    }

    private static final Log logger;
    private static final String CLASS_NAME;
    private static JoinPoint.StaticPart onGetStaticPart ;
    private static JoinPoint.StaticPart generateResponseStaticPart ;


    public BusinessFieldsMetaDataHandler()
    {
    }

    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest)
        throws Exception
    {
        // The join point carries this handler and the request to the before advice.
        JoinPoint joinPoint = Factory.makeJP(onGetStaticPart, this, this, acmRequest);

        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(onGetStaticPart, joinPoint);
        // Putting the request id in the method tag lets the entry and exit log lines of one
        // request be matched.
        String method = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        IACMResourceResponse response;
        try
        {
            // Each failure path sets response and breaks out of this label, so exactly one
            // response is chosen and the later checks and the metadata lookup are skipped.
            checks:
            {
                String objectStoreId = Helpers.getRequiredAndValidObjectStoreIdFromResourcePath(acmRequest);
                Id osId = new Id(objectStoreId);
                ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), osId);
                ObjectStore targetOS;
                try
                {
                    targetOS = targetOSRef.fetchCEObject();
                }
                catch(EngineRuntimeException e) {
                    // A missing store is reported as NOT_FOUND with its id, for example store id X
                    // gives the A0940E message filled with X; any other engine error is passed on
                    // unchanged.
                    if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
                        response = handleErrorResponseForPFS( ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0940E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] { osId.toString() })) ;
                        break checks;
                    }
                    response = handleErrorResponseForPFS(e);
                    break checks;
                }

                // The object store must have the case management target add-on installed
                if(!targetOS.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000002}"))) {
                    // A store that exists but lacks the add-on is also reported as NOT_FOUND, with
                    // the A0455E message and the store id.
                    response = handleErrorResponseForPFS(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0455E.NOT_A_TARGET_OBJECT_STORE", ErrorCategory.NOT_FOUND, new Object[] { osId.toString() }));
                    break checks;
                }

                response = generateResponse(acmRequest,targetOS);
            }
        }
        catch(Exception e1)
        {
            // Errors outside the inner catch land here, such as a missing or invalid store id in
            // the path or a failure inside generateResponse.
            response = handleErrorResponseForPFS(e1);
        }
        finally
        {
            // Exit is logged on every path, the error paths included.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }

        // The after-returning advice sees the final response, whether it is a success or an error.
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, onGetStaticPart);
        return response;
    }

    private IACMResourceResponse generateResponse(ACMResourceRequest acmRequest,ObjectStore targetOS) throws Exception{

        JoinPoint joinPoint = Factory.makeJP(generateResponseStaticPart, this, this, acmRequest, targetOS);

        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(generateResponseStaticPart, joinPoint);
        // The metadata lookup is keyed by the store's symbolic name, not by the id taken from the
        // path.
        String objectStoreName = targetOS.get_SymbolicName();
        final JSONObject propertyMetaDataJson = new JSONObject();
        final JSONObject dataJson = new JSONObject();
        JSONArray jarray = PFSIndexerHelperLiberty.getBusinessFieldsMetadata(acmRequest.getCEURI(),objectStoreName);
        // The resulting body is {"data": {"result": [...]}, "status": 200}, and the same 200 is
        // used as the response status.
        propertyMetaDataJson.put("result", jarray);
        dataJson.put("data", propertyMetaDataJson);
        dataJson.put("status", 200);
        final IACMResourceResponse response = new JSONACMResourceResponse(200, dataJson);

        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, generateResponseStaticPart);
        return response;

    }

    public static ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
    {
        return loggingAspectInstance;
    }


    static
    {
        // Order matters here: the static parts must be filled and the aspect instance created
        // before localAspectOf is called on the following lines.
        preClinit();
        loggingAspectInstance = ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.rest.handlers.BusinessFieldsMetaDataHandler");
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
        logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
        CLASS_NAME = BusinessFieldsMetaDataHandler.class.getName();
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
    }

}
