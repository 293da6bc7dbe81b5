/*
 * Reports that a trade has closed, with a reason string and a success flag.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TradeClosedPayload(String reason, boolean success) implements CustomPacketPayload {
    public static final Type<TradeClosedPayload> TYPE = new Type<>(PlayerTradeMod.id("trade_closed"));
    /**
     * Writes reason with writeUtf and then success as one byte, and the decoder reads them in that
     * same order. For example, an empty reason with success false takes two bytes: a zero length
     * and a zero boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeClosedPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> { buf.writeUtf(p.reason); buf.writeBoolean(p.success); },
                    buf -> new TradeClosedPayload(buf.readUtf(), buf.readBoolean())
            );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
