// Stand-in for Jade: IPluginConfig.
package snownee.jade.api.config;

public class IPluginConfig {
}
