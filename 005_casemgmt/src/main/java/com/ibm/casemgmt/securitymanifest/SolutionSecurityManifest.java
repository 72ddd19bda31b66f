/*
 * Builds a security manifest XML from a JSON description of role members, case type privileges,
 * solution-wide privileges and administrators, and stores it as a document in a per-solution
 * subfolder of the object store's security configurations folder. saveSecurityManifest drives the
 * flow. It finds or creates the subfolder, then either checks out an existing manifest at the
 * named path and replaces its content, or creates and files a new document. The XML content comes
 * from createContentTransferElement, which chains createSecurityManifestContent (JSON to JAXB
 * tree) and generateXmlManifestDocument (tree to text). When apply is set,
 * applySolutionSecurityManifest starts the solution's security configuration and polls its status
 * until it reaches a final value.
 */
package com.ibm.casemgmt.securitymanifest;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.admin.DevelopmentSolution;
import com.ibm.casemgmt.api.admin.SolutionStatus;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.utils.Utils;
import com.ibm.xmlns.prod.ecm.acm.sec.AdministratorSecurityType;
import com.ibm.xmlns.prod.ecm.acm.sec.CaseTypeSecurityType;
import com.ibm.xmlns.prod.ecm.acm.sec.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.sec.PrivilegeType;
import com.ibm.xmlns.prod.ecm.acm.sec.RoleMembershipType;
import com.ibm.xmlns.prod.ecm.acm.sec.RoleType;
import com.ibm.xmlns.prod.ecm.acm.sec.SecurityManifestType;
import com.ibm.xmlns.prod.ecm.acm.sec.SolutionSecurityType;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class reads the security manifest data from JSON input, generates the Security.xml
 * file in the P8 repository and applies the Security.xml changes to the development 
 * solution through the ACM security file processing mechanism.
 * 
 */
public class SolutionSecurityManifest
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    // JSON property tags
    public static final String JSON_PROPERTY_SECURITY_PRIVILEGE_DEFINITION_NAME = "privilegeDefinitionName";
    /**
     * Key of the top-level array of role membership entries; each entry carries roleName and a
     * participants array.
     */
    public static final String JSON_PROPERTY_SOLUTION_ROLES = "solutionRoles";
    /**
     * Key of the top-level array of case type entries; each entry carries caseTypeName and
     * caseTypeRoles.
     */
    public static final String JSON_PROPERTY_SECURITY_CASES = "caseTypes";
    /**
     * Key of the top-level array of solution-wide role entries; each entry carries roleName and
     * rolePrivileges.
     */
    public static final String JSON_PROPERTY_SECURITY_SOLUTION_TYPES = "allCaseTypes";
    /**
     * Key of the top-level array of administrator entries; each entry carries adminName,
     * principalType, SHORT_NAME and rolePrivileges.
     */
    public static final String JSON_PROPERTY_SECURITY_ADMINISTRATOR_TYPES = "securityAdministrators";
    public static final String ENABLE_UI_OPTIONAL_CHECKBOX = "checked";

    // Role, participant and privilege property tags
    public static final String JSON_PROPERTY_SECURITY_ROLE_PARTICIPANTS = "participants";
    /**
     * Role name key, read both from membership entries and from case type and solution-wide role
     * entries.
     */
    public static final String JSON_PROPERTY_SECURITY_ROLE_NAME = "roleName";
    /**
     * Principal type key, read from participants and administrators; a value must be present,
     * because it is compared with equals.
     */
    public static final String JSON_PROPERTY_PRINCIPAL_TYPE = "principalType";
    /**
     * Principal name key; its value is copied unchanged into the LDAP user or group element.
     */
    public static final String JSON_PROPERTY_MAPPED_PRINCIPAL_SHORT_NAME = "SHORT_NAME";
    /**
     * Only this exact, case-sensitive value produces an LDAP user element; every other
     * principalType, such as "Group" or "user", produces an LDAP group element.
     */
    public static final String JSON_PROPERTY_PRINCIPAL_TYPE_USER_VALUE = "User";
    /**
     * Case type name key inside each caseTypes entry; it becomes the CaseType element's name.
     */
    public static final String JSON_PROPERTY_SOLUTION_CASE_NAME = "caseTypeName";
    /**
     * Key of the per-case-type array of roles; each role has a roleName and a rolePrivileges
     * array.
     */
    public static final String JSON_PROPERTY_SOLUTION_CASE_ROLES = "caseTypeRoles";
    /**
     * Key of a string array of privilege names, shared by case type roles, solution-wide roles and
     * administrators.
     */
    public static final String JSON_PROPERTY_SECURITY_ROLE_PRIVILEGES = "rolePrivileges";
    /**
     * Administrator name key; it becomes the Administrator element's name.
     */
    public static final String JSON_PROPERTY_SECURITY_ADMIN_ROLE_NAME = "adminName";

    // JSON return object attributes
    public static final String JSON_PROPERTY_APPLY_MANIFEST_STATE = "State";
    public static final String ACM_ACTION_LOG_SUFFIX = ".log";
    public static final String JSON_PROPERTY_EXPORT_SOLUTION_PATH = "Path";
    /**
     * Key under which saveSecurityManifest returns the Id of the saved manifest document version.
     */
    public static final String JSON_PROPERTY_DOMAIN_ID = "domainID";

    // Security configuration folder path
    private static String securityConfigurationFolderPath = "/IBM Case Manager/Security Configurations";

    /**
     * Saves the security manifest built from the JSON data as a document in the
     * solution's security configuration folder and optionally applies it.
     *
     * @param targetEnvironment
     * @param manifestData
     * @param apply
     * @param locale
     * @return
     */
    @SuppressWarnings({ "unused", "resource" })
    public static JSONObject saveSecurityManifest( Domain p8domain,
                                                   ObjectStore dos,
                                                   String solutionName,
                                                   String manifestName,
                                                   String targetEnvironment,
                                                   JSONObject manifestData,
                                                   boolean apply,
                                                   boolean applyRoleMembership,
                                                   boolean applyAllDiscTasks,
                                                   Locale locale ) throws CaseMgmtException
    {
        String sMethod = "saveSecurityManifest()";
        CaseMgmtLogger.entering(logger, "ManageSolutionSecurityManifest.class", sMethod );

        // Holds the value returned when apply is false, with only the document Id added at the
        // end. When apply is true it is replaced by the apply result.
        JSONObject result = new JSONObject();
        Folder manifestFolder = null;
        Document manifest = null;

        try
        {
            // Look up the security configurations folder
            Folder configsFolder = CEUtils.getFolderFromRepository(dos, securityConfigurationFolderPath );
            // The solution name is appended to the configurations path. For example, solution
            // "Claims" gives the configurations path followed by "/Claims".
            String solutionManifestFolderPath = securityConfigurationFolderPath + "/" + solutionName;

            // When this lookup returns null, no document is written or applied, and the empty
            // result object is returned.
            if (configsFolder != null)
            {
                // The subfolder is treated as missing both when the lookup returns null and when
                // it throws. In either case it is created under configsFolder.
                try
                {
                    // Check to see if the Security Configuration folder for the solution exists
                    manifestFolder =CEUtils.getFolderFromRepository(dos, solutionManifestFolderPath );

                    if (manifestFolder == null)
                    {
                        manifestFolder = CEUtils.createSubFolder(configsFolder, solutionName);
                    }
                }
                catch (Exception folderNotFounde)
                {
                    manifestFolder = CEUtils.createSubFolder(configsFolder, solutionName);
                }

                if (manifestFolder != null)
                {
                    // Path of the manifest document itself; for manifest "Sec1" it is the solution
                    // folder path plus "/Sec1". This path is only used to fetch an existing
                    // document; a new document is filed by title instead.
                    String manifestDocumentPath = solutionManifestFolderPath + "/" + manifestName;
                    ContentElementList contentList;

                    // All objects from either branch below are added to this one batch and
                    // committed together by updateBatch.
                    UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(p8domain, RefreshMode.REFRESH);

                    // The whole update-existing path sits in this try. Any failure in it,
                    // including the fetch when no document exists at the path, falls through to
                    // the create-new branch in the catch below.
                    try
                    {
                        manifest =com.filenet.api.core.Factory.Document.fetchInstance(dos, manifestDocumentPath, null);

                        try
                        {
                            // An exclusive checkout creates a reservation object with the same
                            // class and properties. The new content is written to that
                            // reservation, not to the fetched version.
                            manifest.checkout( ReservationType.EXCLUSIVE, null, manifest.getClassName(), manifest.getProperties() );
                        }

                        catch (Exception uncheckedECMe)
                        {
                            // Wrapping in an unchecked exception still lands in the create-new
                            // catch below, like any other failure in this block.
                            throw new RuntimeException(uncheckedECMe.getLocalizedMessage(), uncheckedECMe);
                        }

                        // Saving commits the checkout, so get_Reservation on the next line returns
                        // the reservation object.
                        manifest.save(RefreshMode.REFRESH);
                        Document reservation = (Document) manifest.get_Reservation();

                        try
                        {
                            // Update the contents of the checked out document
                            ContentTransfer ct = SolutionSecurityManifest.createContentTransferElement(manifestData, applyRoleMembership, applyAllDiscTasks);
                            // The reservation's list is emptied before the fresh XML is added, so
                            // the new version holds exactly one content element.
                            contentList = reservation.get_ContentElements();

                            contentList.clear();    // Now make sure you clear off the stale content before uploading
                            contentList.add(ct);
                            reservation.set_ContentElements(contentList);
                            reservation.save(RefreshMode.REFRESH);

                            // Checks in the reservation as a new major version; the save that
                            // follows commits the checkin.
                            reservation.checkin( AutoClassify.DO_NOT_AUTO_CLASSIFY,
                                                     CheckinType.MAJOR_VERSION );
                            reservation.save(RefreshMode.REFRESH);
                        }
                        catch (Exception contentECMe)
                        {
                            // Release the checkout so the existing document is not left reserved
                            reservation.cancelCheckout().save(RefreshMode.NO_REFRESH);
                            // Rethrowing sends control to the create-new branch. A content failure
                            // on an existing manifest therefore ends with a separate new document
                            // being created and filed, not with an error.
                            throw contentECMe;
                        }
                        ub.add( reservation, null );

                        // After checkin the reservation is the current version. manifest is
                        // pointed at it so the apply step and the returned Id refer to the new
                        // version.
                        manifest = reservation;
                        ub.add( manifest, null );
                    }
                    catch (Exception uncheckedECMe)
                    {
                        // The manifest document could not be updated, so create and file a new one
                        manifest = CEUtils.createDocument(dos, "Document");
                        // The checkin is queued on the new, unsaved document. The save below
                        // commits it together with the title and the content set in between.
                        manifest.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
                        // The title is set to manifestName so the new document carries the same
                        // name that the update path looks up.
                        manifest.getProperties().putValue("DocumentTitle", manifestName);

                        // A new one-element content list is built, holding only the generated
                        // security.xml.
                        contentList = com.filenet.api.core.Factory.ContentElement.createList();
                        ContentTransfer contentObject = SolutionSecurityManifest.createContentTransferElement(manifestData, applyRoleMembership, applyAllDiscTasks);
                        contentList.add(0, contentObject);

                        manifest.set_ContentElements(contentList);
                        manifest.save(RefreshMode.NO_REFRESH);
                        ub.add( manifest, null );

                        // AUTO_UNIQUE lets the repository adjust the containment name if the
                        // folder already has an entry called manifestName, so filing does not fail
                        // on a duplicate. DEFINE_SECURITY_PARENTAGE makes the folder the
                        // document's security parent.
                        ReferentialContainmentRelationship rcr = manifestFolder.file(   manifest,
                                                                     AutoUniqueName.AUTO_UNIQUE,
                                                                     manifestName,       // Title of the document
                                                                     DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE );
                            // Unlike the document, the containment relationship was not saved on
                            // its own, so updateBatch is what persists the filing.
                            ub.add( rcr, null );
                    }

                    // Commits whatever the taken branch added to the batch.
                    ub.updateBatch();
                }

                if ( apply )
                {
                    // The manifest's version series Id is passed, not the document Id.
                    result = applySolutionSecurityManifest(p8domain, dos, solutionName, targetEnvironment, manifest.get_VersionSeries().get_Id(), locale);
                }

                // The document Id sits next to State when apply ran, or alone in the object when
                // it did not.
                result.put(JSON_PROPERTY_DOMAIN_ID, manifest.get_Id().toString() );
            }
        }
        catch (Exception uncheckedECMe) {
            // Every failure inside the try, including JSON and JAXB errors, is logged and reaches
            // the caller as a RuntimeException with the original exception as its cause.
            CaseMgmtLogger.error(logger, uncheckedECMe.getLocalizedMessage() );
            throw new RuntimeException(uncheckedECMe.getLocalizedMessage(), uncheckedECMe);
        }
        finally {

            CaseMgmtLogger.exiting(logger, "SolutionSecurityManifest.class", sMethod );

        }
        return result;
    }

    /**
     * Turns the JSON into manifest XML and wraps its UTF-8 bytes in a content transfer element
     * with MIME type text/xml. Both branches of saveSecurityManifest attach the result as a
     * document's only content.
     */
    private static ContentTransfer createContentTransferElement(JSONObject manifestData, boolean applyRoleMembership, boolean applyAllDiscTasks) throws JAXBException, IOException, JSONException
    {
        String sMethod = "createContentTransferElement";
        CaseMgmtLogger.entering(logger, "SolutionSecurityManifest.class", sMethod );

        ContentTransfer contentObject = null;
        try {
            // Any JSONException or ClassCastException from malformed input surfaces here and
            // propagates to saveSecurityManifest.
            JAXBElement securityManifest = SolutionSecurityManifest.createSecurityManifestContent(manifestData, applyRoleMembership,applyAllDiscTasks);
            String xmlFile = SolutionSecurityManifest.generateXmlManifestDocument(securityManifest);

            contentObject = com.filenet.api.core.Factory.ContentTransfer.createInstance();

            {
                // The XML string is encoded explicitly as UTF-8 instead of the platform default.
                // The in-memory stream becomes the capture source, which the owning document's
                // save reads.
                InputStream is = new ByteArrayInputStream(xmlFile.getBytes(Charset.forName("UTF-8")));
                contentObject.set_ContentType("text/xml");
                // The retrieval name is fixed, so every manifest version carries its content as
                // security.xml whatever the document title is.
                contentObject.set_RetrievalName("security.xml");
                contentObject.setCaptureSource(is);
            }
        }
        finally {
            CaseMgmtLogger.exiting(logger, "SolutionSecurityManifest.class", sMethod );
        }

        return contentObject;
    }

    /**
    *
    * @param manifestData
    *            json object containing security information
    */
    public static JAXBElement<SecurityManifestType> createSecurityManifestContent(JSONObject manifestData, boolean applyRoleMembership, boolean applyAllDiscTasks)
        throws JSONException {

        String sMethod = "createSecurityManifestContent";
        CaseMgmtLogger.entering(logger, "SolutionSecurityManifest.class", sMethod );

        // Sections are added in a fixed order: flags, role memberships, case type roles,
        // solution-wide roles, administrators. Each section is skipped when the value read for its
        // key is null, so input without any of the four keys yields only the privilege definition
        // and the flags.
        SecurityManifestType securityManifest = new SecurityManifestType();
        ObjectFactory objectFactory = new ObjectFactory();

        // This same fixed value is written into every manifest, whatever manifestData holds.
        securityManifest.setPrivilegeDefinition( "{5EF45597-863E-4D82-A97F-448F36CEFDF5}" );

        // Each value is cast to JSONArray. A key holding anything else raises ClassCastException,
        // which saveSecurityManifest wraps like other failures.
        JSONArray rolesAndParticipants = (JSONArray) manifestData.get(JSON_PROPERTY_SOLUTION_ROLES);
        JSONArray caseTypesAndRoles = (JSONArray) manifestData.get(JSON_PROPERTY_SECURITY_CASES);
        JSONArray solutionTypes = (JSONArray) manifestData.get(JSON_PROPERTY_SECURITY_SOLUTION_TYPES);
        JSONArray solutionAdmins = (JSONArray) manifestData.get(JSON_PROPERTY_SECURITY_ADMINISTRATOR_TYPES);

        JSONObject role;
        JSONObject caseType;

        // Both flags are always written explicitly, so false appears in the manifest rather than
        // being left unset.
        if (applyRoleMembership)
        {
            securityManifest.setApplyRoleMembership(true);
        }
        else {
            securityManifest.setApplyRoleMembership(false);
        }

        if (applyAllDiscTasks)
        {
            securityManifest.setApplyAllDiscretionaryTasks(true);
        }
        else{
            securityManifest.setApplyAllDiscretionaryTasks(false);
        }

        // Handle roles and members if present
        if (rolesAndParticipants != null)
        {
            // Each role entry yields one RoleMembership element. A role whose participants value
            // is null still appears, with no members.
            Iterator it = rolesAndParticipants.iterator();
            while (it.hasNext()) {

                role = (JSONObject) it.next();
                JSONArray roleParticipants = (JSONArray) role.get(JSON_PROPERTY_SECURITY_ROLE_PARTICIPANTS);
                RoleMembershipType membershipType;
                membershipType = objectFactory.createRoleMembershipType();
                membershipType.setRole((String) role.get(JSON_PROPERTY_SECURITY_ROLE_NAME));

                if (roleParticipants != null)
                {
                    Iterator jsonIt = roleParticipants.iterator();
                    while (jsonIt.hasNext()) {
                        JSONObject participant = (JSONObject) jsonIt.next();
                        String principalType = (String) participant.get(JSON_PROPERTY_PRINCIPAL_TYPE);
                        String principalName = (String) participant.get(JSON_PROPERTY_MAPPED_PRINCIPAL_SHORT_NAME);
                        JAXBElement principalElement = null;
                        // Example: a participant with principalType "User" and SHORT_NAME "u1"
                        // becomes an LDAP user element "u1". With principalType "Group" it becomes
                        // an LDAP group element instead.
                        if (principalType.equals(JSON_PROPERTY_PRINCIPAL_TYPE_USER_VALUE )) {
                            principalElement = objectFactory.createRoleMembershipTypeLdapUser(principalName);
                        } else {
                            principalElement = objectFactory.createRoleMembershipTypeLdapGroup(principalName);
                        }
                        // Users and groups share one mixed list, kept in input order.
                        membershipType.getLdapGroupOrLdapUser().add(principalElement);
                    }
                }
                securityManifest.getRoleMembership().add(membershipType);
            }
        }

        // Add Case Type Security entries
        if (caseTypesAndRoles != null)
        {
            // Each case type entry yields one CaseType element. It holds one Role per
            // caseTypeRoles entry and one Privilege per privilege string, in input order.
            Iterator it = caseTypesAndRoles.iterator();
            while (it.hasNext()) {

                CaseTypeSecurityType caseType_SecurityType;
                caseType_SecurityType = objectFactory.createCaseTypeSecurityType();

                caseType = (JSONObject) it.next();
                String caseTypeName = (String) caseType.get(JSON_PROPERTY_SOLUTION_CASE_NAME);
                caseType_SecurityType.setName(caseTypeName);

                // Add the Case Type role names and privileges which are in the caseTypeRoles array node
                JSONArray caseRoles = (JSONArray) caseType.get(JSON_PROPERTY_SOLUTION_CASE_ROLES);
                if (caseRoles != null)
                {
                    Iterator roleIt = caseRoles.iterator();
                    while (roleIt.hasNext()) {
                        RoleType roleType = objectFactory.createRoleType();
                        JSONObject caseRole = (JSONObject) roleIt.next();
                        String roleName = (String) caseRole.get(JSON_PROPERTY_SECURITY_ROLE_NAME);
                        roleType.setName(roleName);

                        JSONArray rolePrivileges = (JSONArray) caseRole.get(JSON_PROPERTY_SECURITY_ROLE_PRIVILEGES);
                        if (rolePrivileges != null)
                        {
                            Iterator privIt = rolePrivileges.iterator();
                            String privilegeName;
                            PrivilegeType privilegeType;
                            while (privIt.hasNext()) {
                                // Privilege entries must be strings. For example, rolePrivileges
                                // ["A","B"] gives a Role with two Privilege elements, A then B.
                                privilegeName = (String) privIt.next();
                                privilegeType = objectFactory.createPrivilegeType();
                                privilegeType.setName(privilegeName);
                                roleType.getPrivilege().add(privilegeType);
                            }
                        }
                        // A role with a null rolePrivileges value is still added, with no
                        // privileges.
                        caseType_SecurityType.getRole().add(roleType);
                    }
                }
                securityManifest.getCaseType().add(caseType_SecurityType);
            }
        }

        // Add the all cases security entries
        if (solutionTypes != null)
        {
            Iterator it = solutionTypes.iterator();
            JSONObject solutionSecurityObject;

            while (it.hasNext()) {
                // A new Solution element is created per entry, each holding a single role. Three
                // entries therefore give three Solution elements, not one with three roles.
                SolutionSecurityType securityType  = objectFactory.createSolutionSecurityType();

                solutionSecurityObject = (JSONObject) it.next();
                String roleName = (String) solutionSecurityObject.get(JSON_PROPERTY_SECURITY_ROLE_NAME);
                RoleType roleType = objectFactory.createRoleType();
                roleType.setName(roleName);
                JSONArray rolePrivileges = (JSONArray) solutionSecurityObject.get(JSON_PROPERTY_SECURITY_ROLE_PRIVILEGES);
                if (rolePrivileges != null)
                {
                    Iterator privIt = rolePrivileges.iterator();
                    String privilegeName;
                    PrivilegeType privilegeType;
                    while (privIt.hasNext()) {
                        privilegeName = (String) privIt.next();
                        privilegeType = objectFactory.createPrivilegeType();
                        privilegeType.setName(privilegeName);
                        roleType.getPrivilege().add(privilegeType);
                    }
                }

                securityType.getRole().add(roleType);
                securityManifest.getSolution().add(securityType);
            }
        }

        // Add the all administrators security entries
        if (solutionAdmins != null)
        {
            Iterator it =solutionAdmins.iterator();
            JSONObject administratorObject;

            while (it.hasNext())
            {
                // Each administrator entry yields one Administrator element, holding exactly one
                // principal plus its privileges.
                AdministratorSecurityType adminType = objectFactory.createAdministratorSecurityType();

                administratorObject = (JSONObject) it.next();
                adminType.setName( (String) administratorObject.get(JSON_PROPERTY_SECURITY_ADMIN_ROLE_NAME));
                String principalType = (String) administratorObject.get(JSON_PROPERTY_PRINCIPAL_TYPE);
                String principalName = (String) administratorObject.get(JSON_PROPERTY_MAPPED_PRINCIPAL_SHORT_NAME);
                JAXBElement principalElement = null;
                // The same user-or-group rule as for role participants applies, so principalType
                // must be present on every administrator entry.
                if (principalType.equals(JSON_PROPERTY_PRINCIPAL_TYPE_USER_VALUE)) {
                    principalElement = objectFactory.createAdministratorSecurityTypeLdapUser(principalName);
                } else {
                    principalElement = objectFactory.createAdministratorSecurityTypeLdapGroup(principalName);
                }
                adminType.getLdapGroupOrLdapUser().add(principalElement);

                JSONArray adminPrivileges = (JSONArray) administratorObject.get(JSON_PROPERTY_SECURITY_ROLE_PRIVILEGES);
                if (adminPrivileges != null)
                {
                    Iterator privIt = adminPrivileges.iterator();
                    String privilegeName;
                    PrivilegeType privilegeType;
                    while (privIt.hasNext()) {
                        privilegeName = (String) privIt.next();
                        privilegeType = objectFactory.createPrivilegeType();
                        privilegeType.setName(privilegeName);
                        adminType.getPrivilege().add(privilegeType);
                    }
                }
                securityManifest.getAdministrator().add(adminType);
            }
        }

        CaseMgmtLogger.exiting(logger, "SolutionSecurityManifest.class", sMethod );
        // Wraps the filled manifest as the document's root element, ready for serialization.
        return objectFactory.createSecurityManifest(securityManifest);
    }

    private static String generateXmlManifestDocument(JAXBElement<SecurityManifestType> element) throws JAXBException, IOException
    {
        String sMethod = "generateXmlManifestDocument";
        CaseMgmtLogger.entering(logger, "SolutionSecurityManifest.class", sMethod );

        String content = null;

        try {

            // Serialization is delegated entirely to the object returned here; this method only
            // adds the entering and exiting log entries around it.
            SecurityJAXBSingleton jaxb = SecurityJAXBSingleton.getSingleton();
            content = jaxb.getContentAsAString(element);
        }
        finally {
            CaseMgmtLogger.exiting(logger, "SolutionSecurityManifest.class", sMethod );
        }

        return content;
    }

    /**
     * Starts the security configuration for the solution with the given manifest version series.
     * It blocks until the status is final and returns a JSON object whose State key names the
     * outcome.
     */
    public static JSONObject applySolutionSecurityManifest( Domain domain,
                                                            ObjectStore dos,
                                                            String solutionName,
                                                            String targetEnvironment,
                                                            Id manifestId,
                                                            Locale local )
        throws FileNotFoundException, IOException
    {
        String sMethod = "applySolutionSecurityManifest";
        CaseMgmtLogger.entering(logger, "SolutionSecurityManifest.class", sMethod );

        JSONObject result = new JSONObject();
        InputStream is = null;

        // A new context with fresh session and connection caches is built on every call. It is
        // installed on the current thread before the case management calls below.
        SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();

        // Build context instance
        CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

        // Set up thread's context
        CaseMgmtContext.set(cmc);

        // In a development environment the target environment is the name of the solution's project area
        boolean devEnv = Utils.isDevelopmentEnvironment(dos);

        if (devEnv)
        {
            // The solution folder's CmAcmProjectArea property holds a version series. The name of
            // its current version replaces the caller's targetEnvironment.
            Folder solutionFolder =CEUtils.getFolderFromRepository(dos, "/IBM Case Manager/Solutions/" + solutionName);
            VersionSeries vs = (VersionSeries) solutionFolder.getProperties().getObjectValue("CmAcmProjectArea");
            Document devDocument = (Document) vs.get_CurrentVersion();

            targetEnvironment = devDocument.get_Name();
        }

        DevelopmentSolution solution = null;

        try
        {
            // The manifest Id is the version series Id passed in by saveSecurityManifest.
            solution = DevelopmentSolution.initiateSecurityConfiguration(new ObjectStoreReference(dos),targetEnvironment,solutionName,manifestId);
        }
        catch ( CaseMgmtException e )
        {
            // Only error FNRPA0006E whose message contains the folder text after its first
            // character becomes a "not deployed" RuntimeException. Every other error is rethrown
            // unchanged.
            if ( e.getUniqueID().equalsIgnoreCase("FNRPA0006E") && e.getMessage().indexOf("Solution folder does not exist yet") > 0)
                throw new RuntimeException(solutionName + " solution not deployed", e);
            else
                throw e;
        }


        SolutionStatus status = solution.fetchStatus();
        // The status is read as an int; any value below 1 counts as still in progress.
        int applyState = status.getSecurityConfigurationStatus().intValue();

        // Loop until we get a final state
        while (applyState < 1)
        {
            try
            {
                // Wait for the state to change out of in progress
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
                // An interrupt is printed and polling simply continues.
                e.printStackTrace();
            }

            applyState = solution.fetchStatus().getSecurityConfigurationStatus().intValue();
        }

        try
        {
            // Values 1 and 3 map to "Completed" and "Completed With Warnings" and open the detail
            // log. Value 2 maps to "Failed" and opens the error log.
            if (applyState == 1)
            {
                result.put(JSON_PROPERTY_APPLY_MANIFEST_STATE,"Completed");
                is = solution.openSecurityConfigurationDetailLog();
            }
            else {
                if (applyState == 2)
                {
                    result.put(JSON_PROPERTY_APPLY_MANIFEST_STATE,"Failed");
                    is = solution.openSecurityConfigurationErrorLog();
                }
                else
                {
                    if (applyState == 3)
                    {
                        result.put(JSON_PROPERTY_APPLY_MANIFEST_STATE,"Completed With Warnings");
                        is = solution.openSecurityConfigurationDetailLog();
                    }
                }
            }
        }

        catch (JSONException jsone)
        {
        }

        // Log the opened log stream
        CaseMgmtLogger.info(logger, is.toString() );
        // Only the stream's toString is logged; its contents are not read before it is closed.
        is.close();

        CaseMgmtLogger.exiting(logger, "SolutionSecurityManifest.class", sMethod );
        return result;
    }

}
