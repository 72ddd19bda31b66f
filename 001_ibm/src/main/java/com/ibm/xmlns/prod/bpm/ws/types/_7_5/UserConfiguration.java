package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UserConfiguration complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UserConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Favorites" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfFavorite"/>
 *         &lt;element name="Priorities" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfPriority"/>
 *         &lt;element name="SavedSearches" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfSavedSearch"/>
 *         &lt;element name="Scoreboards" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfScoreboard"/>
 *         &lt;element name="User" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}User"/>
 *         &lt;element name="SearchMetaData" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchMetaData"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserConfiguration", propOrder = { "favorites", "priorities", "savedSearches", "scoreboards", "user",
        "searchMetaData" })
public class UserConfiguration {

	// This type has no @XmlRootElement, so it can only be marshalled as a nested element or inside
	// a JAXBElement. Each element name is given explicitly because the XML names are capitalised
	// and the field names are not.
	@XmlElement(name = "Favorites", required = true)
	protected ArrayOfFavorite favorites;
	// All six elements are required and none is nillable. A null field is dropped on marshalling,
	// and the sequence Favorites, Priorities, SavedSearches, Scoreboards, User, SearchMetaData
	// then loses that entry.
	@XmlElement(name = "Priorities", required = true)
	protected ArrayOfPriority priorities;
	@XmlElement(name = "SavedSearches", required = true)
	protected ArrayOfSavedSearch savedSearches;
	@XmlElement(name = "Scoreboards", required = true)
	protected ArrayOfScoreboard scoreboards;
	// Reuses the User type, whose primitive Id is always written even when it was never set.
	@XmlElement(name = "User", required = true)
	protected User user;
	// Unmarshalling does not enforce required, so any of these six fields may come back null.
	@XmlElement(name = "SearchMetaData", required = true)
	protected SearchMetaData searchMetaData;

	/**
	 * Gets the value of the favorites property.
	 * 
	 * @return possible object is {@link ArrayOfFavorite }
	 * 
	 */
	public ArrayOfFavorite getFavorites() {
		// The getters return the stored object itself, not a copy. Changes made through a returned
		// object show up in this configuration.
		return favorites;
	}

	/**
	 * Sets the value of the favorites property.
	 * 
	 * @param value
	 *            allowed object is {@link ArrayOfFavorite }
	 * 
	 */
	public void setFavorites(ArrayOfFavorite value) {
		this.favorites = value;
	}

	/**
	 * Gets the value of the priorities property.
	 * 
	 * @return possible object is {@link ArrayOfPriority }
	 * 
	 */
	public ArrayOfPriority getPriorities() {
		return priorities;
	}

	/**
	 * Sets the value of the priorities property.
	 * 
	 * @param value
	 *            allowed object is {@link ArrayOfPriority }
	 * 
	 */
	public void setPriorities(ArrayOfPriority value) {
		this.priorities = value;
	}

	/**
	 * Gets the value of the savedSearches property.
	 * 
	 * @return possible object is {@link ArrayOfSavedSearch }
	 * 
	 */
	public ArrayOfSavedSearch getSavedSearches() {
		return savedSearches;
	}

	/**
	 * Sets the value of the savedSearches property.
	 * 
	 * @param value
	 *            allowed object is {@link ArrayOfSavedSearch }
	 * 
	 */
	public void setSavedSearches(ArrayOfSavedSearch value) {
		this.savedSearches = value;
	}

	/**
	 * Gets the value of the scoreboards property.
	 * 
	 * @return possible object is {@link ArrayOfScoreboard }
	 * 
	 */
	public ArrayOfScoreboard getScoreboards() {
		return scoreboards;
	}

	/**
	 * Sets the value of the scoreboards property.
	 * 
	 * @param value
	 *            allowed object is {@link ArrayOfScoreboard }
	 * 
	 */
	public void setScoreboards(ArrayOfScoreboard value) {
		this.scoreboards = value;
	}

	/**
	 * Gets the value of the user property.
	 * 
	 * @return possible object is {@link User }
	 * 
	 */
	public User getUser() {
		return user;
	}

	/**
	 * Sets the value of the user property.
	 * 
	 * @param value
	 *            allowed object is {@link User }
	 * 
	 */
	public void setUser(User value) {
		this.user = value;
	}

	/**
	 * Gets the value of the searchMetaData property.
	 * 
	 * @return possible object is {@link SearchMetaData }
	 * 
	 */
	public SearchMetaData getSearchMetaData() {
		return searchMetaData;
	}

	/**
	 * Sets the value of the searchMetaData property.
	 * 
	 * @param value
	 *            allowed object is {@link SearchMetaData }
	 * 
	 */
	public void setSearchMetaData(SearchMetaData value) {
		this.searchMetaData = value;
	}

}
