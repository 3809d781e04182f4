/*
 * Reads and writes a property-table record. After the 8-byte header come fixed 6-byte entries
 * (2-byte id, 4-byte value), one per property, then the variable data of the complex properties in
 * entry order. findProperty searches the parsed list. writeRecord emits entries first and data
 * second, the same two-pass order readProperties consumes.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherProperty;
import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.drawing.property.ComplexProperty;
import com.lanrobex.drawing.property.ExtendedProperty;
import com.lanrobex.drawing.property.handler.ArrayPropertyHandler;
import com.lanrobex.drawing.property.handler.ComplexPropertyHandler;
import com.lanrobex.drawing.property.handler.PropertyHandler;
import com.lanrobex.office.escher.records.EscherOptRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;
import com.lanrobex.escher.util.EscherRecordFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EscherOptAtom extends AtomRecordService{

	@Override
	public EscherAtomRecord getAtom() {
		return this.getOptRecord();
	}
	public EscherOptRecord getOptRecord(){
		return (EscherOptRecord)(atom);
	}
	/**
	 * Linear search returning the first property with the given number; null when none matches or
	 * no atom is set.
	 */
	public EscherProperty findProperty(short propNum){
		if(atom!=null){
			Iterator<EscherProperty>iterator=((EscherOptRecord)atom).getProperties().iterator();
			while(iterator.hasNext()){
				EscherProperty p=iterator.next();
				if ( p.getPropertyNumber() == propNum )
					return p;
			}
			return null;
		}
		return null;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom=new EscherOptRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		atom.setLength(reader.readInt());
		// The end is computed after the header, so it points just past the body. Assigning it
		// below also steps the reader back if the property data ran beyond the declared length.
		int endOffset=reader.offset+atom.getLength();
		((EscherOptRecord)atom).setProperties(readProperties(reader));
		// continue after the record even if the properties did not fill it
		reader.offset=endOffset;
	}
	private List<EscherProperty> readProperties(StreamReader reader) throws IOException{
		// The count comes from getVersion() of the atom just filled, so the header must be read
		// before this runs.
		int numOfProperties=atom.getVersion();
		List<EscherProperty> properties=new ArrayList<EscherProperty>();
		for(int i=0;i<numOfProperties;i++){
			short propId=reader.readShort();
			int value=reader.readInt();
			properties.add(EscherRecordFactory.createProperty(propId,value));
		}
		Iterator<EscherProperty> iter=properties.iterator();
		while(iter.hasNext()){
			EscherProperty property=iter.next();
			// For a plain complex property the entry's value is its data size: a value of 8 reads
			// the next 8 bytes. Extended properties read their own array data through the handler.
			if(property instanceof ComplexProperty){
				if(property instanceof ExtendedProperty){
					ArrayPropertyHandler arrayHandler=new ArrayPropertyHandler((ExtendedProperty)property);
					arrayHandler.readData(reader);
				}else{
					((ComplexProperty)property).setComplexData(reader.readBytes(((ComplexProperty) property).getValue()));
				}
			}
		}
		return properties;
	}
	@Override
	public void setAtom(EscherAtomRecord atom) {
		// A null argument installs an empty EscherOptRecord. A record of any type other than -4085
		// is ignored and the current atom kept.
		if(atom==null){
			this.atom=new EscherOptRecord();
		}
		else if (atom.getRecordType() == -4085){
			this.atom=atom;
		}
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		// The length comes from getPropertiesLength, not from the length stored at read time.
		writer.writeInt(((EscherOptRecord)atom).getPropertiesLength());
		Iterator<EscherProperty> iter=((EscherOptRecord)atom).getProperties().iterator();
		while(iter.hasNext()){
			EscherProperty property=iter.next();
			PropertyHandler propHandler=new PropertyHandler(property);
			if(property instanceof ExtendedProperty)
				propHandler=new ArrayPropertyHandler((ExtendedProperty)property);
			propHandler.write(writer);
		}
		// Complex data is written only after every fixed entry, matching the layout readProperties
		// expects.
		iter=((EscherOptRecord)atom).getProperties().iterator();
		while(iter.hasNext()){
			EscherProperty property=iter.next();
			if(property instanceof ComplexProperty){
				ComplexPropertyHandler propHandler=new ComplexPropertyHandler((ComplexProperty)property);
				propHandler.writeData(writer);
			}
		}
	}

}
