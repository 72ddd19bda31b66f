package com.ibm.casemgmt.intgimpl.deploy.handlers.pe;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import filenet.vw.api.VWException;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Gathers the workflows of one solution deployment: those of the solution's global workflow
 * collection and those of each case type's collection. The global handler hands one out, every
 * case type adds its workflows, and the global handler then transfers them all together.
 */
public final class WorkflowCollector {

    /**
     * Workflows by lower-case name, in the order they were added. A later workflow of the same
     * name replaces an earlier one.
     */
    private final Map<String, VWWorkflowDefinition> workflows = new LinkedHashMap<String, VWWorkflowDefinition>();

    WorkflowCollector() {
    }

    /**
     * Adds every workflow of the collection; a null collection adds nothing.
     */
    public void addWorkflows(VWWorkflowCollectionDefinition collection) {
        if (collection == null) {
            return;
        }
        try {
            VWWorkflowDefinition[] defs = collection.getWorkflows();
            for (int i = 0; defs != null && i < defs.length; i++) {
                workflows.put(String.valueOf(defs[i].getName()).toLowerCase(Locale.ENGLISH), defs[i]);
            }
        } catch (VWException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e,
                    new Object[] { e.getLocalizedMessage() });
        }
    }

    List<VWWorkflowDefinition> getWorkflows() {
        return new ArrayList<VWWorkflowDefinition>(workflows.values());
    }
}
