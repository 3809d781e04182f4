/*
 * Maps record type numbers to concrete record objects and to the service that reads or writes each
 * one, and picks a property class from a property id. On reading, ContainerRecordService calls
 * createContainer or createRecord for each child. createContainer in turn runs a new
 * ContainerRecordService over the nested children, so the whole tree is parsed by this mutual
 * recursion. On writing, wrapAtom pairs an atom already in memory with its service without
 * touching any stream. createRecord and wrapAtom list the same type numbers. If one of them
 * changes without the other, an atom is written by a different service than the one that read it.
 */
package com.lanrobex.escher.util;

import com.lanrobex.io.StreamReader;
import com.lanrobex.escher.meta.PropertyNames;
import com.lanrobex.escher.ContainerRecord;
import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.escher.EscherProperty;
import com.lanrobex.core.escher.data.EscherClientDataRecord;
import com.lanrobex.core.escher.data.BlipStoreEntryData;
import com.lanrobex.core.escher.data.EscherDgRecord;
import com.lanrobex.core.escher.data.EscherClientTextboxRecord;
import com.lanrobex.core.escher.data.EscherChildAnchorRecord;
import com.lanrobex.core.escher.data.EscherClientAnchorRecord;
import com.lanrobex.core.escher.data.EscherDggRecord;
import com.lanrobex.office.escher.records.EscherBlobRecord;
import com.lanrobex.office.escher.records.EscherSplitMenuColorsRecord;
import com.lanrobex.office.escher.records.EscherSpgrRecord;
import com.lanrobex.office.escher.records.EscherSpRecord;
import com.lanrobex.office.escher.records.EscherOptRecord;
import com.lanrobex.office.escher.records.EscherTertiaryOptRecord;
import com.lanrobex.escher.atoms.EscherClientDataAtom;
import com.lanrobex.escher.atoms.BlipStoreEntryAtom;
import com.lanrobex.escher.atoms.EscherClientAnchorAtom;
import com.lanrobex.escher.atoms.EscherDgAtom;
import com.lanrobex.escher.atoms.EscherBlobAtom;
import com.lanrobex.escher.atoms.EscherSplitMenuColorsAtom;
import com.lanrobex.escher.atoms.EscherSpgrAtom;
import com.lanrobex.escher.atoms.EscherSpAtom;
import com.lanrobex.escher.atoms.EscherOptAtom;
import com.lanrobex.escher.atoms.EscherTertiaryOptAtom;
import com.lanrobex.escher.atoms.EscherClientTextboxAtom;
import com.lanrobex.escher.atoms.EscherChildAnchorAtom;
import com.lanrobex.escher.atoms.EscherDggAtom;
import com.lanrobex.escher.containers.EscherBStoreContainer;
import com.lanrobex.escher.containers.EscherDgContainer;
import com.lanrobex.escher.containers.EscherDggContainer;
import com.lanrobex.escher.containers.EscherGenericContainer;
import com.lanrobex.escher.containers.EscherSolverContainer;
import com.lanrobex.escher.containers.EscherSpContainer;
import com.lanrobex.escher.containers.EscherSpgrContainer;
import com.lanrobex.drawing.property.BooleanProperty;
import com.lanrobex.drawing.property.ChoiceProperty;
import com.lanrobex.drawing.property.ComplexProperty;
import com.lanrobex.drawing.property.ExtendedProperty;
import com.lanrobex.drawing.property.RgbProperty;
import com.lanrobex.drawing.property.SimpleProperty;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.escher.container.ContainerRecordService;

import java.io.IOException;

public class EscherRecordFactory {

	/**
	 * Runs the service's read over the reader and returns the atom the service then holds.
	 */
	private static EscherAtomRecord readAtomService(AtomRecordService erService,
			StreamReader reader ) throws IOException {
		erService.readRecord(reader);
		return erService.getAtom();
	}

	/**
	 * Runs the container service's read, which also reads all nested children, and returns the
	 * filled container.
	 */
	private static ContainerRecord readContainerService(
			ContainerRecordService erService, StreamReader reader) throws IOException {
		erService.readRecord(reader);
		return erService.getContainer();
	}

	/**
	 * Only the low 14 bits of propId select the property type; the full propId, flag bits
	 * included, is still passed to each property's constructor.
	 */
	public static EscherProperty createProperty(short propId, int value) {
		EscherProperty property;
		
		short propNum = (short) (propId & 0x3FFF);
		// the high bit of the id marks a complex property
		boolean isComplex = (propId & 0xFFFF8000) != 0;

		// propId is a short, so in the test above it is sign-extended to int. Any negative id,
		// such as -32508, gives a nonzero mask and counts as complex. Any non-negative id counts
		// as simple. Bit 14 is dropped from propNum and is not tested.
		byte propType = PropertyNames.getPropertyType(propNum);

		// A simple property takes its class from the type looked up in PropertyNames; a type not
		// listed falls back to SimpleProperty.
		if (!isComplex) {
			switch (propType) {
			case 2:
				property = new BooleanProperty(propId, value);
				break;

			case 3:
				property = new RgbProperty(propId, value);
				break;

			case 4:
				property = new ChoiceProperty(propId, value);

				break;

			default:
				property = new SimpleProperty(propId, value);
				break;
			}
		} else {

			// For a complex property only one type gives ExtendedProperty; every other type,
			// including those that pick a class above, gives ComplexProperty.
			switch (propType) {
			case 6:
				property = new ExtendedProperty(propId, value);
				break;

			default:
				property = new ComplexProperty(propId, value);
				break;
			}
		}
		return property;
	}

	/**
	 * The caller leaves the reader at the start of the record header. Each case pairs a fresh
	 * empty record with its service and lets the service read it, so the stream moves past however
	 * much that service reads.
	 */
	public static EscherAtomRecord createRecord(short type, StreamReader reader)
			throws IOException {

		EscherAtomRecord record;
		// Type numbers are kept as negative shorts because the type is read as a signed short.
		switch (type) {
		case -4090:
			EscherDggAtom dggService = new EscherDggAtom();
			dggService.setAtom(new EscherDggRecord());
			record = readAtomService(dggService, reader);
			break;

		case -4089:
			BlipStoreEntryAtom bseService = new BlipStoreEntryAtom();
			bseService.setAtom(new BlipStoreEntryData());
			record = readAtomService(bseService, reader);
			break;

		case -4088:
			EscherDgAtom dgService = new EscherDgAtom();
			dgService.setAtom(new EscherDgRecord());
			record = readAtomService(dgService, reader);
			break;

		case -4087:
			EscherSpgrAtom spgrService = new EscherSpgrAtom();
			spgrService.setAtom(new EscherSpgrRecord());
			record = readAtomService(spgrService, reader);
			break;

		case -4086:
			EscherSpAtom spService = new EscherSpAtom();
			spService.setAtom(new EscherSpRecord());
			record = readAtomService(spService, reader);
			break;

		case -4085:
			EscherOptAtom optService = new EscherOptAtom();
			optService.setAtom(new EscherOptRecord());
			record = readAtomService(optService, reader);
			break;

		case -4083:
			EscherClientTextboxAtom clientTextboxService = new EscherClientTextboxAtom();
			clientTextboxService.setAtom(new EscherClientTextboxRecord());
			record = readAtomService(clientTextboxService, reader);
			break;

		case -4081:
			EscherChildAnchorAtom childAnchorService = new EscherChildAnchorAtom();
			childAnchorService.setAtom(new EscherChildAnchorRecord());
			record = readAtomService(childAnchorService, reader);
			break;

		case -4080:
			EscherClientAnchorAtom clientAnchorService = new EscherClientAnchorAtom();
			clientAnchorService.setAtom(new EscherClientAnchorRecord());
			record = readAtomService(clientAnchorService, reader);
			break;

		case -4079:
			EscherClientDataAtom clientDataService = new EscherClientDataAtom();
			clientDataService.setAtom(new EscherClientDataRecord());
			record = readAtomService(clientDataService, reader);
			break;

		case -3810:
			EscherSplitMenuColorsAtom splitMenuColorsService = new EscherSplitMenuColorsAtom();
			splitMenuColorsService.setAtom(new EscherSplitMenuColorsRecord());
			record = readAtomService(splitMenuColorsService, reader);
			break;
			
		case -3806:
			EscherTertiaryOptAtom opt3Service = new EscherTertiaryOptAtom();
			opt3Service.setAtom(new EscherTertiaryOptRecord());
			System.out.println("3rdOPT IN escherUtil line 123");
			record = readAtomService(opt3Service, reader);
			break;

		// A type not listed is still read, through the blob service, so an unknown record does not
		// stop the parse.
		default:
			EscherBlobAtom unknownEscherRecordAtomService = new EscherBlobAtom();
			unknownEscherRecordAtomService.setAtom(new EscherBlobRecord());
			record = readAtomService(unknownEscherRecordAtomService, reader);
			break;
		}
		return record;
	}
	
	/**
	 * Used on the write path: it chooses the service class by the atom's own record type and
	 * attaches the given atom without copying or reading anything.
	 */
	public static AtomRecordService wrapAtom(EscherAtomRecord atom) {

		AtomRecordService record;
		// The cases and their order of classes match createRecord, so an atom goes back out
		// through the same service kind that read it.
		switch (atom.getRecordType()) {
		case -4090:
			EscherDggAtom dggService = new EscherDggAtom();
			dggService.setAtom(atom);
			record = dggService;
			break;

		case -4089:
			BlipStoreEntryAtom bseService = new BlipStoreEntryAtom();
			record = bseService;
			bseService.setAtom(atom);
			break;

		case -4088:
			EscherDgAtom dgService = new EscherDgAtom();
			dgService.setAtom(atom);
			record = dgService;
			break;

		case -4087:
			EscherSpgrAtom spgrService = new EscherSpgrAtom();
			spgrService.setAtom(atom);
			record = spgrService;
			break;

		case -4086:
			EscherSpAtom spService = new EscherSpAtom();
			spService.setAtom(atom);
			record = spService;
			break;

		case -4085:
			EscherOptAtom optService = new EscherOptAtom();
			optService.setAtom(atom);
			record = optService;
			break;

		case -4083:
			EscherClientTextboxAtom clientTextboxService = new EscherClientTextboxAtom();
			clientTextboxService.setAtom(atom);
			record = clientTextboxService;
			break;

		case -4081:
			EscherChildAnchorAtom childAnchorService = new EscherChildAnchorAtom();
			childAnchorService.setAtom(atom); 
			record = childAnchorService;
			break;

		case -4080:
			EscherClientAnchorAtom clientAnchorService = new EscherClientAnchorAtom();
			clientAnchorService.setAtom(atom);
			record = clientAnchorService;
			break;

		case -4079:
			EscherClientDataAtom clientDataService = new EscherClientDataAtom();
			clientDataService.setAtom(atom);
			record = clientDataService;
			break;

		case -3810:
			EscherSplitMenuColorsAtom splitMenuColorsService = new EscherSplitMenuColorsAtom();
			splitMenuColorsService.setAtom(atom);
			record = splitMenuColorsService;
			break;
			
		case -3806:
			EscherTertiaryOptAtom opt3Service = new EscherTertiaryOptAtom();
			opt3Service.setAtom(atom);
			record = opt3Service;
			break;

		default:
			EscherBlobAtom unknownEscherRecordAtomService = new EscherBlobAtom();
			unknownEscherRecordAtomService.setAtom(atom);
			record = unknownEscherRecordAtomService;
			break;
		}
		return record;
	}

	/**
	 * A single ContainerRecordService is built up front; each case only chooses which container
	 * class it fills.
	 */
	public static ContainerRecord createContainer(short type,
			StreamReader reader) throws IOException {
		ContainerRecordService containerService = new ContainerRecordService();
		ContainerRecord container;
		// Every case reads the header and children the same way; the type only decides the
		// container class, so a new type needs just one more case.
		switch (type) {
		case -4096:
			containerService.setContainer(new EscherDggContainer());
			container = readContainerService(containerService, reader);
			break;
		case -4095:
			containerService.setContainer(new EscherBStoreContainer());
			container = readContainerService(containerService, reader);
			break;
		case -4094:
			containerService.setContainer(new EscherDgContainer());
			container = readContainerService(containerService, reader);
			break;
		case -4093:
			containerService.setContainer(new EscherSpgrContainer());
			container = readContainerService(containerService, reader);
			break;
		case -4092:
			containerService.setContainer(new EscherSpContainer());
			container = readContainerService(containerService, reader);
			break;
		case -4091:
			containerService.setContainer(new EscherSolverContainer());
			container = readContainerService(containerService, reader);
			break;
		// A container type not listed is still read in full, into a generic container.
		default:
			containerService.setContainer(new EscherGenericContainer());
			container = readContainerService(containerService, reader);
			break;
		}

		return container;
	}

}
