package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * Integer codes are grouped by hundreds: 1xx case, 2xx task, 3xx work item, 4xx document, 5xx
 * quick task.
 */
public enum CommentContext
{
	CASE_CREATE("Case Create", 101),
	CASE("Case", 102),
	TASK_CREATE("Task Create", 201),
	TASK_ENABLE("Task Enable", 202),
	TASK_DISABLE("Task Disable", 203),
	TASK_START("Task Start", 204),
	TASK("Task", 205),
	QUICK_TASK("Quick Task", 501),
	WORK_ITEM_COMPLETE("Work Item Complete", 301),
	WORK_ITEM("Work Item", 302),
	DOCUMENT_ADD("Document Add", 401),
	DOCUMENT("Document", 402);

  private static final String ARG_STR_VALUE = "strValue";
  private static final String ARG_INT_VALUE = "intValue";

  private final String strValue;
  private final int intValue;

  private CommentContext(String strValue, int intValue)
  {
      this.strValue = strValue;
      this.intValue = intValue;
  }

  /** 
   * Converts a string value to an instance of this enum type.
   */
  public static CommentContext fromStringValue(String strValue)
  {
      // Exact, case-sensitive match on the display string; any other value, null included, throws.
      for(CommentContext t: values()) {
        if(t.strValue.equals(strValue)) {
            return t;
        }
      }

      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
        "A0004E.ARGUMENT_INVALID_VALUE",
        ErrorCategory.ILLEGAL_ARGUMENT,
        ARG_STR_VALUE,
        strValue);      
  }

  /** 
   * Converts an integer value to an instance of this enum type.
   */
  public static CommentContext fromIntValue(int intValue)
  {
      // An integer outside the declared codes throws instead of returning null.
      for(CommentContext t: values()) {
        if(t.intValue == intValue) {
            return t;
        }
      }

      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
        "A0004E.ARGUMENT_INVALID_VALUE",
        ErrorCategory.ILLEGAL_ARGUMENT,
        ARG_INT_VALUE,
        intValue);      
  }

  /** 
   * Converts this object to a corresponding string value.
   */
  public String stringValue()
  {
      return this.strValue;
  }

  /** 
   * Converts this object to a corresponding integer value.
   */
  public int intValue()
  {
      return this.intValue;
  }
  
}
