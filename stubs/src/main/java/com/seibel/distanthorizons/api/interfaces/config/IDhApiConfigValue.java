// Stand-in for Distant Horizons: IDhApiConfigValue, one DH setting that an API user may override.
package com.seibel.distanthorizons.api.interfaces.config;

public interface IDhApiConfigValue<T> {
	/** The override if set, else the default. */
	T getValue();

	void setValue(T value);

	/** Drops the override, so the default applies again. */
	void clearValue();
}
