// Stand-in for the content web service (WSCPEService): a loopback SOAP endpoint that updates and deletes project folders in the repository (its stand-in, in memory) through the project's own content-service helpers.
package contentservice;

import java.net.InetSocketAddress;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.PropertyFilter;
import com.ibm.casemgmt.contentservices.wscpeservice.ArrayOfDocument;
import com.ibm.casemgmt.contentservices.wscpeservice.ArrayOfVariable;
import com.ibm.casemgmt.contentservices.wscpeservice.DeleteProjectFaultMsg;
import com.ibm.casemgmt.contentservices.wscpeservice.DeleteProjectResult;
import com.ibm.casemgmt.contentservices.wscpeservice.SavePropertiesFaultMsg;
import com.ibm.casemgmt.contentservices.wscpeservice.SavePropertiesResult;
import com.ibm.casemgmt.contentservices.wscpeservice.UpdateDocumentsFaultMsg;
import com.ibm.casemgmt.contentservices.wscpeservice.UpdateDocumentsResult;
import com.ibm.casemgmt.contentservices.wscpeservice.UpdateProjectFaultMsg;
import com.ibm.casemgmt.contentservices.wscpeservice.UpdateProjectResult;
import com.ibm.casemgmt.contentservices.wscpeservice.UtilCE;
import com.ibm.casemgmt.contentservices.wscpeservice.WSCPEService;
import com.sun.net.httpserver.HttpServer;

/**
 * The content web service on 127.0.0.1, at {@link #getBaseURL()} + "/WSCPEService/WSCPEServiceSoapService".
 * UpdateProject sets properties of the folder at a path, DeleteProject removes a folder with
 * everything filed in it; both in the object store named in the request, of the repository this
 * JVM holds. The operations that no caller of the project sends (SaveProperties, UpdateDocuments)
 * answer with their fault.
 */
@WebService(endpointInterface = "com.ibm.casemgmt.contentservices.wscpeservice.WSCPEService",
        targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService",
        serviceName = "WSCPEServiceSoapService", portName = "WSCPEServiceSoapPort")
public class ContentServiceStandIn implements WSCPEService
{
    private HttpServer server;

    /** Starts the service on a free loopback port. */
    public static ContentServiceStandIn start() throws Exception
    {
        ContentServiceStandIn service = new ContentServiceStandIn();
        service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Endpoint.create(service).publish(service.server.createContext("/WSCPEService/WSCPEServiceSoapService"));
        service.server.start();
        return service;
    }

    /** The base that a client appends "/WSCPEService/WSCPEServiceSoapService" to. */
    public String getBaseURL()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private static Domain domain()
    {
        return Factory.Domain.getInstance(Factory.Connection.getConnection("http://127.0.0.1/wsi"), null);
    }

    public UpdateProjectResult updateProject(String objectStoreName, String folderPath, ArrayOfVariable folderProperties)
            throws UpdateProjectFaultMsg
    {
        try
        {
            ObjectStore os = Factory.ObjectStore.fetchInstance(domain(), objectStoreName, null);
            Folder folder = Factory.Folder.fetchInstance(os, folderPath, null);
            PropertyFilter pf = new PropertyFilter();
            pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);
            UtilCE.setProperties(folder, folderProperties,
                    Factory.ClassDescription.fetchInstance(os, folder.getClassName(), pf).get_PropertyDescriptions());
            folder.save(RefreshMode.REFRESH);
        }
        catch (EngineRuntimeException e)
        {
            throw new UpdateProjectFaultMsg("UpdateProject failed", e.getMessage(), e);
        }
        UpdateProjectResult result = new UpdateProjectResult();
        result.setIsUpdateProjectSucess(Boolean.TRUE);
        return result;
    }

    public DeleteProjectResult deleteProject(String objectStoreName, String folderPath) throws DeleteProjectFaultMsg
    {
        try
        {
            Domain domain = domain();
            ObjectStore os = Factory.ObjectStore.fetchInstance(domain, objectStoreName, null);
            UtilCE.deleteFolderTree(domain, os, Factory.Folder.fetchInstance(os, folderPath, null));
        }
        catch (EngineRuntimeException e)
        {
            throw new DeleteProjectFaultMsg("DeleteProject failed", e.getMessage(), e);
        }
        DeleteProjectResult result = new DeleteProjectResult();
        result.setIsDeleteProjectSucess(Boolean.TRUE);
        return result;
    }

    public SavePropertiesResult saveProperties(String objectStoreName, String caseId, String caseActivityId, Integer caseSequenceNumber,
            Integer caseActivitySequenceNumber, ArrayOfVariable caseProperties, ArrayOfVariable caseActivityProperties)
            throws SavePropertiesFaultMsg
    {
        throw new SavePropertiesFaultMsg("SaveProperties is not offered by this stand-in", null);
    }

    public UpdateDocumentsResult updateDocuments(String objectStoreName, String solutionName, ArrayOfDocument updateDocuments,
            ArrayOfDocument deleteDocuments, ArrayOfDocument createDocuments) throws UpdateDocumentsFaultMsg
    {
        throw new UpdateDocumentsFaultMsg("UpdateDocuments is not offered by this stand-in", null);
    }
}
