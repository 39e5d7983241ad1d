// Stand-in for FML's FMLEnvironment: the physical side, set by the host that loads the mod.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {

    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
