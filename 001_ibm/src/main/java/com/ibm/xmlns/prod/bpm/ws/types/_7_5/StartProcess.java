/*
 * Request wrapper that starts a process. It names the Process to run and carries its input
 * variables, written Process first, then inputs.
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
    "inputs"
})
@XmlRootElement(name = "StartProcess", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartProcess {

    @XmlElement(name = "Process", required = true)
    protected Process process;
    // Unnamed, so the element is the lowercase inputs taken from the field. A null value is
    // omitted even though it is marked required.
    @XmlElement(required = true)
    protected ArrayOfVariable inputs;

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

}
