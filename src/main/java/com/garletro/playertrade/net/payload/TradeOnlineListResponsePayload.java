package com.garletro.playertrade.net.payload;

import com.garletro.playertrade.PlayerTradeMod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The players the asker could send a trade request to, answering the online list request. */
public record TradeOnlineListResponsePayload(List<Entry> entries) implements CustomPacketPayload {
    /**
     * One player the asker may pick: the UUID addresses the request, the name is only for display.
     */
    public record Entry(UUID uuid, String name) {}

    public static final Type<TradeOnlineListResponsePayload> TYPE =
            new Type<>(PlayerTradeMod.id("online_list_response"));

    /**
     * The count goes first, then each entry's UUID and name; the reader takes them back in that
     * order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeOnlineListResponsePayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The count goes first as a VarInt, so an empty list writes just 0 and the
                        // reader builds an empty list.
                        buf.writeVarInt(p.entries.size());
                        for (Entry e : p.entries) { buf.writeUUID(e.uuid()); buf.writeUtf(e.name()); }
                    },
                    buf -> {
                        // Entries come back in the order they were written, so the list order the
                        // server chose is kept.
                        int n = buf.readVarInt();
                        List<Entry> entries = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) entries.add(new Entry(buf.readUUID(), buf.readUtf()));
                        return new TradeOnlineListResponsePayload(entries);
                    }
            );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
