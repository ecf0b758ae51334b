package org.galranex.canvas.slot;

/**
 * Options for the clicks a slot takes, stored by {@link SlotSettings}.
 */
public class ClickOptions {
}
