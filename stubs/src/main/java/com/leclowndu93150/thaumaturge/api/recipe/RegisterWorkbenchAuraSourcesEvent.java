// Stand-in for Thaumaturge's RegisterWorkbenchAuraSourcesEvent: posted on Thaumaturge's mod bus; each source registered joins Thaumaturge's list.
package com.leclowndu93150.thaumaturge.api.recipe;

import com.leclowndu93150.thaumaturge.Thaumaturge;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterWorkbenchAuraSourcesEvent extends Event implements IModBusEvent {
    public RegisterWorkbenchAuraSourcesEvent() { Thaumaturge.markAuraSourcesPosted(); }

    public void register(IWorkbenchAuraSource source) { Thaumaturge.addAuraSource(source); }
}
