/*
 * Adapts a CaseMgmtChoice to the ChoiceDataSupplier interface: each getter forwards to the wrapped
 * choice, and the static createList wraps a whole list at once, which is how
 * CmgmtChoiceListDataSupplier exposes its choices.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.ChoiceType;
import com.ibm.casemgmt.api.properties.CaseMgmtChoice;

import java.util.ArrayList;
import java.util.List;

/**
 * ChoiceDataSupplier wrapping a CaseMgmtChoice for use in REST service.
 * @see ChoiceDataSupplier
 * @see CaseMgmtChoice
 * @see CmgmtPropertyDataSupplier
 */
class CmgmtChoiceDataSupplier implements ChoiceDataSupplier {

	
    /**
     * Builds a new list with one wrapper per input choice, in the same order; an empty input gives
     * an empty list, and a null input throws NullPointerException in the loop.
     */
    static List<ChoiceDataSupplier> createList(List<CaseMgmtChoice> list) {
    	List<ChoiceDataSupplier> choicesList = new ArrayList<ChoiceDataSupplier>();
    	for (CaseMgmtChoice cmgmtChoice : list) {
    		choicesList.add(new CmgmtChoiceDataSupplier(cmgmtChoice));
    	}

    	return choicesList;
    }
    
    // -- ChoiceDataSupplier --
    @Override
	public ChoiceType getChoiceType() {
		return cmgmtChoice.getChoiceType();
	}

	@Override
	public String getDisplayName() {
		return cmgmtChoice.getDisplayName();
	}
	
	@Override
	public String getStringChoice() {
		return cmgmtChoice.getStringChoice();
	}
	
	@Override
	public Integer getIntegerChoice() {
		return cmgmtChoice.getIntegerChoice();
	}
	
	
	// -- implementation --
	
	private final CaseMgmtChoice cmgmtChoice;
	
	CmgmtChoiceDataSupplier(CaseMgmtChoice cmgmtChoice) {
		this.cmgmtChoice = cmgmtChoice;
	}

}
