/*
 * Declares the client-side contract for a SOAP content service with four operations: saving case
 * and case-activity properties, updating a project folder's properties, deleting a project folder,
 * and creating, updating and deleting documents within a solution. Each operation takes an object
 * store name plus operation-specific arguments, and returns a result bean or throws its own fault
 * exception. JAX-WS reads the annotations on each method to pack the arguments, in declared order,
 * into a request wrapper bean. It unpacks the named result element from a response wrapper bean.
 * Callers don't implement this interface; they get a proxy for it from
 * WSCPEServiceSoapService.getWSCPEServiceSoapPort and call the methods on that proxy.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "WSCPEService", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
@XmlSeeAlso({
    // Adds ObjectFactory to the JAXB context built for this interface, so the classes and element
    // factories it references can be bound, not only those reachable from the method signatures.
    // Without it, some elements in requests or responses may fail to marshal or unmarshal.
    ObjectFactory.class
})
public interface WSCPEService {


    /**
     * 
     * @param caseSequenceNumber
     * @param objectStoreName
     * @param caseActivitySequenceNumber
     * @param caseId
     * @param caseActivityId
     * @param caseProperties
     * @param caseActivityProperties
     * @return
     *     returns com.ibm.casemgmt.contentservices.wscpeservice.SavePropertiesResult
     * @throws SavePropertiesFaultMsg
     */
    @WebMethod(operationName = "SaveProperties", action = "http://www.ibm.com/BPMAPI/SaveProperties")
    @WebResult(name = "saveProperties", targetNamespace = "")
    @RequestWrapper(localName = "SaveProperties", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", className = "com.ibm.casemgmt.contentservices.wscpeservice.SaveProperties")
    @ResponseWrapper(localName = "SavePropertiesResponse", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", className = "com.ibm.casemgmt.contentservices.wscpeservice.SavePropertiesResponse")
    public SavePropertiesResult saveProperties(
        @WebParam(name = "objectStoreName", targetNamespace = "")
        String objectStoreName,
        @WebParam(name = "caseId", targetNamespace = "")
        String caseId,
        @WebParam(name = "caseActivityId", targetNamespace = "")
        String caseActivityId,
        @WebParam(name = "caseSequenceNumber", targetNamespace = "")
        Integer caseSequenceNumber,
        @WebParam(name = "caseActivitySequenceNumber", targetNamespace = "")
        Integer caseActivitySequenceNumber,
        @WebParam(name = "caseProperties", targetNamespace = "")
        ArrayOfVariable caseProperties,
        @WebParam(name = "caseActivityProperties", targetNamespace = "")
        ArrayOfVariable caseActivityProperties)
        throws SavePropertiesFaultMsg
    ;

    /**
     * 
     * @param objectStoreName
     * @param folderPath
     * @param folderProperties
     * @return
     *     returns com.ibm.casemgmt.contentservices.wscpeservice.UpdateProjectResult
     * @throws UpdateProjectFaultMsg
     */
    @WebMethod(operationName = "UpdateProject", action = "http://www.ibm.com/BPMAPI/UpdateProject")
    @WebResult(name = "updateProjectResult", targetNamespace = "")
    @RequestWrapper(localName = "UpdateProject", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", className = "com.ibm.casemgmt.contentservices.wscpeservice.UpdateProject")
    @ResponseWrapper(localName = "UpdateProjectResponse", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", className = "com.ibm.casemgmt.contentservices.wscpeservice.UpdateProjectResponse")
    public UpdateProjectResult updateProject(
        @WebParam(name = "objectStoreName", targetNamespace = "")
        String objectStoreName,
        @WebParam(name = "folderPath", targetNamespace = "")
        String folderPath,
        @WebParam(name = "folderProperties", targetNamespace = "")
        ArrayOfVariable folderProperties)
        throws UpdateProjectFaultMsg
    ;

    /**
     * 
     * @param objectStoreName
     * @param folderPath
     * @return
     *     returns com.ibm.casemgmt.contentservices.wscpeservice.DeleteProjectResult
     * @throws DeleteProjectFaultMsg
     */
    @WebMethod(operationName = "DeleteProject", action = "http://www.ibm.com/BPMAPI/DeleteProject")
    @WebResult(name = "deleteProjectResult", targetNamespace = "")
    @RequestWrapper(localName = "DeleteProject", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", className = "com.ibm.casemgmt.contentservices.wscpeservice.DeleteProject")
    @ResponseWrapper(localName = "DeleteProjectResponse", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", className = "com.ibm.casemgmt.contentservices.wscpeservice.DeleteProjectResponse")
    public DeleteProjectResult deleteProject(
        @WebParam(name = "objectStoreName", targetNamespace = "")
        String objectStoreName,
        @WebParam(name = "folderPath", targetNamespace = "")
        String folderPath)
        throws DeleteProjectFaultMsg
    ;

    /**
     * 
     * @param objectStoreName
     * @param updateDocuments
     * @param deleteDocuments
     * @param solutionName
     * @param createDocuments
     * @return
     *     returns com.ibm.casemgmt.contentservices.wscpeservice.UpdateDocumentsResult
     * @throws UpdateDocumentsFaultMsg
     */
    @WebMethod(operationName = "UpdateDocuments", action = "http://www.ibm.com/BPMAPI/UpdateDocuments")
    @WebResult(name = "UpdateDocumentsResult", targetNamespace = "")
    @RequestWrapper(localName = "UpdateDocuments", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", className = "com.ibm.casemgmt.contentservices.wscpeservice.UpdateDocuments")
    @ResponseWrapper(localName = "UpdateDocumentsResponse", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", className = "com.ibm.casemgmt.contentservices.wscpeservice.UpdateDocumentsResponse")
    public UpdateDocumentsResult updateDocuments(
        @WebParam(name = "objectStoreName", targetNamespace = "")
        String objectStoreName,
        @WebParam(name = "solutionName", targetNamespace = "")
        String solutionName,
        @WebParam(name = "updateDocuments", targetNamespace = "")
        ArrayOfDocument updateDocuments,
        @WebParam(name = "deleteDocuments", targetNamespace = "")
        ArrayOfDocument deleteDocuments,
        @WebParam(name = "createDocuments", targetNamespace = "")
        ArrayOfDocument createDocuments)
        throws UpdateDocumentsFaultMsg
    ;

}
