// Stand-in for Jade's IPluginConfig: the plugin toggles (nothing here reads them).
package snownee.jade.api.config;

public interface IPluginConfig {
}
