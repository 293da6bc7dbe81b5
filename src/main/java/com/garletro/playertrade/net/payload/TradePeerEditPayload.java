/*
 * Signals a peer edit and carries no fields, so the Type is the whole message.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TradePeerEditPayload() implements CustomPacketPayload {
    public static final Type<TradePeerEditPayload> TYPE = new Type<>(PlayerTradeMod.id("peer_edit"));
    /**
     * Unit writes no bytes, and decoding hands back this one shared instance rather than building
     * a new record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradePeerEditPayload> CODEC =
            StreamCodec.unit(new TradePeerEditPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
