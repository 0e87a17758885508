/*
 * Reads an HTTP response body into the bean held by an NDResponse, using dom4j and reflection.
 * Login responses are read whole and stripped of the XML declaration; when they contain no tag
 * they are decrypted with a key derived from MyApp.fxToken. Message-by-ID responses are multipart:
 * the XML comes from the leading segments and a Base64 payload from the third, which a
 * ParseDelegate attaches after mapping. Other responses are parsed straight from the stream. The
 * bean's ResponseObject annotation then picks the mapping; for OSE, result code and description
 * come from root attributes first, and both routes end in XMLParser's recursive field walk.
 */
package com.huawei.nd.xml;

import android.text.TextUtils;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.annotation.ValueObject;
import com.huawei.nd.bean.mgr.LoginResp;
import com.huawei.nd.bean.msg.GetUniMsgByIDResp;
import com.huawei.nd.bean.share.MsgCtn;
import com.huawei.nd.exception.UnknownTypeException;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.Base64;
import com.huawei.nd.util.Config;
import com.huawei.nd.util.Log;
import com.huawei.nd.util.MyApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 运行时，解析HTTP URLConnection返回的响应结果到内部的数据结构中
 * 
 */
public class NDParser {
	// 解析完成后的附加处理
	interface ParseDelegate {
		/**
		 * Hook run after field mapping finishes, used to fill in data that does not come from the
		 * XML.
		 */
		void parsed(final NDResponse response);
	}

	static final String TAG = NDParser.class.getName();
	/**
	 * Matches any angle-bracketed tag; it is used only to decide whether text looks like XML.
	 */
	private final static Pattern xmlFormatPattern = Pattern.compile("<[^<>]+\\s*>");
	/**
	 * One Matcher shared by all callers; matchXMLFormat synchronizes on it because a Matcher holds
	 * state between reset and find.
	 */
	private final static Matcher matcher = xmlFormatPattern.matcher("");
	static class XMLParser {

		private XMLParser() {
		}

		/**
		 * Returns the elements at path arrName/eleName under element, capped by the container's
		 * numeric length attribute. Example: five matches with length="3" give three elements. A
		 * non-numeric or larger length leaves the cap at the match count.
		 */
		private static Element[] getArrayELements(final Element element, final String arrName, final String eleName) {
			Element[] eleArray = new Element[0];
			if (element.nodeCount() == 0) {
				return eleArray;
			}
			List<Node> arrList = element.selectNodes(arrName + "/" + eleName);

			if (arrList != null && !arrList.isEmpty()) {
				// The length attribute is read from the parent of the first match only, so all
				// matches are treated as sharing one container.
				Element arrElement = arrList.get(0).getParent();
				String lengStr = arrElement.attributeValue("length");
				int maxCount = arrList.size();
				if (!TextUtils.isEmpty(lengStr)) {
					int length = maxCount;
					if (lengStr.trim().matches("^\\d+$")) {
						length = Integer.parseInt(lengStr.trim());
					}
					if (length < maxCount) {
						maxCount = length;
					}
				}
				// 过滤掉<desc>res</desc>节点中的text文本
				ListIterator<Node> itr = arrList.listIterator();
				Node nd;
				while (itr.hasNext()) {
					nd = itr.next();
					if (Node.ELEMENT_NODE != nd.getNodeType()) {
						itr.remove();
						--maxCount;
					}
				}

				// Keeps the first maxCount nodes; the empty array passed to toArray only supplies
				// the Element component type.
				List<Node> subList = arrList.subList(0, maxCount);
				eleArray = subList.toArray(eleArray);
			}
			return eleArray;
		}

		/**
		 * Returns the first direct child element whose name matches ignoring case, or null; deeper
		 * descendants are not searched.
		 */
		private static Element getElementsByTagName(final Element element, final String elementName) {
			for (Iterator<Node> iter = element.nodeIterator(); iter.hasNext();) {
				Node nd = iter.next();
				// Node type 1 is the element node type.
				if (1 == nd.getNodeType() && elementName.equalsIgnoreCase(nd.getName())) {
					return (Element) nd;
				}
			}
			return null;
		}

		/**
		 * Fills classInstance's own declared fields from element's children, looked up by
		 * FieldProp keyName when needFetchKeyName is set, otherwise by field name. Simple types
		 * take the first child node's text. ValueObject types are built with the no-arg
		 * constructor and filled recursively. Array items are gathered under element itself, not
		 * under a matched child. Inherited fields are not visited.
		 */
		public static void parse(final Object classInstance, final Element element, final boolean needFetchKeyName)
				throws UnknownTypeException, IllegalAccessException, InstantiationException {
			Field[] declaredFields = classInstance.getClass().getDeclaredFields();

			AccessController.doPrivileged(new PrivilegedAction<Void>() {
				@Override
				public Void run() {
					// Opens private fields so the reflective writes below succeed.
					AccessibleObject.setAccessible(declaredFields, true);
					return null;
				}
			});

			Class<?> type = null;
			int len = (declaredFields == null ? 0 : declaredFields.length);
			for (int i = 0; i < len; i++) {
				Field field = declaredFields[i];
				type = field.getType();
				FieldProp propAnn = field.getAnnotation(FieldProp.class);
				if (propAnn != null && propAnn.hide()) {
					Log.i(TAG, "===avery-debug-filed " + field.getName() + " is hide!");
					continue;
				}

				// attr的值为空时,会抛出NullPointerException
				String delegateIdentifier = needFetchKeyName ? field.getAnnotation(FieldProp.class).keyName() : field
						.getName();
						Element mappingElement = getElementsByTagName(element, delegateIdentifier);

						// Array fields continue without a same-named child because their items are
						// found by path under element.
						if (mappingElement == null && !field.getType().isArray()) {
							Log.i(TAG, "===avery-debug-field " + field.getName() + " is not found in the response!");
							continue;
						}

						if (NDTypeChecker.isSimpleType(type)) { // type check
							// An element with no child nodes leaves the field at its current
							// value.
							if (mappingElement.nodeCount() > 0) {
								field.set(classInstance, makeTypeSafeValue(type, mappingElement.node(0).getText()));
							}
						} else if (NDTypeChecker.isVOType(type, ValueObject.class)) {
							Object tempInstance = type.newInstance();
							// recursion
							parse(tempInstance, mappingElement, needFetchKeyName);
							field.set(classInstance, tempInstance);
						} else if (type.isArray()) { // 处理数组型的字段注解
							ArrayDesc aryDescAnn = field.getAnnotation(ArrayDesc.class);

							// 数组产生条件
							String arrName = "array";
							// Defaults are container "array" and the field's lookup name as the
							// item tag, unless ArrayDesc overrides both.
							String eleName = delegateIdentifier;
							if (aryDescAnn != null) {
								arrName = aryDescAnn.arrName();
								eleName = aryDescAnn.eleName();
							}
							
							Element[] arrayElements = getArrayELements(element, arrName, eleName);
							// No matching items leaves the field untouched instead of setting an
							// empty array.
							if(arrayElements.length == 0){// 容错
								continue;
							}
							field.set(classInstance, parseXMLArrayToArray(type.getComponentType(), arrayElements,
									needFetchKeyName));
						} else {
                        // unknown type, throw this exception
                        throw new UnknownTypeException(type.getName());
						}
			}
		}

		/**
		 * Builds an array of the component type sized to the element count, stopping at the first
		 * element with no children. Later slots keep their defaults: null, or zero for primitives.
		 * Example: for a String[] with three items where the second is empty, the result is [v1,
		 * null, null].
		 */
		private static Object parseXMLArrayToArray(final Class<?> type, final Element[] elementArray,
				final boolean needFetchKeyName) throws UnknownTypeException, IllegalAccessException, InstantiationException {
			int length = (elementArray == null ? 0 : elementArray.length);
			Object instanceArr = Array.newInstance(type, length);
			Element tempElement;
			if (NDTypeChecker.isSimpleType(type)) { // type check
				for (int i = 0; i < length; i++) {
					tempElement = elementArray[i];
					// 遇到空元素时停止解析
					if (tempElement.nodeCount() <= 0) {
						break;
					}
					Array.set(instanceArr, i, makeTypeSafeValue(type, tempElement.node(0).getText()));
					Log.i(TAG, "===avery-debug-jsonArr.get(i): " + makeTypeSafeValue(type, tempElement.node(0).getText()));
				}
			} else if (NDTypeChecker.isVOType(type, ValueObject.class)) {
				for (int i = 0; i < length; i++) {
					tempElement = elementArray[i];
					if (tempElement.nodeCount() <= 0) {
						break;
					}
					Object tempInstance = type.newInstance();
					parse(tempInstance, tempElement, needFetchKeyName);
					Array.set(instanceArr, i, tempInstance);
				}
			} else {
				throw new UnknownTypeException(type.getName());
			}

			return instanceArr;
		}
	}

	/**
	 * 0 成功 200000206 部分成功 200000400 消息语法错误或者消息参数错误 200000401 IP鉴权失败或者用户鉴权失败 200000402
	 * 消息内容超大 200000403 应用会话超时或者不存在 200000500 服务器操作失败 200000501 系统服务不可用（比如：NDMC/NDSC异常）
	 * 200000502 数据库异常 200000503 系统过载 其它 未知错误
	 * 
	 * @param responseCode
	 * @return
	 */
	private static String convertRC(final int responseCode) {
		// Used only when the root carries no usable desc attribute; any unlisted code, including
		// negatives, gives the unknown-error text.
		String returnDesc = "";
		switch (responseCode) {
		case 0:
			returnDesc = "成功";
			break;
		case 200000206:
			returnDesc = "部分成功";
			break;
		case 200000400:
			returnDesc = "消息语法错误或者消息参数错误";
			break;
		case 200000401:
			returnDesc = "IP鉴权失败或者用户鉴权失败";
			break;
		case 200000402:
			returnDesc = "消息内容超大";
			break;
		case 200000403:
			returnDesc = "应用会话超时或者不存在";
			break;
		case 200000500:
			returnDesc = "服务器操作失败";
			break;
		case 200000501:
			returnDesc = "系统服务不可用；（比如：NDMC/NDSC异常）";
			break;
		case 200000502:
			returnDesc = "数据库异常";
			break;
		case 200000503:
			returnDesc = "系统过载";
			break;
		default:
			returnDesc = "未知错误";
			break;
		}

		return returnDesc;
	}

	/**
	 * Returns null when decryption throws, which the login branch of parse turns into a
	 * DocumentException.
	 */
	private static String doDecypt(final String ciphertext) {
		String text = null;
		String password = Config.encryptPassword(MyApp.fxToken);
		try {
			text = Config.Decrypt(ciphertext, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Looks for a field named "desc", then "description", among the class's own declared fields;
	 * returns null when neither exists.
	 */
	private static Field getDecsField(final Class<?> clazz) {
		boolean getter = true;
		Field decsField = null;
		try {
			decsField = clazz.getDeclaredField("desc");
		} catch (Exception e) {
			getter = false;
		}
		if (!getter) {
			try {
				decsField = clazz.getDeclaredField("description");
			} catch (Exception e2) {
			}
		}
		return decsField;
	}

	/**
	 * Converts text to the boxed value for the field type; String and other types get the text
	 * unchanged. Numeric types throw NumberFormatException on bad text. Character takes the first
	 * char and fails on empty text. Boolean is true only for "true", ignoring case.
	 */
	final static Object makeTypeSafeValue(final Class<?> type, final String value) {
		if (Integer.TYPE == type || Integer.class == type) {
			return Integer.valueOf(value);
		} else if (Long.TYPE == type || Long.class == type) {
			return Long.valueOf(value);
		} else if (Short.TYPE == type || Short.class == type) {
			return Short.valueOf(value);
		} else if (Character.TYPE == type || Character.class == type) {
			return Character.valueOf(value.charAt(0));
		} else if (Byte.TYPE == type || Byte.class == type) {
			return Byte.valueOf(value);
		} else if (Float.TYPE == type || Float.class == type) {
			return Float.valueOf(value);
		} else if (Double.TYPE == type || Double.class == type) {
			return Double.valueOf(value);
		} else if (Boolean.TYPE == type || Boolean.class == type) {
			return Boolean.valueOf(value);
		} else if (Date.class == type) {
			return new Date(value);
		}
		return value;
	}
	
	/**
	 * True when text contains at least one tag-like substring; the login branch treats tagless
	 * text as ciphertext, and the multipart branch skips parsing it.
	 */
	private static boolean matchXMLFormat(final String text){
		
		boolean result = false;
		synchronized(matcher){
			matcher.reset(text);
			if(matcher.find()){
				result = true;
			}
		}
		return result;
	}

	/**
	 * Every external entity or DTD resolves to empty input, so nothing outside the response is
	 * read.
	 */
	private static SAXReader newReader() {
		SAXReader reader = new SAXReader();
		// 不解析外部实体
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(final String publicId, final String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}

	public static void parse(final NDResponse downloadHttpResponse, final InputStream srcInputStream)
			throws UnknownTypeException, IOException, IllegalAccessException, InstantiationException,
			NoSuchFieldException, DocumentException {

		Document document = null;
		ParseDelegate delegate = null;
		if (downloadHttpResponse.getResponse() instanceof LoginResp) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int bytesRead = -1;
			while (-1 != (bytesRead = srcInputStream.read(buffer))) {
				bao.write(buffer, 0, bytesRead);
			}
			// The bytes are decoded with the platform default charset.
			String originalResponse = bao.toString();
			// The leading declaration is removed only when more text follows it; a body that is
			// only a declaration is kept as is.
			originalResponse = originalResponse.replaceFirst(
					"^(\\s*<\\?xml\\s+[^>]+\\?>)(?=.+)", "");// 去除XML文档头
			Log.i(TAG, "===avery-debug-baos: " + originalResponse);
			
			if(!matchXMLFormat(originalResponse)){
				originalResponse = doDecypt(originalResponse);
				if (originalResponse == null) {
					throw new DocumentException("decrypt failed");
				}
			}
			
			document = newReader().read(new StringReader(originalResponse));
		} else if (downloadHttpResponse.getResponse() instanceof GetUniMsgByIDResp) {
			// A one-slot array lets the anonymous delegate read bytes assigned later in this
			// method.
			final byte[][] fileData = new byte[1][];
			InputStreamReader insReader = new InputStreamReader(srcInputStream);
			BufferedReader bufReader = new BufferedReader(insReader);
			StringBuilder responseBase64 = new StringBuilder();
			String line = "";
			String xmlText = "";
			// Counts boundary lines seen so far. Lines before the first and second boundaries are
			// joined as XML, lines after the second are collected as Base64, and anything after a
			// third boundary is dropped. Empty lines and lines starting with "Content-" are
			// skipped everywhere.
			int interestingSgement = 0;
			while ((line = bufReader.readLine()) != null) {
				if (TextUtils.isEmpty(line)) {
					continue;
				}
				// 用来区分是不是某个段(该段Content-Type的内容为二进制)的分界线
				if (line.startsWith("-----------------------------7d9950509b4")) {
					++interestingSgement;
					continue;
				}
				if (line.startsWith("Content-")) {
					// 过滤http消息头部
					continue;
				}

				switch (interestingSgement) {
				case 0:
				case 1:
					xmlText += line;
					break;
				case 2:
					responseBase64.append(line);
					break;
				default:
					break;
				}

			}
			try {
				// A decoding failure leaves fileData[0] null, and the delegate then stores null as
				// the content data.
				byte[] bytes = Base64.decode(responseBase64.toString(), 2);
				fileData[0] = bytes;
			} catch (Exception e) {
			}
			delegate = new ParseDelegate() {

				@Override
				public void parsed(final NDResponse response) {

					if (response.getResponse() instanceof GetUniMsgByIDResp) {
						GetUniMsgByIDResp resp = (GetUniMsgByIDResp) response.getResponse();
						if (resp.getMsg() != null && resp.getMsg().getMsg() != null) {
							MsgCtn[] datas = resp.getMsg().getMsg().getCtnLst();
							if (datas != null && datas.length > 0) {
								// Only the first content entry receives the payload.
								datas[0].setDatas(fileData[0]);
							}
						}
					}
				}
			};
			
			// When the XML text has no tag, document stays null, so neither the mapping nor the
			// delegate runs.
			if(matchXMLFormat(xmlText)){
				document = newReader().read(new StringReader(xmlText));
			}
			

		} else {
			
			document = newReader().read(srcInputStream);
		}
		if (document != null) {
			// 优化XML文档，去除多余的text节点
			document.normalize();
			// 文档的根元素
			Element root = document.getRootElement();
			
			// The document is serialized back to text only for logging.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLUtil.transfer(document, baos);
			String respXml = baos.toString();
			Log.i(TAG, "===respXml:" + respXml);
			
			Class<?> clz = downloadHttpResponse.getResponse().getClass();
			ResponseObject clzPropAnn = clz.getAnnotation(ResponseObject.class);
			boolean needFetchKeyName = clzPropAnn.needFetchKeyName();

			// Server names other than AAS and OSE leave the bean unfilled, though the delegate
			// still runs.
			if (clzPropAnn.server().equals("AAS")) {
				XMLParser.parse(downloadHttpResponse.getResponse(), root, needFetchKeyName);
			} else if (clzPropAnn.server().equals("OSE")) { // OSE专用

				// The resultCode attribute must be an integer, or parseInt throws
				// NumberFormatException.
				int responseCode = Integer.parseInt(root.attributeValue("resultCode"));
				final String returnDesc = root.attributeValue("desc");

				// The bean class must declare an int resultCode field itself, since
				// getDeclaredField ignores inherited fields and setInt needs an int.
				final Field reCodeField = downloadHttpResponse.getResponse().getClass()
						.getDeclaredField("resultCode");
				final Field returnDescField = getDecsField(downloadHttpResponse.getResponse().getClass());
				AccessController.doPrivileged(new PrivilegedAction<Void>() {
					@Override
					public Void run() {
						reCodeField.setAccessible(true);
						if (null != returnDescField) {
							returnDescField.setAccessible(true);
						}
						return null;
					}
				});

				reCodeField.setInt(downloadHttpResponse.getResponse(), responseCode);
				// The server's desc takes priority. The convertRC text is used only when the
				// attribute is missing or empty; for example, code 200000503 without desc gets the
				// table text for 200000503.
				if (!TextUtils.isEmpty(returnDesc) && null != returnDescField) {
					returnDescField.set(downloadHttpResponse.getResponse(), returnDesc);
				}

				String convertedDesc = convertRC(responseCode);
				if (TextUtils.isEmpty(returnDesc) && !TextUtils.isEmpty(convertedDesc) && null != returnDescField) {
					returnDescField.set(downloadHttpResponse.getResponse(), convertedDesc);
				}

				// The general field walk runs afterwards and may overwrite resultCode or desc if
				// child elements with matching names exist.
				XMLParser.parse(downloadHttpResponse.getResponse(), root, needFetchKeyName);
			}
			// The delegate runs after mapping so that the message content array it fills already
			// exists.
			if(delegate!=null){
				delegate.parsed(downloadHttpResponse);
			}
		}
	}
}
