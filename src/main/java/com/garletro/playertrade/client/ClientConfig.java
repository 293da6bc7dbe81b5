/*
 * Keeps the trade UI preferences (badge corner, sound flag, a newest-first list of recent trader
 * UUIDs and a favorites set) in static fields and mirrors them to playertrade.properties in the
 * Fabric config directory. Getters and the recent/favorite mutators load the file once, on first
 * use. Every setter then rewrites the whole file at once. Malformed lines, unknown keys and
 * unparsable values are skipped, so the values already held stay in place.
 */
package com.garletro.playertrade.client;

import com.garletro.playertrade.PlayerTradeMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Per-player UI preferences stored client-side. Simple key=value file
 * under config/playertrade.properties. No network state here — only UX prefs.
 */
public final class ClientConfig {
    public enum Corner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;
        /**
         * Cycles through the corners in declaration order and wraps around, e.g. BOTTOM_RIGHT
         * (ordinal 3) gives (3 + 1) % 4 = 0, which is TOP_LEFT.
         */
        public Corner next() {
            Corner[] v = values();
            return v[(ordinal() + 1) % v.length];
        }
        public String label() {
            return switch (this) {
                case TOP_LEFT -> "Top-Left";
                case TOP_RIGHT -> "Top-Right";
                case BOTTOM_LEFT -> "Bottom-Left";
                case BOTTOM_RIGHT -> "Bottom-Right";
            };
        }
    }

    private static Corner badgeCorner = Corner.BOTTOM_RIGHT;
    private static boolean soundsEnabled = true;
    private static final int RECENT_MAX = 10;
    /**
     * Newest first; addRecentTrader trims it to RECENT_MAX, but load does not, so a longer list
     * read from the file stays until the next add.
     */
    private static final List<UUID> recentTraders = new ArrayList<>();
    /**
     * Insertion order is kept, so the saved file lists favorites in the order they were added; a
     * favorite that is toggled off and on again moves to the end.
     */
    private static final Set<UUID> favorites = new LinkedHashSet<>();

    /**
     * Becomes true when a load starts, so a missing or unreadable file is never read a second
     * time.
     */
    private static boolean loaded = false;

    private ClientConfig() {}

    public static Corner badgeCorner() { if (!loaded) load(); return badgeCorner; }
    public static void setBadgeCorner(Corner c) { badgeCorner = c; save(); }

    public static boolean soundsEnabled() { if (!loaded) load(); return soundsEnabled; }
    public static void setSoundsEnabled(boolean v) { soundsEnabled = v; save(); }

    /**
     * Returns a copy, so callers cannot change the stored list without a save.
     */
    public static List<UUID> recentTraders() { if (!loaded) load(); return new ArrayList<>(recentTraders); }
    public static void addRecentTrader(UUID uuid) {
        if (!loaded) load();
        // Removing first turns a repeat into a move to the front: [A, B, C] plus B gives [B, A,
        // C], and an eleventh distinct UUID pushes the oldest off the end.
        recentTraders.remove(uuid);
        recentTraders.add(0, uuid);
        while (recentTraders.size() > RECENT_MAX) recentTraders.remove(recentTraders.size() - 1);
        save();
    }

    public static Set<UUID> favorites() { if (!loaded) load(); return new LinkedHashSet<>(favorites); }
    public static boolean isFavorite(UUID uuid) { if (!loaded) load(); return favorites.contains(uuid); }
    public static void toggleFavorite(UUID uuid) {
        if (!loaded) load();
        // remove returns false when the UUID is absent, so this one call adds a missing UUID or
        // removes a present one.
        if (!favorites.remove(uuid)) favorites.add(uuid);
        save();
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("playertrade.properties");
    }

    private static void load() {
        // Set before the file is read, so a failed read leaves the defaults and is not retried.
        loaded = true;
        Path p = file();
        if (!Files.exists(p)) return;
        try {
            for (String line : Files.readAllLines(p)) {
                // Splits at the first '=' only; lines without one are ignored, and a value may
                // itself contain '='.
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String k = line.substring(0, eq).trim();
                String v = line.substring(eq + 1).trim();
                switch (k) {
                    case "badgeCorner" -> {
                        // An unknown corner name leaves the current corner unchanged.
                        try { badgeCorner = Corner.valueOf(v); } catch (IllegalArgumentException ignored) {}
                    }
                    // Any value other than a case-insensitive "true" reads as false.
                    case "soundsEnabled" -> soundsEnabled = Boolean.parseBoolean(v);
                    case "recent" -> {
                        recentTraders.clear();
                        // An empty value splits to one empty string, which UUID.fromString
                        // rejects, so "recent=" loads as an empty list.
                        for (String s : v.split(",")) {
                            try { recentTraders.add(UUID.fromString(s)); } catch (IllegalArgumentException ignored) {}
                        }
                    }
                    case "favorites" -> {
                        favorites.clear();
                        for (String s : v.split(",")) {
                            try { favorites.add(UUID.fromString(s)); } catch (IllegalArgumentException ignored) {}
                        }
                    }
                }
            }
        } catch (IOException e) {
            PlayerTradeMod.LOGGER.warn("Failed to read client config: {}", e.toString());
        }
    }

    /**
     * Writes all four keys in a fixed order and replaces the file; on an I/O error it logs, and
     * the in-memory values stay as they are.
     */
    private static void save() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("badgeCorner=").append(badgeCorner.name()).append('\n');
            sb.append("soundsEnabled=").append(soundsEnabled).append('\n');
            sb.append("recent=").append(joinUuids(recentTraders)).append('\n');
            sb.append("favorites=").append(joinUuids(favorites)).append('\n');
            Files.writeString(file(), sb.toString());
        } catch (IOException e) {
            PlayerTradeMod.LOGGER.warn("Failed to write client config: {}", e.toString());
        }
    }

    /**
     * Joins with commas and adds no trailing comma; an empty collection gives an empty string,
     * which load reads back as empty.
     */
    private static String joinUuids(Iterable<UUID> items) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (UUID u : items) {
            if (!first) sb.append(',');
            sb.append(u.toString());
            first = false;
        }
        return sb.toString();
    }
}
