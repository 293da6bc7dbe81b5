// Stand-in for Fabric API (not served here): a menu type whose client menu is built from opening data.
package net.fabricmc.fabric.api.menu.v1;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ExtendedMenuType<T extends AbstractContainerMenu, D> extends MenuType<T> {
    private final ExtendedFactory<T, D> factory;
    private final StreamCodec<? super RegistryFriendlyByteBuf, D> packetCodec;

    public ExtendedMenuType(ExtendedFactory<T, D> factory, StreamCodec<? super RegistryFriendlyByteBuf, D> packetCodec) {
        this.factory = factory;
        this.packetCodec = packetCodec;
    }

    /** Host: sends the opening data through the codec and builds the client's menu from what arrives. */
    @SuppressWarnings("unchecked")
    public T createClientMenu(int containerId, Inventory inventory, Object data) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        ((StreamCodec<RegistryFriendlyByteBuf, D>) packetCodec).encode(buf, (D) data);
        return factory.create(containerId, inventory, packetCodec.decode(buf));
    }

    public interface ExtendedFactory<T, D> {
        T create(int syncId, Inventory inventory, D data);
    }
}
