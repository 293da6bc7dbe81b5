/*
 * Carries one trade chat message as a single UTF-8 string.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TradeChatPayload(String text) implements CustomPacketPayload {
    public static final Type<TradeChatPayload> TYPE = new Type<>(PlayerTradeMod.id("trade_chat"));

    /**
     * Encodes text with STRING_UTF8 as a length prefix followed by the bytes, and rebuilds the
     * record through its constructor. An empty string encodes as a zero length with no bytes after
     * it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeChatPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, TradeChatPayload::text,
                    TradeChatPayload::new
            );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
