package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.bpm.elasticsearch.client.CommunicationException;
import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.bpm.elasticsearch.client.IndexOperationResult;
import com.ibm.bpm.elasticsearch.client.ProcessInstance;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.members.CaseMembership;
import com.ibm.casemgmt.api.members.CaseOwner;
import com.ibm.casemgmt.rest.WebAppFixture;
import com.ibm.casemgmt.scheduler.ElasticSearchLiveIndexingRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.enterprise.concurrent.ManagedScheduledExecutorService;
import javax.naming.InitialContext;

import org.eclipse.jetty.jndi.NamingUtil;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Live search indexing with ELASTICSEARCH_ENDPOINT set (the pom runs this test with
 * StartupShutdownListnerTest): a case that the server initializes is published on the host's case
 * topic, and the search-index task, run on the executor that the start-up listener schedules it on,
 * indexes it as targetobjectstore/{os}/fullindex does.
 */
public class LiveSearchIndexingTest {
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    private static final List<String> indexed = new ArrayList<String>();

    @Test
    public void aCaseChangeFromTheTopicIsIndexed() throws Exception {
        RunTimeStore store = new RunTimeStore("LiveTOS");
        NamingUtil.bind(new InitialContext(), "ibm/pfs/ESClient", new ESClient() {
            @Override
            public synchronized IndexOperationResult bulkIndexAndDeleteTasksAndInstances(String indexName, Collection<?> tasks,
                    Collection<ProcessInstance> instances, Collection<String> idsToDelete, boolean refresh) throws CommunicationException {
                instances.forEach(instance -> indexed.add(instance.toString()));
                return super.bulkIndexAndDeleteTasksAndInstances(indexName, tasks, instances, idsToDelete, refresh);
            }
        });
        assertEquals(200, app.call("POST", "/CASEREST/v1/targetobjectstore/LiveTOS/fullindex", null).status);
        // the task runs on the executor that the listener schedules it on; its first run subscribes to the topic
        ManagedScheduledExecutorService executor = inWebApp(
                () -> (ManagedScheduledExecutorService) new InitialContext().lookup("java:comp/DefaultManagedScheduledExecutorService"));
        ElasticSearchLiveIndexingRunnable task = new ElasticSearchLiveIndexingRunnable();
        executor.submit(task).get();
        Case hail = inWebApp(() -> {
            Case created = store.cases.newCase("Hail");
            CaseOwner owner = CaseOwner.createPendingInstance(store.cases.osRef);
            owner.setAssignee(Factory.User.fetchInstance(store.cases.os.getConnection(), "alice", null));
            CaseMembership team = created.fetchMembership();
            team.addMembers(List.of(owner));
            team.save();
            return store.initialize(created.getId(), "Hail");
        });
        indexed.clear();
        executor.submit(task).get();
        // a change for each save of the case: the last one has the identifier that the test gave it
        String live = indexed.stream().filter(document -> document.startsWith(RunTimeStore.path(hail.getId()))
                && document.contains("caseInstanceIdentifier=CL_Claim-Hail")).findFirst().get();

        indexed.clear();
        assertEquals(200, app.call("POST", "/CASEREST/v1/targetobjectstore/LiveTOS/fullindex", null).status);
        String full = indexed.stream().filter(document -> document.startsWith(RunTimeStore.path(hail.getId()))).findFirst().get();
        for (String field : new String[] { "version", "processInstanceStatus", "processAppAcronym", "processAppName", "processTemplateId",
                "processTemplateName", "processInstanceStarterId", "caseInstanceOwner", "caseInstanceHealthIndicator", "processInstanceName", "caseInstanceOwners", "businessData" }) {
            assertEquals(field, value(full, field), value(live, field));
        }
        assertEquals("[CL_Title(STRING)=Hail]", value(live, "businessData"));
        assertTrue(live, live.contains("caseInstanceOwners=[{"));
    }

    /** Runs on this thread as on one of the web application's (its class loader, so its JNDI names): the server's part. */
    private static <T> T inWebApp(Callable<T> work) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(app.getWebApp().getClassLoader());
        try {
            return work.call();
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    private static String value(String document, String field) {
        Matcher matcher = Pattern.compile("[{ ]" + field + "=([^,}]*)").matcher(document);
        return matcher.find() ? matcher.group(1) : null;
    }
}
