/*
 * Holds trade requests in memory, with at most one pending request per target, keyed by the
 * target's UUID and stamped with its creation time. It also holds cooldowns per ordered requester
 * and target pair. A request stays live for EXPIRE_MS after put. Each reader tests that age
 * itself, and sweepExpired clears leftovers in bulk.
 */
package com.garletro.playertrade.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TradeRequestRegistry {
    private static final Map<UUID, UUID> PENDING = new HashMap<>();
    private static final Map<UUID, Long> CREATED_AT = new HashMap<>();
    public static final long EXPIRE_MS = 30_000L;
    public static final long COOLDOWN_MS = 10_000L;
    private TradeRequestRegistry() {}

    public static void put(UUID requester, UUID target) {
        // A second put for the same target replaces the earlier requester and restarts the clock.
        // Callers check pendingFor first to avoid that.
        PENDING.put(target, requester);
        CREATED_AT.put(target, System.currentTimeMillis());
    }

    /**
     * Returns the requester only if it matches the stored one and the request is still live. A
     * match removes the entry whether it is live or expired, while a mismatch leaves the entry
     * alone.
     */
    public static UUID consume(UUID target, UUID requester) {
        UUID stored = PENDING.get(target);
        if (stored == null || !stored.equals(requester)) return null;
        Long t = CREATED_AT.get(target);
        if (t == null || System.currentTimeMillis() - t > EXPIRE_MS) {
            PENDING.remove(target);
            CREATED_AT.remove(target);
            return null;
        }
        PENDING.remove(target);
        CREATED_AT.remove(target);
        return stored;
    }

    public static void purge(UUID uuid) {
        PENDING.remove(uuid);
        CREATED_AT.remove(uuid);
        // Also drops any request this player made to others, not just requests aimed at them.
        PENDING.values().removeIf(v -> v.equals(uuid));
        String marker = uuid.toString();
        // Pair keys hold both UUIDs, so a substring test clears cooldowns where the player is
        // either the requester or the target.
        COOLDOWNS.keySet().removeIf(k -> k.contains(marker));
    }

    public static void sweepExpired() {
        long now = System.currentTimeMillis();
        CREATED_AT.entrySet().removeIf(e -> {
            if (now - e.getValue() > EXPIRE_MS) {
                PENDING.remove(e.getKey());
                return true;
            }
            return false;
        });
        COOLDOWNS.entrySet().removeIf(e -> e.getValue() <= now);
    }

    private static final Map<String, Long> COOLDOWNS = new HashMap<>();

    private static String pairKey(UUID requester, UUID target) {
        return requester.toString() + "|" + target.toString();
    }

    public static long cooldownRemaining(UUID requester, UUID target) {
        Long expires = COOLDOWNS.get(pairKey(requester, target));
        if (expires == null) return 0L;
        long left = expires - System.currentTimeMillis();
        if (left <= 0L) { COOLDOWNS.remove(pairKey(requester, target)); return 0L; }
        return left;
    }

    public static void setCooldown(UUID requester, UUID target) {
        COOLDOWNS.put(pairKey(requester, target), System.currentTimeMillis() + COOLDOWN_MS);
    }

    public static boolean hasPendingTo(UUID requester, UUID target) {
        UUID stored = PENDING.get(target);
        if (stored == null || !stored.equals(requester)) return false;
        Long t = CREATED_AT.get(target);
        // An age of exactly EXPIRE_MS still counts as live, matching the > test in consume.
        return t != null && System.currentTimeMillis() - t <= EXPIRE_MS;
    }

    public static UUID pendingFor(UUID target) {
        UUID stored = PENDING.get(target);
        if (stored == null) return null;
        Long t = CREATED_AT.get(target);
        if (t == null || System.currentTimeMillis() - t > EXPIRE_MS) {
            PENDING.remove(target);
            CREATED_AT.remove(target);
            return null;
        }
        return stored;
    }
}
