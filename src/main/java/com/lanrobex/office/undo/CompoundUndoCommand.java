/*
 * Groups several undo commands into one. redo replays them in push order, and undo reverses them
 * from last to first, so each child is undone against the state its later siblings left.
 */
package com.lanrobex.office.undo;

import java.util.ArrayList;

public class CompoundUndoCommand extends UndoCommand {

  private static final long serialVersionUID = 3933857942463561535L;

  ArrayList<UndoCommand> commands;


  public CompoundUndoCommand() {
    super();
    commands = new ArrayList<UndoCommand>();
  }


  public void push(UndoCommand c) {
    commands.add(c);
  }


  public void clear() {
    // Clears the children newest first, then empties the list.
    for (int i = commands.size() - 1; i >= 0; i--) {
      UndoCommand cmd = commands.get(i);
      cmd.clear();
    }
    commands.clear();
  }


  public Object findLast(Class<?> c) {
    UndoCommand rc = null;
    // Scans from newest to oldest and returns the most recently pushed command of the given class
    // or a subclass, or null if none matches.
    for (int i = commands.size() - 1; i >= 0; i--) {
      UndoCommand cmd = commands.get(i);
      if (c.isInstance(cmd)) {
        rc = cmd;
        break;
      }
    }
    return rc;
  }


  public void redo() {
    for (int i = 0; i < commands.size(); i++) {
      UndoCommand cmd = commands.get(i);
      cmd.redo();
    }
  }


  public void undo() {
    for (int i = commands.size() - 1; i >= 0; i--) {
      UndoCommand cmd = commands.get(i);
      cmd.undo();
    }
  }

}
