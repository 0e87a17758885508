package cn.com.prinofen.util;

import java.lang.reflect.Method;

/**
 * 反射调用辅助类
 */
public final class ReflectionInvoker {


    public ReflectionInvoker(Object target) {
        this.target = target;
        // target is checked right after it is assigned, so every instance method can rely on a
        // non-null target.
        if (null == target) {
            throw new NullPointerException();
        }
    }

    private final Object target;


    /**
     * 反射调用替换 class.getMethod()
     * 兼容 public和非public
     *
     * @param classObject 需要搜索的类
     * @param methodName  方法名
     * @param classes     参数
     * @return 返回对应的method
     */
    public static Method findMethod(Class<?> classObject, final String methodName, Class<?>... classes) {
        Method method = null;
        // Walks up the superclasses and returns the nearest declaration. Methods declared on
        // Object itself and on interfaces are never found, and null is returned when nothing
        // matches.
        while (classObject != Object.class) {
            try {
                method = classObject.getDeclaredMethod(methodName, classes);
                break;
            } catch (Exception e) {
                classObject = classObject.getSuperclass();
            }
        }
        return method;
    }

    /**
     * 查找目标对象的类中 methodName 对应的方法
     *
     * @param methodName 方法名
     * @param classes    参数
     * @return 返回对应的method
     */
    public Method findMethod(final String methodName, Class<?>... classes) {
        return findMethod(target.getClass(), methodName, classes);
    }

    /**
     * 反射调用方法
     *
     * @param method
     * @param params
     * @return
     * @throws Exception
     */
    public Object invokeMethod(final Method method, Object... params) throws Exception {
        // A null from findMethod shows up here as NoSuchMethodException.
        if (null == method) throw new NoSuchMethodException();
        method.setAccessible(true);
        return method.invoke(target, params);
    }

}
