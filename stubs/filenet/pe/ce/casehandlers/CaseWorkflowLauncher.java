// Stand-in for the workflow engine's case handlers (filenet.pe.ce.casehandlers): launches the workflow of a case task.
package filenet.pe.ce.casehandlers;

import com.filenet.api.core.CmTask;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Folder;

import filenet.vw.api.InMemoryEngine;
import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWServerException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepElement;

import java.util.Collection;

/**
 * Prepares the launch step of a task's workflow with the values of its case (F_CaseFolder and the
 * fields the task's property map "field=property" names), and launches it for a task (adding
 * F_CaseTask). A work object number that is already running is taken over for the task instead,
 * unless it already belongs to a task.
 */
public class CaseWorkflowLauncher {

    public StepElementDataEx getLaunchStepDataEx(Folder caseFolder, CustomObject workflowParameters, String workflowName,
            VWSession session) throws VWException {
        StepElementDataEx data = new StepElementDataEx(InMemoryEngine.launchStep(session, workflowName, null));
        if (hasField(data.getStepElement(), "F_CaseFolder"))
            data.setParameterValue("F_CaseFolder", new VWGuid(caseFolder.get_Id().toString()));
        Object map = workflowParameters == null ? null : workflowParameters.getProperties().getObjectValue("CmAcmPropertyMap");
        if (map instanceof Collection)
            for (Object entry : (Collection<?>) map) {
                String[] pair = String.valueOf(entry).split("=", 2);
                if (pair.length == 2) {
                    Object value = caseFolder.getProperties().getObjectValue(pair[1]);
                    data.setParameterValue(pair[0], value instanceof com.filenet.api.util.Id ? new VWGuid(value.toString()) : value);
                }
            }
        return data;
    }

    public void manualLaunchEx(CmTask task, StepElementDataEx data, VWSession session) throws VWException {
        VWStepElement step = data.getStepElement(session);
        boolean running = step.getLaunchDate() != null;
        if (running) {
            Object owner = field(step, "F_CaseTask");
            if (owner != null && !owner.toString().equals("{00000000-0000-0000-0000-000000000000}"))
                throw new VWServerException(1, "vw.api.duplicateWorkObject", "The work object {0} already belongs to a task.",
                    step.getWorkObjectNumber());
            step.doLock(true);
        }
        for (String name : data.getParameterNames())
            step.setParameterValue(name, data.getParameter(name).getValue(), false);
        if (hasField(step, "F_CaseTask"))
            step.setParameterValue("F_CaseTask", new VWGuid(task.get_Id().toString()), false);
        Object coordinator = task.getProperties().getObjectValue("Coordinator");
        if (coordinator instanceof Folder && hasField(step, "F_CaseFolder"))
            step.setParameterValue("F_CaseFolder", new VWGuid(((Folder) coordinator).get_Id().toString()), false);
        if (data.getSubject() != null)
            step.setParameterValue("F_Subject", data.getSubject(), false);
        if (data.getComment() != null)
            step.setComment(data.getComment());
        if (data.getSelectedResponse() != null)
            step.setSelectedResponse(data.getSelectedResponse());
        if (running)
            step.doSave(true);
        else
            step.doDispatch();
    }

    private static Object field(VWStepElement step, String name) {
        try {
            return step.getProperty(name);
        }
        catch (VWException e) {
            return null;
        }
    }

    private static boolean hasField(VWStepElement step, String name) {
        try {
            step.getProperty(name);
            return true;
        }
        catch (VWException e) {
            return false;
        }
    }
}
