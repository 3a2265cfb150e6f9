/*
 * Extends AlertDialog with an int index and chainable setters, so one click listener can tell
 * which alert was answered. CommonUtils.showAlertView sets the index to its message id and reads
 * it back in the OK handler. The overridden lifecycle and key methods only call the superclass.
 */
package com.lanviren.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class MessageDialog extends AlertDialog {
	private int index = 0;

	public MessageDialog(Context context) {
		super(context);
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns this, like withMessage and withPositiveButton, so setup reads as one chain; index is
	 * 0 until set.
	 */
	public MessageDialog setIndex(int index) {
		this.index = index;
		return this;
	}

	public MessageDialog withMessage(String msg) {
		super.setMessage(msg);
		return this;
	}

	public MessageDialog withPositiveButton(String msg,
			DialogInterface.OnClickListener listener) {
		// Replaces any earlier positive button; the listener receives this dialog as its
		// DialogInterface.
		setButton(AlertDialog.BUTTON_POSITIVE, msg, listener);
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
