/*
 * Names the current trade peer by UUID and display name.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Identifies the current trade peer by UUID and name. */
public record TradePeerInfoPayload(UUID peerUuid, String peerName) implements CustomPacketPayload {
    public static final Type<TradePeerInfoPayload> TYPE = new Type<>(PlayerTradeMod.id("peer_info"));
    /**
     * Writes peerUuid as two longs (16 bytes), then peerName with writeUtf. The decoder reads the
     * UUID before the name, so both sides must keep this order or the name bytes would be read as
     * part of the UUID.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradePeerInfoPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> { buf.writeUUID(p.peerUuid); buf.writeUtf(p.peerName); },
                    buf -> new TradePeerInfoPayload(buf.readUUID(), buf.readUtf())
            );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
