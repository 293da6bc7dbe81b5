/*
 * Carries a single locked flag for a trade.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TradeLockPayload(boolean locked) implements CustomPacketPayload {
    public static final Type<TradeLockPayload> TYPE = new Type<>(PlayerTradeMod.id("trade_lock"));
    /**
     * Writes locked as one boolean byte and decodes it into a new record, so the packet body is
     * always one byte long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeLockPayload> CODEC =
            StreamCodec.of((b, p) -> b.writeBoolean(p.locked),
                           b -> new TradeLockPayload(b.readBoolean()));
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
