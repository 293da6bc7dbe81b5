/*
 * Answers a pending trade request, naming the requester by UUID and carrying whether the request
 * was accepted.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Response to a pending trade request. */
public record TradeRequestRespondPayload(UUID requester, boolean accept) implements CustomPacketPayload {
    public static final Type<TradeRequestRespondPayload> TYPE = new Type<>(PlayerTradeMod.id("trade_respond"));
    /**
     * Writes the requester UUID (16 bytes), then accept as one byte, so each packet body is 17
     * bytes. The decoder must read the UUID first and the boolean second.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeRequestRespondPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> { buf.writeUUID(p.requester); buf.writeBoolean(p.accept); },
                    buf -> new TradeRequestRespondPayload(buf.readUUID(), buf.readBoolean())
            );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
