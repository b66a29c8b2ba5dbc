// Stand-in for Mekanism: MekanismConfig, the config files the mod reads.
package mekanism.common.config;

public class MekanismConfig {
	public static final ClientConfig client = new ClientConfig();
	public static final CommonConfig common = new CommonConfig();
	public static final GeneralConfig general = new GeneralConfig();
	public static final GearConfig gear = new GearConfig();

	private MekanismConfig() {
	}
}
