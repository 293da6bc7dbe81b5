// Stand-in for Fabric API (not served here): player join, leave and death events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public final class ServerPlayerEvents {
    public static final Event<Join> JOIN = new Event<>(listeners -> player ->
            listeners.forEach(l -> l.onJoin(player)));
    public static final Event<Leave> LEAVE = new Event<>(listeners -> player ->
            listeners.forEach(l -> l.onLeave(player)));
    /** False if any listener says false. */
    public static final Event<AllowDeath> ALLOW_DEATH = new Event<>(listeners -> (player, source, amount) ->
            listeners.stream().allMatch(l -> l.allowDeath(player, source, amount)));

    private ServerPlayerEvents() {}

    public interface Join {
        void onJoin(ServerPlayer player);
    }

    public interface Leave {
        void onLeave(ServerPlayer player);
    }

    public interface AllowDeath {
        boolean allowDeath(ServerPlayer player, DamageSource damageSource, float damageAmount);
    }
}
