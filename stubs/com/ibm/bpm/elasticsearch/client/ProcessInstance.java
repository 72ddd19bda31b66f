// Stand-in for the process server's search-index client (com.ibm.bpm.elasticsearch.client): the document of one case instance.
package com.ibm.bpm.elasticsearch.client;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of a case (process) instance as the index keeps them, keyed by its id.
 */
public class ProcessInstance {

    private String id;

    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    /** @return the document id in the index. */
    String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(long version) {
        fields.put("version", version);
    }

    public void setProcessInstanceStatus(String status) {
        fields.put("processInstanceStatus", status);
    }

    public void setProcessInstanceName(String name) {
        fields.put("processInstanceName", name);
    }

    public void setCaseInstanceIdentifier(String identifier) {
        fields.put("caseInstanceIdentifier", identifier);
    }

    public void setProcessAppAcronym(String acronym) {
        fields.put("processAppAcronym", acronym);
    }

    public void setProcessAppName(String name) {
        fields.put("processAppName", name);
    }

    public void setProcessTemplateId(String templateId) {
        fields.put("processTemplateId", templateId);
    }

    public void setProcessTemplateName(String templateName) {
        fields.put("processTemplateName", templateName);
    }

    public void setProcessInstanceStarterId(String starterId) {
        fields.put("processInstanceStarterId", starterId);
    }

    public void setInstanceLastModifier(String modifier) {
        fields.put("instanceLastModifier", modifier);
    }

    public void setProcessInstanceCreationTime(Calendar time) {
        fields.put("processInstanceCreationTime", time);
    }

    public void setProcessInstanceLastModificationTime(Calendar time) {
        fields.put("processInstanceLastModificationTime", time);
    }

    public void setCaseInstanceOwner(String owner) {
        fields.put("caseInstanceOwner", owner);
    }

    public void setCaseInstanceHealthIndicator(String indicator) {
        fields.put("caseInstanceHealthIndicator", indicator);
    }

    public void setCaseInstanceStageStatus(String stageStatus) {
        fields.put("caseInstanceStageStatus", stageStatus);
    }

    public void setCaseInstanceTeamMembers(List<String> memberIds) {
        fields.put("caseInstanceTeamMembers", memberIds);
    }

    public void setCaseInstanceOwners(List<String> ownerIds) {
        fields.put("caseInstanceOwners", ownerIds);
    }

    public void setCaseInstanceQuickTaskAssignees(List<String> assigneeIds) {
        fields.put("caseInstanceQuickTaskAssignees", assigneeIds);
    }

    public void setBusinessData(List<BusinessData> businessData) {
        fields.put("businessData", businessData);
    }

    public String toString() {
        return id + fields;
    }
}
