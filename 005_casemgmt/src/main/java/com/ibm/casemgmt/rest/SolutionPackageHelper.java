package com.ibm.casemgmt.rest;

import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.core.Versionable;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.filenet.deployment.common.ConvertOptions;
import com.filenet.deployment.common.CreateDeployPackageOptions;
import com.filenet.deployment.common.Executor;
import com.filenet.deployment.common.ExportDeployDataSetOptions;
import com.filenet.deployment.common.ExportManifestParser;
import com.filenet.deployment.common.ImportOptionSet;
import com.filenet.deployment.common.ObjectStoreInfo;
import com.filenet.deployment.common.Principal;
import com.filenet.deployment.common.RetrieveOptions;
import com.filenet.deployment.common.Service;
import com.filenet.deployment.common.operations.ExportDeployDataSet;
import com.filenet.deployment.common.operations.ImportDeployDataSet;
import com.filenet.deployment.common.operations.base.Status;
import com.filenet.deployment.engine.AbortOperationException;
import com.ibm.acm.icmbuilder.api.locking.LockUnlockUtils;
import com.ibm.acm.icmbuilder.exception.AcmException;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.Constants;
import com.ibm.casemgmt.lifecycle.DocumentDetails;
import com.ibm.casemgmt.lifecycle.utils.CMVersion;
import com.ibm.casemgmt.lifecycle.utils.FileHelper;
import com.ibm.casemgmt.lifecycle.utils.FileSecurityUtil;
import com.ibm.casemgmt.lifecycle.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * <p>This class provides utility methods for packaging Case Manager solutions. 
 * The methods in this class are common APIs pertaining to exporting and importing a solution package.
 * </p>
 */
@SuppressWarnings({"unchecked", "unused"})
public class SolutionPackageHelper {
    // Commons logging logger.
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    
    // The extension cut from the package file name to get the solution name.
    private static final String PACKAGE_SUFFIX = ".zip";
    private static final String FILE_ENCODING = "UTF-8";

    private static final String SOLUTION_PROPERTIES_FILE = "solution.properties";

    // Public so callers can find the half map files in an extracted package by name.
    public static final String HALFMAP_SERVICE_FILE = "HalfMap_Service.xml";
    private static final String DATAMAP_SERVICE_FILE = "DataMap_Service.xml";
    private static final String DATAMAP_SERVICE_SCHEMA_FILE = "DataMap_Service.xsd";
    private static final String DATAMAP_SERVICE_SCHEMA_RES = "com/filenet/deployment/common/res/" + DATAMAP_SERVICE_SCHEMA_FILE;

    public static final String HALFMAP_OBJECT_STORE_FILE = "HalfMap_ObjectStore.xml";
    public static final String DATAMAP_OBJECT_STORE_FILE = "DataMap_ObjectStore.xml";
    private static final String DATAMAP_OBJECT_STORE_SCHEMA_FILE = "DataMap_ObjectStore.xsd";
    private static final String DATAMAP_OBJECT_STORE_SCHEMA_RES = "com/filenet/deployment/common/res/" + DATAMAP_OBJECT_STORE_SCHEMA_FILE;
    
    public static final String HALFMAP_PRINCIPAL_FILE = "HalfMap_Principal.xml";
    private static final String DATAMAP_PRINCIPAL_FILE = "DataMap_Principal.xml";
    private static final String DATAMAP_PRINCIPAL_SCHEMA_FILE = "DataMap_Principal.xsd";
    private static final String DATAMAP_PRINCIPAL_SCHEMA_RES = "com/filenet/deployment/common/res/" + DATAMAP_PRINCIPAL_SCHEMA_FILE;

    private static final String EXPORT_MANIFEST_NAME = "manifest.xml";
    
    // Appended to the extracted dataset path to name the converted dataset, with a counter before
    // it when that name is taken.
    private static final String CONVERTED_SUFFIX = ".converted";    

    // XML
    public static final String CMDOS_LABEL = "Case Manager Design Object Store";
    // Label given at export to the Object Store whose symbolic name equals CMTOS.
    public static final String CMTOS_LABEL = "Case Manager Target Object Store";
    private static final String LIST_ELEMENT = "List";
    private static final String TYPE_ATTR = "type";
    // Public item type name offered to callers.
    public static final String PE_PARTNER_LINK_ITEM_TYPE = "PEPartnerLink";

    // XML used to retrieve service property values for services in the HalfMap file.
    private static final String ITEM_ELEMENT = "Item";
    private static final String MAPITEM_ELEMENT = "MapItem";
    
    // XML used to retrieve property values for Object Stores in the HalfMap file.
    private static final String NAME_ELEMENT = "Name";
    private static final String ID_ELEMENT = "ID";
    private static final String SYMBOLICNAME_ELEMENT = "SymbolicName";
    
    // XML used for creating the DataMap file.
    private static final String DATAMAP_ELEMENT = "DataMap";
    private static final String HALFMAP_ELEMENT = "HalfMap";
    private static final String VERSION_ATTR = "version";
    private static final String SERVICE_VALUE = "Service";
    private static final String OBJECT_STORE_VALUE = "ObjectStore";
    private static final String PRINCIPAL_VALUE = "Principal";
    private static final String SOURCE_ELEMENT = "Source";
    private static final String DEST_ELEMENT = "Destination";
    private static final String LABEL_ATTR = "label";
    
    // XML used for creating the Principal DataMap file.
    private static final String SID_ELEMENT = "SID";
    private static final String SHORTNAME_ELEMENT = "ShortName";
    private static final String DISPLAYNAME_ELEMENT = "DisplayName";
    private static final String PRINCIPALTYPE_ELEMENT = "PrincipalType";    

    private static final String EMPTY_STRING = "";
    
    // Platform line separator used to join engine exception messages into one exception text.
    private static final String NEWLINE = String.format("%n");

    // Types of solution packages
    public static final String SOLUTION_TYPE_SOLUTION = "Solution";
    public static final String SOLUTION_TYPE_SOLUTION_TEMPLATE = "Solution template";

    // Written into every exported package and compared by isSolutionCurrent.
    public static final String CURRENT_VERSION = "22.0.2"; // The current version of the solution package.
    // Not in the regeneration list of getSourceServiceHalfMap, so unversioned packages must
    // already contain HalfMap_Service.xml.
    private static final String DEFAULT_VERSION = "5.1.1.0"; // The default version when the value cannot be read from the solution.properties file.

    // Lock object used when converting the deployment dataset.
    private static final Object convertLock = new Object();
    
    // Lock object used when exporting the deloyment dataset
    private static final Object exportLock = new Object();
    
    // Lock held while standard output is redirected during an import
    private static final ReentrantLock outLock = new ReentrantLock();
    
    /**
     * <p>Extract the contents of a Case Manager solution package file to a temporary folder.
     * The temporary folder is created if it doesn't already exist and the solution package is extracted using the name
     * <code>solution_name + Date.getTime()</code> under the <code>tempDirPath</code> directory.</p>
     * 
     * @param solutionPackagePath The full path to the solution package on the file system.
     * @param tempDirPath The full path to the temporary directory where the export should take place.
     * @throws IOException If there is an error generating the solution package file. 
     */
    public static String extractSolutionPackage(String solutionPackagePath, String tempDirPath) throws IOException {
        String methodName = "extractSolutionPackage()";

        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);

        CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, 
                "USING_TEMP_DIR_MSG" + tempDirPath});

        // Create the temporary directory if it doesn't already exist.
        File tempDir = new File(tempDirPath);
        // mkdir creates only the last directory, so the parent of tempDirPath must already exist.
        // An existing directory is accepted.
        if (!tempDir.mkdir() && !tempDir.exists()) {
            RuntimeException re = new RuntimeException("COULD_NOT_CREATE_TEMPDIR_ERROR" + tempDirPath);
            CaseMgmtLogger.error(logger, re.getLocalizedMessage(), re);
            throw re;
        }

        // Get the solution name from the solution package file name
        File solutionPackageFile = new File(solutionPackagePath);
        String solutionPackageName = solutionPackageFile.getName();
        // The name is cut at the first ".zip", e.g. "Claims.zip" gives "Claims". A name starting
        // with ".zip" (position 0) is kept whole.
        int suffixPos = solutionPackageName.indexOf(PACKAGE_SUFFIX);
        if (suffixPos > 0) {
            solutionPackageName = solutionPackageName.substring(0, suffixPos);
        }                    

        // Add the date to the target directory to avoid overwriting the directory if the solution is extracted multiple times. 
        // The directory is not cleaned up here; this needs to be taken care of outside this method.
        Date date = new Date();
        String extractedPath = tempDirPath;
        if (!tempDirPath.endsWith(File.separator)) {
            extractedPath += File.separator;
        }                
        // Example: "/tmp" and "Claims.zip" give "/tmp/Claims<millis>". Two extractions in the same
        // millisecond share a directory.
        extractedPath += solutionPackageName + date.getTime();
        
        // Unzip the solution package.
        FileHelper.unzip(solutionPackagePath, extractedPath);

        CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);

        // The caller owns the returned directory and must delete it.
        return extractedPath;
    }

    /**
     * <p>Retrieve the solution properties from the extracted solution.properties file.</p>
     * 
     * @param extractedPath The directory where the solution package has been extracted to on the file system.
     * @throws IOException If there is an error reading the solution package file. 
     */
    public static Properties getSolutionProperties(String extractedPath) throws IOException {
        String methodName = "getSolutionProperties()";

        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);
        
        /*
         * Get the solution properties
         */
        Properties props = new Properties();
        // solution.properties must sit directly in the extracted root.
        String propsPath = extractedPath + File.separator + SOLUTION_PROPERTIES_FILE;
        File propFile = new File(propsPath);

        // A missing properties file is a RuntimeException, not an IOException.
        if (!propFile.exists()) {
            throw new RuntimeException("SOLUTION_PROPERTIES_FILE_NOT_FOUND");
        }

        FileInputStream fis = new FileInputStream(propFile);
        // Read as UTF-8 to match the writer used at export.
        InputStreamReader inProps = new InputStreamReader(fis, FILE_ENCODING);

        props.load(inProps);

        inProps.close();
        fis.close();

        CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);

        return props;
    }

    /**
     * <p>
     * Validate the version of the solution package.
     * </p>
     * 
     * @return <code>true</code> if the solution package passes version validation, <code>false</code> otherwise.
     */
    public static boolean isSolutionCurrent(String extractedPath) throws IOException {
        String methodName = "isSolutionCurrent";

        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);

        boolean isCurrent = true;

        Properties props = getSolutionProperties(extractedPath);

        // validate the version of the package.
        String packageVersionStr = props.getProperty("SolutionVersion"); 

        // Set the default version if the value cannot be read from the solution.properties file.
        if ((packageVersionStr == null) || (packageVersionStr.equals(EMPTY_STRING))) {
            packageVersionStr = DEFAULT_VERSION;
        }

        // A missing or empty SolutionVersion falls back to DEFAULT_VERSION, which is compared like
        // any other value.
        CMVersion packageVersion = new CMVersion(packageVersionStr);
        CMVersion currentVersion = new CMVersion(CURRENT_VERSION);
       
        // Any non-zero result, older or newer, makes the package not current. A package exported
        // by this class carries CURRENT_VERSION and so passes.
        int cmp = packageVersion.compareTo(currentVersion, 2);
        if (cmp == 0) {
            isCurrent = true;
        } else {
            isCurrent = false;
        }

        CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);

        return isCurrent;        
    }    

    /**
     * <p>Retrieve the source services from the extracted HalfMap_Service.xml file.</p>
     * 
     * @param extractedPath The directory where the solution package has been extracted to on the file system.
     * @return A <code>List<Service></code> containing the source services.
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public static List<Service> getSourceServiceHalfMap(String extractedPath) throws ParserConfigurationException, SAXException, IOException {
        String methodName = "getSourceServiceHalfMap()";

        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);

        // Services appear in HalfMap file order. Items of unknown type are left out.
        List<Service> sourceServiceHalfMap = new ArrayList<Service>();

        // HalfMap_Service.xml
        String halfMapPath = extractedPath + File.separator + HALFMAP_SERVICE_FILE;

        File halfMapFile = new File(halfMapPath);

        // Reads solution.properties, so a package without it fails here with a RuntimeException.
        Properties props = getSolutionProperties(extractedPath);
        
        // validate the version of the package.
        String packageVersionStr = props.getProperty("SolutionVersion");

        // Set the default version if the value cannot be read from the solution.properties file.
        if ((packageVersionStr == null) || (packageVersionStr.equals(EMPTY_STRING))) {
            packageVersionStr = DEFAULT_VERSION;
        }

        // A package with no SolutionVersion is treated as DEFAULT_VERSION. That is not in the
        // regeneration list, so such a package must already contain HalfMap_Service.xml.
        CMVersion packageVersion = new CMVersion(packageVersionStr);
        CMVersion version5200 = new CMVersion("5.2.0.0");
        CMVersion version5201 = new CMVersion("5.2.0.1");
        CMVersion version2103 = new CMVersion("21.0.3");
        CMVersion version2201 = new CMVersion("22.0.1"); 

        // Packages of these four versions always get HalfMap_Service.xml regenerated from the
        // dataset; the file in the package is overwritten. 5.2.0.x is compared at precision 4 and
        // 21.0.3 / 22.0.1 at precision 3, as passed.
        int cmp5200 = packageVersion.compareTo(version5200, 4);
        int cmp5201 = packageVersion.compareTo(version5201, 4);
        int cmp2103 = packageVersion.compareTo(version2103, 3);
        int cmp2201 = packageVersion.compareTo(version2201, 3);

        // Regenerate the service HalfMap file for these package versions; otherwise it must already be present.
        if (cmp5200 == 0 || cmp5201 == 0 || cmp2103 == 0 || cmp2201 == 0) {
            // Create the HalfMap file for Service source properties
            Executor executor = new Executor();
            RetrieveOptions retrieveOptions = new RetrieveOptions();

            // The half map is generated from the extracted dataset itself and written over
            // halfMapPath.
            retrieveOptions.setDeployDataSet(extractedPath);
            retrieveOptions.setMapFile(halfMapPath);

            retrieveOptions.setModeOverwrite();
            retrieveOptions.setServiceMapType();

            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("GENERATING_SERVICE_DATA_HALFMAP_MSG", halfMapPath)});

            boolean success = executor.executeRetrieveHalfMapDataFromCEDeployDataSet(retrieveOptions);

            Status status = executor.getStatusOfLastOperation();
            String state = status.getOpStatus().toString();

            // A failed retrieval throws with the operation message followed by each engine
            // exception's message on its own line.
            if(!success) {
                String msg = status.getOpMessage();
                for (Status.ContentEngineRuntimeException cere : status.getContentEngineRuntimeExceptions())
                {
                    EngineRuntimeException ere = cere.getEngineRuntimeException();
                    CaseMgmtLogger.error(logger, ere.getLocalizedMessage(), ere);
                    msg = msg + NEWLINE + ere.getLocalizedMessage();
                }
                throw new RuntimeException(msg);
            }

            String msg = "GENERATE_SERVICE_DATA_HALFMAP_SUCCESS_MSG" + state;
            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg});
        } else if (!halfMapFile.exists()) {
            throw new RuntimeException("HALFMAP_SERVICE_FILE_NOT_FOUND");
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs from the package files.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.parse(halfMapFile);

        Element docEle = dom.getDocumentElement();
        NodeList nl = docEle.getElementsByTagName(LIST_ELEMENT);
        // The file must contain a List element. Without one, elList is null and the call below
        // throws out of the method.
        Element elList = (Element)nl.item(0);

        // Item elements are collected at any depth under List.
        NodeList itemNL = elList.getElementsByTagName(ITEM_ELEMENT);

        // Only types known to Service are accepted. Others are skipped without adding an entry.
        Vector<String> serviceTypes = Service.getServiceTypes();

        for (int i = 0; i < itemNL.getLength(); i++) {
            // A bad item is logged and skipped, and later items are still read.
            try {
                Element el = (Element)itemNL.item(i);
                String typeStr = el.getAttribute(TYPE_ATTR);
                String labelStr = el.getAttribute(LABEL_ATTR);

                if (serviceTypes.contains(typeStr)) {
                    Service s = new Service(typeStr, labelStr, new LinkedHashMap<String, String>());

                    // The set of property names comes from the service type, not from the XML, so
                    // extra child elements are ignored.
                    HashMap<String, String> propertyMap = Service.getServiceProperties(typeStr);

                    // Sort the properties so they are processed in the same order
                    ArrayList<String> keys = new ArrayList<String>(propertyMap.keySet());
                    // Sorted keys give the same property order on every run. The LinkedHashMap
                    // keeps that order.
                    Collections.sort(keys);

                    for (Iterator<String> it = keys.iterator(); it.hasNext();) {
                        String key = it.next();

                        // A property element that is missing or has no text child throws. It is
                        // caught below, logged as a warning, and the property is not set at all.
                        String value = EMPTY_STRING;
                        NodeList valueNL = el.getElementsByTagName(key);
                        try {
                            // Only the first child node is read, so the text must be the first
                            // child of the property element.
                            value = valueNL.item(0).getFirstChild().getNodeValue();

                            if (value == null) {
                                value = EMPTY_STRING;
                            }
                            // A null node value is stored as an empty string.
                            s.setProperty(key, value);
                        } catch (Exception e) {
                            CaseMgmtLogger.warn(logger, "parsing error- warning:", e);
                        }
                    }

                    // A Service is added even when some of its properties failed to parse.
                    sourceServiceHalfMap.add(s);
                } else {
                    String msg = "UNEXPECTED_SERVICE_DATA_TYPE_MSG";
                    msg = MessageFormat.format(msg, typeStr);
                }

            } catch(Exception e) {
                CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
                e.printStackTrace();
            }

        }

        CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);

        return sourceServiceHalfMap;
    }

    /**
     * <p>Retrieve the source Object Stores from the extracted HalfMap_ObjectStore.xml file.</p>
     * 
     * @param extractedPath The directory where the solution package has been extracted to on the file system.
     * @return A <code>List<ObjectStoreInfo></code> containing the source Object Stores.
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public static List<ObjectStoreInfo> getSourceObjectStoreHalfMap(String extractedPath) throws ParserConfigurationException, SAXException, IOException {
        String methodName = "getSourceObjectStoreHalfMap()";

        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);

        List<ObjectStoreInfo> sourceObjectStoreHalfMap = new ArrayList<ObjectStoreInfo>();

        // HalfMap_ObjectStore.xml
        String halfMapPath = extractedPath + File.separator + HALFMAP_OBJECT_STORE_FILE;

        File halfMapFile = new File(halfMapPath);

        // Unlike the service half map, this file is regenerated only when it is absent. An
        // existing file is always trusted.
        if (halfMapFile.exists()==false) {
            // Create the HalfMap file for Object Store source properties
            Executor executor = new Executor();
            RetrieveOptions retrieveOptions = new RetrieveOptions();

            retrieveOptions.setDeployDataSet(extractedPath);
            retrieveOptions.setMapFile(halfMapPath);

            retrieveOptions.setModeOverwrite();
            retrieveOptions.setObjectStoreMapType();

            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("GENERATING_OBJECT_STORE_HALFMAP_MSG", halfMapPath)});

            boolean success = executor.executeRetrieveHalfMapDataFromCEDeployDataSet(retrieveOptions);

            Status status = executor.getStatusOfLastOperation();
            String state = status.getOpStatus().toString();

            if(!success) {
                String msg = status.getOpMessage();
                for (Status.ContentEngineRuntimeException cere : status.getContentEngineRuntimeExceptions())
                {
                    EngineRuntimeException ere = cere.getEngineRuntimeException();
                    CaseMgmtLogger.error(logger, ere.getLocalizedMessage(), ere);
                    msg = msg + NEWLINE + ere.getLocalizedMessage();
                }
                throw new RuntimeException(msg);
            }

            String msg = "GENERATE_OBJECT_STORE_HALFMAP_SUCCESS_MSG" + state;
            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg});
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs from the package files.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.parse(halfMapFile);

        Element docEle = dom.getDocumentElement();
        NodeList nl = docEle.getElementsByTagName(LIST_ELEMENT);
        // The file must contain a List element, or the method throws.
        Element elList = (Element)nl.item(0);

        NodeList itemNL = elList.getElementsByTagName(ITEM_ELEMENT);

        for (int i = 0; i < itemNL.getLength(); i++) {
            try {
                // An item missing any of ID, Name or SymbolicName throws here. It is caught below,
                // logged and left out of the list.
                Element el = (Element)itemNL.item(i);

                // Get the label value
                String labelStr = el.getAttribute(LABEL_ATTR);

                // Get the ID value
                NodeList id = el.getElementsByTagName(ID_ELEMENT);
                Node idNode = id.item(0);
                Node idNodeChild = idNode.getFirstChild();
                String idStr;
                // A present but empty element gives an empty string.
                if (idNodeChild == null)
                {
                    idStr = EMPTY_STRING;
                }
                else
                {
                    idStr = idNodeChild.getNodeValue();
                }

                // Get the Name value
                NodeList name = el.getElementsByTagName(NAME_ELEMENT);
                Node nameNode = name.item(0);
                Node nameNodeChild = nameNode.getFirstChild();
                String nameStr;
                if (nameNodeChild == null)
                {
                    nameStr = EMPTY_STRING;
                }
                else
                {
                    nameStr = nameNodeChild.getNodeValue();
                }

                // Get the SymbolicName value
                NodeList symbolicName = el.getElementsByTagName(SYMBOLICNAME_ELEMENT);
                Node symbolicNameNode = symbolicName.item(0);
                Node symbolicNameNodeChild = symbolicNameNode.getFirstChild();
                String symbolicNameStr;
                if (symbolicNameNodeChild == null)
                {
                    symbolicNameStr = EMPTY_STRING;
                }
                else
                {
                    symbolicNameStr = symbolicNameNodeChild.getNodeValue();
                }
                
                // The item's label is kept, so labels set at export, such as CMDOS_LABEL, come
                // back unchanged.
                ObjectStoreInfo osInfo = new ObjectStoreInfo();
                
                osInfo.setLabel(labelStr);
                osInfo.setId(idStr);
                osInfo.setDisplayName(nameStr);
                osInfo.setSymbolicName(symbolicNameStr);
                
                sourceObjectStoreHalfMap.add(osInfo);
            } catch(Exception e) {
                CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
            }
        }

        CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);
        
        return sourceObjectStoreHalfMap;
    }

    /**
     * <p>Create the DataMap_Service.xml file which is used to map the service properties in the current environment
     * to the service properties defined in the solution package so that they can be imported into the target Object Store.</p>
     * 
     * @param serviceMapping A <code>Map<Service, Service></code> containing the mapping.
     * @param serviceDataMapPath The path to the DataMap_Service.xml file.
     * @throws ParserConfigurationException
     * @throws IOException
     */
    public static void createServiceDatamap(Map<Service, Service> serviceMapping, String serviceDataMapPath) throws ParserConfigurationException, IOException {
        String methodName = "getSourceServiceHalfMap()";

        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.newDocument();
        
        // Create the DataMap element.
        Element rootEle = dom.createElement(DATAMAP_ELEMENT);
        // All map files written here carry version "1" on the root.
        rootEle.setAttribute(VERSION_ATTR, Integer.toString(1));
        rootEle.setAttribute(TYPE_ATTR, SERVICE_VALUE);
        dom.appendChild(rootEle);
        
        // Create the List element.
        Element listEle = dom.createElement(LIST_ELEMENT);
        rootEle.appendChild(listEle);
        
        // Create the MapItem elements.
        for (Map.Entry<Service, Service> e : serviceMapping.entrySet()) {
            // Source Service
            Service source = e.getKey();
            // Destination Service
            Service dest = e.getValue();
            
            // Write MapItem.
            Element mapItemEle = dom.createElement(MAPITEM_ELEMENT);
            // The MapItem type comes from the source service only. The destination is assumed to
            // be of the same type.
            mapItemEle.setAttribute(TYPE_ATTR, source.getType());
            
            // Write Source.
            Element sourceEle = dom.createElement(SOURCE_ELEMENT);
            sourceEle.setAttribute(LABEL_ATTR, source.getLabel());
                        
            // Each property name becomes an element name, so names must be legal XML names or
            // createElement throws a DOMException.
            Set<String> sourceProperties = source.getPropertySet();
            for (String key : sourceProperties) {
                Element propEle = dom.createElement(key);
                Text propText = dom.createTextNode(source.getPropertyValue(key));
                propEle.appendChild(propText);
                sourceEle.appendChild(propEle);
            }

            mapItemEle.appendChild(sourceEle);
            
            // Write Destination.
            Element destEle = dom.createElement(DEST_ELEMENT);
            destEle.setAttribute(LABEL_ATTR, dest.getLabel());

            Set<String> destProperties = dest.getPropertySet();
            for (String key : destProperties) {
                Element propEle = dom.createElement(key);
                Text propText = dom.createTextNode(dest.getPropertyValue(key));
                propEle.appendChild(propText);
                destEle.appendChild(propEle);
            }

            mapItemEle.appendChild(destEle);

            listEle.appendChild(mapItemEle);
        }

        // Write the attributes to the xml file
        OutputFormat format = new OutputFormat(dom);
        // Indented output. The file at the path is created or overwritten.
        format.setIndenting(true);
        FileOutputStream fos = new FileOutputStream(new File(serviceDataMapPath));
        XMLSerializer serializer = new XMLSerializer(fos, format);
        serializer.serialize(dom);
        fos.close();

        CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);
    }

    /**
     * <p>Create the HalfMap_ObjectStore.xml file which is used to map the Object Store properties in the current environment
     * to the Object Store properties defined in the solution package so that they can be imported into the target Object Store.</p>
     * 
     * @param objectStoreList A <code>List<ObjectStoreInfo></code> containing the source Object Stores.
     * @param objectStoreHalfMapPath The path to the HalfMap_ObjectStore.xml file.
     * @throws ParserConfigurationException
     * @throws IOException
     */
    public static void createObjectStoreHalfMap(List<ObjectStoreInfo> objectStoreList, String objectStoreHalfMapPath) throws ParserConfigurationException, IOException {
        String methodName = "createObjectStoreHalfMap()";
        
        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.newDocument();
        
        // Create the HalfMap element.
        Element rootEle = dom.createElement(HALFMAP_ELEMENT);
        rootEle.setAttribute(VERSION_ATTR, Integer.toString(1));
        rootEle.setAttribute(TYPE_ATTR, OBJECT_STORE_VALUE);
        dom.appendChild(rootEle);
        
        // Create the List element.
        Element listEle = dom.createElement(LIST_ELEMENT);
        rootEle.appendChild(listEle);
        
        // Create the Item elements.
        for (ObjectStoreInfo osInfo : objectStoreList) {
            // Writes the same Item layout getSourceObjectStoreHalfMap reads back: label attribute
            // plus ID, Name and SymbolicName children.
            Element mapItemEle = dom.createElement(ITEM_ELEMENT);
            mapItemEle.setAttribute(LABEL_ATTR, osInfo.getLabel());
            
            // Add the ID element            
            Element idEle = dom.createElement(ID_ELEMENT);
            Text idText = dom.createTextNode(osInfo.getID());
            idEle.appendChild(idText);
            
            mapItemEle.appendChild(idEle);
            
            // Add the Name element
            Element nameEle = dom.createElement(NAME_ELEMENT);
            Text nameText = dom.createTextNode(osInfo.getDisplayName());
            nameEle.appendChild(nameText);
            
            mapItemEle.appendChild(nameEle);
            
            // Add the SymbolicName element
            Element symbolicNameEle = dom.createElement(SYMBOLICNAME_ELEMENT);
            Text symbolicNameText = dom.createTextNode(osInfo.getSymbolicName());
            symbolicNameEle.appendChild(symbolicNameText);
            
            mapItemEle.appendChild(symbolicNameEle);
            
            listEle.appendChild(mapItemEle);
        }

        // Write the attributes to the xml file
        OutputFormat format = new OutputFormat(dom);
        format.setIndenting(true);
        FileOutputStream fos = new FileOutputStream(new File(objectStoreHalfMapPath));
        XMLSerializer serializer = new XMLSerializer(fos, format);
        serializer.serialize(dom);
        fos.close();

        CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);
    }
    
    /**
     * <p>Create the DataMap_ObjectStore.xml file which is used to map the Object Store properties in the current environment
     * to the Object Store properties defined in the solution package so that they can be imported into the target Object Store.</p>
     * 
     * @param objectStoreMapping A <code>Map<ObjectStoreInfo, ObjectStoreInfo></code> containing the mapping.
     * @param objectStoreMapPath The path to the DataMap_ObjectStore.xml file.
     * @throws ParserConfigurationException
     * @throws IOException
     */
    public static void createObjectStoreDatamap(Map<ObjectStoreInfo, ObjectStoreInfo> objectStoreMapping, String objectStoreMapPath) throws ParserConfigurationException, IOException {
        String methodName = "createObjectStoreDatamap()";
        
        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.newDocument();
        
        // Create the DataMap element.
        Element rootEle = dom.createElement(DATAMAP_ELEMENT);
        rootEle.setAttribute(VERSION_ATTR, Integer.toString(1));
        rootEle.setAttribute(TYPE_ATTR, OBJECT_STORE_VALUE);
        dom.appendChild(rootEle);
        
        // Create the List element.
        Element listEle = dom.createElement(LIST_ELEMENT);
        rootEle.appendChild(listEle);
        
        // Create the MapItem elements.
        for (Map.Entry<ObjectStoreInfo, ObjectStoreInfo> e : objectStoreMapping.entrySet()) {
            // Source Object Store
            ObjectStoreInfo source = e.getKey();
            // Destination Object Store
            ObjectStoreInfo dest = e.getValue();
            
            // Write MapItem.
            Element mapItemEle = dom.createElement(MAPITEM_ELEMENT);
            
            // Write Source.
            Element sourceEle = dom.createElement(SOURCE_ELEMENT);
            sourceEle.setAttribute(LABEL_ATTR, source.getLabel());
            
            // Add the ID element            
            Element idEle = dom.createElement(ID_ELEMENT);
            Text idText = dom.createTextNode(source.getID());
            idEle.appendChild(idText);
            
            sourceEle.appendChild(idEle);
            
            // Add the Name element
            Element nameEle = dom.createElement(NAME_ELEMENT);
            Text nameText = dom.createTextNode(source.getDisplayName());
            nameEle.appendChild(nameText);
            
            sourceEle.appendChild(nameEle);
            
            // Add the SymbolicName element
            Element symbolicNameEle = dom.createElement(SYMBOLICNAME_ELEMENT);
            Text symbolicNameText = dom.createTextNode(source.getSymbolicName());
            symbolicNameEle.appendChild(symbolicNameText);
            
            sourceEle.appendChild(symbolicNameEle);

            mapItemEle.appendChild(sourceEle);
            
            // Write Destination.
            Element destEle = dom.createElement(DEST_ELEMENT);
            destEle.setAttribute(LABEL_ATTR, dest.getLabel());

            // Add the ID element            
            idEle = dom.createElement(ID_ELEMENT);
            idText = dom.createTextNode(dest.getID());
            idEle.appendChild(idText);
            
            destEle.appendChild(idEle);
            
            // Add the Name element
            nameEle = dom.createElement(NAME_ELEMENT);
            nameText = dom.createTextNode(dest.getDisplayName());
            nameEle.appendChild(nameText);
            
            destEle.appendChild(nameEle);
            
            // Add the SymbolicName element
            symbolicNameEle = dom.createElement(SYMBOLICNAME_ELEMENT);
            symbolicNameText = dom.createTextNode(dest.getSymbolicName());
            symbolicNameEle.appendChild(symbolicNameText);
            
            destEle.appendChild(symbolicNameEle);

            mapItemEle.appendChild(destEle);

            listEle.appendChild(mapItemEle);
        }

        // Write the attributes to the xml file
        OutputFormat format = new OutputFormat(dom);
        format.setIndenting(true);
        FileOutputStream fos = new FileOutputStream(new File(objectStoreMapPath));
        XMLSerializer serializer = new XMLSerializer(fos, format);
        serializer.serialize(dom);
        fos.close();

        CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);
    }
    
    /**
     * <p>Retrieve the source principals from the extracted HalfMap_Principal.xml file.</p>
     * 
     * @param extractedPath The directory where the solution package has been extracted to on the file system.
     * @return A <code>List<Principal></code> containing the source principals.
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public static List<Principal> getSourcePrincipalHalfMap(String extractedPath) throws ParserConfigurationException, SAXException, IOException {
        String methodName = "getSourcePrincipalHalfMap()";

        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);

        List<Principal> sourcePrincipalHalfMap = new ArrayList<Principal>();

        // HalfMap_Principal.xml
        boolean validPath = FileSecurityUtil.verifyPathSuppliedByCaller(extractedPath);
        // The path is checked before the half map is generated or read. A rejected path throws
        // ERROR_INVALID_FOLDER_INPUT.
        if (validPath) {
        	
            String halfMapPath = extractedPath + File.separator + HALFMAP_PRINCIPAL_FILE;
            File halfMapFile = new File(halfMapPath);

            // Generated only when absent. An existing file is always used as it is.
            if (halfMapFile.exists()==false) {
                Executor executor = new Executor();
                RetrieveOptions retrieveOptions = new RetrieveOptions();

                retrieveOptions.setDeployDataSet(extractedPath);
                retrieveOptions.setMapFile(halfMapPath);

                retrieveOptions.setModeOverwrite();
                retrieveOptions.setPrincipalMapType();

                CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("GENERATING_PRINCIPAL_HALFMAP_MSG", halfMapPath)});

                boolean success = executor.executeRetrieveHalfMapDataFromCEDeployDataSet(retrieveOptions);

                Status status = executor.getStatusOfLastOperation();
                String state = status.getOpStatus().toString();

                if(!success) {
                    String msg = status.getOpMessage();
                    for (Status.ContentEngineRuntimeException cere : status.getContentEngineRuntimeExceptions())
                    {
                        EngineRuntimeException ere = cere.getEngineRuntimeException();
                        CaseMgmtLogger.error(logger, ere.getLocalizedMessage(), ere);
                        msg = msg + NEWLINE + ere.getLocalizedMessage();
                    }
                    throw new RuntimeException(msg);
                }

                String msg = "GENERATE_PRINCIPAL_HALFMAP_SUCCESS_MSG" + state;
                CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg});
            }

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs from the package files.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom = db.parse(halfMapFile);

            Element docEle = dom.getDocumentElement();
            NodeList nl = docEle.getElementsByTagName(LIST_ELEMENT);
            Element elList = (Element)nl.item(0);

            NodeList itemNL = elList.getElementsByTagName(ITEM_ELEMENT);

            for (int i = 0; i < itemNL.getLength(); i++) {
                try {
                    Element el = (Element)itemNL.item(i);

                    // Get the label value
                    String labelStr = el.getAttribute(LABEL_ATTR);

                    // Get the SID value
                    NodeList sid = el.getElementsByTagName(SID_ELEMENT);
                    Node sidNode = sid.item(0);
                    Node sidNodeChild = sidNode.getFirstChild();
                    String sidStr;
                    if (sidNodeChild == null)
                    {
                        sidStr = EMPTY_STRING;
                    }
                    else
                    {
                        sidStr = sidNodeChild.getNodeValue();
                    }

                    // Get the ShortName value
                    NodeList shortName = el.getElementsByTagName(SHORTNAME_ELEMENT);
                    Node shortNameNode = shortName.item(0);
                    Node shortNameNodeChild = shortNameNode.getFirstChild();
                    String shortNameStr;
                    if (shortNameNodeChild == null)
                    {
                        shortNameStr = EMPTY_STRING;
                    }
                    else
                    {
                        shortNameStr = shortNameNodeChild.getNodeValue();
                    }

                    // Get the DisplayName value
                    NodeList displayName = el.getElementsByTagName(DISPLAYNAME_ELEMENT);
                    Node displayNameNode = displayName.item(0);
                    Node displayNameNodeChild = displayNameNode.getFirstChild();
                    String displayNameStr;
                    if (displayNameNodeChild == null)
                    {
                        displayNameStr = EMPTY_STRING;
                    }
                    else
                    {
                        displayNameStr = displayNameNodeChild.getNodeValue();
                    }

                    // Get the PrincipalType value
                    NodeList principalType = el.getElementsByTagName(PRINCIPALTYPE_ELEMENT);
                    Node principalTypeNode = principalType.item(0);
                    Node principalTypeNodeChild = principalTypeNode.getFirstChild();
                    String principalTypeStr;
                    if (principalTypeNodeChild == null)
                    {
                        principalTypeStr = EMPTY_STRING;
                    }
                    else
                    {
                        principalTypeStr = principalTypeNodeChild.getNodeValue();
                    }
                    
                    // Get the Name value
                    NodeList name = el.getElementsByTagName(NAME_ELEMENT);
                    Node nameNode = name.item(0);
                    Node nameNodeChild = nameNode.getFirstChild();
                    String nameStr;
                    if (nameNodeChild == null)
                    {
                        nameStr = EMPTY_STRING;
                    }
                    else
                    {
                        nameStr = nameNodeChild.getNodeValue();
                    }
                    
                    // An item missing any of the five child elements is logged and left out.
                    Principal osInfo = new Principal(sidStr, nameStr, shortNameStr, displayNameStr, principalTypeStr, labelStr);
                    
                    sourcePrincipalHalfMap.add(osInfo);
                } catch(Exception e) {
                    CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
                }
            }
        } else {
        	String err = "ERROR_INVALID_FOLDER_INPUT";
        	throw new RuntimeException(err);
        }
        
        CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);
        
        return sourcePrincipalHalfMap;
    }
    
    /**
     * <p>Create the DataMap_Principal.xml file which is used to map the principals in the current environment
     * to the principals defined in the solution package so that they can be imported into the target Object Store.</p>
     * 
     * @param principalMapping A <code>Map<Principal, Principal></code> containing the mapping.
     * @param principalMapPath The path to the DataMap_Principal.xml file.
     * @throws ParserConfigurationException
     * @throws IOException
     */
    public static void createPrincipalDatamap(Map<Principal, Principal> principalMapping, String principalMapPath) throws ParserConfigurationException, IOException {
        String methodName = "createPrincipalDatamap()";
        
        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.newDocument();
        
        // Create the DataMap element.
        Element rootEle = dom.createElement(DATAMAP_ELEMENT);
        rootEle.setAttribute(VERSION_ATTR, Integer.toString(1));
        rootEle.setAttribute(TYPE_ATTR, PRINCIPAL_VALUE);
        dom.appendChild(rootEle);
        
        // Create the List element.
        Element listEle = dom.createElement(LIST_ELEMENT);
        rootEle.appendChild(listEle);
        
        // Create the MapItem elements.
        for (Map.Entry<Principal, Principal> e : principalMapping.entrySet()) {
            // Source principal
            Principal source = e.getKey();
            // Destination principal
            Principal dest = e.getValue();
            
            // Write MapItem.
            Element mapItemEle = dom.createElement(MAPITEM_ELEMENT);
            
            // Write Source.
            Element sourceEle = dom.createElement(SOURCE_ELEMENT);
            sourceEle.setAttribute(LABEL_ATTR, source.getLabel());
            
            // Add the SID element
            Element sidEle = dom.createElement(SID_ELEMENT);
            Text sidText = dom.createTextNode(source.getSID());
            sidEle.appendChild(sidText);
            
            sourceEle.appendChild(sidEle);
            
            // Add the ShortName element
            Element shortNameEle = dom.createElement(SHORTNAME_ELEMENT);
            Text shortNameText = dom.createTextNode(source.getShortName());
            shortNameEle.appendChild(shortNameText);
            
            sourceEle.appendChild(shortNameEle);
            
            // Add the DisplayName element
            Element displayNameEle = dom.createElement(DISPLAYNAME_ELEMENT);
            Text displayNameText = dom.createTextNode(source.getDisplayName());
            displayNameEle.appendChild(displayNameText);
            
            sourceEle.appendChild(displayNameEle);
            
            // Add the PrincipalType element
            Element principalTypeEle = dom.createElement(PRINCIPALTYPE_ELEMENT);
            Text principalTypeText = dom.createTextNode(source.getPrincipalType());
            principalTypeEle.appendChild(principalTypeText);
            
            sourceEle.appendChild(principalTypeEle);
            
            // Add the Name element            
            Element nameEle = dom.createElement(NAME_ELEMENT);
            Text nameText = dom.createTextNode(source.getName());
            nameEle.appendChild(nameText);
                        
            sourceEle.appendChild(nameEle);

            mapItemEle.appendChild(sourceEle);
            
            // Write Destination.
            Element destEle = dom.createElement(DEST_ELEMENT);
            destEle.setAttribute(LABEL_ATTR, dest.getLabel());

            // Add the SID element
            sidEle = dom.createElement(SID_ELEMENT);
            sidText = dom.createTextNode(dest.getSID());
            sidEle.appendChild(sidText);
            
            destEle.appendChild(sidEle);
            
            // Add the ShortName element
            shortNameEle = dom.createElement(SHORTNAME_ELEMENT);
            shortNameText = dom.createTextNode(dest.getShortName());
            shortNameEle.appendChild(shortNameText);
            
            destEle.appendChild(shortNameEle);
            
            // Add the DisplayName element
            displayNameEle = dom.createElement(DISPLAYNAME_ELEMENT);
            displayNameText = dom.createTextNode(dest.getDisplayName());
            displayNameEle.appendChild(displayNameText);
            
            destEle.appendChild(displayNameEle);
            
            // Add the PrincipalType element
            principalTypeEle = dom.createElement(PRINCIPALTYPE_ELEMENT);
            principalTypeText = dom.createTextNode(dest.getPrincipalType());
            principalTypeEle.appendChild(principalTypeText);
            
            destEle.appendChild(principalTypeEle);
            
            // Add the Name element            
            nameEle = dom.createElement(NAME_ELEMENT);
            nameText = dom.createTextNode(dest.getName());
            nameEle.appendChild(nameText);
                        
            destEle.appendChild(nameEle);

            mapItemEle.appendChild(destEle);

            listEle.appendChild(mapItemEle);
        }

        // Write the attributes to the xml file
        OutputFormat format = new OutputFormat(dom);
        format.setIndenting(true);
        FileOutputStream fos = new FileOutputStream(new File(principalMapPath));
        XMLSerializer serializer = new XMLSerializer(fos, format);
        serializer.serialize(dom);
        fos.close();

        CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);
    }    
    
    /**
     * <p>Import solution into target Object Store.</p>
     * 
     * @param deployDatasetPath The directory where the solution package has been extracted to on the file system.
     * @param solutionName The name of the solution to be imported.
     * @param conn The FileNetConnection object associated with the current Object Store.
     * @param cmdos The ObjectStore object for the current Object Store.
     * @param projectType The type of project (Solution or Solution Template)
     * @param monitor The IProgressMonitor for the import operation.
     */
    public static void importSolution(String deployDatasetPath, String solutionName, Connection conn, ObjectStore cmdos, Constants.ProjectType projectType, IProgressMonitor monitor) {
        // Delegates with minimumMapping false.
        SolutionPackageHelper.importSolution(deployDatasetPath, solutionName, conn, false, cmdos, projectType, monitor);
    }
    
    /**
     * <p>Import solution into target Object Store.</p>
     * 
     * @param deployDatasetPath The directory where the solution package has been extracted to on the file system.
     * @param solutionName The name of the solution to be imported.
     * @param conn The FileNetConnection object associated with the current Object Store.
     * @param minimumMapping Set to <code>true</code> to use default mapping. If set to <code>false</code>, 
     *                       there must be mapping files present in the extracted solution package.
     * @param cmdos The ObjectStore object for the current Object Store.
     * @param projectType The type of project (Solution or Solution Template)
     * @param monitor The IProgressMonitor for the import operation.
     */
    public static void importSolution(String deployDatasetPath, String solutionName, Connection conn, boolean minimumMapping, ObjectStore cmdos, Constants.ProjectType projectType, IProgressMonitor monitor) {
        String methodName = "importSolution()";
        
        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);
        // The dataset path is checked by FileSecurityUtil before anything is read or written. A
        // rejected path throws ERROR_INVALID_FOLDER_INPUT.
        boolean validPath = FileSecurityUtil.verifyPathSuppliedByCaller(deployDatasetPath);
        if (validPath){
        	
            monitor.setTaskName("CONVERTING_DEPLOY_DATASET_MSG");
            
            // All three DataMap files are expected directly inside the extracted dataset
            // directory.
            String serviceDataMapPath     = deployDatasetPath + File.separator + DATAMAP_SERVICE_FILE;
            String objectStoreMapPath     = deployDatasetPath + File.separator + DATAMAP_OBJECT_STORE_FILE;
            String principalMapPath       = deployDatasetPath + File.separator + DATAMAP_PRINCIPAL_FILE;
            
            // The converted dataset goes next to the extracted one, e.g. "/tmp/pkg" gives
            // "/tmp/pkg.converted".
            String convertedDatasetPath =  deployDatasetPath + CONVERTED_SUFFIX;
            
            // Make sure we haven't already converted the deployment dataset to the new format.
            {
                File f = new File(convertedDatasetPath);
                int i = 0;
                // Never reuses an existing converted folder. If "/tmp/pkg.converted" exists, it
                // tries "/tmp/pkg1.converted", then "/tmp/pkg2.converted" and so on.
                while (f.exists()) {
                    i++;
                    convertedDatasetPath = deployDatasetPath + Integer.toString(i) + CONVERTED_SUFFIX;
                    f = new File(convertedDatasetPath);
                }
            }
            
            ConvertOptions convertOptions = new ConvertOptions();
            
            // Asks the converter to remove its output if conversion fails.
            convertOptions.setDeleteDestinationFilesOnError(true);
            convertOptions.setSourceDeployDataSet(deployDatasetPath);
            convertOptions.setConvertedDeployDataSet(convertedDatasetPath);
            
            // The principal map is optional, while the service and Object Store maps are always
            // passed. Those two files must exist in deployDatasetPath before conversion.
            boolean handlePrincipalMapping = false;
            if (new File(principalMapPath).exists())
            {
            	handlePrincipalMapping = true;
                CaseMgmtLogger.trace(logger, new String[]{"setting principal mapping using file: " + principalMapPath});
                convertOptions.setPrincipalMapFile(principalMapPath);
            }
            
            
            convertOptions.setServiceMapFile(serviceDataMapPath);
            convertOptions.setObjectStoreMapFile(objectStoreMapPath);
            
            // The schema files are read from the class loader of the deployment library, where the
            // "res" paths resolve.
            ClassLoader cl = Executor.class.getClassLoader();

            try {
                // Copy the schema files for DataMap_Service.xml
                String datamapServiceSchemaDest = deployDatasetPath + File.separator + File.separator + DATAMAP_SERVICE_SCHEMA_FILE; 

                String msg = "COPYING_SCHEMA_FILE_MSG " + DATAMAP_SERVICE_SCHEMA_RES + datamapServiceSchemaDest;

                CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg});

                // Each DataMap schema is copied next to its DataMap file in the dataset directory
                // before conversion.
                InputStream in = cl.getResourceAsStream(DATAMAP_SERVICE_SCHEMA_RES);
                OutputStream out = new FileOutputStream(datamapServiceSchemaDest);
                // Copies in chunks of up to 1048576 bytes (1 MiB). read() returns -1 at end of
                // stream, which ends the loop.
                byte[]   buf = new byte[1048576];
                int len;
                while((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();

                // Copy the schema files for DataMap_ObjectStore.xml
                String datamapObjectStoreSchemaDest = deployDatasetPath + File.separator + DATAMAP_OBJECT_STORE_SCHEMA_FILE;

                msg = MessageFormat.format("COPYING_SCHEMA_FILE_MSG", DATAMAP_OBJECT_STORE_SCHEMA_RES, datamapObjectStoreSchemaDest);

                CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg});

                in = cl.getResourceAsStream(DATAMAP_OBJECT_STORE_SCHEMA_RES);
                out = new FileOutputStream(datamapObjectStoreSchemaDest);
                buf = new byte[1048576];
                while((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                
                // Copy the schema files for DataMap_Principal.xml
                String datamapPrincipalSchemaDest = deployDatasetPath + File.separator + DATAMAP_PRINCIPAL_SCHEMA_FILE;

                msg = MessageFormat.format("COPYING_SCHEMA_FILE_MSG", DATAMAP_PRINCIPAL_SCHEMA_RES, datamapPrincipalSchemaDest);

                CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg});

                in = cl.getResourceAsStream(DATAMAP_PRINCIPAL_SCHEMA_RES);
                out = new FileOutputStream(datamapPrincipalSchemaDest);
                buf = new byte[1048576];
                while((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
                throw new RuntimeException(e.getLocalizedMessage());
            }
            
            Executor executor = new Executor();
            
            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("CONVERTING_DEPLOY_DATASET_MSG", deployDatasetPath)});
            
            boolean success = false;
            
            // Execute the convert within a lock.
            synchronized (convertLock){
                // convertLock lets only one executeConvert run at a time through this class. The
                // import itself runs outside the lock.
                success = executor.executeConvert(convertOptions);
            }
            
            Status status = executor.getStatusOfLastOperation();
            String state = status.getOpStatus().toString();
            
            if(!success) {
                String msg = status.getOpMessage();
                for (Status.ContentEngineRuntimeException cere : status.getContentEngineRuntimeExceptions())
                {
                    EngineRuntimeException ere = cere.getEngineRuntimeException();
                    CaseMgmtLogger.error(logger, ere.getLocalizedMessage(), ere);
                    msg = msg + NEWLINE + ere.getLocalizedMessage();
                }
                throw new RuntimeException(msg);
            }
            
            String msg = "CONVERT_DEPLOY_DATASET_SUCCESS_MSG" + state;
            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg});
            
            // Import reports three units: conversion, validation and the import itself.
            monitor.worked(1);
            monitor.setTaskName("VALIDATING_DEPLOY_DATASET_MSG");
            
            monitor.worked(1);
            
            outLock.lock();
            PrintStream sysOut = System.out;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            
            // System.out is JVM-wide, so anything any thread prints while the import runs is
            // captured into baos and not to the console.
            System.setOut(ps);
            
            String msg1 = "IMPORTING_SOLUTION_MSG";
            try {
            // Plain text replacement rather than MessageFormat, so quotes or braces in
            // solutionName are inserted as they are.
            msg1 = msg1.replace("{0}", solutionName);
            monitor.setTaskName(msg1);

            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg1});
            
            // Import the converted solution.
            ImportOptionSet importOptions = new ImportOptionSet();
            // The import reads the converted copy, never the extracted dataset at
            // deployDatasetPath.
            importOptions.setDeployDataSet(convertedDatasetPath);
            // Existing objects are always updated and missing ones always created. Owners and
            // original timestamps are not taken from the package.
            importOptions.setUpdateOption(ImportOptionSet.UpdateOption.UpdateAlways);
            importOptions.setCreateOption(ImportOptionSet.CreateOption.CreateAlways);
            // Security is imported only when DataMap_Principal.xml exists. Without a principal map
            // the imported objects keep no source security.
            importOptions.setImportSecurity(handlePrincipalMapping);
            importOptions.setImportOwner(false);
            // Object IDs are kept on import, so the document IDs recorded as keys of docIdMap at
            // export time can be fetched by ID in cmdos once the import has finished.
            importOptions.setImportObjectId(true);
            importOptions.setUseOriginalTimestamps(false);
            
            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("IMPORTING_SOLUTION_MSG", convertedDatasetPath)});
            
            success = executor.executeImport(conn, importOptions, new ImportLogger(solutionName));
            
            // Flushes the captured output so it is traced in one block before standard output is
            // put back.
            ps.flush();
            String fdmOutput = baos.toString();
            if (!fdmOutput.equals(EMPTY_STRING)){
                CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, fdmOutput});
            }
            
            } finally {
            // Puts back the stream saved before the redirect.
            System.setOut(sysOut);
            outLock.unlock();
            }
            
            status = executor.getStatusOfLastOperation();
            state = status.getOpStatus().toString();
             
            if(!success) {
                msg1 = status.getOpMessage();
                for (Status.ContentEngineRuntimeException cere : status.getContentEngineRuntimeExceptions())
                {
                    EngineRuntimeException ere = cere.getEngineRuntimeException();
                    CaseMgmtLogger.error(logger, ere.getLocalizedMessage(), ere);
                    msg1 = msg1 + NEWLINE + ere.getLocalizedMessage();
                }
                throw new RuntimeException(msg1);
            }
            msg1 = "IMPORT_SOLUTION_SUCCESS_MSG" + state;
            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg1});
            monitor.worked(1);
            
            CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);
            // Re-filing runs after the import has already succeeded. A missing or unreadable map
            // file is only logged by the outer catch below and does not fail the import.
            Properties ps1 = new Properties();
            try
            {
            	boolean newExportFormat = false;
            	// The v2 map is preferred when both maps exist. In v2 each value is a folder path
            	// plus containment name. In the older map the value is only the folder path, and
            	// the document name is used for containment.
            	InputStream mapIn;
            	if(new File(deployDatasetPath + File.separator + "docIdMap_v2.properties").exists()){
                mapIn = new FileInputStream(deployDatasetPath + File.separator + "docIdMap_v2.properties");
                newExportFormat = true;
            	}
            	else
            	mapIn = new FileInputStream(deployDatasetPath + File.separator + "docIdMap.properties");
            	try {
            	ps1.load(mapIn);
            	} finally {
            	mapIn.close();
            	}
            	// Properties keys come back in hash order, so documents are filed in no particular
            	// order. Nothing here depends on that order.
            	Enumeration itr = ps1.keys();
            	while (itr.hasMoreElements())
            	{
            		String containmentName = null;
            		String fullPath = null;
            		try
            		{
            			String docId = (String) itr.nextElement();
            			 String path = ps1.getProperty(docId);
            			 
            			 // The key is the source document ID. Import keeps object IDs, so the same
            			 // ID refers to the imported copy.
            			 com.filenet.api.core.Document filenetDoc = com.filenet.api.core.Factory.Document.fetchInstance(cmdos, new Id(docId), null);
            			 
            			 VersionSeries vs =  filenetDoc.get_VersionSeries();
            			 // Folder membership is checked on the released version of the series. The
            			 // fetched document is the one that gets filed.
            			 Versionable releaseVersion = vs.get_ReleasedVersion();
            			 
            			 FolderSet fldrSet = releaseVersion.get_FoldersFiledIn();
            			 
            			 // The base path must match the one the export used to build the relative
            			 // paths (solnPathName), or documents land in the wrong folder.
            			 if (projectType.equals(Constants.ProjectType.SOLUTION))
            			 {
            				 fullPath = "/IBM Case Manager/Solutions/" + solutionName;
            			 }
            			 else
            			 {
            				 fullPath = "/IBM Case Manager/Solution Templates/" + solutionName;
            			 }

            			 // v2 example with a solution named S. The value "Docs/A/f.txt" gives
            			 // containment "f.txt" and folder ".../Solutions/S/Docs/A". The value
            			 // "/f.txt" is filed directly in the solution folder.
            			 if(newExportFormat){
            				 // A leading "/" means the document sat directly in the solution
            				 // folder at export, because the export side joins an empty sub-path
            				 // with "/" and the containment name.
            				 if(path != null && path.startsWith("/")){
            					 containmentName = path.substring(path.lastIndexOf("/")+1);
            					 path = "";
            				 }
            				 else{
            					 // A non-null v2 value with no "/" at all gives lastIndexOf of -1.
            					 // The substring(0, -1) on the next line then throws, and the
            					 // per-document catch below logs and skips that entry.
            					 containmentName = path.substring(path.lastIndexOf("/")+1);
            					 path = path.substring(0, path.lastIndexOf("/"));
            					 fullPath = fullPath + "/" + path;
            				 }
            			 }
            			 else{
            			 // Old format: a null or empty path files the document in the solution
            			 // folder itself. Otherwise the path is a sub-folder relative to the
            			 // solution folder.
            			 if (path != null && !path.equalsIgnoreCase(""))
            			 {
            				 fullPath = fullPath + "/" + path;
            			 }
            			 
            			 containmentName = filenetDoc.get_Name();
            			 }


            			 // Only documents whose released version is filed in no folder are filed
            			 // here. Documents the import already filed are left as they are.
            			 if (fldrSet == null || fldrSet.isEmpty())
            			 {
            			 
            				 // getInstance builds a reference without a server round trip. A
            				 // folder missing at fullPath therefore shows up only when the
            				 // relationship is saved, inside the per-document catch.
            				 Folder folder = com.filenet.api.core.Factory.Folder.getInstance(cmdos, "Folder", fullPath);

            				 // With NOT_AUTO_UNIQUE, a name already taken in the target folder
            				 // makes this document fail rather than be renamed. Security parentage
            				 // is not defined, so the folder's security does not flow to the
            				 // document.
            				 ReferentialContainmentRelationship rcr = folder.file(filenetDoc, AutoUniqueName.NOT_AUTO_UNIQUE, containmentName, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
            				 rcr.save(RefreshMode.NO_REFRESH);
            			 }
            		}
            		catch(Exception e1)
            		{
            			// A failure for one document is logged and the loop moves on to the next
            			// entry. The import as a whole still counts as successful.
            			logger.error("error in filing document with containment name: " + containmentName + " into folder : " + fullPath + "due to :" +e1.getLocalizedMessage());
            			e1.printStackTrace();
            		}
            	}
            }
            catch (Exception e)
            {
            	logger.error(e.getLocalizedMessage());
            	e.printStackTrace();
            }
        } else {
        	String err = "ERROR_INVALID_FOLDER_INPUT";
        	throw new RuntimeException(err);
        }
        
    }    
    
    /**
     * <p>Export solution package from the specified solution folder.</p>
     * 
     * @param solutionName The name of the solution to be exported.
     * @param isSolution <code>true</code> to export a solution, <code>false</code> to export a solution template.
     * @param prefix The prefix for the solution being exported.
     * @param description The description of the solution being exported.
     * @param solutionIntegrationType The integration type of the solution being exported.
     * @param conn The FileNetConnection object associated with the current Object Store.
     * @param cmdos The ObjectStore object for the current Object Store.
     * @param solFolder The Folder object for the solution being exported.
     * @param solutionPackagePath The full path to the solution package on the file system.
     * @param tempDirPath The full path to the temporary directory where the export should take place.
     * @param documentsInfo The documents to include in the export, or <code>null</code>.
     * @param monitor The IProgressMonitor for the export operation.
     * @return The working directory used for the export.
     * @throws IOException 
     * @throws SAXException 
     * @throws ParserConfigurationException 
     * @throws AbortOperationException 
     * @throws AcmException 
     */
    public static String exportSolutionPackage(
        String solutionName,
        boolean isSolution,
        String prefix,
        String description,
        IntegrationType solutionIntegrationType,
        Connection conn,
        ObjectStore cmdos,
        Folder solFolder,
        String solutionPackagePath,
        String tempDirPath,
        List<DocumentDetails> documentsInfo, 
        IProgressMonitor monitor)
                throws AbortOperationException, ParserConfigurationException, SAXException, IOException, AcmException {
        String methodName = "exportSolutionPackage()";        
        
        CaseMgmtLogger.entering(logger, "SolutionPackageHelper.class", methodName);
        
        // Both the temporary directory and the package file path are checked before any work. A
        // rejected file is reported ahead of a rejected folder.
        boolean validPath = FileSecurityUtil.verifyPathSuppliedByCaller(tempDirPath);
        boolean validFile = FileSecurityUtil.verifyFileSuppliedByCaller(solutionPackagePath);
        if (validPath && validFile) {
        	String cmtos = "";
        	try {
        		// A missing, null or unreadable target Object Store property leaves cmtos empty
        		// rather than failing the export.
        		cmtos = solFolder.getProperties().getStringValue("CmAcmTargetObjectStore");
        		cmtos = cmtos == null ? "" : cmtos;
        	}
        	catch (Exception e) {
        		cmtos = "";
        	}
	        String solutionType;
	        
	        // Only solutions clear the deploy list control and look up a target Object Store.
	        // Templates skip both.
	        if (isSolution) {
	            solutionType = SOLUTION_TYPE_SOLUTION;
	            
                // Remove the list of objects marking the solution as deployed if it exists.
	            deleteSolutionDeployListControl(cmdos, solutionName);
	            
	            // The exporting solution resides in a development environment and the target Object Store association is not yet defined.
	            // Find the target Object Store defined in the project area corresponding to this solution
	            if (isDevelopmentEnvironment(cmdos)&& cmtos.equals("")) {
	                // Any Throwable from the project area lookup is logged and leaves cmtos empty,
	                // so the export continues without a target store.
	                try {
		            	// Calculate project area name
	                	String paName = Utils.getProjectAreaName(cmdos, solutionName);
	                
			            ConnectionDefinition projectArea = null;

		                projectArea = ConnectionDefinition.fetchConnectionDefinition(
		                    new ObjectStoreReference(cmdos),
		                    paName);

			            cmtos = projectArea.getTargetObjectStoreName();
	                } catch (Throwable t) {
	                    CaseMgmtLogger.error(logger, t.getLocalizedMessage(), t);
	                    cmtos = "";
	                }
	            }
	        } else {
	            solutionType = SOLUTION_TYPE_SOLUTION_TEMPLATE;
	        }
	
	        // Add the date to the target directory to avoid overwriting the directory if the solution is extracted multiple times. 
	        // The directory is not cleaned up here; this needs to be taken care of outside this method.
	        Date date = new Date();
	        // Example: tempDirPath "/tmp", solution "S" and time t give "/tmp/S<t>". The dataset
	        // goes into its "dataset" sub-directory.
	        String workingDirPath = tempDirPath + File.separator + solutionName + date.getTime();
	        String datasetPath = workingDirPath + File.separator + "dataset";
	        
	        CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("USING_TEMP_DIR_MSG", workingDirPath)});
	        
	        // Create the temporary directory if it doesn't already exist.
	        File tempDir = new File(workingDirPath);
	        // mkdirs also creates missing parents. A false return is an error only if the
	        // directory does not exist afterwards.
	        if (!tempDir.mkdirs() && !tempDir.exists()) {
	            RuntimeException re = new RuntimeException("COULD_NOT_CREATE_TEMPDIR_ERROR" + workingDirPath);
	            CaseMgmtLogger.error(logger, re.getLocalizedMessage(), re);
	            throw re;
	        }            
	
	        // The design Object Store's symbolic name serves as the manifest's store, CMDOS in the
	        // properties file and the match key for CMDOS_LABEL.
	        String os1 = cmdos.get_SymbolicName();
	        String folderName = solFolder.get_FolderName();
	        String solutionFolderId = solFolder.get_Id().toString();
	        String oiid = EMPTY_STRING;
	        // The manifest starts with the solution folder itself. Documents from documentsInfo
	        // are added as separate instances.
	        ExportManifestParser.ExportManifest manifest = new ExportManifestParser.ExportManifest(os1);
	        ExportManifestParser.Instance instanceForFolder = manifest.addInstance("Folder", os1, folderName, solutionFolderId, oiid);
	        String solnPathName = null;
	        if (isSolution)
	        {
	        	solnPathName = "/IBM Case Manager/Solutions/" + solutionName;
	        }
	        else
	        {
	        	solnPathName = "/IBM Case Manager/Solution Templates/" + solutionName;
	        }
	        // A null documentsInfo exports only the folder tree, with no document instances and no
	        // docIdMap file.
	        if(documentsInfo != null)
	        {
	        	Properties ps = new Properties();
		        for (DocumentDetails docInfo : documentsInfo)
		        {
		        	// getVersion() is used as the document ID for the fetch.
		        	String docId = docInfo.getVersion();
		        	
		        	com.filenet.api.core.Document docInFileNet = com.filenet.api.core.Factory.Document.fetchInstance(cmdos, docId, null);

		        	VersionSeries vs =  docInFileNet.get_VersionSeries();
		        	Versionable releaseVersion = vs.get_ReleasedVersion();

		        	com.filenet.api.core.Document docObject  = (com.filenet.api.core.Document) releaseVersion;

		    		// Containers are taken from the released version, not from the version fetched
		    		// by ID.
		    		ReferentialContainmentRelationshipSet fldrContainersSet = docObject.get_Containers();
		    		Iterator fldrRelationshipSetItr = fldrContainersSet.iterator();

		    		while (fldrRelationshipSetItr.hasNext())
		    		{
		    			ReferentialContainmentRelationship fldrRelationship = (ReferentialContainmentRelationship)fldrRelationshipSetItr.next();
		    			Folder folder1 = (Folder) fldrRelationship.get_Tail();

		    			String folderId = folder1.get_Id().toString();
		    			String fullPath = folder1.get_PathName();

		    			// Only the first container under the solution folder is recorded, because
		    			// of the break below. Containers outside the solution folder are ignored,
		    			// and a document with none gets no map entry.
		    			if (fullPath.startsWith(solnPathName))
		    			{

		    				String path = EMPTY_STRING;
		    				if (!fullPath.equalsIgnoreCase(solnPathName))
		    				{
		    					// Example: solnPathName ".../Solutions/S" and folder
		    					// ".../Solutions/S/Docs/A" give "Docs/A". The +1 drops the
		    					// separating "/".
		    					path = fullPath.substring(solnPathName.length() + 1);

		    				}

		    				String containmentname = fldrRelationship.get_ContainmentName();

		    				// The containment name is appended last, e.g. "Docs/A" + "/" + "f.txt"
		    				// = "Docs/A/f.txt". A document filed directly in the solution folder
		    				// gets "/f.txt". The import splits on the last "/" to recover both
		    				// parts.
		    				path = path + "/" + containmentname;
		    				CaseMgmtLogger.trace(logger, new String[]{"path:" + path});
		    				CaseMgmtLogger.trace(logger, new String[]{"docid" + docInfo.getVersion()});
		    				// The key is the value of getVersion(). It is also the ID used to
		    				// fetch the document here and on import, so both sides agree on it.
		    				ps.put(docInfo.getVersion(), path);

		    				break;
		    			}
		    		}
		        }
		        // Written only when documentsInfo is non-null. The import looks for this exact
		        // file name to select the v2 format.
		        FileOutputStream fos = new FileOutputStream(workingDirPath + File.separator + "docIdMap_v2" + ".properties");
		        // The argument becomes a "#" comment line in the file, not a property. load() on
		        // the import side ignores it, so it never shows up as a document ID.
		        try {
		        ps.store(fos, "baw-case-export-format-version=21.0.0.3");
		        } finally {
		        fos.close();
		        }
		        for (DocumentDetails docInfo : documentsInfo) {
		            // Each document instance gets the same fixed include options. Only
		            // IncludeParentFolders is switched on.
		            ExportManifestParser.Instance instance  = manifest.addInstance("Document", os1, docInfo.getName(), docInfo.getVersion(), oiid);
		
		            ExportManifestParser.IncludeOption option;
		
		            // Include Options for Documents
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeObjects");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeSecurityObjects");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeMarkingSets");
		            option.setSetting(false);
		
		            // Relationships to containing folders are excluded from the export. Filing of
		            // these documents is restored on import from docIdMap_v2.properties instead.
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeRelationshipsToContainingFolders");
		            option.setSetting(false);
		
		            // Parent folders are included so the folders a document was filed in exist in
		            // the dataset.
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeParentFolders");
		            option.setSetting(true);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeDocVers");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeAnnotations");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeUserThumbnails");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeSubClasses");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeClasses");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeSystemClasses");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeGlobalPropDefs");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeCVLs");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeSubscriptions");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeEventActions");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeChangePreprocessorActions");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeLifeCyclePolicies");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeLifeCycleActions");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeDocumentComments");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeFollowers");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeRecommendations");
		            option.setSetting(false);
		
		            option = (ExportManifestParser.IncludeOption) instance.getIncludeOptionsAsHashMap().get("IncludeTags");
		            option.setSetting(false);
		        }
		        
		        
	        }
 	    
	        // Include Options for Folders
	        ExportManifestParser.IncludeOption option;
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeObjects");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeSecurityObjects");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeMarkingSets");
	        option.setSetting(false);
	
	        // The solution folder is exported with its whole sub-folder tree. Folder contents are
	        // excluded (next option), so only the documents listed in documentsInfo travel with
	        // the package.
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeSubFolders");
	        option.setSetting(true);
	
	        // Folder contents are excluded, so documents not listed in documentsInfo are not
	        // exported through the folder.
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeContentOfFolder");
	        option.setSetting(false);
	        
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeParentFolders");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeGlobalPropDefs");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeClasses");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeEventActions");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeLifeCycleActions");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeSubscriptions");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeChangePreprocessorActions");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeAnnotations");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeCVLs");
	        option.setSetting(false);
	
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeLifeCyclePolicies");
	        option.setSetting(false);
	        
	        option = (ExportManifestParser.IncludeOption) instanceForFolder.getIncludeOptionsAsHashMap().get("IncludeCompoundDocs");
	        option.setSetting(false);
	        
	        // The manifest is saved in the working directory, outside the dataset, and the export
	        // reads it from there.
	        String manifestPath = workingDirPath + File.separator + EXPORT_MANIFEST_NAME;
	
	        CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("GENERATING_EXPORT_MANIFEST_MSG", manifestPath)});
	        
	        manifest.save(manifestPath);    
	        
	        // Create the deploy dataset.
	        Executor executor = new Executor();
	        ExportDeployDataSetOptions exportOptions = new ExportDeployDataSetOptions();
	
	        // Asks the export to remove partial output if it fails.
	        exportOptions.setDeleteDestinationFilesOnError(true);
	        exportOptions.setExportManifest(manifestPath);
	        exportOptions.setDeployDataSet(datasetPath);
	        // Export temporary files go into the working directory, which the caller cleans up.
	        exportOptions.setTempFolder(workingDirPath);
	        
	        CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("EXPORTING_DATASET_MSG", datasetPath)});
	        
	        boolean success = false;
	        
	        // Execute the export within a lock.
	        synchronized (exportLock){
	            // exportLock lets only one executeExport run at a time through this class.
	            success = executor.executeExport(conn, exportOptions, new ExportLogger(solutionName));
	        }
	
	        Status status = executor.getStatusOfLastOperation();
	        String state = status.getOpStatus().toString();
	        
	        // Every stage runs only if the previous one succeeded: export, service half map,
	        // Object Store half map, principal half map, then package. The first failure throws
	        // with the engine message plus each engine exception on its own line.
	        if(success) {
	            String msg = "EXPORT_DATASET_SUCCESS_MSG" + state;
	            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg});
	            
	            // Export reports six units of work in all: dataset, service half map, Object Store
	            // half map, principal half map, properties file and package.
	            monitor.worked(1);
	            monitor.setTaskName("GENERATING_SERVICE_DATA_HALFMAP_MSG");

	            // Create the HalfMap file for Service source properties
	            String serviceDataHalfmapPath = workingDirPath + File.separator + HALFMAP_SERVICE_FILE;
	            
	            // One RetrieveOptions is reused for all three half maps. Each stage resets
	            // dataset, map file, mode and map type before running.
	            RetrieveOptions retrieveOptions = new RetrieveOptions();
	            
	            retrieveOptions.setDeployDataSet(datasetPath);
	            retrieveOptions.setMapFile(serviceDataHalfmapPath);
	            
	            retrieveOptions.setModeOverwrite();
	            retrieveOptions.setServiceMapType();
	            
	            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("GENERATING_SERVICE_DATA_HALFMAP_MSG", serviceDataHalfmapPath)});
	             
	            success = executor.executeRetrieveHalfMapDataFromCEDeployDataSet(retrieveOptions);
	            
	            status = executor.getStatusOfLastOperation();
	            state = status.getOpStatus().toString();
	
	            if (success) {
	                String msg1 = "GENERATE_SERVICE_DATA_HALFMAP_SUCCESS_MSG" + state;
	                CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg1});
	                monitor.worked(1);
	                monitor.setTaskName("GENERATING_OBJECT_STORE_HALFMAP_MSG");
	                
	                // Create the HalfMap file for Object Store source properties
	                String objectStoreHalfmapPath = workingDirPath + File.separator + HALFMAP_OBJECT_STORE_FILE;
	                
	                retrieveOptions.setDeployDataSet(datasetPath);
	                retrieveOptions.setMapFile(objectStoreHalfmapPath);
	                
	                retrieveOptions.setModeOverwrite();
	                retrieveOptions.setObjectStoreMapType();
	                
	                CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("GENERATING_OBJECT_STORE_HALFMAP_MSG", objectStoreHalfmapPath)});
	                
	                // The Object Store and Principal half maps are retrieved with the connection
	                // passed in. The service half map above is retrieved without it.
	                success = executor.executeRetrieveHalfMapDataFromCEDeployDataSet(conn, retrieveOptions);
	                
	                status = executor.getStatusOfLastOperation();
	                state = status.getOpStatus().toString();
	                
	                if (success) {
	                    String msg2 = "GENERATE_OBJECT_STORE_HALFMAP_SUCCESS_MSG" + state;
	                    CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg2});
	                    
	                    // Change the label in the HalfMap_ObjectStore.xml file
	                    List<ObjectStoreInfo> osList = getSourceObjectStoreHalfMap(workingDirPath);
	                    // Relabels the source Object Stores so the import side can find the design
	                    // and target stores by fixed label. The symbolic name is checked against
	                    // os1 first, so if cmtos equals os1 the store gets CMDOS_LABEL.
	                    for (ObjectStoreInfo osInfo : osList) {
	                        if (osInfo.getSymbolicName().equals(os1)) {
	                            osInfo.setLabel(CMDOS_LABEL);
	                        } else if (osInfo.getSymbolicName().equals(cmtos)) {
	                            osInfo.setLabel(CMTOS_LABEL);
	                        }
	                    }
	                    
	                    // Overwrites the engine-generated HalfMap_ObjectStore.xml with the
	                    // relabelled list. It keeps the ID, Name and SymbolicName read from it.
	                    createObjectStoreHalfMap(osList, objectStoreHalfmapPath);
	
	                    monitor.worked(1);
	                    monitor.setTaskName("GENERATING_PRINCIPAL_HALFMAP_MSG");
	                    
	                    // Create the HalfMap file for Principal source properties
	                    String principalHalfmapPath = workingDirPath + File.separator + HALFMAP_PRINCIPAL_FILE;
	                    
	                    retrieveOptions.setDeployDataSet(datasetPath);
	                    retrieveOptions.setMapFile(principalHalfmapPath);
	                    
	                    retrieveOptions.setModeOverwrite();
	                    retrieveOptions.setPrincipalMapType();
	                    
	                    CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("GENERATING_PRINCIPAL_HALFMAP_MSG", principalHalfmapPath)});
	                    
	                    success = executor.executeRetrieveHalfMapDataFromCEDeployDataSet(conn, retrieveOptions);
	                    
	                    status = executor.getStatusOfLastOperation();
	                    state = status.getOpStatus().toString();
	                    
	                    if (success) {
	                        String msg3 = "GENERATE_PRINCIPAL_HALFMAP_SUCCESS_MSG" + state;
	                        CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg3});
	                        
	                        monitor.worked(1);
	                        monitor.setTaskName("GENERATING_SOLUTION_PACKAGE_MSG");
	                        
	                        // Create the solution.properties file.
	                        String propsPath = workingDirPath + File.separator + SOLUTION_PROPERTIES_FILE;
	                        
	                        Properties solutionProps = new Properties();
	                        solutionProps.setProperty("SolutionName", solutionName);
	                        solutionProps.setProperty("SolutionType", solutionType);
	                        // Properties.setProperty rejects a null value with a
	                        // NullPointerException, so a null prefix or description is stored as
	                        // an empty value.
	                        String solPrefix = prefix != null ? prefix : EMPTY_STRING;
	                        solutionProps.setProperty("SolutionPrefix", solPrefix);
	                        String solDesc = description != null ? description : EMPTY_STRING;
	                        solutionProps.setProperty("SolutionDescription", solDesc);
	                        // Stored as the integer form of the integration type, not its name.
	                        solutionProps.setProperty("SolutionIntegrationType", Integer.toString(solutionIntegrationType.intValue()));
	                        // isSolutionCurrent and getSourceServiceHalfMap compare against this
	                        // value. Packages written here always carry CURRENT_VERSION.
	                        solutionProps.setProperty("SolutionVersion", CURRENT_VERSION);
	                        solutionProps.setProperty("CMDOS", os1);
	                        // cmtos comes from the solution folder property or, for a development
	                        // solution without one, from the project area. It is empty when
	                        // neither yields a value.
	                        solutionProps.setProperty("CMTOS", cmtos);

	                        // Written as UTF-8. getSolutionProperties reads the file back with the
	                        // same encoding, and the two must stay paired.
	                        FileOutputStream fos = new FileOutputStream(propsPath);
	                        OutputStreamWriter out = new OutputStreamWriter(fos, FILE_ENCODING);
	                        try {
	                        solutionProps.store(out, null);
	                        } finally {
	                        out.close();
	                        }
	                         
	                        monitor.worked(1);
	                        
	                        // Only these files are added to the package next to the dataset.
	                        // docIdMap_v2.properties exists on disk only when documentsInfo was
	                        // non-null.
	                        String[] fileList = {serviceDataHalfmapPath
	                            , objectStoreHalfmapPath
	                            , principalHalfmapPath
	                            , propsPath, workingDirPath + File.separator + "docIdMap_v2.properties"};
	                        // The package is built from the dataset plus the files listed above
	                        // and written to solutionPackagePath.
	                        CreateDeployPackageOptions options = new CreateDeployPackageOptions();
	                        
	                        options.setDeployDataSet(datasetPath);
	                        options.setDeployPackage(solutionPackagePath);
	                        options.setFileList(fileList);
	                        
	                        // Delete the solution package if it already exists.
	                        File solPackageFile = new File(solutionPackagePath);
	                        // An existing package at the target path is removed before the new one
	                        // is created.
	                        if(solPackageFile.exists()) {
	                            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, "SOLUTION_PACKAGE_EXISTS_MSG"});
	                            solPackageFile.delete();
	                        }
	
	                        CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, MessageFormat.format("GENERATING_SOLUTION_PACKAGE_MSG", solutionPackagePath)});
	                        
	                        success = executor.executeCreateDeployPackage(options);
	                        
	                        status = executor.getStatusOfLastOperation();
	                        state = status.getOpStatus().toString();
	                        
	                        if (success) {
	                            String msg4 = "EXPORT_SOLUTION_PACKAGE_SUCCESS_MSG" + state;
	                            CaseMgmtLogger.trace(logger, new String[]{"SolutionPackageHelper.class", methodName, msg4});
	                            monitor.worked(1);
	
	                            CaseMgmtLogger.exiting(logger, "SolutionPackageHelper.class", methodName);
	
	                            // The caller owns workingDirPath and must delete it. It holds the
	                            // manifest, dataset, half maps and properties.
	                            return workingDirPath;
	                        } else {
	                            String msg4 = status.getOpMessage();
	                            for (Status.ContentEngineRuntimeException cere : status.getContentEngineRuntimeExceptions())
	                            {
	                                EngineRuntimeException ere = cere.getEngineRuntimeException();
	                                CaseMgmtLogger.error(logger, ere.getLocalizedMessage(), ere);
	                                msg4 = msg4 + NEWLINE + ere.getLocalizedMessage();
	                            }
	                            throw new RuntimeException(msg4);
	                        }                    
	                    } else {
	                        String msg3 = status.getOpMessage();
	                        for (Status.ContentEngineRuntimeException cere : status.getContentEngineRuntimeExceptions())
	                        {
	                            EngineRuntimeException ere = cere.getEngineRuntimeException();
	                            CaseMgmtLogger.error(logger, ere.getLocalizedMessage(), ere);
	                            msg3 = msg3 + NEWLINE + ere.getLocalizedMessage();
	                        }
	                        throw new RuntimeException(msg3);
	                    }                    
	                } else {
	                    String msg2 = status.getOpMessage();
	                    for (Status.ContentEngineRuntimeException cere : status.getContentEngineRuntimeExceptions())
	                    {
	                        EngineRuntimeException ere = cere.getEngineRuntimeException();
	                        CaseMgmtLogger.error(logger, ere.getLocalizedMessage(), ere);
	                        msg2 = msg2 + NEWLINE + ere.getLocalizedMessage();
	                    }
	                    throw new RuntimeException(msg2);
	                }                    
	            } else {
	                String msg1 = status.getOpMessage();
	                for (Status.ContentEngineRuntimeException cere : status.getContentEngineRuntimeExceptions())
	                {
	                    EngineRuntimeException ere = cere.getEngineRuntimeException();
	                    CaseMgmtLogger.error(logger, ere.getLocalizedMessage(), ere);
	                    msg1 = msg1 + NEWLINE + ere.getLocalizedMessage();
	                }
	                throw new RuntimeException(msg1);
	            }            
	        } else {
	            String msg = status.getOpMessage();
	            for (Status.ContentEngineRuntimeException cere : status.getContentEngineRuntimeExceptions())
	            {
	                EngineRuntimeException ere = cere.getEngineRuntimeException();
	                CaseMgmtLogger.error(logger, ere.getLocalizedMessage(), ere);
	                msg = msg + NEWLINE + ere.getLocalizedMessage();
	            }
	            throw new RuntimeException(msg);
	        }
    	}
    	else
    	{
    		// Reached when either path check failed. The file error wins when both checks fail.
    		if(!validFile)
    		{
    			String err = "ERROR_INVALID_FILE_INPUT";
            	throw new RuntimeException(err);
    		}
    		else
    		{
    			String err = "ERROR_INVALID_FOLDER_INPUT";
            	throw new RuntimeException(err);
    		}
    	}

    }    

    /**
    * <p>Remove the list of objects marking the solution as deployed if it exists.</p>
    * 
    * @param cmdos The ObjectStore object for the current Object Store.
    * @param solutionName The name of the solution.
    */
   private static void deleteSolutionDeployListControl(ObjectStore cmdos, String solutionName) {
       // Removes the deploy list control through Utils. Called only for solutions, before the
       // export starts.
       Utils.deleteSolutionDeployListControl(cmdos, solutionName);
   }
   
   /**
    * <p>Validate if the environment is in development environment.</p>
    * 
    * @param cmdos The ObjectStore object for the current Object Store.
    * @return <code>true</code> if the environment is a development environment, <code>false</code> otherwise.
    */
   private static boolean isDevelopmentEnvironment(ObjectStore cmdos) {
       // The answer comes from Utils for this Object Store.
       return Utils.isDevelopmentEnvironment(cmdos);
   }

   /**
     *  Checks if any locks exist on any of the solution components such as Projects, Container Types, etc.
    * 
    * @throws AcmException If any error occurs.
    * @param cmdos
    * @param solutionName
    */
   public static boolean isSolutionLocked(ObjectStore cmdos, String solutionName) throws AcmException {
       // Stays EMPTY_STRING when no subject is pushed on the current UserContext or it has no
       // principals.
       String username = EMPTY_STRING;

       Subject authSubj = UserContext.get().getSubject();

       if ((authSubj != null) && (authSubj.getPrincipals()!=null))
       {
            Set<java.security.Principal> principals = authSubj.getPrincipals();
            for(Iterator<java.security.Principal> it = principals.iterator(); it.hasNext();) 
            {
                // Only the first principal the set's iterator returns is used.
                java.security.Principal p = it.next();
                username= p.getName();
                break;
            }     
       }
       // Locks on any solution component are checked by LockUnlockUtils for this solution name.
       LockUnlockUtils lockUtils = new LockUnlockUtils(username, cmdos, solutionName, null);
       return lockUtils.hasAnyLocks();
   }
   
   /**
    * <p>Create a DataMap_ObjectStore.xml file that maps every source Object Store of the deploy dataset
    * to the current Object Store. Each destination keeps the label of its source.</p>
    * 
    * @param cmdos The ObjectStore object for the current Object Store.
    * @param deployDatasetPath The directory where the solution package has been extracted to on the file system.
    * @param objectStoreMapPath The path to the DataMap_ObjectStore.xml file.
    * @throws IOException 
    */
   public static void createDefaultObjectStoreDataMapFile(ObjectStore cmdos, String deployDatasetPath, String objectStoreMapPath) throws ParserConfigurationException, SAXException, IOException {
       // Reads or, if absent, generates HalfMap_ObjectStore.xml in the dataset directory.
       List<ObjectStoreInfo> sourceObjectStoreHalfMap = getSourceObjectStoreHalfMap(deployDatasetPath);
       
       Map<ObjectStoreInfo, ObjectStoreInfo> objectStoreMapping = new LinkedHashMap<ObjectStoreInfo, ObjectStoreInfo>();
       
       for (ObjectStoreInfo osInfo : sourceObjectStoreHalfMap) {
           // Every source store maps to the same current store. The source label is kept on the
           // destination so labelled stores still match by label.
           objectStoreMapping.put(osInfo, new ObjectStoreInfo(cmdos.get_Id().toString(), cmdos.get_DisplayName(), cmdos.get_SymbolicName(), osInfo.getLabel()));
       }
               
       // Write the DataMap_ObjectStore.xml file from the mapping.
       SolutionPackageHelper.createObjectStoreDatamap(objectStoreMapping, objectStoreMapPath);
   }

   /**
    * <p>Create a DataMap_Service.xml file that maps every source service of the deploy dataset to a copy of itself.</p>
    * 
    * @param deployDatasetPath The directory where the solution package has been extracted to on the file system.
    * @param serviceDataMapPath The path to the DataMap_Service.xml file.
    * @throws ParserConfigurationException
    * @throws SAXException
    * @throws IOException
    */
   public static void createDefaultServiceMapFile(String deployDatasetPath, String serviceDataMapPath) throws ParserConfigurationException, SAXException, IOException {
       List<Service> sourceServiceHalfMap = getSourceServiceHalfMap(deployDatasetPath);
       
       // TreeMap orders the entries by Service's own ordering, which sets the MapItem order in the
       // file.
       Map<Service, Service> serviceMapping = new TreeMap<Service, Service>();
       
       for (Service sd : sourceServiceHalfMap) {
           // Each service maps to a copy of itself, so the destination settings equal the source
           // settings from the package.
           serviceMapping.put(sd, new Service(sd));
       }
       
       // Write the DataMap_Service.xml file from the mapping.
       SolutionPackageHelper.createServiceDatamap(serviceMapping, serviceDataMapPath);
   }

   /**
    * <p>
    * Progress callback class used when importing solution content.
    * The Import operation will occasionally report on how many items it has processed.
    * </p>
    * 
    */
   static class ImportLogger implements ImportDeployDataSet.ICallback {
       /**
        * Progress callback for the import engine. It holds only the solution name used to fill the
        * message placeholders.
        */
       private String solutionName;
       
       /**
        * <p>Constructor.</p>
        * 
        * @param solutionName The name of the solution being imported.
        */
       public ImportLogger(String solutionName) {
           this.solutionName = solutionName;
       }
       
       /**
        * <p>Called occasionally by the Import operation to report on the number items it has processed so far.</p>
        * 
        * @param itemsProcessed The number of items processed so far.
        * @param updates The number of items updated so far.
        * @param creates The number of items created so far.
        * @param failures The number of items that failed importing so far.
        * @param skipped The number of items that were skipped so far.
        */
       @Override
       public void callback(long itemsProcessed, long updates, long creates, long failures, long skipped) {
           
           // Placeholders {0}–{5} are counts and the solution name, filled by plain text
           // replacement.
           String msg = "IMPORT_PROCCESSED_NUMBER_ITEMS_MSG";
           
           msg = msg.replace("{0}", String.valueOf(itemsProcessed));
           msg = msg.replace("{1}", solutionName);
           msg = msg.replace("{2}", String.valueOf(updates));
           msg = msg.replace("{3}", String.valueOf(creates));
           msg = msg.replace("{4}", String.valueOf(failures));
           msg = msg.replace("{5}", String.valueOf(skipped));           
       }    
   }
   
   /**
    * <p>
    * Progress callback class used when exporting solution content.
    * The Export operation will occasionally report on how many items it has processed.
    * </p>
    * 
    */
   static class ExportLogger implements ExportDeployDataSet.ICallback {
       /**
        * Progress callback for the export engine. It holds only the solution name used to fill the
        * message placeholders.
        */
       private String solutionName;
       
       /**
        * <p>Constructor.</p>
        * 
        * @param solutionName The name of the solution being exported.
        */
       public ExportLogger(String solutionName) {
           this.solutionName = solutionName;
       }
       
       /**
        * <p>Called occasionally by the Export operation to report on the number of items it has processed so far.</p>
        * 
        * @param itemsProcessed The number of items processed so far.
        */
       @Override
       public void callback(long itemsProcessed) {
           
           // {0} is the item count and {1} the solution name, filled by plain text replacement.
           String msg = "EXPORT_PROCCESSED_NUMBER_ITEMS_SOLUTION_MSG";
           
           msg = msg.replace("{0}", String.valueOf(itemsProcessed));
           msg = msg.replace("{1}", solutionName);
       }    
   }

   public static void main(String[] argv) throws AbortOperationException, ParserConfigurationException, SAXException, IOException, AcmException
   {      
	    // Standalone driver: connects, pushes a subject, sets a CaseMgmtContext and exports one
	    // solution folder with no extra documents.
	    SolutionPackageHelper spHelper= new SolutionPackageHelper();
	    
	    final String CE_URI            = 
	            "http://ce-server.example:9080/wsi/FNCEWS40MTOM/";
 final String USER_NAME         = "sampleuser";
    final String PASSWORD          = "<PASSWORD>";
    final String JAAZ_STANZA       = "FileNetP8WSI";
    String projectName = "test5";
    String projectArea = "dev_env_connection_definition";
    
    Connection conn = com.filenet.api.core.Factory.Connection.getConnection(CE_URI);
    
    Subject subject = UserContext.createSubject(conn,USER_NAME, 
            PASSWORD, JAAZ_STANZA);
// The subject must be pushed before any fetch, since each engine call runs as the subject on top
// of the UserContext stack.
UserContext uc = UserContext.get();
uc.pushSubject(subject);
SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
// A CaseMgmtContext is set so that Utils and ConnectionDefinition calls made during export have a
// context.
CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
CaseMgmtContext.set(cmc);

   
    ObjectStore cmdos = com.filenet.api.core.Factory.ObjectStore.fetchInstance(com.filenet.api.core.Factory.Domain.getInstance(conn, null), "dos", null);
    Folder solFolder = com.filenet.api.core.Factory.Folder.fetchInstance(cmdos, "/IBM Case Manager/Solutions/test5", null); 
    String solutionPackagePath = "C:\\temp\\test22222.zip";
    String tempDirPath ="C:\\export";
    
    // A monitor with no effect, so the progress calls in exportSolutionPackage do nothing.
    IProgressMonitor monitor = new  IProgressMonitor() {
        
        public void worked(int arg0) {
        
        }
        
        public void subTask(String arg0) {
     
        }
        
        public void setTaskName(String arg0) {
      
        }
        
        public void setCanceled(boolean arg0) {
         
        }
        
        public boolean isCanceled() {
          
            return false;
        }
        
        public void internalWorked(double arg0) {
        
        }
        
        public void done() {
       
        }
        
        public void beginTask(String arg0, int arg1) {
          
        }
    };
      // Exports with documentsInfo null, so the package has no docIdMap file.
      exportSolutionPackage( 
              			 "test5",
                           true,
                           "test5",
                           "test export",
                           IntegrationType.P8,
                           conn,
                           cmdos,
                           solFolder,
                           solutionPackagePath,
                           tempDirPath,
                           null,
                           monitor
                           );
   }
}
