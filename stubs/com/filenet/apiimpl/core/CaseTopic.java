// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.UUID;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Case changes on the host's case topic. Where the host binds the topic jms/caseTopic and its
 * connection factory java:comp/env/tw.jms.caseMessageConnectionFactory (the web application's
 * threads), each save of an initialized case folder (state, identifier and solution set) publishes
 * one text message as the search-index task (scheduler.ElasticSearchLiveIndexingRunnable) reads it:
 * the case's properties as JSON, and the object store's id in the string property ObjectStoreId.
 * The case's team and business properties are not sent. Elsewhere nothing is published.
 */
final class CaseTopic
{
    private CaseTopic()
    {
    }

    static void saved(Record record)
    {
        Record solution = (Record) record.get("CmAcmParentSolution");
        if (!Metadata.isOfClass(record, "CmAcmCaseFolder") || record.get("CmAcmCaseState") == null || record.get("CmAcmCaseIdentifier") == null
                || solution == null)
        {
            return;
        }
        TopicConnectionFactory factory;
        Topic topic;
        try
        {
            InitialContext context = new InitialContext();
            factory = (TopicConnectionFactory) context.lookup("java:comp/env/tw.jms.caseMessageConnectionFactory");
            topic = (Topic) context.lookup("jms/caseTopic");
        }
        catch (NamingException e)
        {
            return;
        }
        try
        {
            Connection connection = factory.createConnection();
            try
            {
                // the factory's client id is the search-index task's, for its durable subscription
                connection.setClientID("repository-" + UUID.randomUUID());
                Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                TextMessage message = session.createTextMessage(describe(record, solution).toString());
                message.setStringProperty("ObjectStoreId", record.scope.self.id().toString());
                session.createProducer(topic).send(message);
            }
            finally
            {
                connection.close();
            }
        }
        catch (JMSException | JSONException | IOException e)
        {
            throw new IllegalStateException("The case change could not be published: " + e, e);
        }
    }

    /** The case as the full index reads it from the repository (PFSIndexerHelperLiberty). */
    private static JSONObject describe(Record record, Record solution) throws JSONException, IOException
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Object health = record.get("CmAcmHealthIndicator");
        Object deployment = solution.get("CmAcmDeploymentSequenceNumber");
        JSONObject json = new JSONObject();
        json.put("Id", record.id().toString());
        for (String name : new String[] { "CmAcmCaseState", "CmAcmCaseIdentifier", "Creator", "LastModifier", "Owner", "CmAcmStageStatus" })
        {
            json.put(name, record.string(name));
        }
        json.put("CmAcmCaseTypeName", record.className);
        json.put("CmAcmSolutionPrefix", record.className.split("_")[0]);
        json.put("CmAcmSolutionName", Engine.read(solution, "Name"));
        json.put("CmAcmCaseTypeDisplayName", Engine.read(record.scope.classDef(record.className), "DisplayName"));
        json.put("DateCreated", format.format(record.get("DateCreated")));
        json.put("DateLastModified", format.format(record.get("DateLastModified")));
        json.put("CmAcmHealthIndicator", String.valueOf(health == null ? 0 : health));
        json.put("CmAcmDeploymentSequenceNumber", String.valueOf(deployment == null ? 0 : deployment));
        json.put("CaseInstanceSequenceNumber", record.string("UpdateSequenceNumber"));
        for (Record caseType : record.scope.all("CmAcmDeployedCaseType"))
        {
            if (record.className.equals(Engine.read(caseType, "Name")))
            {
                Properties configuration = new Properties();
                configuration.load(new StringReader(caseType.string("CmAcmConfiguration")));
                String title = configuration.getProperty("caseTitlePropertyName");
                json.put("caseTitle", title == null ? null : record.string(title));
            }
        }
        return json;
    }
}
