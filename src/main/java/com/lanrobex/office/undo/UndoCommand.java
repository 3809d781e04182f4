/*
 * Serializable base for undoable actions, which subclasses complete by implementing undo, redo and
 * clear.
 */
package com.lanrobex.office.undo;

import java.io.Serializable;

public abstract class UndoCommand implements Serializable {

  private static final long serialVersionUID = 1L;


  public abstract void clear();


  public abstract void redo();


  public abstract void undo();

}
