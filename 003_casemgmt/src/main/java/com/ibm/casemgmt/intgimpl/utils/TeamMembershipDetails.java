/*
 * Holds the people tied to one case instance: team owners, team members and quick-task assignees.
 * The constructor starts all three collections empty, so the getters return an empty collection
 * rather than null until a setter replaces one. Each setter stores the given reference as is.
 */
package com.ibm.casemgmt.intgimpl.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Team membership details
 *
 */

class TeamMembershipDetails{

	List<String> caseInstanceTeamOwners;

	List<String> caseInstanceTeamMembers;

	/**
	 * A HashSet, so naming the same assignee twice keeps one entry and order is not kept; owners
	 * and members are lists that keep both.
	 */
	Set<String> caseInstanceQuickTaskAssignees;

	public TeamMembershipDetails()
	{
		caseInstanceTeamOwners = new ArrayList<String>();
		caseInstanceTeamMembers = new ArrayList<String>();
		caseInstanceQuickTaskAssignees = new HashSet<String>();

	}

	public List<String> getCaseInstanceTeamOwners() {
		return caseInstanceTeamOwners;
	}

	public void setCaseInstanceTeamOwners(List<String> caseInstanceTeamOwners) {
		this.caseInstanceTeamOwners = caseInstanceTeamOwners;
	}

	public List<String> getCaseInstanceTeamMembers() {
		return caseInstanceTeamMembers;
	}

	public void setCaseInstanceTeamMembers(List<String> caseInstanceTeamMembers) {
		this.caseInstanceTeamMembers = caseInstanceTeamMembers;
	}

	public Set<String> getCaseInstanceQuickTaskAssignees() {
		return caseInstanceQuickTaskAssignees;
	}

	public void setCaseInstanceQuickTaskAssignees(Set<String> caseInstanceQuickTaskAssignees) {
		this.caseInstanceQuickTaskAssignees = caseInstanceQuickTaskAssignees;
	}
	
}
