/*
 * Checks that EssentiaKey equality depends on the aspect. A GenericStack of 7 AER must round-trip
 * through writeTag and readTag. A key written with writeToPacket must be read back equal by its
 * type's readFromPacket. The registries come from a fresh TestWorld level.
 */
package eu.ralrivex.applied_thaumaturgy.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import appeng.api.stacks.GenericStack;

import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;

import eu.ralrivex.applied_thaumaturgy.TestWorld;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class EssentiaKeyTest {
    @Test
    void keysOfTwoAspectsDifferAndAKeySurvivesSavingAndSending() {
        var registries = new TestWorld().level.registryAccess();
        var aer = new EssentiaKey(TTAspects.AER);
        assertNotEquals(aer, new EssentiaKey(TTAspects.IGNIS));

        var saved = GenericStack.writeTag(registries, new GenericStack(aer, 7));
        assertEquals(new GenericStack(aer, 7), GenericStack.readTag(registries, saved));

        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        aer.writeToPacket(buf);
        assertEquals(aer, aer.getType().readFromPacket(buf));
    }
}
