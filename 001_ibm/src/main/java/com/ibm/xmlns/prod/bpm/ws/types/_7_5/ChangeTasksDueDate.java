package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="taskIds" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfLong"/>
 *         &lt;element name="dueDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="ignoreCalendarConflicts" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taskIds",
    "dueDate",
    "ignoreCalendarConflicts"
})
@XmlRootElement(name = "ChangeTasksDueDate", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ChangeTasksDueDate {

    // Required in the schema, but nothing here rejects null. This field is first in propOrder, so
    // renaming it means updating that list or JAXB context creation fails.
    @XmlElement(required = true)
    protected ArrayOfLong taskIds;
    // Treated as xs:dateTime and stored by reference. A calendar whose timezone is undefined is
    // written with no offset, leaving the receiver to assume one.
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dueDate;
    // One flag for the whole request, not one per id in taskIds. Primitive, so it is always sent
    // and reads as false when absent.
    protected boolean ignoreCalendarConflicts;

    /**
     * Gets the value of the taskIds property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfLong }
     *     
     */
    public ArrayOfLong getTaskIds() {
        return taskIds;
    }

    /**
     * Sets the value of the taskIds property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfLong }
     *     
     */
    public void setTaskIds(ArrayOfLong value) {
        this.taskIds = value;
    }

    /**
     * Gets the value of the dueDate property.
     * 
     */
    public XMLGregorianCalendar getDueDate() {
        return dueDate;
    }

    /**
     * Sets the value of the dueDate property.
     * 
     */
    public void setDueDate(XMLGregorianCalendar value) {
        this.dueDate = value;
    }

    /**
     * Gets the value of the ignoreCalendarConflicts property.
     * 
     */
    public boolean isIgnoreCalendarConflicts() {
        return ignoreCalendarConflicts;
    }

    /**
     * Sets the value of the ignoreCalendarConflicts property.
     * 
     */
    public void setIgnoreCalendarConflicts(boolean value) {
        this.ignoreCalendarConflicts = value;
    }

}
