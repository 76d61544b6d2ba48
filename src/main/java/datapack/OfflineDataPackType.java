package datapack;

/**
 * The offline data packs the "离线数据包" screen lists. The type is the resource type the offline
 * data managers are registered under (1 safety inspection, 2 quality inspection).
 */
public enum OfflineDataPackType {
    SECURITY_INSPECT(1, "安全检查数据包", "安全检查项、检查标准等基础数据"),
    QUALITY_INSPECT(2, "质量检查数据包", "质量检查项、检查标准等基础数据");

    private final int type;
    private final String title;
    private final String description;

    OfflineDataPackType(int type, String title, String description) {
        this.type = type;
        this.title = title;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
