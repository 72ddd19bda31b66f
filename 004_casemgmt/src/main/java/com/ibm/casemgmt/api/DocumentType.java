package com.ibm.casemgmt.api;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.core.Factory;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.AuthorizationAnalysis;

/**
 * Representation of a document type that was defined in the case type
 */
public final class DocumentType
{

  private final ObjectStoreReference targetOS;
  private final String itemTypeId;
  private final String symbolicName;
  private final String displayName;
  private final String description;

  /**
   * CONSTRUCTOR
   */
  DocumentType(String symbolicName, ObjectStoreReference targetOS)
  {
    // constructor for document item type
    this.targetOS = targetOS;
    this.symbolicName = symbolicName;
    
    ClassDescription cd = Factory.ClassDescription.fetchInstance(targetOS.getFetchlessCEObject(), symbolicName, null);
            
    this.description = cd.get_DescriptiveText();
    this.displayName = cd.get_DisplayName();
    this.itemTypeId = null;
  }

  /**
   * CONSTRUCTOR
   */
  DocumentType(String symbolicName, String itemTypeId, ObjectStoreReference targetOS)
  {
    // constructor for created content item type
    this.targetOS = targetOS;
    this.itemTypeId = itemTypeId;
    this.symbolicName = symbolicName;

    ClassDescription cd = Factory.ClassDescription.fetchInstance(targetOS.getFetchlessCEObject(), symbolicName, null);

    this.description = "";
    this.displayName = cd.get_DisplayName();
  }
  
  /**
   * Get the item type Id
   * @return String item type Id; null if the document item type
   */
  public String getItemTypeId()
  {
    return this.itemTypeId;
  }
  
  /**
   * Get the symbolic name
   * @return String symbolic name
   */
  public String getSymbolicName()
  {
    return this.symbolicName;
  }
  
  /**
   * Get the display name
   * @return String display name
   */
  public String getDisplayName()
  {
    return this.displayName;
  }
  
  /**
   * Get the description
   * @return String description
   */
  public String getDescription()
  {
    return this.description;
  }
  
  /**
   * Indicate if the current user has instance creation rights to this document
   * class.
   * 
   * @return boolean true if the current user has instance creation rights and
   * false otherwise.
   */
  public boolean hasInstanceCreationRights()
  {
    boolean has = false;
    try
    {
      ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(targetOS.getFetchlessCEObject(), symbolicName,
              null);
      AuthorizationAnalysis analysis = new AuthorizationAnalysis();
      // 256 is the instance creation access right
      has = analysis.analysis(classDef, 256);
    } catch (EngineRuntimeException e)
    {
      // If somehow the class no longer exists, return false
      if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)
      {
        throw e;
      }
    }
    return has;
  }
  
}
