// Stand-in for AE2's ItemTerminalPart: the plain ME terminal part.
package appeng.parts.reporting;

import appeng.api.parts.IPartItem;

public class ItemTerminalPart extends AbstractTerminalPart {
    public ItemTerminalPart(IPartItem<?> partItem) {
        super(partItem);
    }
}
