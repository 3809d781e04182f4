package com.lanrobex.office.word.reader;

import java.io.IOException;

/// <summary> Abstracts access to properties by their id.
/// 
/// </summary>
public interface PropertyAccessor {
    /// <summary> Checks if the property is set.
    /// 
    /// </summary>
    /// <param name="propertyId">the id of the property
    /// </param>
    /// <returns> true if the property is set
    /// </returns>
    boolean hasProperty(int propertyId);

    /// <summary> Sets the property.
    /// 
    /// </summary>
    /// <param name="propertyId">the id of the property
    /// </param>
    void applyProperty(int propertyId);

    /// <summary> Clears the property.
    /// 
    /// </summary>
    /// <param name="propertyId">the property to clear
    /// </param>
    void removeProperty(int propertyId);

    /// <summary> Write the result.
    /// 
    /// </summary>
    /// <exception cref="System.IO.IOException">
    /// </exception>
	void commit() throws IOException;
}
