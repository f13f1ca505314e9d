package com.raltevio.checkkorean.domain;

/**
 * What a two-button dialog does on OK and on cancel.
 */
public interface DialogProcessor {
	/**
	 * Both are called from the dialog's button listeners on the main thread.
	 */
	void doOk();

	void doCancel();
}
