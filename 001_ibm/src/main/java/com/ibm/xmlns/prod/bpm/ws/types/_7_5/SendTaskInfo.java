/*
 * Gathers the optional details of a task to be sent: calendar, due date, conflict flag, narrative,
 * priority, routing, recipient and subject, in a fixed element order. Every field is a JAXBElement
 * wrapper, so each can be absent, present with a value, or present but nil, and callers read the
 * value through getValue(). The class does no checking of its own; it is filled by callers or by
 * unmarshalling and passed inside a SendTask.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SendTaskInfo", propOrder = {
    "calendar",
    "dueDate",
    "ignoreCalendarConflicts",
    "narrative",
    "priority",
    "routing",
    "sendTo",
    "subject"
})
public class SendTaskInfo {

    // A null field leaves the Calendar element out entirely. A wrapper marked nil writes an
    // explicit nil element instead, which a receiver can tell apart from absence.
    @XmlElementRef(name = "Calendar", type = JAXBElement.class, required = false)
    protected JAXBElement<String> calendar;
    // The due date travels as an XMLGregorianCalendar, which keeps the XML date-time form,
    // including any time zone, rather than converting to a Java date.
    @XmlElementRef(name = "DueDate", type = JAXBElement.class, required = false)
    protected JAXBElement<XMLGregorianCalendar> dueDate;
    // A Boolean wrapper, so unlike a primitive it can stay unset instead of defaulting to false.
    @XmlElementRef(name = "IgnoreCalendarConflicts", type = JAXBElement.class, required = false)
    protected JAXBElement<Boolean> ignoreCalendarConflicts;
    @XmlElementRef(name = "Narrative", type = JAXBElement.class, required = false)
    protected JAXBElement<String> narrative;
    @XmlElementRef(name = "Priority", type = JAXBElement.class, required = false)
    protected JAXBElement<String> priority;
    @XmlElementRef(name = "Routing", type = JAXBElement.class, required = false)
    protected JAXBElement<String> routing;
    @XmlElementRef(name = "SendTo", type = JAXBElement.class, required = false)
    protected JAXBElement<String> sendTo;
    @XmlElementRef(name = "Subject", type = JAXBElement.class, required = false)
    protected JAXBElement<String> subject;

    public JAXBElement<String> getCalendar() {
        return calendar;
    }

    public void setCalendar(JAXBElement<String> value) {
        this.calendar = value;
    }

    public JAXBElement<XMLGregorianCalendar> getDueDate() {
        return dueDate;
    }

    public void setDueDate(JAXBElement<XMLGregorianCalendar> value) {
        this.dueDate = value;
    }

    public JAXBElement<Boolean> getIgnoreCalendarConflicts() {
        return ignoreCalendarConflicts;
    }

    public void setIgnoreCalendarConflicts(JAXBElement<Boolean> value) {
        this.ignoreCalendarConflicts = value;
    }

    public JAXBElement<String> getNarrative() {
        return narrative;
    }

    public void setNarrative(JAXBElement<String> value) {
        this.narrative = value;
    }

    public JAXBElement<String> getPriority() {
        return priority;
    }

    public void setPriority(JAXBElement<String> value) {
        this.priority = value;
    }

    public JAXBElement<String> getRouting() {
        return routing;
    }

    public void setRouting(JAXBElement<String> value) {
        this.routing = value;
    }

    public JAXBElement<String> getSendTo() {
        return sendTo;
    }

    public void setSendTo(JAXBElement<String> value) {
        this.sendTo = value;
    }

    public JAXBElement<String> getSubject() {
        return subject;
    }

    public void setSubject(JAXBElement<String> value) {
        this.subject = value;
    }

}
