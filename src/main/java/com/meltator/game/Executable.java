/*
 * Single-method callback contract: an implementer runs its action on the event object it is
 * handed.
 */
package com.meltator.game;

public interface Executable {
	public void execute(final Object event);
}
