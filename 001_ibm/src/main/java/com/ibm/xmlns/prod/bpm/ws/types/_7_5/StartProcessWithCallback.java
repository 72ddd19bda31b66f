package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds XML straight to the fields, so the getters and setters below are not used
 * during marshalling. propOrder fixes the children to the order Process, inputs, Callback;
 * changing it changes the wire format.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"process","inputs","callback"})
@XmlRootElement(name = "StartProcessWithCallback", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartProcessWithCallback {

    // The element is named Process, not process. required only shapes a generated schema. Without
    // schema validation, a missing element leaves this field null.
    @XmlElement(name = "Process",required = true)
    protected Process process;
    // No name is given, so the element takes the field name, inputs.
    @XmlElement(required = true)
    protected ArrayOfVariable inputs;
    @XmlElement(name = "Callback", required = true)
    protected CallbackType callback;
    /**
     * Gets the value of the process property.
     *
     * @return
     *     possible object is
     *     {@link Process }
     *
     */
    public Process getProcess() {
        return process;
    }

    /**
     * Sets the value of the process property.
     *
     * @param value
     *     allowed object is
     *     {@link Process }
     *
     */
    public void setProcess(Process value) {
        this.process = value;
    }

    /**
     * Gets the value of the inputs property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfVariable }
     *
     */
    public ArrayOfVariable getInputs() {
        return inputs;
    }

    /**
     * Sets the value of the inputs property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfVariable }
     *
     */
    public void setInputs(ArrayOfVariable value) {
        this.inputs = value;
    }

    /**
     * Gets the value of the callback property.
     *
     * @return
     *     possible object is
     *     {@link CallbackType }
     *
     */
    public CallbackType getCallback() {
        return callback;
    }

    /**
     * Sets the value of the callback property.
     *
     * @param value
     *     allowed object is
     *     {@link CallbackType }
     *
     */
    public void setCallback(CallbackType value) {
        this.callback = value;
    }

}
