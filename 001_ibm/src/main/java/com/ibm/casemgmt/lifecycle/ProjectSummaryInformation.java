package com.ibm.casemgmt.lifecycle;

/**
 * A summary about a solution or case type.
 */

public class ProjectSummaryInformation {
	/**
	 * Set only by the constructor, which checks nothing, so each value may be null. Fields are
	 * package-visible, not private.
	 */
	String solutionName = null;
	String prefix = null;
	String description = null;
	
	/**
	 * Creates an instance of the object.
	 * @param solutionName The case type or solution name.
	 * @param prefix The configured prefix as a separate entity.
	 * @param description The description of the project or case type.
	 */
	public ProjectSummaryInformation(String solutionName, String prefix, String description) {
		this.solutionName = solutionName;
		this.prefix = prefix;
		this.description = description;
	}

	/**
	 * @return the solutionName
	 */
	public String getSolutionName() {
		return solutionName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

}
