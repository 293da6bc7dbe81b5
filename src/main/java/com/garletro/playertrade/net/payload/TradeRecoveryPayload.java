/*
 * Carries the number of stacks recovered, for a recovery toast.
 */
package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Recovery toast carrying the number of recovered stacks. */
public record TradeRecoveryPayload(int stackCount) implements CustomPacketPayload {
    public static final Type<TradeRecoveryPayload> TYPE =
            new Type<>(PlayerTradeMod.id("recovery_toast"));
    /**
     * StackCount is sent as a VarInt, so small counts stay short: 3 takes one byte and 200 takes
     * two, while any negative value takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeRecoveryPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, TradeRecoveryPayload::stackCount,
                    TradeRecoveryPayload::new
            );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
