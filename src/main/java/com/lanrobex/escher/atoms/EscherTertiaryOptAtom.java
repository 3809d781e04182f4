/*
 * Reads and writes a tertiary property table laid out like the option table: header, one 6-byte
 * entry per property, then complex property data in entry order. After readRecord the reader sits
 * right after the last data it consumed. The offset is not moved to the end given by the declared
 * length.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherProperty;
import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.drawing.property.ComplexProperty;
import com.lanrobex.drawing.property.ExtendedProperty;
import com.lanrobex.drawing.property.handler.ArrayPropertyHandler;
import com.lanrobex.drawing.property.handler.ComplexPropertyHandler;
import com.lanrobex.drawing.property.handler.PropertyHandler;
import com.lanrobex.office.escher.records.EscherTertiaryOptRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;
import com.lanrobex.escher.util.EscherRecordFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EscherTertiaryOptAtom extends AtomRecordService{

	@Override
	public EscherAtomRecord getAtom() {
		return getTertiaryOptRecord();
	}
	public EscherTertiaryOptRecord getTertiaryOptRecord(){
		return (EscherTertiaryOptRecord)(atom);
	}
	/**
	 * Linear search for the first property with the given number; null when none matches or no
	 * atom is set.
	 */
	public EscherProperty findProperty(short propNum){
		if(atom!=null){
			Iterator<EscherProperty>iterator=((EscherTertiaryOptRecord)atom).getProperties().iterator();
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
		atom=new EscherTertiaryOptRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		// The stored length does not bound the property reads that follow.
		atom.setLength(reader.readInt());
		((EscherTertiaryOptRecord)atom).setProperties(readProperties(reader));
	}
	private List<EscherProperty> readProperties(StreamReader reader) throws IOException{
		// The count is taken from getVersion() of the atom readRecord just filled, so the header
		// must be read first.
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
			// A non-extended complex property reads as many bytes as its entry value gives. An
			// extended one lets ArrayPropertyHandler read its array data from the same position.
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
		// Only type -3806 is accepted; other types are ignored. A null argument throws
		// NullPointerException rather than installing an empty record.
		if (atom.getRecordType() == -3806)
			this.atom=atom;
	}
	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		// The header length is computed by getPropertiesLength instead of reusing the stored one.
		writer.writeInt(((EscherTertiaryOptRecord)atom).getPropertiesLength());
		Iterator<EscherProperty> iter=((EscherTertiaryOptRecord)atom).getProperties().iterator();
		while(iter.hasNext()){
			EscherProperty property=iter.next();
			PropertyHandler propHandler=new PropertyHandler(property);
			if(property instanceof ExtendedProperty)
				propHandler=new ArrayPropertyHandler((ExtendedProperty)property);
			propHandler.write(writer);
		}

		// A second pass writes complex data only after all fixed entries, the order readProperties
		// reads back.
		iter=((EscherTertiaryOptRecord)atom).getProperties().iterator();
		while(iter.hasNext()){
			EscherProperty property=iter.next();
			if(property instanceof ComplexProperty){
				ComplexPropertyHandler propHandler=new ComplexPropertyHandler((ComplexProperty)property);
				propHandler.writeData(writer);
			}
		}
	}

}
