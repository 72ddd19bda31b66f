/*
 * Root element carrying a ProcessInstance result, its output variables and correlation data, in
 * that order. Fields are read and written directly, and the class only holds the values without
 * checking them.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "startProcessCallbackResult",
    "outputs",
    "correlationData"
})
@XmlRootElement(name = "StartProcessCallback", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartProcessCallback {

    @XmlElement(name = "StartProcessCallbackResult", required = true)
    protected ProcessInstance startProcessCallbackResult;
    // Nillable, so a null outputs value is written as an explicit nil element under the
    // field-named outputs element rather than omitted.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfVariable outputs;
    // Also nillable, so with no correlation data the element still appears, marked nil.
    @XmlElement(name = "CorrelationData", required = true, nillable = true)
    protected CorrelationDataType correlationData;

    public ProcessInstance getStartProcessCallbackResult() {
        return startProcessCallbackResult;
    }

    public void setStartProcessCallbackResult(ProcessInstance value) {
        this.startProcessCallbackResult = value;
    }

    public ArrayOfVariable getOutputs() {
        return outputs;
    }

    public void setOutputs(ArrayOfVariable value) {
        this.outputs = value;
    }

    public CorrelationDataType getCorrelationData() {
        return correlationData;
    }

    public void setCorrelationData(CorrelationDataType value) {
        this.correlationData = value;
    }

}
