/*
 * Holds a drawing group record as four header ints and an array of id clusters. idClusterCount and
 * pairs are set separately, so nothing here keeps the count equal to pairs.length, and
 * EscherDggAtom writes both exactly as stored.
 */
package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * Drawing group record (0xF006): four header ints (largest shape id, cluster count, shapes
 * saved, drawings saved) followed by the id clusters as pairs.
 */
public class EscherDggRecord extends EscherAtomRecord {
	private int shapeIdMax;
	private int idClusterCount;
	private int shapesSaved;
	private int drawingsSaved;
	/**
	 * The array is stored without copying, and it must be non-null before the record is written.
	 */
	private FileIdCluster[] pairs;

	public int getShapeIdMax() {
		return shapeIdMax;
	}

	public void setShapeIdMax(int shapeIdMax) {
		this.shapeIdMax = shapeIdMax;
	}

	public int getIdClusterCount() {
		return idClusterCount;
	}

	public void setIdClusterCount(int idClusterCount) {
		this.idClusterCount = idClusterCount;
	}

	public int getShapesSaved() {
		return shapesSaved;
	}

	public void setShapesSaved(int shapesSaved) {
		this.shapesSaved = shapesSaved;
	}

	public int getDrawingsSaved() {
		return drawingsSaved;
	}

	public void setDrawingsSaved(int drawingsSaved) {
		this.drawingsSaved = drawingsSaved;
	}

	public FileIdCluster[] getPairs() {
		return pairs;
	}

	public void setPairs(FileIdCluster[] pairs) {
		this.pairs = pairs;
	}

	/**
	 * A cluster is fixed by its constructor and has no setters, so changing one means building a
	 * new instance.
	 */
	public static class FileIdCluster {
		private int drawingGroupId;
		private int shapeIdsUsed;

		public FileIdCluster(int drawingGroupId, int shapeIdsUsed) {
			this.drawingGroupId = drawingGroupId;
			this.shapeIdsUsed = shapeIdsUsed;
		}

		public int getDrawingGroupId() {
			return drawingGroupId;
		}

		public int getShapeIdsUsed() {
			return shapeIdsUsed;
		}
	}
}
