/*
 * Adapts a CaseMgmtChoiceList to the ChoiceListDataSupplier interface, forwarding data type and
 * display name and converting the choices to ChoiceDataSupplier wrappers.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.TypeID;
import com.ibm.casemgmt.api.properties.CaseMgmtChoice;
import com.ibm.casemgmt.api.properties.CaseMgmtChoiceList;

import java.util.List;

/**
 * ChoiceListDataSupplier wrapping a CaseMgmtChoiceList for use in REST service.
 *
 * @see ChoiceListDataSupplier
 * @see CaseMgmtChoiceList
 * @see CmgmtPropertyDataSupplier
 */
class CmgmtChoiceListDataSupplier implements ChoiceListDataSupplier {

	
	CmgmtChoiceListDataSupplier(CaseMgmtChoiceList cmgmtChoiceList) {
		this.cmgmtChoiceList = cmgmtChoiceList;
	}

	// -- ChoiceListDataSupplier --
	@Override
	public TypeID getDataType() {
		return cmgmtChoiceList.getDataType();
	}

	@Override
	public String getDisplayName() {
		return cmgmtChoiceList.getDisplayName();
	}

	/**
	 * Builds a fresh wrapper list on every call via CmgmtChoiceDataSupplier.createList, so adding
	 * to or removing from the returned list leaves the wrapped list untouched, and repeated calls
	 * return distinct lists.
	 */
	@Override
	public List<ChoiceDataSupplier> getChoices() {
		List<CaseMgmtChoice> cmgmtChoices = cmgmtChoiceList.getChoices();
		return CmgmtChoiceDataSupplier.createList(cmgmtChoices);
	}

	
	// -- implementation --
	private final CaseMgmtChoiceList cmgmtChoiceList;
}
