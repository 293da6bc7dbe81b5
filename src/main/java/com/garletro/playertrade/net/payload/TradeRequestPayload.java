/*
 * Asks to trade with the player whose UUID is in target.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A trade request aimed at the player with the target UUID. */
public record TradeRequestPayload(UUID target) implements CustomPacketPayload {
    public static final Type<TradeRequestPayload> TYPE = new Type<>(PlayerTradeMod.id("trade_request"));
    /**
     * The body is the UUID alone, written as two longs, so every packet is exactly 16 bytes, and
     * the decoder reads the same two longs back.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeRequestPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeUUID(p.target),
                    buf -> new TradeRequestPayload(buf.readUUID())
            );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
