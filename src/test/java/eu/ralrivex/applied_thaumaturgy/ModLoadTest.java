/*
 * Boots the mod through StandInLauncher and checks that its registrations reached the game and
 * AE2. It counts the mod-namespaced entries in five registries, then checks that AE2 knows the
 * essentia key type with container, import, export and external-storage strategies, a generic slot
 * capacity, and the creative cell's handler.
 */
package eu.ralrivex.applied_thaumaturgy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.behaviors.ExternalStorageStrategy;
import appeng.api.behaviors.GenericSlotCapacities;
import appeng.api.behaviors.StackExportStrategy;
import appeng.api.behaviors.StackImportStrategy;
import appeng.api.stacks.AEKeyTypes;
import appeng.api.storage.StorageCells;

import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.EssentiaContainerItemStrategy;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKeyType;
import eu.ralrivex.applied_thaumaturgy.storage.cell.CreativeEssentiaCellHandler;

import net.minecraft.core.registries.Registries;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void theLauncherLoadsEveryRegistrationOfTheMod() {
        StandInLauncher.start();
        // Exact counts: adding or removing a block, block entity type, data component, item or
        // menu means updating the matching number.
        assertEquals(4, StandInLauncher.registeredIds(Registries.BLOCK).stream()
                .filter(id -> id.getNamespace().equals(AppliedThaumaturgy.MOD_ID)).count());
        assertEquals(4, StandInLauncher.registeredIds(Registries.BLOCK_ENTITY_TYPE).stream()
                .filter(id -> id.getNamespace().equals(AppliedThaumaturgy.MOD_ID)).count());
        assertEquals(3, StandInLauncher.registeredIds(Registries.DATA_COMPONENT_TYPE).stream()
                .filter(id -> id.getNamespace().equals(AppliedThaumaturgy.MOD_ID)).count());
        assertEquals(20, StandInLauncher.registeredIds(Registries.ITEM).stream()
                .filter(id -> id.getNamespace().equals(AppliedThaumaturgy.MOD_ID)).count());
        assertEquals(3, StandInLauncher.registeredIds(Registries.MENU).stream()
                .filter(id -> id.getNamespace().equals(AppliedThaumaturgy.MOD_ID)).count());

        var type = EssentiaKeyType.INSTANCE;
        // assertSame: lookup by id must give back the singleton itself, not an equal copy.
        assertSame(type, AEKeyTypes.get(type.getId()));
        assertInstanceOf(EssentiaContainerItemStrategy.class, ContainerItemStrategy.get(type));
        assertNotNull(StackImportStrategy.get(type));
        assertNotNull(StackExportStrategy.get(type));
        assertNotNull(ExternalStorageStrategy.get(type));
        // Generic slots hold 64 units of this key type.
        assertEquals(64L, GenericSlotCapacities.getMap().get(type));
        // The handler is found from the item's default stack, so isCell must accept a freshly made
        // cell.
        assertSame(CreativeEssentiaCellHandler.INSTANCE,
                StorageCells.getHandler(ModItems.CREATIVE_ESSENTIA_CELL.get().getDefaultInstance()));
    }
}
