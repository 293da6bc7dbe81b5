/*
 * Carries four trade flags in one packet: locked and confirmed, for both the own side and the
 * peer.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TradeStateSyncPayload(boolean ownLocked, boolean peerLocked,
                                    boolean ownConfirmed, boolean peerConfirmed)
        implements CustomPacketPayload {
    public static final Type<TradeStateSyncPayload> TYPE = new Type<>(PlayerTradeMod.id("trade_state"));
    /**
     * The four flags travel as four boolean bytes in component order, and the decoder reads them
     * by position into the constructor. Reordering the writes or the record components would swap
     * flags without any error.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeStateSyncPayload> CODEC =
            StreamCodec.of(
                    (b, p) -> {
                        // OwnLocked goes first. For example, ownLocked true with the rest false
                        // becomes the bytes 1, 0, 0, 0. Java evaluates constructor arguments left
                        // to right, which is why the four readBoolean calls land in the matching
                        // components.
                        b.writeBoolean(p.ownLocked);
                        b.writeBoolean(p.peerLocked);
                        b.writeBoolean(p.ownConfirmed);
                        b.writeBoolean(p.peerConfirmed);
                    },
                    b -> new TradeStateSyncPayload(
                            b.readBoolean(), b.readBoolean(), b.readBoolean(), b.readBoolean())
            );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
