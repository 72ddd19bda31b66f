/*
 * Drains case messages from a JMS topic through a durable subscription and bulk-indexes them into
 * Elasticsearch as case instances. run gets the JNDI context, then the topic connection factory
 * and the topic, in that order, because both lookups use the cached context. It opens a user
 * transaction, reads a bounded batch of messages grouped by index name, and passes each group to
 * writeToEsIndex. writeToEsIndex turns each JSON message into a ProcessInstance through
 * populateCaseInstance, which also fills the assignee lists and typed business data, and sends
 * each group in one bulk call. The JNDI objects and the date formatter are static, so every
 * instance shares them.
 */
package com.ibm.casemgmt.scheduler;

import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.bpm.elasticsearch.client.BusinessData;
import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.bpm.elasticsearch.client.IndexOperationResult;
import com.ibm.bpm.elasticsearch.client.ProcessInstance;
import com.ibm.casemgmt.intgimpl.utils.ESIndexUtils;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElasticSearchLiveIndexingRunnable implements Runnable {

    /*
     * This runnable allows for live indexing of CM cases onto the registered ES server. It reads from the jms/caseTopic and indexes the cases into ES in
     * near real time.
     */

    private final static String topicConnectionFactoryJndiName = "java:comp/env/tw.jms.caseMessageConnectionFactory";
    /**
     * JNDI name of the topic the case messages are read from; getCaseTopic resolves it against the
     * cached context.
     */
    private static String topicJndiName = "jms/caseTopic";

    /**
     * Durable subscription name. Reusing the same name on every run lets the JMS provider keep the
     * messages published between runs for this subscriber.
     */
    private String subscriberId = "BAWSubscriber";

    /**
     * Pattern letter Z accepts an offset such as +0000 but not a literal Z, so callers rewrite a
     * trailing Z before parsing. It is one static instance shared by every parse in this class.
     */
    private static SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * Message property holding the object store id, which selects the Elasticsearch index for the
     * message body.
     */
    private static String OBJECTSTORE_ID_PROP = "ObjectStoreId";

    /**
     * Caps the receive calls per run, empty ones included, so one run reads at most 1000 messages.
     */
    private static int MAX_JMSCALLS_IN_ONESESSION = 1000; //max no of JMS msgs that can be read in this job

    /**
     * Guarded by the synchronized static accessors below, which lock the class object.
     */
    private static int noOfConsumedMessagesInLastSession = 0; //stats

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.scheduler");

    private static final String CLASS_NAME = "ElasticSearchLiveIndexingRunnable";

    static InitialContext ctx = null;

    static TopicConnectionFactory topicConnectionFactory = null;

    static Topic caseTopic = null;

    /**
     * Creates the context on first use. If creation throws, the trace is printed, null is
     * returned, and the next call tries again because ctx is still null.
     */
    public static InitialContext getInitialContext() {
        if (ctx == null) {
            try {
                ctx = new InitialContext();
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }
        return ctx;
    }

    /**
     * Looks up only when the context already exists, so getInitialContext must run first or this
     * returns null. A failed lookup leaves the field null and is retried on the next call.
     */
    public static TopicConnectionFactory getTopicConnectionFactory() {
        if (topicConnectionFactory == null && ctx != null) {
            try {
                topicConnectionFactory = (TopicConnectionFactory) ctx.lookup(topicConnectionFactoryJndiName);
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }
        return topicConnectionFactory;
    }

    /**
     * Same lazy lookup as the factory: it needs the context to exist, and it caches the topic
     * after the first successful lookup.
     */
    public static Topic getCaseTopic() {
        if (caseTopic == null && ctx != null) {
            try {
                caseTopic = (Topic) ctx.lookup(topicJndiName);
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }
        return caseTopic;
    }

    /**
     * Gets the no of consumed case instance messages in last session.
     * 
     * 
     * @return the no of consumed case instance messages in last session
     */
    public synchronized static int getNoOfConsumedMessagesInLastSession() {
        return noOfConsumedMessagesInLastSession;
    }

    /**
     * Sets the no of consumed case instance messages in last session.
     * 
     * 
     * @param noOfConsumedMessagesInLastSession
     *            the no of consumed case instance messages in last session
     */
    synchronized public static void setNoOfConsumedMessagesInLastSession(int noOfConsumedMessagesInLastSession) {
        ElasticSearchLiveIndexingRunnable.noOfConsumedMessagesInLastSession = noOfConsumedMessagesInLastSession;
    }

    /**
     * One indexing pass: it subscribes, drains a batch, indexes every group, then commits. Any
     * exception is logged and triggers a rollback, and the JMS objects are closed in every case.
     */
    public void run() {

        String transactionJndiName = "java:comp/UserTransaction";
        UserTransaction txn = null;
        Session ses = null;
        Connection con = null;
        TopicSubscriber subscriber = null;

        try {
            // The local ctx hides the static field of the same name but refers to the same cached
            // object.
            InitialContext ctx = getInitialContext();
            topicConnectionFactory = getTopicConnectionFactory();
            caseTopic = getCaseTopic();

            con = topicConnectionFactory.createConnection();
            if (ctx != null) {
                txn = (UserTransaction) ctx.lookup(transactionJndiName);
            }
            // The connection must be started before messages can be received through the
            // subscriber.
            con.start();
            txn.begin();
            // The session is non-transacted with AUTO_ACKNOWLEDGE, so each message is acknowledged
            // by the session as it is received.
            ses = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // Durable subscription under subscriberId, so messages sent while no run was active
            // are delivered now.
            subscriber = ses.createDurableSubscriber(caseTopic, subscriberId);

            HashMap<String, JSONArray> objectsToBeIndexed = readFromJMSTopic(subscriber);
            Set<Map.Entry<String, JSONArray>> entrySet = objectsToBeIndexed.entrySet();
            // One bulk write per index name. If a write throws, the loop stops, the later groups
            // are not written and the transaction is rolled back.
            for (Map.Entry<String, JSONArray> entry : entrySet) {
                writeToEsIndex(entry.getKey(), entry.getValue());
            }

            txn.commit();

        } catch (Exception e) {
            // Any failure in lookup, receive, parse or indexing ends up here. The rollback runs
            // only when a transaction was obtained.
            logger.error("live indexing run failed: " + e.getLocalizedMessage(), e);
            try {
                if (txn != null) {
                    txn.rollback();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            // Close JMS resources
            try {
                // Closed in reverse order of creation. The null checks cover a failure before a
                // resource was made.
                if (subscriber != null)
                    subscriber.close();
                if (ses != null)
                    ses.close();
                if (con != null)
                    con.close();
            } catch (Exception e) {
                logger.warn("issues in closing JMS connection:" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Collects message bodies into one JSON array per index name. It polls with receiveNoWait and
     * stops after three empty polls in a row, after 251 empty polls in total, or after 1000 polls
     * of any kind.
     */
    private HashMap<String, JSONArray> readFromJMSTopic(TopicSubscriber subscriber) throws Exception {

        HashMap<String, JSONArray> msgArrayPerObjectStoreMap = new HashMap<String, JSONArray>();
        try {
            boolean finish = false;
            // j counts every poll, whether or not it returned a message, so it measures calls
            // rather than messages read.
            int j = 0;
            int unsuccessfulReceivesInOneSession = 0;
            int consecutiveNoMessageCallsInOneSession = 0;
            while (finish == false) {
                TextMessage msg = (TextMessage) subscriber.receiveNoWait();
                j++;
                if (msg != null) {
                    JSONArray existingJsonArray = null;
                    String objectstoreId = msg.getStringProperty(OBJECTSTORE_ID_PROP);
                    // Messages from different object stores can map to different indexes. Each one
                    // is appended to the array for its index.
                    String indexName = ESIndexUtils.getIndexName(objectstoreId);
                    existingJsonArray = msgArrayPerObjectStoreMap.get(indexName);
                    if (existingJsonArray == null) {
                        existingJsonArray = new JSONArray();
                    }
                    // The text body is parsed as JSON here. A body that is not JSON throws and
                    // aborts the whole batch.
                    existingJsonArray.add(new JSONObject(msg.getText()));
                    msgArrayPerObjectStoreMap.put(indexName, existingJsonArray);
                    // Only consecutive empty polls are reset by a message. For example, polls of
                    // empty, empty, message, empty, empty leave the consecutive count at 2 but the
                    // total at 4.
                    consecutiveNoMessageCallsInOneSession = 0; //reset the no message consecutive counter
                }

                else {
                    consecutiveNoMessageCallsInOneSession++;
                    unsuccessfulReceivesInOneSession++;
                    // end this session after more than 2 consecutive empty
                    // receives or more than 250 empty receives in total.
                    if (unsuccessfulReceivesInOneSession > 250 || consecutiveNoMessageCallsInOneSession > 2) {
                        finish = true;
                    }
                }
                //finish if the max message limit per session has been reached
                if (j == MAX_JMSCALLS_IN_ONESESSION) {
                    finish = true;
                }

            }
            logger.trace("no of JMS messages received in this session:" + j);
        } catch (Exception e) {
            throw e;
        }
        return msgArrayPerObjectStoreMap;
    }

    /**
     * Indexes one group of case messages into indexName. It returns at once on null or empty
     * input. Otherwise it builds ProcessInstance objects and sends them in one bulk call, running
     * under the ESClient class loader when it differs from the current context loader.
     */
    public static void writeToEsIndex(String indexName, JSONArray objectsToBeIndexed) throws Exception {

        // The caller's context class loader is saved so the finally block can restore it on every
        // exit path, including the early return.
        ClassLoader ttcl = Thread.currentThread().getContextClassLoader();
        try {
            if (objectsToBeIndexed == null || objectsToBeIndexed.length() == 0) {
                return;
            }
            ClassLoader bundleloader = ESClient.class.getClassLoader();
            logger.info("initial class loader: " + ttcl);
            logger.info("bundle class loader: " + bundleloader);

            if (ttcl != bundleloader) {
                logger.info("setting context class loader=bundle classloader");

                // The Elasticsearch client resolves service files through the context class
                // loader, so the loader of the ESClient class is installed for the duration of the
                // call.
                Thread.currentThread().setContextClassLoader(bundleloader);

                // This lookup only probes whether the service file can be seen and logs the
                // result. The stream is closed at once and nothing is read from it.
                InputStream stream = bundleloader.getResourceAsStream("/META-INF/services/org.elasticsearch.common.xcontent.XContentBuilderExtension");
                if (stream != null) {
                    logger.info("Able to retrieve resource stream from OSGI plugin jar");
                    stream.close();
                } else {
                    logger.info("Not able to retrieve resource stream from OSGI plugin jar");
                }

            }
            Context initialContext = new InitialContext();
            ESClient esClient;
            try {
                // The client comes from JNDI, and the context created for this lookup is closed
                // whether or not the lookup succeeds.
                esClient = (ESClient) initialContext.lookup("ibm/pfs/ESClient");
            } finally {
                initialContext.close();
            }

            //allocate the wrapper for the case instances
            Collection<ProcessInstance> caseInstances = new HashSet<ProcessInstance>();
            int noOfObjects = 0;
            if (objectsToBeIndexed != null)
                noOfObjects = objectsToBeIndexed.length();

            for (int i = 0; i < noOfObjects; i++)
                caseInstances.add(populateCaseInstance(objectsToBeIndexed.getJSONObject(i)));

            // Only the case instance collection is filled; the other collection arguments are
            // null.
            IndexOperationResult resultFromIndexing = esClient.bulkIndexAndDeleteTasksAndInstances(indexName, null, caseInstances, null, true);

            //
            // Print any errors that occurred while indexing.
            //

            if (resultFromIndexing.hasFailures()) {
                logger.warn("Failures occured during the indexing: " + resultFromIndexing.getNumberOfFailures() + " documents failed to be indexed, "
                        + "with error " + resultFromIndexing.getFailureMessage() + " reported from Elasticsearch. "
                        + "Some of the version conflict erros are expected due to the asynchrnous naturue of processing and are harmless.");
            } else {
                logger.trace("Successfully indexed " + resultFromIndexing.getNumberOfDocumentsIndexed() + " document in Elasticsearch");
            }

        } catch (Exception e) {
            // The exception is printed and then rethrown so that run rolls back the transaction.
            e.printStackTrace();
            throw e;
        } finally {
            Thread.currentThread().setContextClassLoader(ttcl);

        }
    }

    /**
     * Maps one case message to a ProcessInstance. The core fields are read with getString and
     * parsed, so a missing key, a non-numeric state or sequence value, or a bad date propagates
     * and fails the whole batch. Display name, stage status, title, assignees and business data
     * are optional.
     */
    private static ProcessInstance populateCaseInstance(JSONObject jsonObject) throws JSONException, ParseException {

        ProcessInstance caseInstance = new ProcessInstance();
        String caseInstanceId = jsonObject.getString("Id");
        // Braces are stripped from the id, so {1A2B} becomes 1A2B.
        caseInstance.setId(caseInstanceId.replace("{", "").replace("}", ""));
        // The state arrives as a numeric string and is converted to a status label by
        // ESIndexUtils.
        caseInstance.setProcessInstanceStatus(ESIndexUtils.getStatusString(new Integer(jsonObject.getString("CmAcmCaseState"))));
        String caseIdentifierValue = jsonObject.getString("CmAcmCaseIdentifier");
        caseInstance.setCaseInstanceIdentifier(caseIdentifierValue);
        caseInstance.setProcessAppAcronym(jsonObject.getString("CmAcmSolutionPrefix"));
        caseInstance.setProcessAppName(jsonObject.getString("CmAcmSolutionName"));
        caseInstance.setProcessTemplateId(jsonObject.getString("CmAcmCaseTypeName"));
        String casetypeDisplayName = null;
        // The display name is optional: it is set only when the key is present with a non-null
        // value, so the template name otherwise stays unset.
        if (jsonObject.containsKey("CmAcmCaseTypeDisplayName"))
            casetypeDisplayName = (String) jsonObject.get("CmAcmCaseTypeDisplayName");
        if (casetypeDisplayName != null)
            caseInstance.setProcessTemplateName(casetypeDisplayName);
        caseInstance.setProcessInstanceStarterId(jsonObject.getString("Creator"));
        caseInstance.setInstanceLastModifier(jsonObject.getString("LastModifier"));
        // A trailing Z is rewritten to +0000 so that the formatter's Z letter can parse it as a
        // zero offset. Without the rewrite the parse throws ParseException.
        Date creationTime = dateformatter.parse(jsonObject.getString("DateCreated").replaceAll("Z$", "+0000"));
        Calendar creationTimeCalendar = Calendar.getInstance();
        creationTimeCalendar.setTime(creationTime);
        caseInstance.setProcessInstanceCreationTime(creationTimeCalendar);
        Date modifiedTime = dateformatter.parse(jsonObject.getString("DateLastModified").replaceAll("Z$", "+0000"));
        Calendar modifiedTimeCalendar = Calendar.getInstance();
        modifiedTimeCalendar.setTime(modifiedTime);
        caseInstance.setProcessInstanceLastModificationTime(modifiedTimeCalendar);
        caseInstance.setCaseInstanceOwner(jsonObject.getString("Owner"));
        caseInstance.setCaseInstanceHealthIndicator(ESIndexUtils.getHealthIndicatorString(new Integer(jsonObject.getString("CmAcmHealthIndicator"))));
        if (jsonObject.containsKey("CmAcmStageStatus")) {
            String stageStatus = (String) jsonObject.get("CmAcmStageStatus");
            if (stageStatus != null)
                caseInstance.setCaseInstanceStageStatus(stageStatus);
        }

        // The title defaults to the case identifier. If caseTitle is present but holds null, the
        // instance name is left unset instead.
        String thisCaseTitle = caseIdentifierValue;
        if (jsonObject.containsKey("caseTitle"))
            thisCaseTitle = (String) jsonObject.get("caseTitle");

        if (thisCaseTitle != null)
            caseInstance.setProcessInstanceName(thisCaseTitle);

        // Both sequence numbers come as strings and are boxed and then unboxed to int. A
        // non-numeric value throws NumberFormatException.
        int deployedSeqNo = new Integer(jsonObject.getString("CmAcmDeploymentSequenceNumber"));
        int caseInstanceUpdateSeqNo = new Integer(jsonObject.getString("CaseInstanceSequenceNumber"));
        //combined version is built from the deployment and the case instance update sequence numbers
        long combinedVersion = ESIndexUtils.getVersionNumber(deployedSeqNo, caseInstanceUpdateSeqNo);
        caseInstance.setVersion(combinedVersion);

        // process all the case instance properties here

        String type = "CmAcmCaseMembers";
        // Each of the three assignee keys is optional and is handled by the same helper, which
        // uses the key to pick the field to set.
        if (jsonObject.containsKey(type)) {
            setCaseInstancesAssignees(type, caseInstance, jsonObject.getJSONArray(type));
        }
        type = "CmAcmCaseTeamOwners";
        if (jsonObject.containsKey(type)) {
            setCaseInstancesAssignees(type, caseInstance, jsonObject.getJSONArray(type));
        }
        type = "IcnAssignments";
        if (jsonObject.containsKey(type)) {
            setCaseInstancesAssignees(type, caseInstance, jsonObject.getJSONArray(type));
        }

        // Business properties are optional. When absent, no business data is set on the instance.
        if (jsonObject.containsKey("businessProperties")) {
            addBusinessPropertiestoIndex(caseInstance, jsonObject.getJSONArray("businessProperties"));

        }
        return caseInstance;
    }

    /**
     * Collects the id of each element into a HashSet, which removes duplicates and loses order,
     * then copies the set into a list for the field chosen by type. A null or empty array sets
     * nothing. A type matching none of the three names also sets nothing.
     */
    private static void setCaseInstancesAssignees(String type, ProcessInstance caseInstance, JSONArray membersArray) throws JSONException {
        int numberOfElements = 0;
        if (membersArray != null) {
            numberOfElements = membersArray.length();
            if (numberOfElements > 0) {
                Set assigneeIds = new HashSet();
                for (int j = 0; j < numberOfElements; j++)
                    assigneeIds.add(membersArray.getJSONObject(j).getString("id"));

                if (type.equalsIgnoreCase("CmAcmCaseMembers"))
                    caseInstance.setCaseInstanceTeamMembers(new ArrayList(assigneeIds));
                else if (type.equalsIgnoreCase("CmAcmCaseTeamOwners"))
                    caseInstance.setCaseInstanceOwners(new ArrayList(assigneeIds));
                else if (type.equalsIgnoreCase("IcnAssignments"))
                    caseInstance.setCaseInstanceQuickTaskAssignees(new ArrayList(assigneeIds));
            }
        }
    }

    /**
     * Converts each business property into a typed BusinessData entry, skipping names in the
     * well-known property list. The type string is upper-cased and mapped onto a BusinessData.Type
     * name: FLOAT becomes DOUBLE, INTEGER becomes LONG and DATE becomes ISO8601. The list is set
     * even when every property was skipped, which leaves it empty.
     */
    private static void addBusinessPropertiestoIndex(ProcessInstance caseInstance, JSONArray buesinssPropertiesArray) throws JSONException, ParseException {

        int numberOfElements = 0;
        if (buesinssPropertiesArray != null) {
            numberOfElements = buesinssPropertiesArray.length();
            if (numberOfElements > 0) {
                List<BusinessData> businessDataList = new ArrayList<BusinessData>();
                for (int j = 0; j < numberOfElements; j++) {
                    JSONObject businessDataJsonObject = buesinssPropertiesArray.getJSONObject(j);
                    String name = businessDataJsonObject.getString("name");
                    if (!ESIndexUtils.wellKnownProperitesList.contains(name)) {
                        String type = null;
                        Object value = null;
                        BusinessData businessDataEntry = null;
                        // Upper-casing lets the switch below match type names written in any case.
                        type = businessDataJsonObject.getString("type").toUpperCase();
                        Object tempValue = businessDataJsonObject.get("value");
                        // Array values are cast element by element with no conversion (LONG
                        // elements are widened), so each other element must already be the
                        // matching Java type or a ClassCastException follows.
                        if (tempValue instanceof JSONArray) {
                            // Array values take the branch that matches the type. The BOOLEAN
                            // check is a separate if, and none of the later else-if tests match
                            // BOOLEAN, so only one branch runs for each type.
                            JSONArray jarray = (JSONArray) tempValue;
                            Iterator itr = null;
                            if (type.equalsIgnoreCase("BOOLEAN")) {
                                Boolean[] value1 = new Boolean[jarray.length()];
                                itr = jarray.iterator();
                                int counter = 0;
                                while (itr.hasNext()) {
                                    value = itr.next();
                                    value1[counter++] = (Boolean) value;
                                }
                                value = value1;
                            }
                            if (type.equalsIgnoreCase("FLOAT") || type.equalsIgnoreCase("DOUBLE")) {
                                Double[] value1 = new Double[jarray.length()];
                                itr = jarray.iterator();
                                int counter = 0;
                                while (itr.hasNext()) {
                                    value = itr.next();
                                    value1[counter++] = (Double) value;
                                }
                                value = value1;
                                type = "DOUBLE";
                            } else if (type.equalsIgnoreCase("INTEGER")) {
                                Integer[] value1 = new Integer[jarray.length()];
                                itr = jarray.iterator();
                                int counter = 0;
                                while (itr.hasNext()) {
                                    value = itr.next();
                                    value1[counter++] = (Integer) value;
                                }
                                // The elements stay in an Integer array but are tagged LONG, which
                                // matches the LONG type used for scalar integers.
                                type = "LONG";
                                value = value1;
                            } else if (type.equalsIgnoreCase("LONG")) {
                                Long[] value1 = new Long[jarray.length()];
                                itr = jarray.iterator();
                                int counter = 0;
                                while (itr.hasNext()) {
                                    value = itr.next();
                                    // the parser gives an Integer for a small value
                                    value1[counter++] = ((Number) value).longValue();
                                }
                                value = value1;
                            } else if (type.equalsIgnoreCase("STRING")) {
                                String[] value1 = new String[jarray.length()];
                                itr = jarray.iterator();
                                int counter = 0;
                                while (itr.hasNext()) {
                                    value = itr.next();
                                    value1[counter++] = (String) value;
                                }
                                value = value1;
                            } else if (type.equalsIgnoreCase("DATE")) {
                                Date[] value1 = new Date[jarray.length()];
                                itr = jarray.iterator();
                                int counter = 0;
                                while (itr.hasNext()) {
                                    value = itr.next();
                                    String dateString = (String) value;
                                    // Each date element gets the same trailing Z rewrite as the
                                    // case dates before parsing.
                                    value1[counter++] = dateformatter.parse(dateString.replaceAll("Z$", "+0000"));
                                }
                                value = value1;
                                type = "ISO8601";
                            }
                            // The type string must name a BusinessData.Type constant, since
                            // valueOf resolves it by exact name.
                            businessDataEntry = new BusinessData(name, BusinessData.Type.valueOf(type), value);

                        } else {
                            // Scalar values are read as strings and parsed. For example, type
                            // float with value 2.5 is stored as DOUBLE 2.5, and type integer with
                            // value 7 is stored as LONG 7.
                            switch (type) {
                            case "BOOLEAN":
                                value = Boolean.parseBoolean(businessDataJsonObject.getString("value"));
                                break;
                            case "DOUBLE":
                            case "FLOAT":
                                type = "DOUBLE";
                                value = Double.parseDouble(businessDataJsonObject.getString("value"));
                                break;
                            case "INTEGER":
                            case "LONG":
                                type = "LONG";
                                value = Long.parseLong(businessDataJsonObject.getString("value"));
                                break;
                            case "STRING":
                                value = businessDataJsonObject.getString("value");
                                break;
                            case "DATE":
                                value = dateformatter.parse(businessDataJsonObject.getString("value").replaceAll("Z$", "+0000"));
                                type = "ISO8601";
                                break;
                            default:
                                // An unrecognised scalar type skips this property, so it never
                                // reaches the list.
                                continue;
                            }
                            businessDataEntry = new BusinessData(name, BusinessData.Type.valueOf(type), value);

                        }
                        businessDataList.add(businessDataEntry);

                    } //end of if not a well known property
                } //end of for each object property associated with the case instance
                // Replaces the instance's business data with the list built here, which holds
                // entries only for non-well-known properties.
                caseInstance.setBusinessData(businessDataList);

            }
        }
    }

}
