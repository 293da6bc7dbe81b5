/*
 * Sends the current trade-requests-blocked flag as a single boolean.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Syncs the "trade requests blocked" flag. */
public record TradeBlockStateSyncPayload(boolean blocked) implements CustomPacketPayload {
    /**
     * The network layer matches this payload to its codec through the Type that type() returns.
     */
    public static final Type<TradeBlockStateSyncPayload> TYPE = new Type<>(PlayerTradeMod.id("block_state_sync"));
    /**
     * Encodes the flag as one boolean byte and decodes it back, so each packet body is exactly one
     * byte long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeBlockStateSyncPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeBoolean(p.blocked),
                    buf -> new TradeBlockStateSyncPayload(buf.readBoolean())
            );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
