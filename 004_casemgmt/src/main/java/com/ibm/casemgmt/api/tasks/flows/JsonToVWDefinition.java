package com.ibm.casemgmt.api.tasks.flows;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Turns the JSON flow data of a dynamic task into the main map of a workflow definition.
 * The flow lists its steps in the order the work takes them:
 * <pre>
 * { "description": "...",
 *   "steps": [ { "name": "Review", "queue": "Claims_Reviewer", "description": "...",
 *                "properties": [ "CLM_Amount" ] }, ... ] }
 * </pre>
 * Each step becomes a step of the map, routed from the one before it (the first from the launch
 * step); its work waits in the queue the step names. A case property that a step names becomes a
 * string field of the workflow with the same name; a name that is no property of the case is
 * left out.
 */
public class JsonToVWDefinition {
    /** The apache commons logger for this class */
    private static final Log logger = LogFactory.getLog( "com.ibm.casemgmt.api" );

    private final VWWorkflowDefinition wfDef;
    private final String workflowName;

    /**
     * @param wfDef The workflow definition whose main map receives the steps.
     * @param workflowName The workflow's name, used in messages.
     */
    public JsonToVWDefinition( VWWorkflowDefinition wfDef, String workflowName ) {
        this.wfDef = wfDef;
        this.workflowName = workflowName;
    }

    /**
     * Adds the steps of the flow and the fields of the case properties they name to the workflow.
     * @param flowJson The flow data of the dynamic task.
     * @param caseProperties The symbolic names of the properties of the case.
     * @throws JSONException If a step is no JSON object or has no name.
     */
    public void createWorkflow( JSONObject flowJson, Set<String> caseProperties ) throws JSONException {
        VWMapDefinition mainMap = wfDef.getMap( "Workflow" );
        VWMapNode previous = wfDef.getLaunchStep();
        Set<String> fieldNames = new HashSet<String>();
        for ( VWFieldDefinition field : wfDef.getFields() ) {
            fieldNames.add( field.getName() );
        }
        JSONArray steps = flowJson.containsKey( "steps" ) ? flowJson.getJSONArray( "steps" ) : new JSONArray();
        for ( int i = 0; i < steps.size(); i++ ) {
            JSONObject stepJson = steps.getJSONObject( i );
            VWStepDefinition step = mainMap.createStep( stepJson.getString( "name" ) );
            if ( stepJson.containsKey( "queue" ) ) {
                step.setQueueName( stepJson.getString( "queue" ) );
            }
            if ( stepJson.containsKey( "description" ) ) {
                step.setDescription( stepJson.getString( "description" ) );
            }
            previous.createNextRoute( step );
            previous = step;
            JSONArray properties = stepJson.containsKey( "properties" ) ? stepJson.getJSONArray( "properties" ) : new JSONArray();
            for ( int j = 0; j < properties.size(); j++ ) {
                String symbolicName = String.valueOf( properties.get( j ) );
                if ( !caseProperties.contains( symbolicName ) ) {
                    CaseMgmtLogger.warn( logger, "Dynamic task workflow " + workflowName + ": step " + step.getName()
                        + " names " + symbolicName + ", which is no property of the case; it is left out." );
                } else if ( fieldNames.add( symbolicName ) ) {
                    wfDef.createFieldUsingString( symbolicName, "\"\"", 2, false );
                }
            }
        }
    }
}
