/*
 * Abstract base whose only member is a public, mutable enabled flag.
 */
package app.base;

abstract public class ToggleBase {
	public boolean enabled;
}
