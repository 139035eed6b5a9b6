// Stand-in for AE2's AECheckbox: a labelled checkbox; a click flips it and calls its change listener.
package appeng.client.gui.widgets;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

public class AECheckbox extends AbstractButton {
    private final Runnable changeListener;
    private boolean selected;

    public AECheckbox(Component message, Runnable changeListener) {
        super(0, 0, 14 + 6 * message.getString().length(), 14, message);
        this.changeListener = changeListener;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void onPress() {
        selected = !selected;
        changeListener.run();
    }
}
