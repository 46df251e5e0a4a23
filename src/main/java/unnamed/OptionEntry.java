/*
 * Holds one option's label, description, item strings and selection flag. The constructor turns
 * null arguments into an empty string or a one-element array holding an empty string, so the label
 * and description are never null.
 */
package unnamed;

public final class OptionEntry {
    private String label = "";
    private String description = "";
    private String[] items = new String[]{ "" };

    private boolean selected = false;

    public OptionEntry(String label, String description, String[] items) {
        if(label != null)
            this.label = label;
        else
            this.label = "";

        if(description != null)
            this.description = description;
        else
            this.description = "";

        if(items != null)
            this.items = items;
        else
            this.items = new String[]{ "" };
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getItem(int index) {
        // Out-of-range indexes give an empty string instead of throwing; index 3 on a three-item
        // array returns "".
        if(index < 0 || index >= this.items.length) {
            return "";
        }

        return this.items[index];
    }

    public final int getItemCount() {
        return this.items.length;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
