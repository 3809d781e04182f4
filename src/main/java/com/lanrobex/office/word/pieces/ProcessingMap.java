package com.lanrobex.office.word.pieces;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * This is a special kind of position map that has an callback that every value goes through when it is read.
 */
public class ProcessingMap extends PositionMap {

	/**
	 * Called on every non-null value returned by getValue.
	 */
	public interface Preparator {
		public void process(Object value);
	}

	private Preparator preparator;

	@Override
	public Object get(int pos) {
		return getValue(pos);
	}

	public ProcessingMap() {
	}

	public ProcessingMap(Preparator preparator) {
		this.preparator = preparator;
	}

	@Override
	public Serializable getValue(int pos) {
		Serializable result = super.getValue(pos);
		if (result != null) {
			// Fails with NullPointerException if the map was built without a preparator.
			preparator.process(result);
		}
		return result;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// The preparator is written after the tree and must be read in the same order.
		preparator = (Preparator) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(preparator);
	}
}
