// Stand-in for Minecraft's ChatFormatting: the colours this mod's replies use.
package net.minecraft;

public enum ChatFormatting {
    GRAY, GREEN, YELLOW
}
