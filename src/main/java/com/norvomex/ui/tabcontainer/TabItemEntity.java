/*
 * Holds the string resource for a tab's label and the image resources for its normal and selected
 * states, all read by TabContainer.
 */
package com.norvomex.ui.tabcontainer;

public class TabItemEntity {
    public int text;
    public int icon;
    public int selectedIcon;

    public TabItemEntity() {}

    public TabItemEntity(int text, int icon, int selectedIcon) {
        this.text = text;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }
}
