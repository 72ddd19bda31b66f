package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Action.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="Action">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ABORT_INSTANCE"/>
 *     &lt;enumeration value="SUSPEND_INSTANCE"/>
 *     &lt;enumeration value="RESUME_INSTANCE"/>
 *     &lt;enumeration value="ADD_COMMENT"/>
 *     &lt;enumeration value="ADD_HELP_REQUEST"/>
 *     &lt;enumeration value="RESPOND_HELP_REQUEST"/>
 *     &lt;enumeration value="ASSIGN_TASK"/>
 *     &lt;enumeration value="REASSIGN_TASK"/>
 *     &lt;enumeration value="REASSIGN_TASK_USER_ROLE"/>
 *     &lt;enumeration value="CHANGE_TASK_DUEDATE"/>
 *     &lt;enumeration value="CHANGE_INSTANCE_DUEDATE"/>
 *     &lt;enumeration value="CHANGE_TASK_PRIORITY"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "Action")
@XmlEnum
public enum Action {


    /**
     * Abort the process instance.
     * 
     */
    ABORT_INSTANCE,

    /**
     * Suspend the process instance.
     * 
     */
    SUSPEND_INSTANCE,

    /**
     * Resume the process instance.
     * 
     */
    RESUME_INSTANCE,

    /**
     * Add a comment to the process instance.
     * 
     */
    ADD_COMMENT,

    /**
     * Send a help request for the process instance.
     * 
     */
    ADD_HELP_REQUEST,

    /**
     * Respond to a help request.
     * 
     */
    RESPOND_HELP_REQUEST,

    /**
     * Assign a task.
     * 
     */
    ASSIGN_TASK,

    /**
     * Re-assign a task.
     * 
     */
    REASSIGN_TASK,

    /**
     * Re-assign a task to a user or role.
     * 
     */
    REASSIGN_TASK_USER_ROLE,

    /**
     * Change the due date for the task.
     * 
     */
    CHANGE_TASK_DUEDATE,

    /**
     * Change the due date for the process instance.
     * 
     */
    CHANGE_INSTANCE_DUEDATE,

    /**
     * Change the task priority.
     * 
     */
    CHANGE_TASK_PRIORITY;

    /**
     * The XML value is exactly the constant name, so renaming or re-spelling a constant changes
     * what is sent and accepted on the wire.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive. It throws IllegalArgumentException for an unknown string and
     * NullPointerException for null, and there is no fallback constant.
     */
    public static Action fromValue(String v) {
        return valueOf(v);
    }

}
