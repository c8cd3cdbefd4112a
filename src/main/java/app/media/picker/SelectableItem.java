/*
 * Mutable holder that pairs a display name with a selected flag, read and written through plain
 * getters and setters.
 */
package app.media.picker;

public class SelectableItem {

    public String name;
    public boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int pos) {
    }




}
