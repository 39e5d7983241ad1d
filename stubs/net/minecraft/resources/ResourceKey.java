// Stand-in for Minecraft's ResourceKey: here only the key of a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {}
