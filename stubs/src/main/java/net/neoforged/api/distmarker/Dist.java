// Stand-in for FML's Dist: the two sides a class may be loaded on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
