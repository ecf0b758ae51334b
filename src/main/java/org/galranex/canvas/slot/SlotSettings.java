package org.galranex.canvas.slot;

import org.bukkit.inventory.ItemStack;
import org.galranex.canvas.template.ItemStackTemplate;
import org.galranex.canvas.template.StaticItemTemplate;

/**
 * Holds settings which can be applied to a slot.
 */
public class SlotSettings {

    private ClickOptions clickOptions;
    private Slot.ClickHandler clickHandler;
    private ItemStackTemplate itemTemplate;

    /**
     * Package-private, so code outside org.galranex.canvas.slot can obtain instances only through
     * builder().
     */
    SlotSettings(ClickOptions clickOptions,
                 Slot.ClickHandler clickHandler, 
                 ItemStackTemplate itemTemplate) {
        this.clickOptions = clickOptions;
        this.clickHandler = clickHandler;
        this.itemTemplate = itemTemplate;
    }

    /**
     * Gets the click options.
     *
     * @return the {@link org.galranex.canvas.slot.ClickOptions}
     */
    public ClickOptions getClickOptions() {
        return clickOptions;
    }

    /**
     * Gets the click handler.
     *
     * @return the {@link org.galranex.canvas.slot.Slot.ClickHandler}
     */
    public Slot.ClickHandler getClickHandler() {
        return clickHandler;
    }

    /**
     * Gets the {@link ItemStack} template used for generating the
     * slot's {@link ItemStack}.
     *
     * @return the {@link org.galranex.canvas.template.ItemStackTemplate}
     */
    public ItemStackTemplate getItemTemplate() {
        return itemTemplate;
    }

    /**
     * Returns a Builder to construct a SlotSettings instance.
     *
     * @return the instance builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The secondary mutable class for SlotSettings.
     *
     * Properties that are not set stay null.
     */
    public static class Builder {
        
        private ClickOptions clickOptions;
        private Slot.ClickHandler clickHandler;
        private ItemStackTemplate itemTemplate;
        
        /**
         * Private so that builder() is the only way to get a builder.
         */
        private Builder() {}

        /**
         * Sets the click options to apply to a Slot.
         *
         * @param clickOptions the {@link ClickOptions}
         * @return the builder instance
         */
        public Builder clickOptions(ClickOptions clickOptions) {
            this.clickOptions = clickOptions;
            return this;
        }

        /**
         * Sets the click handler to apply to a Slot.
         *
         * @param clickHandler the {@link org.galranex.canvas.slot.Slot.ClickHandler}
         * @return the builder instance
         */
        public Builder clickHandler(Slot.ClickHandler clickHandler) {
            this.clickHandler = clickHandler;
            return this;
        }

        /**
         * Sets the item to apply to a Slot. This sets the item template to a
         * new instance of StaticItemTemplate with the given ItemStack.
         *
         * @param itemStack the {@link ItemStack}
         * @return the builder instance
         */
        public Builder item(ItemStack itemStack) {
            // A null item clears the template rather than wrapping null in a StaticItemTemplate.
            // Because item and itemTemplate write the same field, whichever is called last wins.
            return itemTemplate(itemStack == null
                    ? null
                    : new StaticItemTemplate(itemStack));
        }

        /**
         * Sets the item to apply to a Slot.
         *
         * @param itemTemplate the {@link org.galranex.canvas.template.ItemStackTemplate}
         * @return the builder instance
         */
        public Builder itemTemplate(ItemStackTemplate itemTemplate) {
            this.itemTemplate = itemTemplate;
            return this;
        }

        /**
         * Instantiates a new SlotSettings with the given properties.
         *
         * @return an instance of SlotSettings
         */
        public SlotSettings build() {
            // The builder can be reused. Each build call takes a snapshot of the current fields,
            // and instances built from it share the same handler and template objects.
            return new SlotSettings(clickOptions, clickHandler, itemTemplate);
        }
    }
}
