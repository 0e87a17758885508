/*
 * Serializes a request object into XML bytes. The outer wrap reads the command path from the
 * request class's RequestObject annotation and builds one root element, or a chain of nested
 * elements, from it. It then passes the innermost element and the request to XMLWrapper.wrap. That
 * method reflects over the declared fields in Order sequence and skips hidden or unset ones. It
 * writes simple values as CDATA, recurses into ValueObject types, and expands arrays through
 * convertArrayToXMLArray, which calls wrap again for structured items. XMLUtil.transfer then
 * writes the finished document into an in-memory stream.
 */
package com.huawei.nd.xml;

import android.text.TextUtils;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.annotation.ValueObject;
import com.huawei.nd.exception.UnknownTypeException;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 用于序列化请求对象：把对象序列化成XML文档 .
 */
public class NDWrapper {

        /**
         * 标签名.
         */
        static final String TAG = NDWrapper.class.getName();/*$non-sec*/

        /**
         * 进行请求对象的序列化，输出XML文档.
         * @param request 请求文档
         * @return XML文档字节流
         * @throws UnknownTypeException 未知类型的异常
         * @throws IOException IO异常
         * @throws IllegalAccessException 访问限制异常
         */
        public static ByteArrayOutputStream wrap(final NDRequest request) throws UnknownTypeException, IOException, IllegalAccessException {
            // 创建XML文档
            Document xmlDoc = DocumentHelper.createDocument();
            // 获取cmd类型
            String cmd = request.getRequest().getClass().getAnnotation(RequestObject.class).command();
            Element cmdElement = null;
            // A slash after the first character splits the command into nested elements, so "a/b"
            // yields <a><b/></a> and the innermost element receives the fields.
            if (cmd.indexOf("/") > 0) {
                String cmdList[] = cmd.split("\\/");
                for (String cmdE : cmdList) {
                    if (cmdElement == null) {
                        // The first segment becomes the document root, and each later segment is
                        // added as a child of the element created just before it.
                        cmdElement = xmlDoc.addElement(cmdE);
                    } else {
                        cmdElement = cmdElement.addElement(cmdE);
                    }
                }
            } else {
                // This branch handles a command with no slash after the first character: a single
                // root element is created with one leading slash removed, so "/login" becomes
                // <login>.
                cmdElement = xmlDoc.addElement(cmd.replaceFirst("^\\/", "")); /*$NON-NLS-1$ $NON-NLS-2$*/
            }
            // 进行XML序列化
            NDWrapper.XMLWrapper.wrap(cmdElement, request.getRequest());
            // 将序列化XML输出到缓冲处
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The exception handling around this call means transfer only runs after the whole
            // tree was built without error, so a failure never yields a partial document.
            XMLUtil.transfer(xmlDoc, os);
            return os;
        }

        /**
         * 用于实现具体的序列化工作的内部类.
         */
        private static class XMLWrapper {
            
            /**
             * The private constructor prevents instances; the class is used only through its
             * static methods.
             */
            private XMLWrapper() {

            }

            /**
             * 进行数组的序列化工作.
             * @param xmlElement 当前父节点
             * @param nativeArray 原始数组
             * @param field 对应的属性
             * @throws IllegalAccessException 内省异常
         * @throws UnknownTypeException 未知类型的异常
             */
            private static void convertArrayToXMLArray(final Element xmlElement, final Object nativeArray, final Field field) throws UnknownTypeException,
                    IllegalAccessException {
                // 获取数组属性
                String eleName = field.getName();
                // Without ArrayDesc, every item element is named after the field itself.
                ArrayDesc arrayProp = field.getAnnotation(ArrayDesc.class);
                if (arrayProp != null) {
                    eleName = arrayProp.eleName();
                }

                // 获取数组长度
                int length = Array.getLength(nativeArray);
                for (int i = 0; i < length; i++) {
                    // Each item's type is checked against its own runtime class, so mixed items
                    // are handled one by one. Primitive arrays are boxed by Array.get, and a null
                    // item throws NullPointerException at getClass.
                    Class<?> clazz = Array.get(nativeArray, i).getClass();
                    if (NDTypeChecker.isSimpleType(clazz)) {
                            // 简单类型直接添加元素
                            Element element = xmlElement.addElement(eleName);
                            // 直接设置内容
                            String content = String.valueOf(Array.get(nativeArray, i)).replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f\\x7f]", ""); /*$NON-NLS-1$*/
                            // The value first has control characters removed, except tab, line
                            // feed and carriage return, and DEL is removed as well. If nothing
                            // remains, the element is left with no text.
                            if (!TextUtils.isEmpty(content)) {
                                element.addCDATA(content);
                            }
                    } else if (NDTypeChecker.isVOType(clazz, ValueObject.class)) {
                        // A structured item gets the same element name as a simple item, and its
                        // fields become its children.
                        Element element = xmlElement.addElement(eleName);
                        // 结构化类型需要递归重复上面的操作
                        wrap(element, Array.get(nativeArray, i));
                    } else {
                        // 数组元素类型错误
                        throw new UnknownTypeException(Array.get(nativeArray, i).getClass().getName());
                    }
                }
            }

            /**
             * 判断属性是否被赋值了.
             * @param field 指定属性对象
             * @param target 目标对象
             * @return true 为是；false为否
             * @throws IllegalAccessException 访问限制异常
             */
            private static boolean isFieldInit(final Field field, final Object target) throws IllegalAccessException {
                // 如果对象为空，则没有赋值
                if (field.get(target) == null) {
                    // For primitive fields field.get returns a boxed value, so this null test only
                    // ever skips reference fields.
                    return false;
                }

                // 冗余的值判断
                if (field.getType().getName().equals(byte.class.getName()) && field.getByte(target) == Byte.MIN_VALUE
                        || field.getType().getName().equals(short.class.getName()) && field.getShort(target) == Short.MIN_VALUE
                        || field.getType().getName().equals(int.class.getName()) && field.getInt(target) == Integer.MIN_VALUE
                        || field.getType().getName().equals(long.class.getName()) && field.getLong(target) == Long.MIN_VALUE
                        || field.getType().getName().equals(float.class.getName()) && field.getFloat(target) == Float.MIN_VALUE
                        || field.getType().getName().equals(double.class.getName()) && field.getDouble(target) == Double.MIN_VALUE) {
                    // A primitive holding its type's MIN_VALUE counts as unset. For float and
                    // double that is the smallest positive value, so 1.4E-45f is skipped while
                    // -3.4E38f is written. Boxed fields such as Integer never match here.
                    return false;
                }

                // Any non-null reference, including an empty string or empty array, counts as set.
                return true;
            }

            /**
             * 获取类message的对象中定义的fields，并按定义中order的顺序排好序.
             * @param fields message 的对象中的fields
             * @param message 目标对象
             */
            private static void sortFields(final Field[] fields, final Object message) {
                Order order = message.getClass().getAnnotation(Order.class);
                // Without an Order annotation or with an empty sort, fields keep the order
                // returned by getDeclaredFields, which reflection does not guarantee.
                if (order != null && !TextUtils.isEmpty(order.sort())) {
                    final List<String> list = Arrays.asList(order.sort().split(","));
                    Arrays.sort(fields, new Comparator<Object>() {
                    	@Override
                        public int compare(Object ob1, Object ob2) {
                            // This is the interface method; it casts both arguments and delegates
                            // to the Field overload below.
                            return compare((Field) ob1, (Field) ob2);
                        }
                        public int compare(Field o1, Field o2) {
                            // Names missing from the list get index -1 and therefore sort first.
                            // For example, with sort "b,a" and fields a, b, c the order becomes c,
                            // b, a. Arrays.sort is stable, so unlisted fields keep their relative
                            // order. Names are not trimmed, so "a, b" does not match field b.
                            return list.indexOf(o1.getName()) - list.indexOf(o2.getName());
                        }
                    });
                }
            }

            /**
             * 将格式化数据输出到XML Element元素中.
             * @param xmlElement 当前父节点
             * @param message 源请求对象
             * @return 始终返回null
             * @throws UnknownTypeException 未知类型的异常
             * @throws IllegalAccessException 内省异常
             */
            public static Element wrap(final Element xmlElement, final Object message) throws UnknownTypeException, IllegalAccessException {
                // 反射后获取全部所以属性
                final Field[] fields = message.getClass().getDeclaredFields();
                // Sorting happens before the loop, so the child elements appear in Order sequence.
                sortFields(fields, message);
                AccessController.doPrivileged(new PrivilegedAction<Void>() {
                    @Override
                    public Void run() {
                        // Private fields become readable here; this must happen before isFieldInit
                        // and field.get, which would otherwise throw IllegalAccessException.
                        AccessibleObject.setAccessible(fields, true);
                        return null;
                    }
                });
                for (Field field : fields) {
                    // 判断此属性是否被隐藏，不序列化
                    FieldProp fileProp = field.getAnnotation(FieldProp.class);
                    // Hidden fields are dropped before the value check, so they are never logged
                    // as uninitialised.
                    if (fileProp != null && fileProp.hide()) {
                        continue;
                    }

                    // 序列化对象本身需要有值才序列化
                    if (!isFieldInit(field, message)) {
                        // Unset fields produce no element at all, only a warning naming the class
                        // and field.
                        Log.w(TAG, "Field Not init: " /*$NON-NLS-1$*/
                                + message.getClass().getName() + "." + field.getName()); /*$NON-NLS-1$*/
                        continue;
                    }

                    Class<?> type = field.getType();
                    // A simple field becomes an element named after the field, with its cleaned
                    // text as CDATA.
                    if (NDTypeChecker.isSimpleType(type)) {
                        // 简单类型直接添加元素
                        Element element = xmlElement.addElement(field.getName());
                        // 直接设置内容
                        String content = String.valueOf(field.get(message)).replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f\\x7f]", ""); /*$NON-NLS-1$*/
                        if (!TextUtils.isEmpty(content)) {
                            element.addCDATA(content);
                        }
                    } else if (NDTypeChecker.isVOType(type, ValueObject.class)) {
                        // A ValueObject field becomes an element named after the field, filled by
                        // recursing with the same rules.
                        Element element = xmlElement.addElement(field.getName());
                        // 结构化类型需要递归重复上面的操作
                        wrap(element, field.get(message));
                    } else if (type.isArray()) {
                        // 数组类型默认使用array元素
                        String arrName = "array";  /*$NON-NLS-1$*/
                        ArrayDesc arrayProp = field.getAnnotation(ArrayDesc.class);
                        if (arrayProp != null) {
                            arrName = arrayProp.arrName();
                        }
                        // 增加数组元素，显示数组长度
                        Element element = xmlElement.addElement(arrName);
                        // The wrapper element records the item count. For example, a three-item
                        // array gives <array length="3"> unless ArrayDesc sets another name.
                        element.addAttribute("length", "" + Array.getLength(field.get(message))); /*$NON-NLS-1$ $NON-NLS-2$*/

                        // Items are added as children of the wrapper element, not of the parent.
                        convertArrayToXMLArray(element, field.get(message), field);
                    } else {
                        // Any other field type aborts the whole serialization, and the exception
                        // propagates out of NDWrapper.wrap.
                        throw new UnknownTypeException(type.getName());
                    }
                }
                return null;
            }
        }
}
