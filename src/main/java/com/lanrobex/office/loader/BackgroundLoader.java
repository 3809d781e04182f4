/*
 * Runs a subclass's doWork on its own thread and reports the outcome to a LoaderListener. It calls
 * onComplete after a normal return, onCancelled when LoaderCancelledException escapes, and onError
 * for any other Throwable.
 */
package com.lanrobex.office.loader;

/**
 * 不执行加载的工作，这是子类的工作。
 * 
 */
public abstract class BackgroundLoader extends Thread
{

	protected LoaderListener listener;
	protected boolean cancelRequested;

	public BackgroundLoader(LoaderListener listener)
	{
		this.listener = listener;
	}

	public void cancel()
	{
		cancelRequested = true;
	}

	/**
	 * cancel only sets the flag; doWork must call this to stop.
	 */
	public void checkCancelled()
	{
		if (cancelRequested)
			throw new LoaderCancelledException();
	}

	public final void run()
	{
		try {
			cancelRequested = false;
			doWork();
			listener.onComplete();
		} catch (LoaderCancelledException e) {
			listener.onCancelled();
		} catch (Throwable t) {
			listener.onError(t);
		}
	}

	public abstract void doWork() throws Exception;

	public void launch()
	{
		this.start();
	}
}
