package com.ibm.casemgmt.caseops;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.api.tasks.LaunchStep;
import com.ibm.casemgmt.api.tasks.StepParameter;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.api.tasks.TaskType;
import com.ibm.casemgmt.intgimpl.CEObject;
import filenet.vw.api.VWSession;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import javax.security.auth.Subject;

/**
 * This class provides operations on the IBM Case Manager custom properties, and
 * the addition of artifacts, such as creating of new cases, and new tasks.
 */
public class ICMOperations
{
    /**
     * Create a case on the specified case type, and set the case properties and
     * folders for the case.
     *
     * @param caseTypeName        - IBM Case Manager case type name
     * @param customPropertyNames - Array of custom property names
     * @param customPropertyValues - Array of corresponding property values
     * @param caseStructure       - Array of formatted case structure strings
     *                            In the format: Folder1=Document1
     *                            Example: My/Case Folder=Case Invoice
     * @return Case Id
     * @throws Exception
     */
    public String createCaseUsingSpecifiedCaseType(String caseTypeName,
            String[] customPropertyNames, String[] customPropertyValues,
            String[] caseStructure)
            throws Exception {
        //****** IGNORE This section setup connection, it is out of scope
        //This setup of the Connection is one approach
        //This variable will hold the current UserContext we will replace temporarily and at the end of the method we put back
        UserContext old = null;

        //This variable will hold the current CaseMgmtContext object that we will replace temporarily
        CaseMgmtContext oldCmc = null;

        // Declared before the try because domain is needed later, when creating the updating
        // batches in the folder loop.
        Domain domain;
        Connection connection;

        try {
            //Get a VWSession to retrieve the Process Engine properties
            VWSession vwSession = VWLoginModule.getSession();

            //Get the Object Store Symbolic Name from VWSession
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            //Get the Subject from the previously authenticated session
            Subject sub = CMUserContext.getSubject();

            //Get the GCD ceURI property string from the Engine Configuration
            String ceURI = null;
            ceURI = Configuration.GetCEURI(null, null);

            //Get a Connection from URI
            connection = Factory.Connection.getConnection(ceURI);

            //Save the current UserContext
            old = UserContext.get();

            //Create a UserContext with the previously saved Subject
            UserContext uc = new UserContext();
            // The subject from the earlier authenticated session is pushed onto a fresh
            // UserContext. The Content Engine calls below then run as that subject. The previous
            // context was saved first so the finally block can put it back.
            uc.pushSubject(sub);
            UserContext.set(uc);

            //Fetch the EntireNetwork object
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            // A null EntireNetwork is turned into an exception naming the URI, before any context
            // other than the UserContext has been replaced.
            if (entireNetwork == null) {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            //Get the domain
            domain = entireNetwork.get_LocalDomain();

            //Fetch the ObjectStore with details from Engine Configuration
            ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);;

            //Cached instances conserve Connection objects and remove the overhead associated with creating these objects
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

            // Set the CaseMgmtContext and save the old one, we restore that at then at the end of the method
            oldCmc = CaseMgmtContext.set(cmc);

            //Create an ObjectStoreReference from the ObjectStore
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            //****** IGNORE This section setup connection, it is out of scope

            //Get a CaseType object using the Object Store Reference and the Case Type name
            CaseType caseType = CaseType.fetchInstance(targetOsRef, caseTypeName);

            //Create pending instance of Case
            Case pendingCase = Case.createPendingInstanceFetchDefaults(caseType);

            //Use the CaseMgmtProperties object to manage the Case's custom properties
            CaseMgmtProperties properties = pendingCase.getProperties();

            //Loop though the custom properties passed in
            boolean hasDependentProperties = false;
            // Values are read by the same index as names, so customPropertyValues must be at least
            // as long as customPropertyNames. A null value throws at the empty check below.
            for (int i = 0; i < customPropertyNames.length; i++)
            {
                String propName = customPropertyNames[i];

                //Get CMTProperty of name
                CaseMgmtProperty prop = properties.get(customPropertyNames[i]);

                String strValue = customPropertyValues[i];

                //Skip empty values
                if (strValue.equals("")) {
                    // Empty values leave the default that createPendingInstanceFetchDefaults put
                    // on the property. Those properties also do not count toward the
                    // dependent-property flag.
                    continue;
                }

                //Get CMPropertyType from CMTProperty, we need to know the content engine datatype
                int dataType = prop.getPropertyType().getValue();

                //If there is one property in our collection marked as having dependents, we will assume when the Case object is saved
                //That it may result in changes to the property definition of propName if it is a dependent property - such as a choice property
                //So flag it here
                hasDependentProperties = hasDependentProperties || prop.hasDependentProperties();

                //Where we save off the converted property value
                Object propValue = null;

                //We need to handle the property value differently for dependent object properties, such as an ObjectProperty which is dependent upon another property that is a ChoicePropertyValue
                if (dataType == 7)
                {
                    //Cast to PropertyDescriptionObject
                    PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) properties.getPropertyDescription(propName);

                    //Handle conversion of input string to the dependet property value
                    propValue = convertDependentObjectValueFromInputString(targetOsRef, objPropDesc, strValue);
                }
                else
                {
                    //Determine if property takes one value or many
                    //CMTProperty knows if it has a cardinality of single or list, so we ask it
                    boolean isArray = prop.getCardinality() != Cardinality.SINGLE;

                    //This scenario and code deals with strings, dateTime types, longs, integers, so on
                    //We pass everything into the helper method as a string
                    propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);
                }

                //Now that we have finally handled conversion of the input to a property value we set it on the case
                if (propValue != null) {
                    // A null conversion result also leaves the default value in place.
                    prop.setObjectValue(propValue);
                }
            }

            //If we have a dependent property affect by any of the input, fetch those changes
            if (hasDependentProperties) {
                // Dependent property changes are fetched before the save, so values derived from
                // choice-driving properties are part of the saved case. The flag is raised only by
                // properties whose input value was non-empty.
                pendingCase.fetchDependentPropertyChanges();
            }
            //Save the case properties
            pendingCase.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);

            //Loop through folder structures
            for (int index = 0; index < caseStructure.length; index++) {
                // Each non-empty entry is split at "=": index 0 is the folder path below the case
                // folder, index 1 the document name. An entry without "=" gives a one-element
                // array, so reading index 1 throws. Parts after a second "=" are ignored.
                if(caseStructure[index].isEmpty()) {
                    continue;
                }

                //parse the array passed in to extract the folder and document name
                //Folder1=Document1
                String[] folderDoc = caseStructure[index].split("=");

                //Create the folder in the case if it does not already exist
                createSubfolderUnderCurrentCase(pendingCase.getId().toString(), folderDoc[0]);

                //******Our folder is the last level folder in the list specified by the input, get the path name property so we can programmatically fetch it
                //We need the full path name to that folder
                String pathName = (String) pendingCase.getProperties().get("PathName").getValue();
                //Combine the parent folder path and the new item name to come up with the new Path property 
                pathName = pathName + folderDoc[0];
                //******

                //Fetch the folder object we just created
                com.filenet.api.core.Folder destFolder = com.filenet.api.core.Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);

                // Each entry gets its own batch, committed before the next entry is read. The case
                // itself was saved before this loop. If a later entry fails, the saved case and
                // all earlier filings stay in place.
                UpdatingBatch batch = UpdatingBatch.createUpdatingBatchInstance(domain, RefreshMode.NO_REFRESH);
                com.filenet.api.core.Document doc = null;

                //Get a document from the ContentEngine by its Name
                doc = CEObject.getDocument(targetOsRef, folderDoc[1]);

                //file the document in the destFolder
                DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship)
                        destFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, null, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
                // AUTO_UNIQUE lets a clashing containment name be made unique instead of failing.
                // DO_NOT_DEFINE_SECURITY_PARENTAGE keeps the folder from becoming the document's
                // security parent.
                batch.add(drcr, null);
                //Complete the operation
                batch.updateBatch();
            }

            //Return the case id
            return pendingCase.getId().toString();


        } catch (Exception e) {
            // The exception is rethrown unchanged. The catch adds nothing except making the
            // finally path explicit.
            throw e;
        } finally {
            // Restore runs in reverse order of setup: the CaseMgmtContext first, then the
            // UserContext. It runs on both return and exception.
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

     /**
     * Create a discretionary task on the specified case
     *
     * @param caseId                       Id of the case to create the task on
     * @param discretionaryTaskSymbolicName Symbolic task name of the discretionary task to create
     * @return pendingTask Id
     * @throws Exception
     */
    public String createDiscretionaryTaskInCurrentCase(
            String caseId, String discretionaryTaskSymbolicName) throws Exception {
        // The current UserContext is captured before the try. The finally block can restore it
        // even when setup fails before the new context is set.
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        try {
            // Get the VW session and the information needed to login to the
            // component manager's object store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            ceURI = Configuration.GetCEURI(null, null);

            Connection connection = Factory.Connection.getConnection(ceURI);

            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if (entireNetwork == null) {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            ObjectStore targetOS = (com.filenet.api.core.ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            //Cached instances conserve Connection objects and remove the overhead associated with creating these objects
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

            // Set the CaseMgmtContext and save the old one, we restore that at then at the end of the method
            oldCmc = CaseMgmtContext.set(cmc);

            //Create an ObjectStoreReference from the ObjectStore
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            // new Id(caseId) parses the string as a GUID. A malformed id throws before any task is
            // created.
            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

            // Load the case type object       
            CaseType caseType = cs.getCaseType();

            // Create the pending task
            Task task = Task.createPendingInstance(discretionaryTaskSymbolicName, cs);

            // Get the TaskType object for the newly created task From the given CaseType
            TaskType tt = caseType.getDiscretionaryTaskType(discretionaryTaskSymbolicName);

            // Set the task name
            task.setName(tt.getDisplayName());

            // If the discretionary task launch step requires input, then initialize
            // the step on which values can be set
            if (tt.isLaunchInfoRequired()) {
                // The launch step is initialized only when the task type requires launch info. No
                // step values are set in this method.
                task.initializeNewLaunchStep();
            }

            //Save and return the Task ID
            task.save(RefreshMode.REFRESH);
            // The id is read after a REFRESH save, so it is the id the server stored.
            return task.getId().toString();

        } catch (Exception e) {
            throw e;
        } finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

    /*
     * Like createDiscretionaryTaskInCurrentCase, but takes the activity name as input parameter.
     * Falls back to the display name of the task type when no activity name is given.
     */
    public String createDiscretionaryTaskInCurrentCaseNew(
            String caseId, String discretionaryTaskSymbolicName, String newActivityName) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        try {
            // Get the VW session and the information needed to login to the
            // component manager's object store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            ceURI = Configuration.GetCEURI(null, null);

            Connection connection = Factory.Connection.getConnection(ceURI);

            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if (entireNetwork == null) {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            ObjectStore targetOS = (com.filenet.api.core.ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            //Cached instances conserve Connection objects and remove the overhead associated with creating these objects
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

            // Set the CaseMgmtContext and save the old one, we restore that at then at the end of the method
            oldCmc = CaseMgmtContext.set(cmc);

            //Create an ObjectStoreReference from the ObjectStore
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

            // Load the case type object
            CaseType caseType = cs.getCaseType();

            // Create the pending task
            Task task = Task.createPendingInstance(discretionaryTaskSymbolicName, cs);

            // Get the TaskType object for the newly created task From the given CaseType
            TaskType tt = caseType.getDiscretionaryTaskType(discretionaryTaskSymbolicName);

            // Set the task name
            if (newActivityName != null && newActivityName.length() > 0) {
                // A null or empty activity name falls back to the task type's display name. Any
                // non-empty name, even all blanks, is used as given.
                task.setName(newActivityName);
            } else {
                task.setName(tt.getDisplayName());
            }

            // If the discretionary task launch step requires input, then initialize
            // the step on which values can be set
            if (tt.isLaunchInfoRequired()) {
                task.initializeNewLaunchStep();
            }

            //Save and return the Task ID
            task.save(RefreshMode.REFRESH);
            return task.getId().toString();

        } catch (Exception e) {
            throw e;
        } finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

    // Workflow parameters are given by their authored names, like F_Subject,F_Comment
    public String createDiscretionaryTaskInCurrentCaseWithWorklowParams(
            String caseId, String discretionaryTaskSymbolicName,String[] workflowParameterAuthoredNames, String[] workflowParameterValues) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        try {
            // The length check runs before any connection work. A mismatch throws without creating
            // anything.
            if(workflowParameterAuthoredNames.length!=workflowParameterValues.length){
                Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
                throw e;
            }

            // Get the VW session and the information needed to login to the
            // component manager's object store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            ceURI = Configuration.GetCEURI(null, null);

            Connection connection = Factory.Connection.getConnection(ceURI);

            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if (entireNetwork == null) {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            ObjectStore targetOS = (com.filenet.api.core.ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            //Cached instances conserve Connection objects and remove the overhead associated with creating these objects
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

            // Set the CaseMgmtContext and save the old one, we restore that at then at the end of the method
            oldCmc = CaseMgmtContext.set(cmc);

            //Create an ObjectStoreReference from the ObjectStore
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

            // Load the case type object       
            CaseType caseType = cs.getCaseType();

            // Create the pending task
            Task task = Task.createPendingInstance(discretionaryTaskSymbolicName, cs);

            // Get the TaskType object for the newly created task From the given CaseType
            TaskType tt = caseType.getDiscretionaryTaskType(discretionaryTaskSymbolicName);

            // Set the task name
            task.setName(tt.getDisplayName());

            // If the discretionary task launch step requires input, then initialize
            // the step on which values can be set
            if (tt.isLaunchInfoRequired()) {
                task.initializeNewLaunchStep();
                // Workflow parameters are applied only when the task type requires launch info.
                // Otherwise there is no launch step and the name/value arrays are not read.
                LaunchStep step1 = task.getLaunchStep();
                
                //Loop through the workflow parameter names and values
                for(int i=0;i<workflowParameterAuthoredNames.length;i++){
                   String name =workflowParameterAuthoredNames[i];
                   if(name!=null&&!name.isEmpty()){
                       String value = workflowParameterValues[i];
                       //Step parameters like F_Comment,F_Subject,F_Response are handled separately
                       if(name.equalsIgnoreCase("F_Comment")){
                            // F_Comment, F_Subject and F_Response are matched ignoring case. They
                            // are trimmed, so their values must not be null. Comment and response
                            // are set only when non-blank after trimming.
                            value = value.trim();
                            if(!value.isEmpty()){
                                step1.setComment(value);
                            }
                       }else if(name.equalsIgnoreCase("F_Subject")){
                            value = value.trim();
                            if(!value.isEmpty()){
                                String taskName = value;
                                // The task name is capped at 64 characters, but the subject keeps
                                // the full trimmed text. A 100-character subject gives a name of
                                // its first 64 characters and a subject of all 100.
                                if(taskName.length()>64){
                                    taskName =value.substring(0,64);
                                }
                                task.setName(taskName);
                            }
                            // This runs whether or not the trimmed value is empty. An all-blank
                            // input sets an empty subject, and the task name is left as it was.
                            step1.setSubject(value);
                       }else if(name.equalsIgnoreCase("F_Response")){
                            value = value.trim();
                            if(!value.isEmpty()){
                                step1.setSelectedResponse(value);
                            }
                       }else{
                           // Any other authored name is looked up on the launch step. The value is
                           // passed untrimmed. The third argument is true for case and task
                           // properties and false for step parameters, in every call in this
                           // class.
                           StepParameter param = step1.getParameterByAuthoredName(name);
                           Object effectiveValue = convertParamValueFromInputString(name, value, false, param.isArray(), param.getType());
                           // A null conversion result leaves the step parameter's current value.
                           if(effectiveValue != null)
                               param.setValue(effectiveValue);
                       }
                   }
                }
            }           

            //Save and return the Task ID
            task.save(RefreshMode.REFRESH);
            return task.getId().toString();

        } finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

    // This method accepts task property names and values as well as workflow parameters, including the subject and comment
    public String createDiscretionaryTaskWithProps(
            String caseId, String discretionaryTaskSymbolicName,
            String[] taskPropertyNames, String[] taskPropertyValues,
            String[] workflowParameterAuthoredNames, String[] workflowParameterValues) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        try {
            // Both length checks run before any connection is made, so mismatched arrays fail
            // without touching the server. Null or empty names inside the arrays are skipped
            // later, not rejected.
            if(workflowParameterAuthoredNames.length!=workflowParameterValues.length){
                Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
                throw e;
            }
            if(taskPropertyNames.length!=taskPropertyValues.length){
                Exception e = new Exception("The number of task property names does not match the number of values.");
                throw e;
            }

            // Get the VW session and the information needed to login to the
            // component manager's object store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            ceURI = Configuration.GetCEURI(null, null);

            Connection connection = Factory.Connection.getConnection(ceURI);

            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if (entireNetwork == null) {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            ObjectStore targetOS = (com.filenet.api.core.ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            //Cached instances conserve Connection objects and remove the overhead associated with creating these objects
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

            // Set the CaseMgmtContext and save the old one, we restore that at then at the end of the method
            oldCmc = CaseMgmtContext.set(cmc);

            //Create an ObjectStoreReference from the ObjectStore
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

            // Load the case type object       
            CaseType caseType = cs.getCaseType();

            // Create the pending task
            Task task = Task.createPendingInstance(discretionaryTaskSymbolicName, cs);
            
            //**** Process the task properties
            // Loop through task property names and values
            for (int i = 0; i < taskPropertyNames.length; i++) {
                String propName = taskPropertyNames[i];

                //Skip blank property names
                if (propName == null || propName.isEmpty()) {
                    continue;
                }

                //Get CMTProperty of name
                CaseMgmtProperty taskProp = task.getProperties().get(propName);

                //Get the property value
                String strValue = taskPropertyValues[i];

                //Determine if property takes one value or many
                //CMTProperty knows if it has a cardinality of single or list, so we ask it
                boolean isArray = taskProp.getCardinality() != com.filenet.api.constants.Cardinality.SINGLE;

                //Determine the property data type for the current property
                int dataType = taskProp.getPropertyType().getValue();
                Object propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);

                //Set the task property value
                if (propValue != null) {
                    taskProp.setObjectValue(propValue);
                }
            }
            // Get the TaskType object for the newly created task From the given CaseType
            TaskType tt = caseType.getDiscretionaryTaskType(discretionaryTaskSymbolicName);

            // Set the task name
            task.setName(tt.getDisplayName());            

            // If the discretionary task launch step requires input, then initialize
            // the step on which values can be set
            if (tt.isLaunchInfoRequired()) {
                task.initializeNewLaunchStep();
                LaunchStep step1 = task.getLaunchStep();

                //**** Process the workflow parameters
                //First process and workflow parameters that match our task properties
                String[] paramNames = step1.getParameterNames();
                // First pass over the launch step parameters. A parameter whose provider is
                // F_CaseTask, and whose symbolic name equals an input task property name (ignoring
                // case), receives that property's input value. Here it is converted to the
                // parameter's own type and cardinality.
                if (paramNames != null && paramNames.length > 0) {
                    if (taskPropertyNames != null && taskPropertyNames.length > 0) {
                        for (String paramName : paramNames) {
                            StepParameter stepParam = step1.getParameter(paramName);

                            //When there is a match we want to use the workflow parameter provider and symbolic name
                            String provider = stepParam.getPropertyProvider();
                            if (provider != null && provider.equalsIgnoreCase("F_CaseTask")) {
                                String symbolicName = stepParam.getPropertySymbolicName();

                                //See if inputs has a task property that matches
                                for (int i = 0; i < taskPropertyNames.length; i++) {
                                    String taskPropName = taskPropertyNames[i];
                                    if (taskPropName != null && !taskPropName.isEmpty() && taskPropName.equalsIgnoreCase(symbolicName)) {
                                        String strValue = taskPropertyValues[i];
                                        Object propValue = convertParamValueFromInputString(symbolicName, strValue, false, stepParam.isArray(), stepParam.getType());
                                        if (propValue != null) {
                                            stepParam.setValue(propValue);
                                        }
                                        // Only the first matching property index is used. With
                                        // duplicate names, for example "Amount" at index 1 and 3,
                                        // index 1 wins.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                //Second, process the workflow parameters separately (subject, comment, response)
                //Loop through the workflow parameter names and values
                for (int i = 0; i < workflowParameterAuthoredNames.length; i++) {
                    
                    //See if inputs has a workflow parameter that matches
                    String name = workflowParameterAuthoredNames[i];
                    // Null or empty authored names are skipped, leaving their values unread.
                    if (name == null || name.isEmpty()) {
                        continue;
                    }
                    String value = workflowParameterValues[i];

                    //Step parameters like F_Comment,F_Subject,F_Response are handled separately
                    if (name.equalsIgnoreCase("F_Comment")) {
                        value = value.trim();
                        if (!value.isEmpty()) {
                            step1.setComment(value);
                        }
                    } else if (name.equalsIgnoreCase("F_Subject")) {
                        value = value.trim();
                        if (!value.isEmpty()) {
                            String taskName = value;
                            if (taskName.length() > 64) {
                                taskName = value.substring(0, 64);
                            }
                            task.setName(taskName);
                        }
                        step1.setSubject(value);
                    } else if (name.equalsIgnoreCase("F_Response")) {
                        value = value.trim();
                        if (!value.isEmpty()) {
                            step1.setSelectedResponse(value.trim());
                        }
                    } else {
                        StepParameter param = step1.getParameterByAuthoredName(name);
                        Object effectiveValue = convertParamValueFromInputString(name, value, false, param.isArray(), param.getType());
                        if (effectiveValue != null) {
                            param.setValue(effectiveValue);
                        }
                    }
                }
            }

            //Save and return the Task ID
            task.save(RefreshMode.REFRESH);
            return task.getId().toString();
        } finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }
}
