// Stand-in for FML's IConfigSpec: what a mod container accepts as a config.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
