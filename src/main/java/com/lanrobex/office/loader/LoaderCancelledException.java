/*
 * Unchecked signal thrown by checkCancelled, which BackgroundLoader.run turns into onCancelled.
 */
package com.lanrobex.office.loader;

@SuppressWarnings("serial")
public class LoaderCancelledException extends RuntimeException
{

}
