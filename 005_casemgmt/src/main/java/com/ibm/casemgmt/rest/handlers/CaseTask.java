package com.ibm.casemgmt.rest.handlers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * A representation of the CaseTasks associated with this case.
 *
 */
public class CaseTask implements Comparable<CaseTask> {
	private String name;
	private String dueDate;
	private String owner;
	private String state;
	private String type;
	private String taskId;
	private String creationDate;
	private JSONObject taskInfo;

	/**
	 * A CaseTask is a single task from a case
	 * 
	 * @param type
	 * @param taskId
	 * @param name
	 * @param dueDate
	 * @param owner
	 * @param state
	 * @param creationDate
	 * @param taskInfo
	 */
	public CaseTask(String type, String taskId, String name, String dueDate, String owner, String state, String creationDate, JSONObject taskInfo) {
		setType(type);
		this.name = name;
		this.dueDate = dueDate;
		this.owner = owner;
		this.state = state;
		this.creationDate = creationDate;
		setTaskId(taskId);
		this.taskInfo = taskInfo;
	}

	public JSONObject getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(JSONObject taskInfo) {
		this.taskInfo = taskInfo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@Override
	/**
	 * Sort based on creation date, newest first; missing or unparsable dates compare as equal
	 */
	public int compareTo(CaseTask o) {
		// Stays 0 when either creation date is null, so such tasks compare equal to everything.
		int returnVal = 0;
		//Check for good values.
		if(this.getCreationDate() != null && o.getCreationDate() != null) {
			// The quoted 'Z' is matched as a literal, so both dates are read in the JVM default
			// time zone. A new formatter is made per call because SimpleDateFormat keeps mutable
			// state and is not thread-safe.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			try {
				// The other task is parsed first, which reverses the natural order so newer dates
				// sort ahead.
				returnVal = formatter.parse(o.getCreationDate()).compareTo(formatter.parse(this.getCreationDate()));
			} catch (ParseException e) {
				// If bad strings, just make them equal.
				returnVal = 0;
			}
		}
		return returnVal;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("TASKTYPE", this.getType());
			json.put("TASKID", this.getTaskId());
			json.put("TASKNAME", this.getName());
			// TODO tasks and empty due dates are sent without DUE and AT_RISK
			if(!this.getType().equalsIgnoreCase("TODOTask") && (this.getDueDate() != null && this.getDueDate().length() > 0)) {
				json.put("DUE", this.getDueDate());
				// At risk when due within a day or already past due
				boolean status = timeDifference(this.getDueDate());
				json.put("AT_RISK", status);
			}
			// An empty owner is not sent, that is, it means unowned.
			if(this.getOwner() == null || this.getOwner().length() > 0)
				json.put("ASSIGNEDTO", this.getOwner());
			json.put("STATE", this.getState());
			json.put("TASKCREATIONDATE", this.getCreationDate());
			json.put("TASKINFO", this.getTaskInfo());
		} catch (JSONException e) {
			// Callers get null rather than a partly filled object when any put fails.
			json = null;
		}
		return json;
	}

	/**
	 * Determine as to whether the task is at risk; an unparsable due date counts as at risk
	 * @param dueDateStr - The due date is passed in as a String as returned by the back-end REST API
	 * @return true if the due date is at most one day away or already past, false otherwise.
	 */
	private boolean timeDifference(String dueDateStr){
		// Starts as true, so an unparsable due date reports at risk.
		boolean status = true;
		try {
			//First retrieve the "now" date
			Date now = new Date();
			//This is JS format ..
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			//Now convert from JS format to Java UTIL date
			Date dueDate = formatter.parse(dueDateStr);
			//Now see how many days remain until the due date.
			long time_difference = dueDate.getTime() - now.getTime();
			// Integer division drops the part day, so 47 hours ahead gives 1 and counts as at
			// risk, while 49 hours gives 2 and does not.
			long days_difference = (time_difference/(1000*60*60*24));
			if(time_difference > 0L && days_difference <= 1L)
				status = true;
			else if(time_difference > 0L && days_difference > 1L)  
				status = false;
			else 
				status = true;
		} catch (ParseException e) {
			status = true;
		}
		return status;
	}

}
