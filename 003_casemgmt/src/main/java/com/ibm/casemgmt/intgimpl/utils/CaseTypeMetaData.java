package com.ibm.casemgmt.intgimpl.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * object to hold and manage a Case Type Meta Data information
 *
 */

class CaseTypeMetaData{

	/**
	 * Fields are package-private, so classes in this package may read them without the accessors.
	 */
	String solutionName;

	String solutionPrefix;
	
	String casetypeDisplayName;

	List<String> searchDetails;

	String caseTitleProperty;
	
	/**
	 * It stays 0 until set. The string and list fields stay null until their setters are called.
	 */
	int casetypeFolderUpdateSequenceNumber;

	/**
	 * empty case type meta data for now
	 */
	public CaseTypeMetaData()
	{
	}
	
	/**
	 * Set 'case title' property symbolic name
	 * @param caseTitleProperty
	 */
	public void setCaseTitleProperty(String caseTitleProperty) {
		this.caseTitleProperty = caseTitleProperty;
	}


	/**
	 * Set solution name
	 * @param solnName
	 */
	public void setSolutionName(String solnName)
	{
		solutionName = solnName;
	}

	/**
	 * Set solution prefix
	 * @param solutionPrefix
	 */
	public void setSolutionPrefix(String solutionPrefix)
	{
		this.solutionPrefix = solutionPrefix;
	}
	
	/**
	 * Set List of symbolic property name(s) that can be searched
	 *
	 * @param customSearchProperties
	 */
	public void setCaseSearchPropertyList(ArrayList<String> customSearchProperties) {

		// The caller's list is stored, not copied, and the getter hands back that same list.
		searchDetails = customSearchProperties;
	}

	/**
	 * Return List of search details
	 * @return
	 */
	public List<String> getCaseSearchPropertyList()
	{
		return searchDetails;
	}


	/**
	 * Return solution prefix
	 * @return
	 */
	public String getSolutionPrefix() {
		return solutionPrefix;
	}


	/**
	 * Return solution name
	 * @return
	 */
	public String getSolutionName() {
		return solutionName;
	}


	/**
	 * Return 'case title' property symbolic name
	 *
	 */
	public String getCaseTitleProperty() {
		return caseTitleProperty;
	}

	public int getCasetypeFolderUpdateSequenceNumber() {
		return casetypeFolderUpdateSequenceNumber;
	}

	/**
	 * This setter writes the same field that getCasetypeFolderUpdateSequenceNumber reads.
	 */
	public void setCasetypeDeploymentSequenceNumber(int casetypeFolderUpdateSequenceNumber) {
		this.casetypeFolderUpdateSequenceNumber = casetypeFolderUpdateSequenceNumber;
	}

	public String getCasetypeDisplayName() {
		return casetypeDisplayName;
	}

	public void setCasetypeDisplayName(String casetypeDisplayName) {
		this.casetypeDisplayName = casetypeDisplayName;
	}


}
