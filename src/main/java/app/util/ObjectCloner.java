/*
 * Makes a deep copy by writing the object to an in-memory byte array and reading it back as a new
 * object graph. Every object reachable from it must be Serializable, or writeObject fails. Any
 * exception is printed and null is returned. The finally block closes all four streams quietly on
 * both paths.
 */
package app.util;

import com.blankj.utilcode.util.CloseUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象工具类
 * 	1  对实体Bean对象实现深度克隆复制。
 *  2  Bean对象所属类以及其成员属性所属类，都必须实现Serializable接口序列化
 */
public class ObjectCloner {

    /**
     * 通过序列化实现深度克隆
     *
     * @param obj 被拷贝的实体bean对象
     * @return 克隆后的实体bean对象，失败时为null
     */
    public static <T extends Serializable> T clone(T obj) {
        T cloneObj = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            // 写入字节流
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            //分配内存,写入原始对象,生成新对象
            bais = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(bais);
            // 返回生成的新对象
            cloneObj = (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	CloseUtils.closeIOQuietly(baos, oos, bais, ois);
        }
        return cloneObj;
    }

}
