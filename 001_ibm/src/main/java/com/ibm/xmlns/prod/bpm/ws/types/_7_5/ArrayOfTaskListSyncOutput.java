package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfTaskListSyncOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfTaskListSyncOutput">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="TaskListSyncOutput" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}TaskListSyncOutput" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfTaskListSyncOutput", propOrder = {
    "taskListSyncOutput"
})
public class ArrayOfTaskListSyncOutput {

    // With field access, JAXB reads and writes this list directly. Because the element is
    // nillable, a null entry appears as a TaskListSyncOutput element flagged nil, not as a gap.
    @XmlElement(name = "TaskListSyncOutput", nillable = true)
    protected List<TaskListSyncOutput> taskListSyncOutput;

    /**
     * Gets the value of the taskListSyncOutput property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the taskListSyncOutput property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTaskListSyncOutput().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link TaskListSyncOutput }
     * 
     */
    public List<TaskListSyncOutput> getTaskListSyncOutput() {
        // Guarantees a non-null, mutable list. An instance whose list was never touched and one
        // with an empty list both produce no TaskListSyncOutput elements.
        if (taskListSyncOutput == null) {
            taskListSyncOutput = new ArrayList<TaskListSyncOutput>();
        }
        return this.taskListSyncOutput;
    }

}
