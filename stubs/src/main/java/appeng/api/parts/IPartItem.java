// Stand-in for AE2's IPartItem: an item that places a part of type P.
package appeng.api.parts;

public interface IPartItem<P extends IPart> {
    P createPart();
}
