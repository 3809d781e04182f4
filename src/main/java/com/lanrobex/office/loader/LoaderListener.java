/*
 * Callbacks that BackgroundLoader.run invokes on its worker thread to report a task's outcome.
 */
package com.lanrobex.office.loader;

public interface LoaderListener
{

	void onError(Throwable e);

	void onProgress(int percent);

	/**
	 * 当任务被取消时调用的回调。
	 */
	void onCancelled();

	/**
	 * 通知任务已成功完成。
	 */
	void onComplete();

}
