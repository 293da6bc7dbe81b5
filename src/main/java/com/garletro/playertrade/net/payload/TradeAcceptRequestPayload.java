/*
 * Carries a trade request's result: the other party's name and an accepted flag.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Result of a trade request: the other party's name and whether the request was accepted. */
public record TradeAcceptRequestPayload(String otherName, boolean accepted) implements CustomPacketPayload {
    public static final Type<TradeAcceptRequestPayload> TYPE =
            new Type<>(PlayerTradeMod.id("trade_request_result"));

    /**
     * Writes otherName then accepted, and the decoder reads them back in the same order, so
     * swapping either side would misread the buffer. For example, "Alex" with true encodes as a
     * length prefix, four UTF-8 bytes, then one boolean byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeAcceptRequestPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> { buf.writeUtf(p.otherName); buf.writeBoolean(p.accepted); },
                    buf -> new TradeAcceptRequestPayload(buf.readUtf(), buf.readBoolean())
            );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
