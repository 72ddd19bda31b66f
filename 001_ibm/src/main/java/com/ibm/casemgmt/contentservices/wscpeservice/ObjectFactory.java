/*
 * JAXB registry for the service's bound types. The plain factory methods create each request,
 * response, result and data class. The XmlElementDecl methods wrap values in JAXBElement with the
 * element's qualified name. The four fault elements are global and live in the service namespace.
 * The Document elements have an empty namespace and Document as their scope, which is how
 * Document's XmlElementRef fields resolve. The QName constants are shared so that each wrapper
 * carries exactly the name declared in its annotation.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Fault element names in the service namespace; each is paired with a create...Fault method
     * below.
     */
    private final static QName _DeleteProjectFault_QNAME = new QName("http://www.ibm.com/casemgmt/contentservices/WSCPEService", "DeleteProjectFault");
    private final static QName _UpdateProjectFault_QNAME = new QName("http://www.ibm.com/casemgmt/contentservices/WSCPEService", "UpdateProjectFault");
    private final static QName _UpdateDocumentsFault_QNAME = new QName("http://www.ibm.com/casemgmt/contentservices/WSCPEService", "UpdateDocumentsFault");
    private final static QName _SavePropertiesFault_QNAME = new QName("http://www.ibm.com/casemgmt/contentservices/WSCPEService", "SavePropertiesFault");
    /**
     * Names of Document's optional child elements, unqualified with an empty namespace URI,
     * matching the names in Document's XmlElementRef annotations, including the lower-case
     * folderPath.
     */
    private final static QName _DocumentName_QNAME = new QName("", "Name");
    private final static QName _DocumentFileName_QNAME = new QName("", "FileName");
    private final static QName _DocumentModificationDate_QNAME = new QName("", "ModificationDate");
    private final static QName _DocumentFolderPath_QNAME = new QName("", "folderPath");
    private final static QName _DocumentVersion_QNAME = new QName("", "Version");
    private final static QName _DocumentContentType_QNAME = new QName("", "ContentType");
    private final static QName _DocumentData_QNAME = new QName("", "Data");
    private final static QName _DocumentClassName_QNAME = new QName("", "ClassName");

    /**
     * Stateless; the public no-argument constructor lets JAXB and callers create it freely.
     */
    public ObjectFactory() {
    }

    /**
     * Each plain create method returns a fresh, empty instance with nothing set; callers fill it
     * through setters or, for list wrappers, through the live list returned by the getter.
     */
    public TSavePropertiesFault createTSavePropertiesFault() {
        return new TSavePropertiesFault();
    }

    public DeleteProject createDeleteProject() {
        return new DeleteProject();
    }

    public UpdateProject createUpdateProject() {
        return new UpdateProject();
    }

    public ArrayOfVariable createArrayOfVariable() {
        return new ArrayOfVariable();
    }

    public UpdateDocuments createUpdateDocuments() {
        return new UpdateDocuments();
    }

    public ArrayOfDocument createArrayOfDocument() {
        return new ArrayOfDocument();
    }

    public UpdateProjectResponse createUpdateProjectResponse() {
        return new UpdateProjectResponse();
    }

    public UpdateProjectResult createUpdateProjectResult() {
        return new UpdateProjectResult();
    }

    public DeleteProjectResponse createDeleteProjectResponse() {
        return new DeleteProjectResponse();
    }

    public DeleteProjectResult createDeleteProjectResult() {
        return new DeleteProjectResult();
    }

    public SavePropertiesResponse createSavePropertiesResponse() {
        return new SavePropertiesResponse();
    }

    public SavePropertiesResult createSavePropertiesResult() {
        return new SavePropertiesResult();
    }

    public SaveProperties createSaveProperties() {
        return new SaveProperties();
    }

    public UpdateDocumentsResponse createUpdateDocumentsResponse() {
        return new UpdateDocumentsResponse();
    }

    public UpdateDocumentsResult createUpdateDocumentsResult() {
        return new UpdateDocumentsResult();
    }

    public Variable createVariable() {
        return new Variable();
    }

    public Document createDocument() {
        return new Document();
    }

    /**
     * Global fault element whose content is a string message; the null scope means it is not tied
     * to an enclosing type.
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", name = "DeleteProjectFault")
    public JAXBElement<String> createDeleteProjectFault(String value) {
        return new JAXBElement<String>(_DeleteProjectFault_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", name = "UpdateProjectFault")
    public JAXBElement<String> createUpdateProjectFault(String value) {
        return new JAXBElement<String>(_UpdateProjectFault_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", name = "UpdateDocumentsFault")
    public JAXBElement<String> createUpdateDocumentsFault(String value) {
        return new JAXBElement<String>(_UpdateDocumentsFault_QNAME, String.class, null, value);
    }

    /**
     * Unlike the other three faults, this one carries a structured TSavePropertiesFault instead of
     * a string.
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", name = "SavePropertiesFault")
    public JAXBElement<TSavePropertiesFault> createSavePropertiesFault(TSavePropertiesFault value) {
        return new JAXBElement<TSavePropertiesFault>(_SavePropertiesFault_QNAME, TSavePropertiesFault.class, null, value);
    }

    /**
     * Scoped to Document: the third JAXBElement argument is Document.class, so these elements bind
     * only inside Document's XmlElementRef fields; createDocumentName("a.txt") gives an element
     * named Name with value a.txt, ready for Document.setName.
     */
    @XmlElementDecl(namespace = "", name = "Name", scope = Document.class)
    public JAXBElement<String> createDocumentName(String value) {
        return new JAXBElement<String>(_DocumentName_QNAME, String.class, Document.class, value);
    }

    @XmlElementDecl(namespace = "", name = "FileName", scope = Document.class)
    public JAXBElement<String> createDocumentFileName(String value) {
        return new JAXBElement<String>(_DocumentFileName_QNAME, String.class, Document.class, value);
    }

    @XmlElementDecl(namespace = "", name = "ModificationDate", scope = Document.class)
    public JAXBElement<XMLGregorianCalendar> createDocumentModificationDate(XMLGregorianCalendar value) {
        return new JAXBElement<XMLGregorianCalendar>(_DocumentModificationDate_QNAME, XMLGregorianCalendar.class, Document.class, value);
    }

    @XmlElementDecl(namespace = "", name = "folderPath", scope = Document.class)
    public JAXBElement<String> createDocumentFolderPath(String value) {
        return new JAXBElement<String>(_DocumentFolderPath_QNAME, String.class, Document.class, value);
    }

    /**
     * A null Integer still yields an element object; its null value makes the element nil, as
     * JAXBElement.isNil reports.
     */
    @XmlElementDecl(namespace = "", name = "Version", scope = Document.class)
    public JAXBElement<Integer> createDocumentVersion(Integer value) {
        return new JAXBElement<Integer>(_DocumentVersion_QNAME, Integer.class, Document.class, value);
    }

    @XmlElementDecl(namespace = "", name = "ContentType", scope = Document.class)
    public JAXBElement<String> createDocumentContentType(String value) {
        return new JAXBElement<String>(_DocumentContentType_QNAME, String.class, Document.class, value);
    }

    @XmlElementDecl(namespace = "", name = "Data", scope = Document.class)
    public JAXBElement<byte[]> createDocumentData(byte[] value) {
        return new JAXBElement<byte[]>(_DocumentData_QNAME, byte[].class, Document.class, ((byte[]) value));
    }

    @XmlElementDecl(namespace = "", name = "ClassName", scope = Document.class)
    public JAXBElement<String> createDocumentClassName(String value) {
        return new JAXBElement<String>(_DocumentClassName_QNAME, String.class, Document.class, value);
    }

}
