/*
 * Stand-in for the navigation SDK's BndNav, which can't be had here. It holds only the members that
 * JNDKSafetyNex calls: the constructor, which keeps the context, and the GPS-disabled alert. The
 * build compiles it with the library and leaves it out of the jar: an app has the real SDK.
 */
package com.benomad.android.wrapper;

import android.app.AlertDialog;
import android.content.Context;

public class BndNav {

	protected Context m_Context;

	public BndNav(Context prmContext) {
		m_Context = prmContext;
	}

	/**
	 * Tells the user that GPS is off.
	 */
	protected void createGpsDisabledAlert() {
		new AlertDialog.Builder(m_Context)
			.setTitle("GPS")
			.setMessage("GPS is disabled.")
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
}
