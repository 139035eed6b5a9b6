// Stand-in for AE2's PartItem: the item of a part; it makes the part through its factory.
package appeng.items.parts;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartItem;
import appeng.items.AEBaseItem;

import java.util.function.Function;

public class PartItem<T extends IPart> extends AEBaseItem implements IPartItem<T> {
    private final Function<IPartItem<T>, T> factory;

    public PartItem(Properties properties, Class<T> partClass, Function<IPartItem<T>, T> factory) {
        super(properties);
        this.factory = factory;
    }

    @Override
    public T createPart() {
        return factory.apply(this);
    }
}
