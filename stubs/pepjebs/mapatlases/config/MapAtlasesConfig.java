// Stand-in for Map Atlases' config: the marker type that pins are written with.
package pepjebs.mapatlases.config;

import java.util.concurrent.atomic.AtomicReference;

public final class MapAtlasesConfig {

    /** An empty id turns pins off. */
    public static final AtomicReference<String> pinMarkerId = new AtomicReference<>("map_atlases:pin");

    private MapAtlasesConfig() {}
}
