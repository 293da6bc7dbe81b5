/*
 * Asks for the online list with no data, so the Type alone marks the request.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TradeOnlineListRequestPayload() implements CustomPacketPayload {
    public static final Type<TradeOnlineListRequestPayload> TYPE =
            new Type<>(PlayerTradeMod.id("online_list_request"));
    /**
     * Unit encodes nothing and decodes to this shared instance, so the packet body is empty.
     * Sending a new instance still works because empty records are equal.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeOnlineListRequestPayload> CODEC =
            StreamCodec.unit(new TradeOnlineListRequestPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
