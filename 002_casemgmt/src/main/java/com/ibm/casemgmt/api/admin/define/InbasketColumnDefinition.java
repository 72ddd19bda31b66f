/*
 * Wraps one process-engine work basket column and exposes its sort order and whether it is the
 * basket's default sort column. Sort order lives on the column as its sortable flag plus a
 * sort-order attribute. The default sort column is stored by name in an attribute of the enclosing
 * work basket, reached through the InbasketColumnContext supplied by the owner. Each change
 * fetches the attribute info, changes a field, then sets it back, and VW exceptions surface as
 * IllegalStateException.
 */
package com.ibm.casemgmt.api.admin.define;

import com.ibm.casemgmt.api.admin.define.properties.PropertyTemplateDefinition;

import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWException;
import filenet.vw.api.VWWorkBasketColumnDefinition;
import filenet.vw.api.VWWorkBasketDefinition;

public final class InbasketColumnDefinition {

//	private fields and types
    
    private static final String ATTR_SORT_ORDER = "ECM_SortOder";	// <-- note the typo in the actual attribute name
	private static final String ATTR_VALUE_ASCENDING = "Ascending";
	private static final String ATTR_VALUE_DESCENDING = "Descending";
	private static final String ATTR_SORT_DEFAULT = "ECM_SortDefault";
	
	private final VWWorkBasketColumnDefinition vwColumnDef;
	private final InbasketColumnContext inbasketColumnContext;
	
	/**
	 * Supplies what a column needs from its owner: the basket whose attributes hold the default
	 * sort name, and a lookup of property templates by unique name used to label new columns.
	 */
	interface InbasketColumnContext {
        public VWWorkBasketDefinition getVWWorkBasketDefinition();
        public PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName);
	}
	
//	enum SortOrder
	
	public enum SortOrder {
		ASCENDING,
		DESCENDING,
		NOT_SORTED
	}
	
//	package private factory methods
	
	static InbasketColumnDefinition wrapExistingPEInbasketColumn(VWWorkBasketColumnDefinition vwColumnDef, InbasketColumnContext inbasketColumnContext) {
	    InbasketColumnDefinition columnDef = new InbasketColumnDefinition(vwColumnDef, inbasketColumnContext);
	    columnDef.initExisting();
	    return columnDef;
	}
	/**
	 * Used for columns just created on the basket; unlike the existing-column factory it also sets
	 * the column prompt.
	 */
	static InbasketColumnDefinition wrapNewPEInbasketColumn(VWWorkBasketColumnDefinition vwColumnDef, InbasketColumnContext inbasketColumnContext) {
	    InbasketColumnDefinition columnDef = new InbasketColumnDefinition(vwColumnDef, inbasketColumnContext);
	    columnDef.initNew();
	    return columnDef;
	}
	
//	Constructor and init method
	
	private InbasketColumnDefinition (VWWorkBasketColumnDefinition vwColumnDef, InbasketColumnContext inbasketColumnContext) {
	    this.vwColumnDef = vwColumnDef;
	    this.inbasketColumnContext = inbasketColumnContext;
	}
	
	private void initExisting() {
	    // currently do nothing
	}
	
	/**
	 * The prompt becomes the matching property template's display name, e.g. a column whose
	 * template displays "Due Date" gets the prompt "Due Date"; with no template the raw column
	 * name is used.
	 */
	private void initNew() {
		try {
			PropertyTemplateDefinition propTemplDef = inbasketColumnContext.findPropertyTemplateDefinition(vwColumnDef.getName());
			if (propTemplDef != null) {
				vwColumnDef.setPrompt(propTemplDef.getDisplayName());
			} else {
				vwColumnDef.setPrompt(vwColumnDef.getName());	// -- fall back to the column name as prompt
			}
		} catch (VWException vwe) {
			throw new IllegalStateException();
		}
	}

//	public methods
	
	public String getName() {
		try {
			return vwColumnDef.getName();
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}

	/**
	 * NOT_SORTED also removes this column as the basket default, so a column left unsortable is
	 * never named as the basket default; ASCENDING or DESCENDING touch only the column and leave
	 * the basket default alone. A null sortOrder falls to the final else and throws, after the
	 * column has already been marked sortable.
	 */
	public void setSortOrder(SortOrder sortOrder) {
		try {
			if(sortOrder == SortOrder.NOT_SORTED) {
				vwColumnDef.setSortable(false);
				VWAttributeInfo columnAttrInfo = vwColumnDef.getAttributeInfo();
				columnAttrInfo.setFieldValue(ATTR_SORT_ORDER, null);
				vwColumnDef.setAttributeInfo(columnAttrInfo);
				
				VWAttributeInfo basketAttrInfo = inbasketColumnContext.getVWWorkBasketDefinition().getAttributeInfo();
				Object defaultSortVal = basketAttrInfo.getFieldValue(ATTR_SORT_DEFAULT);
				if(defaultSortVal != null && defaultSortVal instanceof String) {
					String defaultSortStr = (String)defaultSortVal;
					if(defaultSortStr.equals(vwColumnDef.getName())) {
						basketAttrInfo.setFieldValue(ATTR_SORT_DEFAULT, null);	// -- clear the default sort if it's set
						inbasketColumnContext.getVWWorkBasketDefinition().setAttributeInfo(basketAttrInfo);
					}
				}
			} else {
				vwColumnDef.setSortable(true);
				VWAttributeInfo columnAttrInfo = vwColumnDef.getAttributeInfo();
				if(sortOrder == SortOrder.ASCENDING) {
					columnAttrInfo.setFieldValue(ATTR_SORT_ORDER, ATTR_VALUE_ASCENDING);
				} else if(sortOrder == SortOrder.DESCENDING) {
					columnAttrInfo.setFieldValue(ATTR_SORT_ORDER, ATTR_VALUE_DESCENDING);
				} else {
					throw new IllegalStateException();
				}
				vwColumnDef.setAttributeInfo(columnAttrInfo);
			}
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}

	/**
	 * The sortable flag decides first, so a leftover order attribute on an unsortable column is
	 * ignored. A sortable column reads as ASCENDING unless its attribute is exactly "Descending";
	 * a missing, non-string or unrecognised value therefore counts as ascending.
	 */
	public SortOrder getSortOrder() {
		try {
			SortOrder sortOrder = SortOrder.NOT_SORTED;
		    if(vwColumnDef.isSortable()) {
				sortOrder = SortOrder.ASCENDING;
				VWAttributeInfo attrInfo = vwColumnDef.getAttributeInfo();
				Object sortOrderVal = attrInfo.getFieldValue(ATTR_SORT_ORDER);
				if(sortOrderVal != null && sortOrderVal instanceof String) {
					String sortOrderStr = (String)sortOrderVal;
					if(sortOrderStr.equals(ATTR_VALUE_DESCENDING)) {
						sortOrder = SortOrder.DESCENDING;
					}
				}
			}
			return sortOrder;
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}

	/**
	 * When defaultSort is true, makes this column the basket default, replacing whichever column was
	 * named there before, and marks it sortable. When false, clears the basket default if it names
	 * this column.
	 */
	public void setDefaultSort(boolean defaultSort) {
		try {
			VWAttributeInfo basketAttrInfo = inbasketColumnContext.getVWWorkBasketDefinition().getAttributeInfo();
			if(!defaultSort) {
				// equals returns false for a null or non-string stored value, so nothing is
				// cleared then.
				if(vwColumnDef.getName().equals(basketAttrInfo.getFieldValue(ATTR_SORT_DEFAULT))) {
					basketAttrInfo.setFieldValue(ATTR_SORT_DEFAULT, null);
					inbasketColumnContext.getVWWorkBasketDefinition().setAttributeInfo(basketAttrInfo);
				}
				return;
			}
			basketAttrInfo.setFieldValue(ATTR_SORT_DEFAULT, vwColumnDef.getName());
			inbasketColumnContext.getVWWorkBasketDefinition().setAttributeInfo(basketAttrInfo);
			vwColumnDef.setSortable(true);
			
			VWAttributeInfo columnAttrInfo = vwColumnDef.getAttributeInfo();
			Object sortOrderVal = columnAttrInfo.getFieldValue(ATTR_SORT_ORDER);
			// Keeps an existing Ascending or Descending order but replaces anything else,
			// including no value, with Ascending, so the default column always carries an explicit
			// order.
			if(sortOrderVal == null || !(sortOrderVal instanceof String) || 
					(!((String)sortOrderVal).equals(ATTR_VALUE_ASCENDING) && !((String)sortOrderVal).equals(ATTR_VALUE_DESCENDING))) {
				columnAttrInfo.setFieldValue(ATTR_SORT_ORDER, ATTR_VALUE_ASCENDING);
				vwColumnDef.setAttributeInfo(columnAttrInfo);
			}
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}

	/**
	 * Compares the basket's stored default-sort name with this column's name, so the result is
	 * true only for a column carrying that stored name.
	 */
	public boolean isDefaultSort() {
		try {
			boolean defaultSort = false;
			VWAttributeInfo basketAttrInfo = inbasketColumnContext.getVWWorkBasketDefinition().getAttributeInfo();
			Object defaultSortVal = basketAttrInfo.getFieldValue(ATTR_SORT_DEFAULT);
			if(defaultSortVal != null && defaultSortVal instanceof String && ((String)defaultSortVal).equals(vwColumnDef.getName())) {
				defaultSort = true;
			}
			return defaultSort;
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}
	
//	package private dependency management methods
	
	void prepareToWriteStreams() {
	    // currently do nothing
	}
}
