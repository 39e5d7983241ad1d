// Stand-in for Minecraft's ColumnPos: a block column's x and z.
package net.minecraft.server.level;

public record ColumnPos(int x, int z) {}
