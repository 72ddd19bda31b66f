package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfTaskSyncItem complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfTaskSyncItem">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="TaskSyncItem" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}TaskSyncItem" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfTaskSyncItem", propOrder = {
    "taskSyncItem"
})
public class ArrayOfTaskSyncItem {

    // nillable keeps null entries as nil TaskSyncItem elements. A receiver therefore sees the same
    // number of items in the same order as this list.
    @XmlElement(name = "TaskSyncItem", nillable = true)
    protected List<TaskSyncItem> taskSyncItem;

    /**
     * Gets the value of the taskSyncItem property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the taskSyncItem property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTaskSyncItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link TaskSyncItem }
     * 
     */
    public List<TaskSyncItem> getTaskSyncItem() {
        // The list is created lazily, so the getter never returns null. There is no setter, so the
        // returned live list is the only way to fill it.
        if (taskSyncItem == null) {
            taskSyncItem = new ArrayList<TaskSyncItem>();
        }
        return this.taskSyncItem;
    }

}
