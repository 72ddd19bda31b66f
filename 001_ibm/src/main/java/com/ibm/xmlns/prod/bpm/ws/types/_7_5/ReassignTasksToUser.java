package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="taskIds" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}ArrayOfLong"/>
 *         &lt;element name="userId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "taskIds", "userId" })
@XmlRootElement(name = "ReassignTasksToUser", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ReassignTasksToUser {

	// taskIds is a required element, but setTaskIds does not check for null. The ArrayOfLong is
	// stored by reference, so later changes to it show in this request.
	@XmlElement(required = true)
	protected ArrayOfLong taskIds;
	// userId is a primitive long; it defaults to 0 when never set and is always written.
	protected long userId;

	/**
	 * Gets the value of the taskIds property.
	 * 
	 * @return possible object is {@link ArrayOfLong }
	 * 
	 */
	public ArrayOfLong getTaskIds() {
		return taskIds;
	}

	/**
	 * Sets the value of the taskIds property.
	 * 
	 * @param value allowed object is {@link ArrayOfLong }
	 * 
	 */
	public void setTaskIds(ArrayOfLong value) {
		this.taskIds = value;
	}

	/**
	 * Gets the value of the userId property.
	 * 
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * Sets the value of the userId property.
	 * 
	 */
	public void setUserId(long value) {
		this.userId = value;
	}

}
