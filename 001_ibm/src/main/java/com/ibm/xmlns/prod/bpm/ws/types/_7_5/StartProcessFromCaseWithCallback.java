/*
 * Request wrapper that starts a process together with a callback: the Process, its input variables
 * and a CallbackType, written in that order. The three fields are independent; the class leaves
 * any pairing of process and callback to the caller.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "process",
    "inputs",
    "callback"
})
@XmlRootElement(name = "StartProcessFromCaseWithCallback", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartProcessFromCaseWithCallback {

    @XmlElement(name = "Process", required = true)
    protected Process process;
    // The element takes the field name inputs. Like the other fields here, a null value is simply
    // not written.
    @XmlElement(required = true)
    protected ArrayOfVariable inputs;
    @XmlElement(name = "Callback", required = true)
    protected CallbackType callback;

    public Process getProcess() {
        return process;
    }

    public void setProcess(Process value) {
        this.process = value;
    }

    public ArrayOfVariable getInputs() {
        return inputs;
    }

    public void setInputs(ArrayOfVariable value) {
        this.inputs = value;
    }

    public CallbackType getCallback() {
        return callback;
    }

    public void setCallback(CallbackType value) {
        this.callback = value;
    }

}
