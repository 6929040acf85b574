/*
 * Declares one no-argument callback, onUpdate, for implementers to supply.
 */
package com.dz.tt.Interface;

public interface OnMessageUpdateListener
{
	public void onUpdate();
}
