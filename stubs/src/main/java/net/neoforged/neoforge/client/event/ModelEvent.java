// Stand-in for NeoForge's ModelEvent: RegisterAdditional keeps the extra models that mods ask to be baked.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event implements IModBusEvent {
    public static class RegisterAdditional extends ModelEvent {
        private static final Set<ModelResourceLocation> MODELS = new LinkedHashSet<>();

        public void register(ModelResourceLocation model) {
            synchronized (MODELS) { MODELS.add(model); }
        }

        /**
         * This getter exists only in this stub; it copies the models in the order they were first
         * registered.
         */
        public static List<ModelResourceLocation> getModels() {
            synchronized (MODELS) { return List.copyOf(MODELS); }
        }
    }
}
