// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.fml.loading;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;

/**
 * The stand-in's start: loads the mods through {@link StandInLoader}, starts the server level and
 * the client with one player, and prints what each mod registered.
 */
public final class StandInLauncher {
    private StandInLauncher() {
    }

    public static void main(String[] args) {
        StandInGame game = StandInGame.start();
        for (String modId : StandInLoader.loadMods().keySet()) {
            System.out.println("Loaded mod " + modId);
            for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
                for (Identifier id : registry.keySet()) {
                    if (id.getNamespace().equals(modId)) {
                        System.out.println("  " + registry.key().location().getPath() + " " + id);
                    }
                }
            }
            for (Identifier id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
                CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id);
                if (id.getNamespace().equals(modId)) {
                    System.out.println("  creative tab " + id + " \"" + tab.getDisplayName().getString() + "\": "
                            + tab.getDisplayItems());
                }
            }
        }
        System.out.println("Server level started; player at " + game.player().getX() + ", " + game.player().getY()
                + ", " + game.player().getZ() + "; client joined");
    }
}
