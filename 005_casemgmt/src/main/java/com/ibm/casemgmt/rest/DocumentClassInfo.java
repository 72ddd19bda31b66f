/*
 * Builds a read-only snapshot of a document class from its ClassDescription and exposes it as six
 * named columns. The constructor runs getClassInfo once, which fills every field, including the
 * names of properties the class has but its parent does not. After that, getNameAt, getValueAt and
 * getNoOfValues serve the values by position. LIST_NAMES supplies the names and the count, and its
 * order matches the switch in getValueAt.
 */
package com.ibm.casemgmt.rest;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.PropertyFilter;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.json.JSONArray;

/**
 * Represents information about the class definition for document.
 */
public final class DocumentClassInfo extends CEObjectInfo
{
  private String displayName;
  private String symbolicName;
  /**
   * Stays empty rather than null when the class has no descriptive text.
   */
  private String descriptiveText = ""; // description of the document class
  /**
   * Both flags stay false when the server reports null for them.
   */
  private boolean isPersistant = false;
  private boolean isHidden = false;
  private static final String NAME_Properties = "Properties";
  private ArrayList<String> customProps; // custom properties
  /**
   * Index order must match the cases in getValueAt; index 5 ("Properties") is served by its
   * default branch.
   */
  private final static String LIST_NAMES[] =
  { "DisplayName", "SymbolicName", "Description", "IsHidden",
      "IsPersistent", NAME_Properties,};

  public DocumentClassInfo(ClassDescription classDesc,
      ClassDescription parentClassDesc)
  {
    super();
    // Fills every field, so the getters depend on it; it dereferences parentClassDesc, which
    // therefore must be non-null.
    getClassInfo(classDesc, parentClassDesc);
  }

  @Override
  protected Object getValueAt(int position)
  {
    Object value = null;
    // Any position other than 0 to 4, including 5, returns the custom property list.
    switch (position)
    {
    case 0:
      value = getDisplayName();
      break;
    case 1:
      value = getSymbolicName();
      break;
    case 2:
      value = getDescription();
      break;
    case 3:
      value = getHidden();
      break;
    case 4:
      value = getPersistant();
      break;
    default:
      value = getCustomProperties();
    }

    return value;
  }

  @Override
  protected String getNameAt(int position)
  {
    // A position outside 0 to 5 throws ArrayIndexOutOfBoundsException.
    return LIST_NAMES[position];
  }

  public static JSONArray getColumnNamesInJSONArray()
  {
    return CEObjectInfo.convertStringArrayToJSONArray(LIST_NAMES);
  }

  @Override
  protected int getNoOfValues()
  {
    return LIST_NAMES.length;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public String getSymbolicName()
  {
    return symbolicName;
  }

  public String getDescription()
  {
    return descriptiveText;
  }

  public boolean getPersistant()
  {
    return isPersistant;
  }

  public boolean getHidden()
  {
    return isHidden;
  }

  /**
   * Get custom properties of the document class
   * 
   * @return JSONArray of custom properties
   */
  protected JSONArray getCustomProperties()
  {
    // A new array is built on each call, so callers cannot change customProps through the result.
    JSONArray jsonCustomProps = new JSONArray();
    for (int i = 0; i < customProps.size(); i++)
      jsonCustomProps.add(customProps.get(i));

    return jsonCustomProps;
  }

  /**
   * get the information required to display from the ClassDescription
   * classDesc, parentClassDesc object
   * 
   * @param classDesc
   *          document class
   */
  private void getClassInfo(ClassDescription classDesc,
      ClassDescription parentClassDesc)
  {
    displayName = classDesc.get_DisplayName();
    symbolicName = classDesc.get_SymbolicName();

    if (classDesc.get_DescriptiveText() != null)
      descriptiveText = classDesc.get_DescriptiveText();

    if (classDesc.get_IsHidden() != null)
      isHidden = classDesc.get_IsHidden();

    if (classDesc.get_IsPersistent() != null)
      isPersistant = classDesc.get_IsPersistent();

    // find custom properties
    customProps = new ArrayList<String>();

    PropertyFilter filter = new PropertyFilter();
    // The same filter is applied to both descriptions, so their property lists are fetched on
    // equal terms and can be compared.
    filter.addIncludeType(0,
        null,
        Boolean.TRUE,
        FilteredPropertyType.ANY,
        null);

    parentClassDesc.fetchProperty("PropertyDescriptions", filter);
    PropertyDescriptionList parentClassPropDescList = parentClassDesc.get_PropertyDescriptions();

    classDesc.fetchProperty("PropertyDescriptions", filter);
    PropertyDescriptionList propertyDescriptions = classDesc.get_PropertyDescriptions();
    Iterator pDescIter = propertyDescriptions.iterator();
    while (pDescIter.hasNext())
    {
      PropertyDescription propDesc = (PropertyDescription) pDescIter.next();
      String propDefName = propDesc.get_SymbolicName(); // property name

      // check if this property is part of super class
      Iterator parentClassDescIter = parentClassPropDescList.iterator();
      boolean propFound = false;
      while (parentClassDescIter.hasNext())
      {
        PropertyDescription parentClassPropDesc = (PropertyDescription) parentClassDescIter.next();
        String parentClsPropName = parentClassPropDesc.get_SymbolicName();

        // The match ignores case, so a child "Title" counts as inherited if the parent has
        // "title".
        if (propDefName.equalsIgnoreCase(parentClsPropName))
        {
          propFound = true;
          break;
        }
      }

      // For example, if the child has DocumentTitle and MyProp and the parent has only
      // DocumentTitle, then only MyProp is added.
      if (!propFound)
      { // this is a custom property
        customProps.add(propDesc.get_SymbolicName()); // add custom property
                                                      // name
      }
    }
  }

}
