// Stand-in for Map Atlases' MapType: the kinds of map an atlas holds.
package pepjebs.mapatlases.utils;

public enum MapType {
    VANILLA
}
