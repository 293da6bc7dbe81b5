/*
 * Keeps a server-wide log of completed trades in the overworld's saved data. Each entry names both
 * players and the stacks each one gave, and it is filed under both players' UUIDs, newest first,
 * with at most MAX_PER_PLAYER entries per player. The codec decodes the map into mutable lists and
 * encodes the live map as it stands. record marks the data dirty, so the game writes it on its
 * next save.
 */
package com.garletro.playertrade.trade;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.garletro.playertrade.PlayerTradeMod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class TradeHistoryData extends SavedData {
    /**
     * One completed trade. aGave is what player a put in and bGave is what player b put in; the
     * session manager fills both lists with non-empty copies only.
     */
    public record Entry(
            long timestampMs,
            UUID a, String aName, List<ItemStack> aGave,
            UUID b, String bName, List<ItemStack> bGave
    ) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.LONG.fieldOf("ts").forGetter(Entry::timestampMs),
                UUIDUtil.CODEC.fieldOf("a").forGetter(Entry::a),
                Codec.STRING.fieldOf("aName").forGetter(Entry::aName),
                Codec.list(ItemStack.OPTIONAL_CODEC).fieldOf("aGave").forGetter(Entry::aGave),
                UUIDUtil.CODEC.fieldOf("b").forGetter(Entry::b),
                Codec.STRING.fieldOf("bName").forGetter(Entry::bName),
                Codec.list(ItemStack.OPTIONAL_CODEC).fieldOf("bGave").forGetter(Entry::bGave)
        ).apply(inst, Entry::new));
    }

    public static final int MAX_PER_PLAYER = 100;

    /**
     * Keyed by player UUID. The same Entry object sits in both traders' lists.
     */
    private final Map<UUID, List<Entry>> byPlayer;

    public TradeHistoryData() {
        this(new HashMap<>());
    }

    public TradeHistoryData(Map<UUID, List<Entry>> initial) {
        // decoded maps and lists are immutable; keep mutable copies so new entries can be recorded
        this.byPlayer = new HashMap<>();
        initial.forEach((uuid, entries) -> this.byPlayer.put(uuid, new ArrayList<>(entries)));
    }

    /**
     * Map keys are written as UUID strings. Decoding goes through the copying constructor, so the
     * loaded lists can be appended to.
     */
    public static final Codec<TradeHistoryData> CODEC = Codec.unboundedMap(
            UUIDUtil.STRING_CODEC,
            Codec.list(Entry.CODEC)
    ).xmap(TradeHistoryData::new, data -> data.byPlayer);

    /**
     * The no-argument constructor supplies an empty log when nothing has been saved yet.
     */
    public static final SavedDataType<TradeHistoryData> TYPE = new SavedDataType<>(
            PlayerTradeMod.id("trade_history"),
            TradeHistoryData::new,
            CODEC,
            DataFixTypes.SAVED_DATA_RANDOM_SEQUENCES
    );

    /**
     * Callers pass the overworld so that every dimension shares one log. computeIfAbsent loads the
     * saved log or creates an empty one.
     */
    public static TradeHistoryData get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Returns a read-only view that is empty for a player with no trades. It wraps the live list,
     * so later records show up in it.
     */
    public List<Entry> historyFor(UUID uuid) {
        return Collections.unmodifiableList(byPlayer.getOrDefault(uuid, Collections.emptyList()));
    }

    public void record(Entry entry) {
        appendCapped(entry.a(), entry);
        appendCapped(entry.b(), entry);
        setDirty();
    }

    /**
     * Inserts at the front so index 0 is always the newest entry, then trims from the end. For
     * example, a list holding 100 entries grows to 101 after the add, and the loop removes index
     * 100, the oldest.
     */
    private void appendCapped(UUID uuid, Entry entry) {
        List<Entry> list = byPlayer.computeIfAbsent(uuid, k -> new ArrayList<>());
        list.add(0, entry);
        while (list.size() > MAX_PER_PLAYER) {
            list.remove(list.size() - 1);
        }
    }
}
