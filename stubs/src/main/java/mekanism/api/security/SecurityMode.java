// Stand-in for Mekanism: SecurityMode, who may use a secured block or frequency.
package mekanism.api.security;

public enum SecurityMode {
	PUBLIC, PRIVATE, TRUSTED
}
