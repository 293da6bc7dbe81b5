/*
 * Announces an incoming trade request with the requester's UUID and name.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** An incoming trade request, with the requester's UUID and name. */
public record TradeRequestIncomingPayload(UUID requesterUuid, String requesterName) implements CustomPacketPayload {
    /**
     * type() returns this Type so the network layer can match the payload to CODEC.
     */
    public static final Type<TradeRequestIncomingPayload> TYPE =
            new Type<>(PlayerTradeMod.id("trade_request_incoming"));

    /**
     * Encodes requesterUuid as 16 bytes, then requesterName as a length-prefixed UTF-8 string, and
     * decodes them in the same order into a new record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeRequestIncomingPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> { buf.writeUUID(p.requesterUuid); buf.writeUtf(p.requesterName); },
                    buf -> new TradeRequestIncomingPayload(buf.readUUID(), buf.readUtf())
            );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
