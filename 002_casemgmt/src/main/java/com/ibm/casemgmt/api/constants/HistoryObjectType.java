/*
 * Maps each history object type to its class name string and back; fromStringValue scans values()
 * in declaration order for an exact, case-sensitive match, and stringValue returns the stored
 * string.
 */
package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

public enum HistoryObjectType
{
  CASE_COMMENTS("CmAcmCaseComment"),
  CASE_FOLDER("CmAcmCaseFolder"),
  CASE_SUBFOLDER("CmAcmCaseSubfolder"),
  CASE_TASK("CmAcmCaseTask"),
  QUICK_TASK("IcnQuickTask"),
  DOCUMENT("Document"),
  TASK_COMMENTS("CmAcmTaskComment"),
  VERSION_SERIES_COMMENTS("CmAcmVersionSeriesComment"),
  WORK_ITEM_COMMENTS("CmAcmWorkItemComment");

  private static final String ARG_STR_VALUE = "strValue";

  private final String strValue;
  private HistoryObjectType(String strValue)
  {
      this.strValue = strValue;
  }

  /** 
   * Converts a string value to an instance of this enum type.
   */
  public static HistoryObjectType fromStringValue(String strValue)
  {
      for(HistoryObjectType t: values()) {
        if(t.strValue.equals(strValue)) {
            return t;
        }
      }

      // Reached for null or differently cased input, e.g. "document" matches nothing since
      // DOCUMENT holds "Document"; the error names the strValue argument.
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
        "A0004E.ARGUMENT_INVALID_VALUE",
        ErrorCategory.ILLEGAL_ARGUMENT,
        ARG_STR_VALUE,
        strValue);      
  }

  /** 
   * Converts this object to a corresponding string value.
   */
  public String stringValue()
  {
      return this.strValue;
  }
  
}
