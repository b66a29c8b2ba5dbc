// Stand-in for Mekanism: SecurityMode.
package mekanism.api.security;

public class SecurityMode {
}
