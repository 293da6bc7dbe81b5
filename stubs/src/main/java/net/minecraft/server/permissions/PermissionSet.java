// Stand-in for Minecraft (not served here): the permissions of a command source.
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
