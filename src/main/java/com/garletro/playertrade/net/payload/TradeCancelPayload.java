/*
 * Signals a trade cancel with no data of its own, so the packet's Type alone carries the meaning.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TradeCancelPayload() implements CustomPacketPayload {
    public static final Type<TradeCancelPayload> TYPE = new Type<>(PlayerTradeMod.id("trade_cancel"));
    /**
     * StreamCodec.unit writes no bytes and decodes to this one shared instance. This works because
     * a record with no components equals every other instance of it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeCancelPayload> CODEC =
            StreamCodec.unit(new TradeCancelPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
