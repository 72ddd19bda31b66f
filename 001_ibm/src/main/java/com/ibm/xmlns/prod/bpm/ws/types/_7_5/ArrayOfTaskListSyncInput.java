package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfTaskListSyncInput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfTaskListSyncInput">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="TaskListSyncInput" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}TaskListSyncInput" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfTaskListSyncInput", propOrder = {
    "taskListSyncInput"
})
public class ArrayOfTaskListSyncInput {

    // nillable lets a null TaskListSyncInput entry be sent as a nil element. This keeps the count
    // and position of entries intact rather than dropping them.
    @XmlElement(name = "TaskListSyncInput", nillable = true)
    protected List<TaskListSyncInput> taskListSyncInput;

    /**
     * Gets the value of the taskListSyncInput property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the taskListSyncInput property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTaskListSyncInput().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link TaskListSyncInput }
     * 
     */
    public List<TaskListSyncInput> getTaskListSyncInput() {
        // The field is null until this first call or until unmarshalling fills it. After that the
        // same list is returned each time, and changes to it are what gets marshalled.
        if (taskListSyncInput == null) {
            taskListSyncInput = new ArrayList<TaskListSyncInput>();
        }
        return this.taskListSyncInput;
    }

}
