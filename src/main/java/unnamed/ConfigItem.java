package unnamed;

/**
 * An entry of the server list: its id and its JSON as the list shows it, or (the other form)
 * the remark of a saved entry with its index in the stored list.
 */
public class ConfigItem {
    public final long id;
    public final String json;
    private final String remark;
    private final int index;

    public ConfigItem(long id, String json) {
        this.id = id;
        this.json = json;
        this.remark = null;
        // The id narrowed to int; ids beyond the int range wrap.
        this.index = (int) id;
    }

    public ConfigItem(String remark, int index) {
        // In this form id equals index and json is null.
        this.id = index;
        this.json = null;
        this.remark = remark;
        this.index = index;
    }

    /**
     * Null for an item built from an id and JSON.
     */
    public String getRemark() {
        return remark;
    }

    public int getIndex() {
        return index;
    }
}
