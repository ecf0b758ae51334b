package org.galranex.canvas;

import org.galranex.canvas.slot.Slot;

/**
 * Tells a click handler about the click.
 */
public class ClickInformation {

    private final Slot clickedSlot;

    /**
     * @param clickedSlot the slot that was clicked
     */
    public ClickInformation(Slot clickedSlot) {
        this.clickedSlot = clickedSlot;
    }

    /**
     * Gets the slot that was clicked.
     *
     * @return the {@link org.galranex.canvas.slot.Slot}
     */
    public Slot getClickedSlot() {
        return clickedSlot;
    }
}
