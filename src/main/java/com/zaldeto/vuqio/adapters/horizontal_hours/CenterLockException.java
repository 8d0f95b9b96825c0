/*
 * Checked exception thrown when the centre-lock scroll view has no child container to fill.
 */
package com.zaldeto.vuqio.adapters.horizontal_hours;

public class CenterLockException extends Exception {
	public CenterLockException() {
	}
	public CenterLockException(String message) {
		super(message);
	}
}
