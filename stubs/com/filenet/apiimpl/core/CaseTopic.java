// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Case changes on the host's case topic. Where the host binds the topic jms/caseTopic and its
 * connection factory java:comp/env/tw.jms.caseMessageConnectionFactory (the web application's
 * threads), each save of an initialized case folder (state, identifier and solution set) publishes
 * one text message as the search-index task (scheduler.ElasticSearchLiveIndexingRunnable) reads it:
 * the case's properties as JSON, its team (owners, role members and quick-task assignees) and the
 * business properties of its case type's search and summary views, and the object store's id in the
 * string property ObjectStoreId. Elsewhere nothing is published.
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
                json.put("businessProperties", businessProperties(record, configuration, format));
            }
        }
        String[][] teams = { { "CmAcmCaseOwner", "CmAcmCaseTeamOwners" }, { "CmAcmCaseRoleMember", "CmAcmCaseMembers" },
            { "IcnQuickTaskAssignment", "IcnAssignments" } };
        for (String[] team : teams)
        {
            JSONArray members = new JSONArray();
            for (Record assignment : record.scope.referring(team[0], "IcnFolderCoordinator", record))
            {
                members.add(new JSONObject().put("id", ((Record) assignment.get("IcnAssignee")).string("Id")));
            }
            json.put(team[1], members);
        }
        return json;
    }

    /** The set properties of the case type's search and summary views, each with its name, type and value (a list for a list). */
    private static JSONArray businessProperties(Record record, Properties configuration, SimpleDateFormat format) throws JSONException
    {
        Set<String> names = new LinkedHashSet<String>();
        for (String view : new String[] { "CaseSearchView", "CaseSummaryView" })
        {
            names.addAll(Arrays.asList(configuration.getProperty("pageViewType." + view + ".properties", "").split(",")));
        }
        JSONArray properties = new JSONArray();
        for (String name : names)
        {
            Object value = name.isEmpty() ? null : record.get(name);
            List<?> values = value instanceof List ? (List<?>) value : Collections.singletonList(value);
            Object first = values.isEmpty() ? null : values.get(0);
            String type = first instanceof Boolean ? "BOOLEAN" : first instanceof Integer ? "INTEGER" : first instanceof Double ? "DOUBLE"
                    : first instanceof Date ? "DATE" : first instanceof String ? "STRING" : null;
            if (type != null)
            {
                JSONArray list = new JSONArray();
                for (Object element : values)
                {
                    list.add(element instanceof Date ? format.format(element) : element);
                }
                properties.add(new JSONObject().put("name", name).put("type", type).put("value", value instanceof List ? list : list.get(0)));
            }
        }
        return properties;
    }
}
