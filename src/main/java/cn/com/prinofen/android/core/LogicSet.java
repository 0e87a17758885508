/*
 * Keeps one shared instance that runs phone-book reads and deletes on background threads and
 * pushes the results to registered listeners. It also keeps two five-slot, newest-first string
 * lists backed by SharedPreferences, and turns an XML string of item and channel elements into
 * AmsNode arrays. Each asynchronous method wraps its work in a Request, whose worker thread runs
 * doSomeThing and then onSuccess or onFailure. Those callbacks call updateData, so listeners run
 * on that worker thread, not on the caller's. updateContext must be called before any phone-book
 * request, since the work reads mContext when it runs, and the lists are written back only by
 * saveBypastLanguageData.
 */
package cn.com.prinofen.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.com.prinofen.android.common.AmsGroup;
import cn.com.prinofen.android.common.AmsNode;
import cn.com.prinofen.android.controller.PhoneBookOperate;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.interfaces.DataEventListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Contact;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LogicSet {
	/**
	 * Used by every phone-book request; it is null until updateContext is called.
	 */
	private Context mContext;
	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to obtain an instance.
	 */
	private static LogicSet Instance = null;
	
	/**
	 * A listener registered twice is called twice by updateData, and unregister removes only one
	 * of those registrations.
	 */
	private static ArrayList<DataEventListener> dataViewListenerList = new ArrayList<DataEventListener>();
	/**
	 * Once initBypastLanguage has run, each list holds exactly size entries, with unused slots
	 * held as empty strings and the newest entry at index 0.
	 */
	private static Vector<String> m_sendBypastLanguage = null;
	private static Vector<String> m_receiveBypastLanguage = null;
	/**
	 * Must stay in step with the five hard-coded preference keys suffixed 0 to 4 in
	 * initBypastLanguage and saveBypastLanguageData, which handle no other index.
	 */
	private static final byte size = 5;
	private static final String TAG = "LogicSet";
	
	private LogicSet() {
		initBypastLanguage();
	}

	public static LogicSet getInstance() {
		if (Instance == null) {
			Instance = new LogicSet();
		}
		return Instance;
	}

	public  void updateContext(Context context) {
		mContext = context;
	}

	public void registerDataViewListener(DataEventListener del) {
		dataViewListenerList.add(del);
	}

	public void unregisterDataViewListener(DataEventListener del) {
		dataViewListenerList.remove(del);
	}

	/**
	 * Calls every registered listener one after another on the current thread; for the request
	 * methods below that is the Request worker thread, and datas is null when the request failed.
	 */
	private void updateData(int datakey, int dataAction,
			BaseDataElement[] datas) {
		FLog.e(TAG, "dataListenerList.size()=" + dataViewListenerList.size());
		for (DataEventListener del : dataViewListenerList) {
			del.handleDataEvent(datas, datakey, dataAction);
		}
	}

	/**
	 * Reports the contact under key 6, action 0, as a one-element array, or reports null if
	 * getContact threw; a null returned without an exception still arrives as an array holding
	 * null.
	 */
	public void getPhoneBookContact(final Uri uri) {
		new Request(new RequestContent() {
			Contact contact;

			@Override
			void doSomeThing() {
				contact = PhoneBookOperate.getContact(mContext, uri);
			}

			@Override
			void onSuccess() {
				updateData(6, 0,
						new Contact[] { contact });
			}

			@Override
			void onFailure() {
				updateData(6, 0, null);
			}
		}).start();
	}

	/**
	 * The uri is read from contact when this method runs on the caller's thread, so a null contact
	 * fails here rather than in the worker. On success the same contact is reported back with
	 * action 2.
	 */
	public void deleteContact(final Contact contact) {
		new Request(new RequestContent() {
			String uri = contact.getUri();

			@Override
			void doSomeThing() {
				new PhoneBookOperate(mContext).deleteContact(uri);
			}

			@Override
			void onSuccess() {
				updateData(6, 2,
						new Contact[] { contact });
			}

			@Override
			void onFailure() {
				updateData(6, 2, null);
			}
		}).start();
	}

	/**
	 * Does the same fetch as getPhoneBookContact and differs only in reporting action 1 instead of
	 * 0.
	 */
	public void updatePhoneBookContact(final Uri address) {

		new Request(new RequestContent() {
			Contact contact;

			@Override
			void doSomeThing() {
				contact = PhoneBookOperate.getContact(mContext, address);
			}

			@Override
			void onSuccess() {
				updateData(6, 1,
						new Contact[] { contact });
			}

			@Override
			void onFailure() {
				updateData(6, 1, null);
			}
		}).start();
	}

	/**
	 * Shares key 6 and action 0 with getPhoneBookContact, so whole lists and single contacts reach
	 * listeners through the same event. A null result from the query is passed on and looks the
	 * same as a failure.
	 */
	public void getContactsListFromMainTable() {
		new Request(new RequestContent() {
			Contact[] contacts = null;

			@Override
			void doSomeThing() {
				contacts = new PhoneBookOperate(mContext)
						.getContactsListFromMainTable();
			}

			@Override
			void onSuccess() {
				updateData(6, 0, contacts);
			}

			@Override
			void onFailure() {
				updateData(6, 0, null);
			}
		}).start();
	}
	
	/**
	 * Returns the non-empty send entries, newest first, followed by the non-empty receive entries,
	 * and a string stored in both lists appears twice. Example: send holds a then four empty slots
	 * and receive holds b, a then three empty slots, which gives a, b, a.
	 */
	public String[] getBypastLanguage() {
		Vector<String> v = new Vector<String>();
		for (String s : m_sendBypastLanguage) {
			if (!s.equals("")) {
				v.addElement(s);
			}
		}
		
		for (String s : m_receiveBypastLanguage) {
			if (!s.equals("")) {
				v.addElement(s);
			}
		}
		
		String[] result= v.toArray(new String[]{});

		return result;
	}
	
	/**
	 * Loads both lists only if neither exists yet. Each slot i reads the keys ending in _i and
	 * defaults to an empty string, so both lists start with exactly five entries.
	 */
	private void initBypastLanguage() {
		if (m_sendBypastLanguage == null && m_receiveBypastLanguage == null) {
			m_sendBypastLanguage = new Vector<String>(size);
			m_receiveBypastLanguage = new Vector<String>(size);
			
			// LocalConfig must already supply preferences when getInstance is first called,
			// because this code runs from the constructor.
			final SharedPreferences sp = LocalConfig.getPreferences();
			for (int i=0; i< size; i++) {
				switch(i) {
				case 0:
					m_sendBypastLanguage.addElement(sp.getString("bypast_language_send_0", ""));
					m_receiveBypastLanguage.addElement(sp.getString("bypast_language_receive_0", ""));
					break;
				case 1:
					m_sendBypastLanguage.addElement(sp.getString("bypast_language_send_1", ""));
					m_receiveBypastLanguage.addElement(sp.getString("bypast_language_receive_1", ""));
					break;
				case 2:
					m_sendBypastLanguage.addElement(sp.getString("bypast_language_send_2", ""));
					m_receiveBypastLanguage.addElement(sp.getString("bypast_language_receive_2", ""));
					break;
				case 3:
					m_sendBypastLanguage.addElement(sp.getString("bypast_language_send_3", ""));
					m_receiveBypastLanguage.addElement(sp.getString("bypast_language_receive_3", ""));
					break;
				case 4:
					m_sendBypastLanguage.addElement(sp.getString("bypast_language_send_4", ""));
					m_receiveBypastLanguage.addElement(sp.getString("bypast_language_receive_4", ""));
					break;
				default:
					break;
				}
			}
		} 
	}
	
	/**
	 * Leaves the list unchanged if language is already in it; otherwise puts language at index 0
	 * and drops the oldest entry. Example: a, b, c, d, e plus f gives f, a, b, c, d, while adding
	 * c changes nothing. language must not be null, and the change stays in memory until
	 * saveBypastLanguageData runs.
	 */
	public void addSendBypastLanguage(String language) {
		boolean isDouble = false;
		for (String v : m_sendBypastLanguage) {
			if (language.equals(v)) {
				isDouble = true;
				break;
			}
		}
		
		if (!isDouble) {
			m_sendBypastLanguage.insertElementAt(language, 0);
			// After the insert the vector holds size + 1 entries, so index size is the previous
			// last element.
			m_sendBypastLanguage.removeElementAt(size);
		}
	}
	
	/**
	 * Follows the same duplicate and eviction rule as addSendBypastLanguage, applied to the
	 * receive list.
	 */
	public void addReceiveBypastLanguage(String language) {
		boolean isDouble = false;
		for (String v : m_receiveBypastLanguage) {
			if (language.equals(v)) {
				isDouble = true;
				break;
			}
		}
		
		if (!isDouble) {
			m_receiveBypastLanguage.insertElementAt(language, 0);
			m_receiveBypastLanguage.removeElementAt(size);
		}
	}
	
	/**
	 * Writes all five slots of both lists, empty ones included, under the keys initBypastLanguage
	 * reads. commit writes synchronously, so the values are stored before this returns.
	 */
	public void saveBypastLanguageData () {
		SharedPreferences sp = LocalConfig.getPreferences();
		SharedPreferences.Editor e = sp.edit();
		
		for (int i=0; i< size; i++) {
			switch(i) {
			case 0:
				e.putString("bypast_language_send_0", m_sendBypastLanguage.elementAt(i));
				e.putString("bypast_language_receive_0", m_receiveBypastLanguage.elementAt(i));
				break;
			case 1:
				e.putString("bypast_language_send_1", m_sendBypastLanguage.elementAt(i));
				e.putString("bypast_language_receive_1", m_receiveBypastLanguage.elementAt(i));
				break;
			case 2:
				e.putString("bypast_language_send_2", m_sendBypastLanguage.elementAt(i));
				e.putString("bypast_language_receive_2", m_receiveBypastLanguage.elementAt(i));
				break;
			case 3:
				e.putString("bypast_language_send_3", m_sendBypastLanguage.elementAt(i));
				e.putString("bypast_language_receive_3", m_receiveBypastLanguage.elementAt(i));
				break;
			case 4:
				e.putString("bypast_language_send_4", m_sendBypastLanguage.elementAt(i));
				e.putString("bypast_language_receive_4", m_receiveBypastLanguage.elementAt(i));
				break;
			default:
				break;
			}
		}
		
		e.commit();
	}
	
	/**
	 * Parses on a worker thread and hands the result only to del, not to the registered listeners,
	 * under key 8, action 0. doSomeThing catches its own exceptions, so Request always calls
	 * onSuccess, and onSuccess redirects to onFailure when parseFailed is set. A parse error gives
	 * del null, while a null xml gives an empty array, since nothing is parsed and no flag is set.
	 */
	public void ParseXML(final DataEventListener del, final String xml) {
		new Request(new RequestContent() {
			// These fields live in the anonymous RequestContent, so doSomeThing and the callbacks,
			// which all run on one worker thread, share them.
			ArrayList<AmsNode> amsNodeList = new ArrayList<AmsNode>(32);
			AmsGroup amsGroup = null;
			boolean parseFailed = false;
			
			@Override
			void doSomeThing() {
				
				if (xml == null) {
					return;
				} else {
					try {
						DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = dbfactory.newDocumentBuilder();
						
						// put the XML String instead of the absolute path of XML
						// file
						Document dom = db.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));

						// get the root of the xml dom.
						Element docEle = dom.getDocumentElement();

						// get all node's list
						NodeList nl = docEle.getElementsByTagName("item");
						// getElementsByTagName matches item elements at any depth below the root,
						// in document order, not only direct children.
						if (nl != null && nl.getLength() > 0) {
							FLog.e("NodeList", "nl.getLength()=" + nl.getLength());
							for (int i = 0; i < nl.getLength(); i++) {
								Element entry = (Element) nl.item(i);

								// type
								String type = entry.getAttribute("type");
								// description
								String description = entry.getAttribute("description");
								// name
								String name = entry.getAttribute("name");
								FLog.e("item", "item_type = " + type);
								FLog.e("item", "item_description = " + description);
								FLog.e("item", "item_name = " + name);
								FLog.e("item", "---------------------------------");
								
								// Every channel under this item shares this one AmsGroup, and an
								// item with no channel adds nothing to the result.
								amsGroup = new AmsGroup(type, description, name);
								
								NodeList itemNL = entry.getElementsByTagName("channel");
								
								if (itemNL != null && itemNL.getLength() > 0) {
									FLog.e("NodeList", "itemNL.getLength()=" + itemNL.getLength());
									for (int j = 0; j < itemNL.getLength(); j++) {
										Element channel = (Element) itemNL.item(j);
										
										// item(0) takes the first matching descendant and is null
										// when the channel lacks that tag; element2String then
										// yields null for that field instead of failing.
										Element channel_name = (Element) channel.getElementsByTagName("name").item(0);
										Element channel_url = (Element) channel.getElementsByTagName("url").item(0);
										Element channel_package = (Element) channel.getElementsByTagName("package").item(0);
										Element channel_icon = (Element) channel.getElementsByTagName("icon").item(0);
										
										String str_name =  element2String(channel_name);
										String str_url = element2String(channel_url);
										String str_package = element2String(channel_package);
										String str_icon = element2String(channel_icon);
										FLog.e("channel", "channel_name = " + str_name);
										FLog.e("channel", "channel_url = " + str_url);
										FLog.e("channel", "channel_package = " + str_package);
										FLog.e("channel", "channel_icon = " + str_icon);										
										FLog.e("channel", "---------------------------------");
										
										AmsNode amsNode = new AmsNode(amsGroup, str_name, str_url, str_package, str_icon);
										amsNodeList.add(amsNode);
									}
								}								
							}
						}
					} catch (Exception e) {
						// Catching here keeps the exception from Request, so the failure reaches
						// onSuccess only through parseFailed.
						e.printStackTrace();
						parseFailed = true;
					}					
				}
			}

			@Override
			void onSuccess() {
				if (parseFailed) {
					onFailure();
					return;
				}
				FLog.e("ParseXML", "onSuccess amsNodeList.size() = " + amsNodeList.size());
				AmsNode[] amsNodes = amsNodeList.toArray(new AmsNode[]{});
				// The array is empty, not null, when the XML had no item or channel elements.
				del.handleDataEvent(amsNodes, 8, 0);
			}

			@Override
			void onFailure() {
				FLog.e("ParseXML", "onFailure ");
				AmsNode[] amsNodes = null;
				del.handleDataEvent(amsNodes, 8, 0);
			}
		}).start();		
	}
	
	/**
	 * Does the same parsing as the asynchronous overload, but on the calling thread. Both a null
	 * xml and any parse error return null, and only a document without usable channels returns an
	 * empty array.
	 */
	public AmsNode[] ParseXML(String xml) {
		ArrayList<AmsNode> amsNodeList = new ArrayList<AmsNode>(32);
		AmsGroup amsGroup = null;
		
		if (xml == null) {
			return null;
		} else {
			try {
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbfactory.newDocumentBuilder();
				
				// put the XML String instead of the absolute path of XML
				// file
				Document dom = db.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));

				// get the root of the xml dom.
				Element docEle = dom.getDocumentElement();

				// get all node's list
				NodeList nl = docEle.getElementsByTagName("item");
				if (nl != null && nl.getLength() > 0) {
					FLog.e("NodeList", "nl.getLength()=" + nl.getLength());
					for (int i = 0; i < nl.getLength(); i++) {
						Element entry = (Element) nl.item(i);

						// type
						String type = entry.getAttribute("type");
						// description
						String description = entry.getAttribute("description");
						// name
						String name = entry.getAttribute("name");
						FLog.e("item", "item_type = " + type);
						FLog.e("item", "item_description = " + description);
						FLog.e("item", "item_name = " + name);
						FLog.e("item", "---------------------------------");
						
						amsGroup = new AmsGroup(type, description, name);
						
						NodeList itemNL = entry.getElementsByTagName("channel");
						
						if (itemNL != null && itemNL.getLength() > 0) {
							FLog.e("NodeList", "itemNL.getLength()=" + itemNL.getLength());
							for (int j = 0; j < itemNL.getLength(); j++) {
								Element channel = (Element) itemNL.item(j);
								
								Element channel_name = (Element) channel.getElementsByTagName("name").item(0);
								Element channel_url = (Element) channel.getElementsByTagName("url").item(0);
								Element channel_package = (Element) channel.getElementsByTagName("package").item(0);
								Element channel_icon = (Element) channel.getElementsByTagName("icon").item(0);
								
								String str_name =  element2String(channel_name);
								String str_url = element2String(channel_url);
								String str_package = element2String(channel_package);
								String str_icon = element2String(channel_icon);
								FLog.e("channel", "channel_name = " + str_name);
								FLog.e("channel", "channel_url = " + str_url);
								FLog.e("channel", "channel_package = " + str_package);
								FLog.e("channel", "channel_icon = " + str_icon);										
								FLog.e("channel", "---------------------------------");
								
								AmsNode amsNode = new AmsNode(amsGroup, str_name, str_url, str_package, str_icon);
								amsNodeList.add(amsNode);
							}
						}								
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
			return amsNodeList.toArray(new AmsNode[]{});
		}
	}
	
	/**
	 * Returns the value of the element's first child only. That is the text for a plain text
	 * element, and null when the element is missing, has no children or starts with a child
	 * element. Text split across several child nodes is cut at the first piece.
	 */
	private String element2String(Element element) {
		if (element != null) {
			NodeList nodeList = element.getChildNodes();
			String value = null;
			
			if (nodeList.getLength() > 0) {
				value = element.getFirstChild().getNodeValue();
			}
			
			return value;
		} else {
			return null;
		}
	}
}
