// Stand-in for FML's IModBusEvent: marks events that are posted on mod buses, not on the game bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
