// Stand-in for Mojang's datafixer Type: only named where the block entity type takes a null one.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
