/*
 * Contact search scopes, each with an int code and a display name. Only the name has a getter.
 */
package app.enums;

public enum ContactScope {
    // 全部
    All(0,"全部"),
    //项目
    DEPT(1, "项目"),
    //工程
    PROJ(2,"工程"),
    // 联系人
    CONTACTS(3, "联系人"),
    // 群组
    GROUP(4, "群组"),
    // 聊天记录
    CHAT(5, "聊天记录");


    /**
     * The codes run from 0 for All to 5 for CHAT, so each equals the constant's ordinal().
     */
    private int value;
    private String name;
    ContactScope(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
