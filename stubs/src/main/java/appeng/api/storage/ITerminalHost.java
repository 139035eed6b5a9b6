// Stand-in for AE2's ITerminalHost: what a terminal menu reads from its host.
package appeng.api.storage;

import appeng.api.util.IConfigManager;

public interface ITerminalHost extends ISubMenuHost {
    MEStorage getInventory();

    ILinkStatus getLinkStatus();

    IConfigManager getConfigManager();
}
