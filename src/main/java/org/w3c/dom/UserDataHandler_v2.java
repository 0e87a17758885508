package org.w3c.dom;

/**
 * UserData 事件接口.
 */
public interface UserDataHandler_v2 {
    /**
     * 节点被拷贝操作时触发.
     */
    public static final short NODE_CLONED = 1;

    /**
     * 节点被导入操作时触发.
     */
    public static final short NODE_IMPORTED = 2;

    /**
     * 节点被删除操作时触发.
     */
    public static final short NODE_DELETED = 3;

    /**
     * 节点名称重命名操作时触发.
     */
    public static final short NODE_RENAMED = 4;

    /**
     * 节点被改变父节点操作时触发.
     */
    public static final short NODE_ADOPTED = 5;

    /**
     * 事件处理函数的定义.
     * @param operation 触发事件的操作类型
     * @param key UserData的关键字
     * @param data 关键字定义的用户数据
     * @param src 操作的源节点
     * @param dst 操作的目标节点
     */
    void handle(short operation, String key, Object data, Node src, Node dst);
}
