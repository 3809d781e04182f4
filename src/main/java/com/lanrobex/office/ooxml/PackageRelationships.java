package com.lanrobex.office.ooxml;

import java.io.Serializable;
import java.util.zip.ZipFile;

/**
 * This class reads and holds the list of root relationships for an
 * OOXML Package. These relationships link the package
 * to documents within the package for specific roles, such as the
 * office document part and the core properties part.
 */
public class PackageRelationships extends PackageRelationshipsReader implements Serializable {
	private static final long serialVersionUID = 1889303611232588297L;

	protected String officeDocumentType;
	protected String corePropertiesType;
	
	/**
	 * Builds the two root relationships in memory. Each role string must match its lookup below
	 * exactly for the type fields to resolve.
	 */
	public PackageRelationships (String officeDocumentLoc, String corePropType)
	{
		this.addRelationship(officeDocumentLoc,
				"officeDocument/2006/relationships/officeDocument",
				null);

		this.addRelationship(corePropType,
				"package/2006/relationships/metadata/core-properties",
				null);
		
		// These lookups run after both addRelationship calls, so each one can see its own entry.
		this.officeDocumentType = findIdByPartName("officeDocument/2006/relationships/officeDocument");
		this.corePropertiesType = findIdByPartName("package/2006/relationships/metadata/core-properties");
	}

	/**
	 * Reads the root relationships from the package zip, then resolves the same two roles.
	 */
	public PackageRelationships(ZipFile aFile) throws Exception{
		super(aFile);
		
		this.officeDocumentType = findIdByPartName("officeDocument/2006/relationships/officeDocument");
		this.corePropertiesType = findIdByPartName("package/2006/relationships/metadata/core-properties");
	}

	public String getCorePropertiesType() {
		return corePropertiesType;
	}
	public String getOfficeDocumentType() {
		return officeDocumentType;
	}
	
}
