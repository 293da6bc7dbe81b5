/*
 * Signals a trade confirm with no fields, so only its Type identifies it.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TradeConfirmPayload() implements CustomPacketPayload {
    public static final Type<TradeConfirmPayload> TYPE = new Type<>(PlayerTradeMod.id("trade_confirm"));
    /**
     * Unit writes no bytes on encode and returns this one instance on decode, since every instance
     * of a record with no components is equal.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeConfirmPayload> CODEC =
            StreamCodec.unit(new TradeConfirmPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
