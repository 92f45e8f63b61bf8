package com.caldazo.sm.rm.dom.type;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.Date;

/**
 * Resource type entity; most getters throw when their value was never read, and setters check
 * length or null against the limits in ResourceTypeConstants.
 */
public interface ResourceTypeValue extends EntityValue, Provisionable {
	
	/**
	 * Gets the user label for this type object
	 * @return The user label
	 * @throws OMIllegalStateException If the user label has not been initialized
	 */
	public String getUserLabel() throws OMIllegalStateException;

	/**
	 * Sets the user label for this type object
	 * @param userLabel The user label
	 * @throws OMIllegalArgumentException If length of new user label is not suitable for DB
	 */
	public void setUserLabel(String userLabel) throws OMIllegalArgumentException;

	/**
	 * Gets the naming syntax for this type object
	 * @return The naming syntax
	 * @throws OMIllegalStateException If the naming syntax has not been initialized
	 */
	public String getNamingSyntax() throws OMIllegalStateException;

	/**
	 * Sets the naming syntax for this type object
	 * @param namingSyntax The naming syntax
	 * @throws OMIllegalArgumentException if naming syntax length is not suitable for DB
	 */
	public void setNamingSyntax(String namingSyntax) throws OMIllegalArgumentException;

	/**
	 * Gets the data origin for this type object
	 * @return The data origin
	 * @throws OMIllegalStateException If the data origin has not been initialized
	 */
	public String getDataOrigin() throws OMIllegalStateException;

	/**
	 * Sets the data origin for this type object
	 * @param dataOrigin The data origin
	 * @throws OMIllegalArgumentException If length of new data origin is not suitable for DB
	 */
	public void setDataOrigin(String dataOrigin) throws OMIllegalArgumentException;
	
	/**
	 * Gets the creator of the type object
	 * @return The creator
	 * @throws OMIllegalStateException If the type creator has not been initialized
	 */
	public String getCreator() throws OMIllegalStateException;

	/**
	 * Sets the type creator
	 * @param creator The type creator
	 * @throws OMIllegalArgumentException If the length of the creator name is not valid
	 */
	public void setCreator(String creator) throws OMIllegalArgumentException;

	/**
	 * Gets the creation date of the object
	 * @return The date it was created
	 * @throws OMIllegalStateException If the creation date has not been initialized
	 */
	public Date getCreationDate() throws OMIllegalStateException;

	/**
	 * Sets the creation date of this object
	 * @param creationDate The creation date
	 * @throws OMIllegalArgumentException if date is null
	 */
	public void setCreationDate(Date creationDate) throws OMIllegalArgumentException;

	/**
	 * Gets the technology reference for this type (DOM API)
	 * @return Reference to the technology of this type
	 * @throws OMIllegalStateException When this information has not been read
	 */
	public EntityKey getTechnologyKey() throws OMIllegalStateException;
	
	/**
	 * Set the reference to  the Technology
	 * @param technologyKey (DOM key)
	 * @throws OMIllegalArgumentException if reference is null
	 */
	public void setTechnologyKey(EntityKey technologyKey) throws OMIllegalArgumentException;
	
	/**
	 * Gets the type object's description
	 * @return The description
	 * @throws OMIllegalStateException When the description has not been initialized
	 */
	public String getDescription() throws OMIllegalStateException;

	/**
	 * Sets the type object's description
	 * @param description The description
	 * @throws OMIllegalArgumentException If the length of the description is not valid
	 */
	public void setDescription(String description) throws OMIllegalArgumentException;
	
	/**
	 * Gets the package name of this type object
	 * @return The package name
	 */
	public String getPackageName();

	/**
	 * Sets the package name
	 * @param packagename The package name
	 */
	public void setPackageName(String packagename);
	
	/**
	 * Gets the reference to the parent of this type object
	 * @return The parent reference
	 * @throws OMIllegalStateException if there is no parent information
	 */
	public EntityKey getParentKey() throws OMIllegalStateException;

	/**
	 * Sets the reference to the parent
	 * @param key The parent reference
	 * @throws OMIllegalArgumentException if key is null or invalid
	 */
	public void setParentKey(EntityKey key) throws OMIllegalArgumentException;

	/**
	 * Gets the discoverable flag
	 * @return The discoverable flag
	 */
	public Boolean isDiscoverable();
	
	/**
	 * Sets the discovery flag for this type object
	 * @param discoverable the discoverable flag
	 * @throws OMIllegalArgumentException if flag is null
	 */
	public void setDiscoverable(Boolean discoverable) throws OMIllegalArgumentException;
	
	/**
	 * Gets the resource delete enumerator of the type
	 * @return the enumerator
	 * @throws OMIllegalStateException if there is no info about this attribute
	 */
	public Integer getResourceDeleteNumber() throws OMIllegalStateException;
	
	/**
	 * Sets the resource delete enumerator for this type object
	 * @param number the new value
	 * @throws OMIllegalArgumentException if number is null
	 */
	public void setResourceDeleteNumber(Integer number) throws OMIllegalArgumentException;
	
	/**
	 * Gets the resource type's username
	 * @return the username
	 */
	public String getUserName();
	
	/**
	 * Sets the resource type's username
	 * @param username the name to set
	 */
	public void setUserName(String username);
	
	/**
	 * Gets the name of the total resource of this type object
	 * @return the name
	 */
	public String getTotalResourceName();
	
	/**
	 * Gets the key of the total resource related to this type object
	 * @return The key
	 */
	public Integer getTotalResourceKey();

	/**
	 * Sets the total resource name
	 * @param totalResourceName The name to set
	 */
	public void setTotalResourceName(String totalResourceName);

	/**
	 * Sets the total resource key
	 * @param totalResourceKey The key of the total resource
	 */
	public void setTotalResourceKey(Integer totalResourceKey);

	/**
	 * Stores the rollup levels to type's persistent storage in text format
	 * @param levels the rollup levels
	 */
	public void storeRollupLevels(RollupLevel[] levels);
	
	/**
	 * Deserializes and returns the array of rollup levels for this type
	 * @return The rollup levels for this type
	 */
	public RollupLevel[] extractRollupLevels();
	
	/**
	 * Stores an array of base resource types to type's persistent storage
	 * @param list the base resource types
	 */
	public void storeBaseResourceTypes(ResourceTypeKey[] list);
	
	/**
	 * Returns a list of base resource types for this type
	 * @return the base resource types
	 */
	public ResourceTypeKey[] extractBaseResourceTypes();

	/**
	 * Returns the list of base resource roles (resource used for this type)
	 * @return the base resource roles
	 */
	public String[] extractBaseResourceRoles();
	
	/**
	 * Stores the list of base resource roles
	 * @param list the base resource roles
	 */
	public void storeBaseResourceRoles(String[] list);
	
	/**
	 * Gets the index number of time zone
	 * @return The index
	 */
	public int getTZIndex();
	
	/**
	 * Sets the index of the time zone
	 * @param index the index
	 */
	public void setTZIndex(int index);
	
	/**
	 * Gets the index number of geographical information
	 * @return The index
	 */
	public int getGIIndex();
	
	/**
	 * Sets the index of geographical information
	 * @param index the index
	 */
	public void setGIIndex(int index);

	/**
	 * Gets the index number of tags
	 * @return the index number
	 */
	public int getTagsIndex();
	
	/**
	 * Sets the index of the tags
	 * @param index the index
	 */
	public void setTagsIndex(int index);
	
	/**
	 * Gets the human-readable type of this resource type
	 * @return the type
	 */
	public Type getType();
	
	/**
	 * Sets the human-readable type of this resource type's resources
	 * @param type the type to set
	 */
	public void setType(Type type);
	
	/**
	 * Tells whether this type is composite or not
	 * @return True if this is a composite resource type
	 */
	public boolean isComposite();
	
	/**
	 * Tells whether resource names are to be naturally ordered according to their hierarchy
	 * @return True if this is a hierarchical resource type
	 */
	public boolean isHierarchical();

	/**
	 * Returns all type's attributes
	 * @return the attributes
	 */
	public RTAttribute[] getAttributes();

	/**
	 * Replaces every attribute of this type at once.
	 */
	public void setAttributes(RTAttribute[] attrs);
	
	/**
	 * Counts the parents found for the given key; throws when that information is not available.
	 */
	public int getNumberOfParents(Integer key) throws OMIllegalStateException;
	
	/**
	 * Kind of a resource type, stored as a single letter: H, R or C.
	 */
	public static enum Type {
		HIERARCHICAL,
		REGULAR,
		COMPOSITE;
		
		/**
		 * Gives the letter used for storage; it must stay in step with fromChar, toString and
		 * fromString.
		 */
		public char toChar() {
			switch (this) {
			case HIERARCHICAL:
				return 'H';
			case COMPOSITE:
				return 'C';
			case REGULAR:
				return 'R';
			}
			
			// Every constant is handled above, so this only runs if a constant is added without a
			// case.
			throw new IllegalStateException("Impossible state");
		}
		
		/**
		 * Accepts either case, so 'h' and 'H' both give HIERARCHICAL.
		 */
		public static Type fromChar(char c) {
			switch (Character.toUpperCase(c)) {
			case 'H':
				return HIERARCHICAL;
			case 'R':
				return REGULAR;
			case 'C':
				return COMPOSITE;
			}
			
			// Any other letter is rejected instead of falling back to a default.
			throw new IllegalArgumentException("Invalid resource type type char " + c);
		}
		
		/**
		 * Returns the one-letter code rather than the constant name, so name() and toString()
		 * differ, and fromString reads this form back.
		 */
		public String toString() {
			switch (this) {
			case HIERARCHICAL:
				return "H";
			case COMPOSITE:
				return "C";
			case REGULAR:
				return "R";
			}
			
			throw new IllegalStateException("Impossible state");
		}
		
		/**
		 * Accepts only a string of length one with a known letter in either case; a null string
		 * fails with NullPointerException.
		 */
		public static Type fromString(final String str) {
			char c;
			
			if (str.length() == 1) {
				c = str.charAt(0);
				switch (Character.toUpperCase(c)) {
				case 'H':
					return HIERARCHICAL;
				case 'R':
					return REGULAR;
				case 'C':
					return COMPOSITE;
				}
			}
			
			// Longer, empty or unknown strings all end here, with the whole input in the message.
			throw new IllegalArgumentException("Invalid resource type type char " + str);
		}
	}
}
