/*
 * Captures a token from the subclass at construction; checkValidity throws
 * ConcurrentModificationException once currentToken returns something different.
 */
package com.lanrobex.office.util;

import java.util.ConcurrentModificationException;

public abstract class ValidityGuard
{

  /**
   * Set during the superclass constructor, before any subclass fields are initialized, so
   * currentToken must not rely on them.
   */
  private final int validityToken = currentToken();

  protected ValidityGuard()
  {

  }

  /**
   * 确保当前TOKEN与创建时一致，否则抛出ConcurrentModificationException
   */
  protected final void checkValidity()
  {
    if (validityToken != currentToken()) {
      throw new ConcurrentModificationException();
    }
  }

  protected abstract int currentToken();
}
