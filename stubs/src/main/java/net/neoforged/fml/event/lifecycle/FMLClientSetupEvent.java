// Stand-in for FML's FMLClientSetupEvent: posted on the mod bus when the client side sets up.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
