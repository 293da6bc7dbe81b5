/*
 * Sets the trade-requests-blocked flag. The wire format is one boolean, the same as the block
 * state sync payload, but its own Type keeps the two apart.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Sets the "trade requests blocked" flag. */
public record TradeBlockTogglePayload(boolean blocked) implements CustomPacketPayload {
    public static final Type<TradeBlockTogglePayload> TYPE = new Type<>(PlayerTradeMod.id("block_toggle"));
    /**
     * Writes the flag as one boolean byte, and the decoder reads that byte back into a new record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeBlockTogglePayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeBoolean(p.blocked),
                    buf -> new TradeBlockTogglePayload(buf.readBoolean())
            );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
