/*
 * Declares the comparison operators an inbasket filter can name: equality and inequality, the four
 * ordering comparisons, and LIKE and NOT_LIKE pattern matches.
 */
package com.ibm.casemgmt.api.admin.define;

public final class InbasketFilterDefinition {

//	enum FilterOperator
	
	public enum FilterOperator {
		EQUALS,
		GREATER_THAN,
		GREATER_THAN_OR_EQUAL,
		LESS_THAN,
		LESS_THAN_OR_EQUAL,
		NOT_EQUAL,
		LIKE,
		NOT_LIKE
	}
	
//	InbasketFilterDefinition
	
	public void setColumn(String columnName) {
		throw new UnsupportedOperationException();
	}

	public String getColumnName() {
		throw new UnsupportedOperationException();
	}

	public void setOperator(FilterOperator filterOperator) {
		throw new UnsupportedOperationException();
	}

	public FilterOperator getOperator() {
		throw new UnsupportedOperationException();
	}

	public void setLabel(String label) {
		throw new UnsupportedOperationException();
	}

	public String getLabel() {
		throw new UnsupportedOperationException();
	}
}
