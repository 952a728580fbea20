/*
 * Deep-copies a list by serializing it into an in-memory byte array and reading it straight back,
 * so the elements of the result are rebuilt from bytes rather than shared with the original.
 */
package com.evlatra.qiyun.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 深复制工具类
 */
public class DeepCopyUtils {

    @SuppressWarnings("unchecked")
    public static List deepCopy(List list) {
        try {
            // 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // The list and every object it reaches must be Serializable. Otherwise writeObject
            // throws NotSerializableException, which is an IOException, and the method returns
            // null.
            oos.writeObject(list);

            // 将流序列化成对象
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            return (List)ois.readObject();
        } catch (IOException e) {
            LogUtils.logError(e.toString());
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            LogUtils.logError(e.toString());
            e.printStackTrace();
        }

        // Both failures are logged and then end here, so callers must be ready for a null result.
        return null;
    }
}
