package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * The integer codes run 0 to 3 in declaration order, with NONE meaning no duration unit.
 */
public enum StageDurationType
{
	NONE("None", 0),
	HOURS("Hours", 1),
	DAYS("Days", 2),
	WEEKS("Weeks", 3);

  private static final String ARG_STR_VALUE = "strValue";
  private static final String ARG_INT_VALUE = "intValue";

  private final String strValue;
  private final int intValue;

  private StageDurationType(String strValue, int intValue)
  {
      this.strValue = strValue;
      this.intValue = intValue;
  }

  /** 
   * Converts a string value to an instance of this enum type.
   */
  public static StageDurationType fromStringValue(String strValue)
  {
      // Case-insensitive, unlike the other constants enums, so "days" also gives DAYS; null
      // throws.
      for(StageDurationType t: values()) {
        if(t.strValue.equalsIgnoreCase(strValue)) {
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
  public static StageDurationType fromIntValue(int intValue)
  {
      // Only 0 to 3 are accepted; anything else throws.
      for(StageDurationType t: values()) {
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
