/*
 * Declares the client-side contract for a SOAP service that starts and creates processes, manages
 * teams, updates projects and case state, properties and group membership, and fetches document
 * references. The JAX-WS runtime turns each method into a proxy call. The arguments are packed
 * into the request wrapper class named in @RequestWrapper and sent with the SOAPAction from
 * @WebMethod. The single @WebResult element of the response wrapper then becomes the return value.
 * Operations that declare a FaultMsg exception map the server's declared SOAP fault onto that
 * checked exception, whose String faultInfo carries the fault detail. BPMWSAPISoapService in this
 * package hands out proxies of this interface.
 */
package com.ibm.xmlns.prod.bpm.ws.services._7_5;

import com.ibm.xmlns.prod.bpm.ws.types._7_5.ArrayOfUpdatedVariable;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.ArrayOfVariable;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.CallbackType;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.CreatedProcess;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.CreatedTeam;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.Documents;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.MembershipList;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.ObjectFactory;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.PrefixList;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.ProcessInstance;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.ProcessProperties;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.ProcessVars;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.ProjectAccessList;

import java.math.BigInteger;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and targetNamespace must match the portType in the WSDL that BPMWSAPISoapService loads,
 * because the runtime binds this interface to the port by them. The interface namespace ends in
 * interfaces/7.5.1, while the request and response wrappers use types/7.5.1, so making the two the
 * same would change the XML on the wire.
 */
@WebService(name = "BPMWSAPIPortType", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/interfaces/7.5.1")
@XmlSeeAlso({
    // Registers this package's ObjectFactory together with the one from the icm types package. The
    // JAXB context built for the proxy then also knows element and type classes that no method
    // signature reaches directly. Dropping either one can make marshalling or unmarshalling of
    // those elements fail.
    ObjectFactory.class,
    com.ibm.xmlns.prod.icm.ws.types._5.ObjectFactory.class
})
public interface BPMWSAPIPortType {


    /**
     * 
     * @param callback
     * @param inputs
     * @param process
     * @return
     *     returns com.ibm.xmlns.prod.bpm.ws.types._7_5.ProcessInstance
     */
    @WebMethod(operationName = "StartProcessWithCallback", action = "http://www.ibm.com/BPMAPI/StartProcessWithCallback")
    @WebResult(name = "StartProcessResult", targetNamespace = "")
    @RequestWrapper(localName = "StartProcessWithCallback", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.StartProcessWithCallback")
    @ResponseWrapper(localName = "StartProcessWithCallbackResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.StartProcessWithCallbackResponse")
    public ProcessInstance startProcessWithCallback(
        @WebParam(name = "Process", targetNamespace = "")
        com.ibm.xmlns.prod.bpm.ws.types._7_5.Process process,
        @WebParam(name = "inputs", targetNamespace = "")
        ArrayOfVariable inputs,
        @WebParam(name = "Callback", targetNamespace = "")
        CallbackType callback);

    /**
     * 
     * @param callback
     * @param inputs
     * @param process
     * @return
     *     returns com.ibm.xmlns.prod.bpm.ws.types._7_5.ProcessInstance
     */
    @WebMethod(operationName = "StartProcessFromCaseWithCallback", action = "http://www.ibm.com/BPMAPI/StartProcessFromCaseWithCallback")
    @WebResult(name = "StartProcessResult", targetNamespace = "")
    @RequestWrapper(localName = "StartProcessFromCaseWithCallback", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.StartProcessFromCaseWithCallback")
    @ResponseWrapper(localName = "StartProcessFromCaseWithCallbackResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.StartProcessFromCaseWithCallbackResponse")
    public ProcessInstance startProcessFromCaseWithCallback(
        @WebParam(name = "Process", targetNamespace = "")
        com.ibm.xmlns.prod.bpm.ws.types._7_5.Process process,
        @WebParam(name = "inputs", targetNamespace = "")
        ArrayOfVariable inputs,
        @WebParam(name = "Callback", targetNamespace = "")
        CallbackType callback);

	// The two start operations above declare no checked exception; this and every later operation
	// declare one, so callers must handle it and can read the detail text with getFaultInfo. The
	// five arguments become children of the CreateProcess wrapper under the element names in
	// @WebParam, unqualified because each targetNamespace is empty. The reply's process element
	// comes back as a CreatedProcess. The void operations further down still declare a
	// @ResponseWrapper, so they wait for an empty response instead of being one-way.
	@WebMethod(operationName = "CreateProcess", action = "http://www.ibm.com/BPMAPI/CreateProcess")
    @WebResult(name = "process", targetNamespace = "")
    @RequestWrapper(localName = "CreateProcess", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.CreateProcess")
    @ResponseWrapper(localName = "CreateProcessResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.CreateProcessResponse")
    public CreatedProcess createProcess(
        @WebParam(name = "processName", targetNamespace = "")
        String processName,
        @WebParam(name = "containerRef", targetNamespace = "")
        String containerRef,
        @WebParam(name = "processInputs", targetNamespace = "")
        ProcessVars processInputs,
        @WebParam(name = "processOutputs", targetNamespace = "")
        ProcessVars processOutputs,
        @WebParam(name = "processProperties", targetNamespace = "")
        ProcessProperties processProperties)
        throws CreateProcessCreateProcessFaultMsg
    ;

    /**
     * 
     * @param processId
     * @param containerRef
     * @param inputName
     * @param itemSubjectRefId
     * @param isReadOnly
     * @return
     *     returns java.lang.String
     * @throws AddProcessInputAddProcessInputFaultMsg
     */
    @WebMethod(operationName = "AddProcessInput", action = "http://www.ibm.com/BPMAPI/AddProcessInput")
    @WebResult(name = "processInputId", targetNamespace = "")
    @RequestWrapper(localName = "AddProcessInput", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.AddProcessInput")
    @ResponseWrapper(localName = "AddProcessInputResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.AddProcessInputResponse")
    public String addProcessInput(
        @WebParam(name = "processId", targetNamespace = "")
        String processId,
        @WebParam(name = "containerRef", targetNamespace = "")
        String containerRef,
        @WebParam(name = "inputName", targetNamespace = "")
        String inputName,
        @WebParam(name = "itemSubjectRefId", targetNamespace = "")
        String itemSubjectRefId,
        @WebParam(name = "isReadOnly", targetNamespace = "")
        Boolean isReadOnly)
        throws AddProcessInputAddProcessInputFaultMsg
    ;

    /**
     * 
     * @param roleId
     * @param solutionId
     * @param containerRef
     * @param teamName
     * @return
     *     returns com.ibm.xmlns.prod.bpm.ws.types._7_5.CreatedTeam
     * @throws CreateTeamFaultMsg
     */
    @WebMethod(operationName = "CreateTeam", action = "http://www.ibm.com/BPMAPI/CreateTeam")
    @WebResult(name = "team", targetNamespace = "")
    @RequestWrapper(localName = "CreateTeam", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.CreateTeam")
    @ResponseWrapper(localName = "CreateTeamResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.CreateTeamResponse")
    public CreatedTeam createTeam(
        @WebParam(name = "teamName", targetNamespace = "")
        String teamName,
        @WebParam(name = "containerRef", targetNamespace = "")
        String containerRef,
        @WebParam(name = "solutionId", targetNamespace = "")
        String solutionId,
        @WebParam(name = "roleId", targetNamespace = "")
        String roleId)
        throws CreateTeamFaultMsg
    ;

    /**
     * 
     * @param containerRef
     * @param teamId
     * @throws DeleteTeamFaultMsg
     */
    @WebMethod(operationName = "DeleteTeam", action = "http://www.ibm.com/BPMAPI/DeleteTeam")
    @RequestWrapper(localName = "DeleteTeam", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.DeleteTeam")
    @ResponseWrapper(localName = "DeleteTeamResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.DeleteTeamResponse")
    public void deleteTeam(
        @WebParam(name = "teamId", targetNamespace = "")
        String teamId,
        @WebParam(name = "containerRef", targetNamespace = "")
        String containerRef)
        throws DeleteTeamFaultMsg
    ;

    /**
     * 
     * @param newName
     * @param containerRef
     * @param teamId
     * @return
     *     returns java.lang.String
     * @throws UpdateTeamFaultMsg
     */
    @WebMethod(operationName = "UpdateTeam", action = "http://www.ibm.com/BPMAPI/UpdateTeam")
    @WebResult(name = "teamName", targetNamespace = "")
    @RequestWrapper(localName = "UpdateTeam", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateTeam")
    @ResponseWrapper(localName = "UpdateTeamResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateTeamResponse")
    public String updateTeam(
        @WebParam(name = "teamId", targetNamespace = "")
        String teamId,
        @WebParam(name = "containerRef", targetNamespace = "")
        String containerRef,
        @WebParam(name = "newName", targetNamespace = "")
        String newName)
        throws UpdateTeamFaultMsg
    ;

    /**
     * 
     * @param changedAccessList
     * @param prefixList
     * @throws UpdateProjectFaultMsg
     */
    @WebMethod(operationName = "UpdateProject", action = "http://www.ibm.com/BPMAPI/UpdateProject")
    @RequestWrapper(localName = "UpdateProject", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateProject")
    @ResponseWrapper(localName = "UpdateProjectResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateProjectResponse")
    public void updateProject(
        @WebParam(name = "prefixList", targetNamespace = "")
        PrefixList prefixList,
        @WebParam(name = "changedAccessList", targetNamespace = "")
        ProjectAccessList changedAccessList)
        throws UpdateProjectFaultMsg
    ;

    /**
     * 
     * @param projectPrefix
     * @return
     *     returns com.ibm.xmlns.prod.bpm.ws.types._7_5.Documents
     * @throws GetDocumentReferencesFaultMsg
     */
    @WebMethod(operationName = "GetDocumentReferences", action = "http://www.ibm.com/BPMAPI/GetDocumentReferences")
    @WebResult(name = "documents", targetNamespace = "")
    @RequestWrapper(localName = "GetDocumentReferences", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.GetDocumentReferences")
    @ResponseWrapper(localName = "GetDocumentReferencesResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.GetDocumentReferencesResponse")
    public Documents getDocumentReferences(
        @WebParam(name = "projectPrefix", targetNamespace = "")
        String projectPrefix,
        @WebParam(name = "versionId", targetNamespace = "")
        String versionId)
        throws GetDocumentReferencesFaultMsg
    ;

    /**
     * 
     * @param containerRef
     * @param processId
     * @throws DeleteProcessFaultMsg
     */
    @WebMethod(operationName = "DeleteProcess", action = "http://www.ibm.com/BPMAPI/DeleteProcess")
    @RequestWrapper(localName = "DeleteProcess", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.DeleteProcess")
    @ResponseWrapper(localName = "DeleteProcessResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.DeleteProcessResponse")
    public void deleteProcess(
        @WebParam(name = "processId", targetNamespace = "")
        String processId,
        @WebParam(name = "containerRef", targetNamespace = "")
        String containerRef,
        @WebParam(name = "force", targetNamespace = "")
        Boolean force)
        throws DeleteProcessFaultMsg
    ;

    /**
     * 
     * @param state
     * @param activityId
     * @param caseId
     * @throws UpdateCaseStateFaultMsg
     */
    @WebMethod(operationName = "UpdateCaseState", action = "http://www.ibm.com/BPMAPI/UpdateCaseState")
    @RequestWrapper(localName = "UpdateCaseState", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateCaseState")
    @ResponseWrapper(localName = "UpdateCaseStateResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateCaseStateResponse")
    public void updateCaseState(
        @WebParam(name = "caseId", targetNamespace = "")
        String caseId,
        @WebParam(name = "activityId", targetNamespace = "")
        String activityId,
        @WebParam(name = "state", targetNamespace = "")
        String state)
        throws UpdateCaseStateFaultMsg
    ;

    /**
     * 
     * @param activityProperties
     * @param caseProperties
     * @param activitySequenceNumber
     * @param caseSequenceNumber
     * @param activityId
     * @param caseId
     * @throws UpdateCasePropertiesFaultMsg
     */
    @WebMethod(operationName = "UpdateCaseProperties", action = "http://www.ibm.com/BPMAPI/UpdateCaseProperties")
    @RequestWrapper(localName = "UpdateCaseProperties", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateCaseProperties")
    @ResponseWrapper(localName = "UpdateCasePropertiesResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateCasePropertiesResponse")
    public void updateCaseProperties(
        @WebParam(name = "caseId", targetNamespace = "")
        String caseId,
        @WebParam(name = "activityId", targetNamespace = "")
        String activityId,
        @WebParam(name = "caseSequenceNumber", targetNamespace = "")
        BigInteger caseSequenceNumber,
        @WebParam(name = "activitySequenceNumber", targetNamespace = "")
        BigInteger activitySequenceNumber,
        @WebParam(name = "caseProperties", targetNamespace = "")
        ArrayOfUpdatedVariable caseProperties,
        @WebParam(name = "activityProperties", targetNamespace = "")
        ArrayOfUpdatedVariable activityProperties)
        throws UpdateCasePropertiesFaultMsg
    ;

    /**
     * 
     * @param caseRoleId
     * @param caseSolutionId
     * @param changedMembershipList
     * @throws UpdateCaseGroupMembershipFaultMsg
     */
    @WebMethod(operationName = "UpdateCaseGroupMembership", action = "http://www.ibm.com/BPMAPI/UpdateCaseGroupMembership")
    @RequestWrapper(localName = "UpdateCaseGroupMembership", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateCaseGroupMembership")
    @ResponseWrapper(localName = "UpdateCaseGroupMembershipResponse", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1", className = "com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateCaseGroupMembershipResponse")
    public void updateCaseGroupMembership(
        @WebParam(name = "changedMembershipList", targetNamespace = "")
        MembershipList changedMembershipList,
        @WebParam(name = "caseSolutionId", targetNamespace = "")
        String caseSolutionId,
        @WebParam(name = "caseRoleId", targetNamespace = "")
        String caseRoleId)
        throws UpdateCaseGroupMembershipFaultMsg
    ;

}
