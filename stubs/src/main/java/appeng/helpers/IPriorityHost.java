// Stand-in for AE2's IPriorityHost: a host whose storage priority the priority sub-menu edits.
package appeng.helpers;

import appeng.api.storage.ISubMenuHost;

public interface IPriorityHost extends ISubMenuHost {
    int getPriority();

    void setPriority(int newValue);
}
