// Stand-in for Minecraft (not served here): the kind of a menu, registered by id.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    protected MenuType() {}
}
