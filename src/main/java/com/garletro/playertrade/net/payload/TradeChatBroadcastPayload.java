/*
 * Carries a trade chat line together with its sender's name, as two UTF-8 strings.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TradeChatBroadcastPayload(String senderName, String text) implements CustomPacketPayload {
    public static final Type<TradeChatBroadcastPayload> TYPE =
            new Type<>(PlayerTradeMod.id("trade_chat_broadcast"));

    /**
     * Composite encodes senderName and then text with STRING_UTF8, each prefixed by its length,
     * and rebuilds the record through the canonical constructor in the same order. A string longer
     * than the codec's limit fails to encode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeChatBroadcastPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, TradeChatBroadcastPayload::senderName,
                    ByteBufCodecs.STRING_UTF8, TradeChatBroadcastPayload::text,
                    TradeChatBroadcastPayload::new
            );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
