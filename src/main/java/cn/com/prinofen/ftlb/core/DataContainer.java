/*
 * Keeps an in-memory cache of data elements, one Hashtable per numeric type 0 to 14 keyed by
 * element id, in front of registered modules for storage, phone book, SMS and calls. Writes and
 * deletes change the cache at once. For types that isPersistent accepts, they also queue a Request
 * on a private background worker, which later applies the change to the storage module, so stored
 * data can lag the cache. Reads try the cache first, then the storage module (copying hits into
 * the cache), and for a few types finally the SMS, phone book or call module. registerAbility must
 * supply the storage module before persistent operations run, or those operations throw "Null
 * DataModule".
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.interfaces.IAbility;
import cn.com.prinofen.ftlb.interfaces.ICall;
import cn.com.prinofen.ftlb.interfaces.IDataStorage;
import cn.com.prinofen.ftlb.interfaces.IPhoneBook;
import cn.com.prinofen.ftlb.interfaces.ISMS;
import cn.com.prinofen.ftlb.interfaces.listener.SMSGroupDataListener;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.Request;
import cn.com.prinofen.ftlb.model.SMSGroup;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Only same-package code can construct it. It acts as the SMS group listener handed to the SMS
 * module from getBaseDataElements for type 12.
 */
public class DataContainer implements SMSGroupDataListener {

	private static final int SPACERATIO = 10;

	/**
	 * Free-space threshold in bytes (10 × 1024 = 10240) that the storage module must exceed before
	 * haveEnoughDBSpace lets a write be queued.
	 */
	private static final int SPACEDBMAXSIZE = 1024 * 10;// 10K

	private static final int SPACEMAXSIZE = 1024 * 100;// 100K

	/**
	 * Storage module, set by registerAbility with code 2. While it is null, persistent paths throw
	 * "Null DataModule".
	 */
	private IDataStorage m_ds;

	private IPhoneBook m_pb;

	private ICall m_call;

	private ISMS m_sms;

	/**
	 * Fifteen per-type caches indexed by data type 0–14, each mapping element id to element; built
	 * by init and dropped by doDestroy. Types outside 0–14 bypass the cache entirely.
	 */
	private Hashtable[] m_cache;

	/**
	 * Static, so shared by every instance. It records whether a properties element is known to
	 * exist, which decides between update and add in saveProperties.
	 */
	private static boolean haveProperties = false;

	// 核心模块负责调用核心数据类型
	private static final int[] coreDataType = new int[] { 1, 4 };

	private CoreModule m_cm;

	/**
	 * Background worker that performs the queued storage requests; started in the constructor and
	 * stopped in doDestroy.
	 */
	private AsyncDataStorage m_ads;

	DataContainer(CoreModule cm) {
		m_cm = cm;
		// init runs before the worker starts, so every cache slot exists before any request can be
		// handled.
		init();
		m_ads = new AsyncDataStorage(null);
		m_ads.start();

	}

	/**
	 * Stores ability in the slot chosen by registCode: 2 storage, 32 phone book, 512 SMS, 1024
	 * call; other codes and null are only logged. The cast throws ClassCastException if the
	 * ability does not implement the matching interface, and registering the same code again
	 * replaces the earlier module.
	 */
	void registerAbility(IAbility ability, int registCode) {
		if (ability != null) {
			switch (registCode) {
			case 2:
				m_ds = (IDataStorage) ability;
				break;
			case 32:
				m_pb = (IPhoneBook) ability;
				break;
			case 512:
				m_sms = (ISMS) ability;
				break;
			case 1024:
				m_call = (ICall) ability;
				break;
			default:
				Logger.log(getClass(), "Unsupported ability type");
			}
		} else {
			Logger.log(getClass(), "Null ability");
		}
	}

	/**
	 * Returns true unconditionally, so the "Out of memory." branches in the add and update methods
	 * are not taken.
	 */
	private boolean haveEnoughSpace() {
		return true;
	}

	/**
	 * With no storage module the size stays 0 and the answer is false. The test is strict: 10240
	 * bytes available gives false, 10241 gives true.
	 */
	private boolean haveEnoughDBSpace() {
		long leftFreeRamSize = 0;

		if (m_ds != null) {
			leftFreeRamSize = m_ds.getSizeAvailable();// 剩余空间
		}
		return (leftFreeRamSize > SPACEDBMAXSIZE);
	}

	/**
	 * Fixed set of types written through to storage: 0–6, 9, 10, 14, 30, 31 and 32. Types such as
	 * 12, 13 and 54 are not in it, so these methods never send them to storage.
	 */
	private boolean isPersistent(int dataType) {
		boolean isPersistent = false;
		if (dataType == 0
				|| dataType == 1
				|| dataType == 2
				|| dataType == 3
				|| dataType == 4
				|| dataType == 5
				|| dataType == 10
				|| dataType == 9
				|| dataType == 30
				|| dataType == 6
				|| dataType == 31
				|| dataType == 32
				|| dataType == 14) {
			isPersistent = true;
		}
		return isPersistent;

	}

	private void init() {
		m_cache = new Hashtable[15];
		for (int i = 0; i < 15; i++) {
			m_cache[i] = new Hashtable();
		}
	}

	/**
	 * Counts only cached elements, not what storage holds. dataType must be 0–14, otherwise the
	 * array access throws ArrayIndexOutOfBoundsException.
	 */
	public int getBaseDataElementsNum(int dataType) {
		return m_cache[dataType].size();
	}

	/**
	 * Looks up the id "properties" under type 6 through the cache-then-storage path of
	 * getBaseDataElement and sets haveProperties when found. A miss leaves the flag unchanged.
	 */
	public Properties getProperties() throws ApplicationException {
		Properties properties = (Properties) getBaseDataElement("properties",
				6);
		if (properties != null) {
			haveProperties = true;
		}
		return properties;
	}

	/**
	 * Both branches write the cache and queue a storage request; they differ only in the worker
	 * action code, 213 for update and 211 for add.
	 */
	public void saveProperties(Properties properties)
			throws ApplicationException {
		if (haveProperties) {
			updateDataElement(properties, 6);
		} else {
			addDataElement(properties, 6);
			haveProperties = true;
		}
	}

	public void delProperties(String id) throws ApplicationException {
		deleteDataElement(id, 6);
		// Cleared so the next saveProperties adds instead of updating.
		haveProperties = false;
	}

	protected void log(Class c, String msg) {
		Logger.log(c, msg);
	}

	/**
	 * Stops the worker first, then clears and drops every cache. After this, any method that
	 * touches m_cache throws NullPointerException.
	 */
	protected void doDestroy() {
		m_ads.exit();
		for (int i = 0; i < 15; i++) {
			m_cache[i].clear();
			m_cache[i] = null;
		}
		m_cache = null;
	}

	/**
	 * Warms the cache for types 1 and 4 by fetching every element of each, then loads properties.
	 * Each fetch copies storage results into the cache as a side effect.
	 */
	void initCoreDataElement() throws ApplicationException {
		if (coreDataType != null && coreDataType.length > 0) {
			for (int i = 0, l = coreDataType.length; i < l; i++) {
				getBaseDataElements(null, coreDataType[i]);
			}
		}
		getProperties();
	}

	/**
	 * 同步加载指定类型的数据
	 * 
	 * @param dataType
	 * @throws ApplicationException
	 */
	void loadDataToCache(int dataType) throws ApplicationException {
		if (dataType >= 0 && dataType <= 15) {
			// A null id list means fetch every element of the type, which fills the cache as a
			// side effect.
			getBaseDataElements(null, dataType);
		}
	}

	// 下面两个接口是配合即时消息模块取最新的msgGroups数据

	public void onUpdateSMSGroup() {
		// Only notifies platform listeners through LogicSet (type 12, code 213, value 1); the
		// cache is not touched.
		LogicSet.getLogicSet()
				.notifyPlatformDataListener(12,
						213, new Integer(1));

	}

	/**
	 * Caches the groups under type 12, which isPersistent rejects, so nothing is stored. It then
	 * pushes them to the upper platform with code 211. If addDataElements throws, the notification
	 * is skipped and the stack trace is printed.
	 */
	public void onUpdateSMSGroupData(SMSGroup[] smsGroups) {
		try {
			addDataElements(smsGroups, 12);
			m_cm.notifyUpperPlatformForDirect(12,
					211, smsGroups);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------数据操作 Start--------------------------------------------

	/*
	 * 主要处理插入Element功能
	 */
	void addDataElement(BaseDataElement element, int dataType)
			throws ApplicationException {
		// Three independent steps in order: cache put for types 0–14, a queued storage add (action
		// 211) for persistent types, and a phone book add for type 54. An element with a null or
		// empty id is logged and left out of the cache, but it is still queued for storage. A put
		// with an existing id replaces the cached element.
		if (element != null) {
			// 如果当前数据类型范围正确，则加入到缓存Hashtable
			if (dataType >= 0 && dataType < 15) {
				if (!haveEnoughSpace()) {
					throw new ApplicationException("Out of memory.",
							-2);
				}
				String elementID = element.getId();
				if (elementID != null && elementID.length() > 0) {
					synchronized (m_cache[dataType]) {
						m_cache[dataType].put(elementID, element);
					}
				} else {
					log(getClass(), "In addDataElement() method,"
							+ "Element haven't id");
				}
			}
			// 如果是核心的数据，异步更新数据
			if (isPersistent(dataType)) {
				// Low storage space only logs and skips persistence, while a missing storage
				// module throws. Either way the cache has already changed.
				if (m_ds != null && haveEnoughDBSpace()) {
					Request storageReq = new Request(getClass().getName(),
							6,
							211);
					// The worker reads these values back by the keys "single_element" and "type",
					// so the names must match its switch cases.
					storageReq.addParameter("single_element", element);
					storageReq.addParameter("type", Utility
							.getIntegerByValue(dataType));
					m_ads.handleRequest(storageReq);
				} else {
					if (m_ds == null) {
						throw new ApplicationException("Null DataModule");
					} else {
						log(getClass(), "Have not enough database memory!");
					}
				}
			}

			// 如果是联系人，则刷新联系人列表
			if (dataType == 54) {
				if (m_pb != null) {
					m_pb.addContact((Contact) element);
				} else {
					throw new ApplicationException("Null PhoneBookModule");
				}
			}
		} else {
			log(getClass(), "Null data element can not be operated!");
		}
	}

	/**
	 * Puts every non-null element with an id under one lock on the type's cache, then queues the
	 * whole array as a single storage request with action 601.
	 */
	void addDataElements(BaseDataElement[] elements, int dataType)
			throws ApplicationException {
		if (elements != null && elements.length > 0) {

			// 如果当前数据类型范围正确，则加入到缓存Hashtable
			if (dataType >= 0 && dataType < 15) {
				BaseDataElement element = null;
				if (!haveEnoughSpace()) {
					throw new ApplicationException("Out of memory.",
							-2);
				}
				synchronized (m_cache[dataType]) {
					for (int i = 0; i < elements.length; i++) {
						if (elements[i] != null && haveEnoughSpace()) {
							element = elements[i];
							String elementID = element.getId();
							if (elementID != null && elementID.length() > 0) {
								m_cache[dataType].put(elementID, element);
							} else {
								log(getClass(), "In addDataElements() method,"
										+ "Element haven't id");
							}
						}
					}
				}
			}
			if (isPersistent(dataType)) {
				if (m_ds != null && haveEnoughDBSpace()) {
					Request storageReq = new Request(getClass().getName(),
							6,
							601);
					storageReq.addParameter("elements", elements);
					storageReq.addParameter("type", Utility
							.getIntegerByValue(dataType));
					m_ads.handleRequest(storageReq);

				} else {
					if (m_ds == null) {
						throw new ApplicationException("Null DataModule");
					} else {
						log(getClass(), "Have not enough database memory!");
					}
				}
			}
			if (dataType == 54) {
				if (m_pb != null) {
					// The cast needs an actual Contact[] array; a BaseDataElement[] holding
					// contacts would throw ClassCastException.
					m_pb.addContacts((Contact[]) elements);
				} else {
					throw new ApplicationException("Null PhoneBookModule");
				}
			}
		} else {
			log(getClass(), "Null data element can not be operated!");
		}
	}

	/*
	 * 插入Element（多表）
	 */
	void addDataElement(BaseDataElement element, String dataType)
			throws ApplicationException {
		// Overload for tables named by a string. It bypasses the cache and phone book and only
		// queues action 253 carrying the string type.
		if (element != null) {
			if (m_ds != null && haveEnoughDBSpace()) {

				Request storageReq = new Request(getClass().getName(),
						6,
						253);
				storageReq.addParameter("single_element", element);
				storageReq.addParameter("type", dataType);
				m_ads.handleRequest(storageReq);

			} else {
				if (m_ds == null) {
					throw new ApplicationException("Null DataModule");
				} else {
					log(getClass(), "Have not enough database memory!");
				}
			}
		} else {
			log(getClass(), "Null data element can not be operated!");
		}
	}

	/*
	 * 批量插入Element（多表）
	 */
	void addDataElements(BaseDataElement[] elements, String dataType)
			throws ApplicationException {
		// Batch form of the string-typed add: no cache step, one request with action 605.
		if (elements != null && elements.length > 0) {
			if (m_ds != null && haveEnoughDBSpace()) {

				Request storageReq = new Request(getClass().getName(),
						6,
						605);
				storageReq.addParameter("elements", elements);
				storageReq.addParameter("type", dataType);
				m_ads.handleRequest(storageReq);

			} else {
				if (m_ds == null) {
					throw new ApplicationException("Null DataModule");
				} else {
					log(getClass(), "Have not enough database memory!");
				}
			}
		} else {
			log(getClass(), "Null data element can not be operated!");
		}
	}

	/*
	 * 更新一个Element infomation 如果包含则更新，如果不包含则加入到集合
	 */
	void updateDataElement(BaseDataElement element, int dataType)
			throws ApplicationException {
		// Cache handling matches addDataElement, since Hashtable.put inserts or replaces. This
		// method differs by queuing action 213 and calling updateContact for type 54.
		if (element != null) {
			// 如果当前数据类型范围正确，则加入到缓存Hashtable
			if (dataType >= 0 && dataType < 15) {
				if (!haveEnoughSpace()) {
					throw new ApplicationException("Out of memory.",
							-2);
				}
				String elementID = element.getId();
				if (elementID != null && elementID.length() > 0) {
					synchronized (m_cache[dataType]) {
						m_cache[dataType].put(elementID, element);
					}
				} else {
					log(getClass(), "In updateDataElement() method,"
							+ "Element haven't id");
				}
			}
			// 如果是核心的数据，异步更新数据
			if (isPersistent(dataType)) {
				if (m_ds != null && haveEnoughDBSpace()) {
					Request storageReq = new Request(getClass().getName(),
							6,
							213);
					storageReq.addParameter("single_element", element);
					storageReq.addParameter("type", Utility
							.getIntegerByValue(dataType));
					m_ads.handleRequest(storageReq);
				} else {
					if (m_ds == null) {
						throw new ApplicationException("Null DataModule");
					} else {
						log(getClass(), "Have not enough database memory!");
					}
				}
			}
			if (dataType == 54) {
				if (m_pb != null) {
					m_pb.updateContact((Contact) element);
				} else {
					throw new ApplicationException("Null PhoneBookModule");
				}
			}

		} else {
			log(getClass(), "Null data element can not be operated!");
		}
	}

	/*
	 * 更新一组Element infomation 如果包含则更新，如果不包含则加入到集合
	 */
	void updateDataElements(BaseDataElement[] elements, int dataType)
			throws ApplicationException {
		// Unlike addDataElements, this method logs null entries, checks space only once, and has
		// no phone book step for type 54. The storage request uses action 603.
		if (elements != null && elements.length > 0) {
			// 如果当前数据类型范围正确，则加入到缓存Hashtable
			if (dataType >= 0 && dataType < 15) {
				BaseDataElement element = null;
				if (!haveEnoughSpace()) {
					throw new ApplicationException("Out of memory.",
							-2);
				}
				synchronized (m_cache[dataType]) {
					for (int i = 0; i < elements.length; i++) {
						if (elements[i] != null) {
							element = elements[i];
							String elementID = element.getId();
							if (elementID != null && elementID.length() > 0) {
								m_cache[dataType].put(elementID, element);
							} else {
								log(getClass(), "In updateDataElements() method,"
										+ "Element haven't id");
							}
						} else {
							log(getClass(), "Null data element can not be operated!");
						}
					}
				}
			}
			if (isPersistent(dataType)) {
				if (m_ds != null && haveEnoughDBSpace()) {
					Request storageReq = new Request(getClass().getName(),
							6,
							603);
					storageReq.addParameter("elements", elements);
					storageReq.addParameter("type", Utility
							.getIntegerByValue(dataType));
					m_ads.handleRequest(storageReq);

				} else {
					if (m_ds == null) {
						throw new ApplicationException("Null DataModule");
					} else {
						log(getClass(), "Have not enough database memory!");
					}
				}
			}
		} else {
			log(getClass(), "Null data element can not be operated!");
		}
	}

	/*
	 * 删除一条 Element
	 */
	void deleteDataElement(String elementID, int dataType)
			throws ApplicationException {
		// Removes the id from the cache, queues action 212 with the id under "single_element", and
		// removes it from the phone book for type 54. It then recurses: type 0 also deletes the
		// same id under 31, and type 3 under 32. Because 31 and 32 are persistent and outside
		// 0–14, the cascade only queues storage deletes. No storage-space check is made here.
		if (elementID != null && elementID.length() > 0) {
			if (dataType >= 0 && dataType < 15) {
				synchronized (m_cache[dataType]) {
					m_cache[dataType].remove(elementID);
				}
			}

			if (isPersistent(dataType)) {
				if (m_ds != null) {
					Request storageReq = new Request(getClass().getName(),
							6,
							212);
					storageReq.addParameter("single_element", elementID);
					storageReq.addParameter("type", Utility
							.getIntegerByValue(dataType));
					m_ads.handleRequest(storageReq);
				} else {
					throw new ApplicationException("Null DataModule");
				}
			}

			// 联系人同时从电话本中删除
			if (dataType == 54) {
				if (m_pb != null) {
					m_pb.deleteContact(elementID);
				} else {
					throw new ApplicationException("Null PhoneBookModule");
				}
			}
			// 提示对应的子类型删除
			if (dataType == 0) {
				deleteDataElement(elementID, 31);
			} else if (dataType == 3) {
				deleteDataElement(elementID, 32);
			}
		} else {
			log(getClass(), "Null data element can not be operated!");
		}
	}

	/*
	 * 删除多条 Element
	 */
	void deleteDataElements(String[] elementsID, int dataType)
			throws ApplicationException {
		// Same cascade as deleteDataElement. Empty ids are logged one by one, but the whole array,
		// including them, is sent to storage as action 602. Low storage space skips the storage
		// delete.
		if (elementsID != null && elementsID.length > 0) {
			if (dataType >= 0 && dataType < 15) {

				synchronized (m_cache[dataType]) {
					for (int i = 0, ii = elementsID.length; i < ii; i++) {
						if (elementsID[i] != null && elementsID[i].length() > 0) {
							m_cache[dataType].remove(elementsID[i]);
						} else {
							log(getClass(), "Null data id can not be operated!");
						}
					}
				}
			}

			if (isPersistent(dataType)) {
				if (m_ds != null && haveEnoughDBSpace()) {
					Request storageReq = new Request(getClass().getName(),
							6,
							602);
					storageReq.addParameter("elements", elementsID);
					storageReq.addParameter("type", Utility
							.getIntegerByValue(dataType));
					m_ads.handleRequest(storageReq);
				} else {
					if (m_ds == null) {
						throw new ApplicationException("Null DataModule");
					} else {
						log(getClass(), "Have not enough database memory!");
					}
				}
			}

			if (dataType == 54) {
				if (m_pb != null) {
					m_pb.deleteContacts(elementsID);
				} else {
					throw new ApplicationException("Null PhoneBookModule");
				}
			}
			// 提示对应的子类型删除
			if (dataType == 0) {
				deleteDataElements(elementsID,
						31);
			} else if (dataType == 3) {
				deleteDataElements(elementsID, 32);
			}
		} else {
			log(getClass(), "Null data element can not be operated!");
		}

	}

	/**
	 * Three-stage lookup: cache for 0–14, then storage for persistent types, then the SMS module
	 * for 12 or the phone book for 54. Example: type 1 with an uncached id asks storage, and a hit
	 * is cached under the element's own id, so the next call hits the cache. Returns null when
	 * nothing is found or id is empty.
	 */
	public BaseDataElement getBaseDataElement(String id, int dataType)
			throws ApplicationException {
		BaseDataElement bDataElement = null;
		if (id != null && id.length() > 0) {
			// 如果当前数据类型范围正确，则从缓存Hashtable读取
			if (dataType >= 0 && dataType < 15) {
				bDataElement = (BaseDataElement) m_cache[dataType].get(id);
			}

			if (bDataElement == null) {
				if (isPersistent(dataType)) {
					if (m_ds != null) {
						bDataElement = m_ds.getElement(id, dataType, (byte) 0);
					} else {
						// A missing storage module throws only when a persistent lookup has
						// already missed the cache.
						throw new ApplicationException("Null DataModule");
					}

					// 如果能从数据库读取，put到cache
					if (dataType >= 0 && dataType < 15
							&& bDataElement != null) {
						String eleId = bDataElement.getId();
						synchronized (m_cache[dataType]) {
							m_cache[dataType].put(eleId, bDataElement);
						}
					} else {
						log(getClass(), "Null data element can not be operated!");
					}
				}
			}

			if (bDataElement == null) {
				switch (dataType) {
				case 12:
					if (m_sms != null) {
						bDataElement = m_sms.getSpecialSMSGroup(id);
					} else {
						throw new ApplicationException("Null SMS");
					}
					break;
				case 54:
					if (m_pb != null) {
						bDataElement = m_pb.getContact(id);
					} else {
						throw new ApplicationException("Null PhoneBookModule");
					}
					break;
				}
			}

		} else {
			log(getClass(), "Null data element can not be operated!");
		}

		return bDataElement;
	}

	/*
	 * 获得一组Elements
	 */
	BaseDataElement[] getBaseDataElements(String[] ids, int dataType)
			throws ApplicationException {

		// With ids, the result lines up with ids by position and holds null for ids that are not
		// cached. Without ids, it is every cached element of the type in Hashtable order. Any
		// non-empty cache ends the lookup here, even if every requested id missed, because only an
		// empty cache leaves bdes null.
		BaseDataElement[] bdes = null;

		if (dataType >= 0 && dataType < 15) {
			synchronized (m_cache[dataType]) {
				if (m_cache[dataType].size() > 0) {
					if (ids != null && ids.length > 0) {
						bdes = new BaseDataElement[ids.length];
						for (int i = 0; i < bdes.length; i++) {
							if (ids[i] != null && ids[i].length() > 0) {
								bdes[i] = (BaseDataElement) m_cache[dataType]
										.get(ids[i]);
							}
						}
					} else {
						bdes = new BaseDataElement[m_cache[dataType].size()];
						Enumeration e = m_cache[dataType].elements();
						for (int i = 0; e.hasMoreElements(); i++) {
							bdes[i] = (BaseDataElement) e.nextElement();
						}
					}
				}
			}
		}

		// Storage is consulted only when the type's cache was empty or the type is outside 0–14.
		// Non-null results for types 0–14 are then cached under their own ids.
		if (bdes == null) {
			if (isPersistent(dataType)) {
				if (m_ds != null) {
					bdes = m_ds.getElements(ids, dataType, (byte) 0);
				} else {
					throw new ApplicationException("Null DataModule");
				}
				if (dataType >= 0 && dataType < 15
						&& bdes != null && bdes.length > 0) {
					for (int i = 0; i < bdes.length; i++) {
						if (bdes[i] != null) {
							String eid = bdes[i].getId();
							m_cache[dataType].put(eid, bdes[i]);
						} else {
							log(getClass(), "Null data element can not be operated!");
						}
					}
				} else {
					log(getClass(), "Null data element can not be operated!");
				}

			}
		}

		// Last fallback per type: 12 asks the SMS module to refresh, passing this as listener,
		// then snapshots whatever type 12 holds in the cache when that call returns. 54 and 82
		// come from the phone book and 13 from the call module. Any other type returns null.
		if (bdes == null) {
			switch (dataType) {
			case 12:
				if (m_sms != null) {
					// 更新NAV数据
					m_sms.getPersonLastSMS(this);
					// 将核心模块的缓存之直接写入SMS数据集中
					bdes = new BaseDataElement[m_cache[dataType].size()];
					Enumeration e = m_cache[dataType].elements();
					for (int i = 0; e.hasMoreElements(); i++) {
						bdes[i] = (BaseDataElement) e.nextElement();
					}
				} else {
					throw new ApplicationException("Null SMS");
				}
				break;
			case 54:
				if (m_pb != null) {
					bdes = m_pb.getContactsList();
				} else {
					throw new ApplicationException("Null PhoneBookModule");
				}
				break;
			case 82:
				if (m_pb != null) {
					bdes = m_pb.getContactsListFromMainTable();
				} else {
					throw new ApplicationException("Null PhoneBookModule");
				}
				break;
			case 13:
				if (m_call != null) {
					bdes = m_call.getAllCalls();
				} else {
					throw new ApplicationException("Null Call");
				}
				break;
			default:
				break;
			}
		}

		return bdes;
	}

	/*
	 * 获得一组SMSElements
	 */
	BaseDataElement[] getSMSElements(String[] ids, int dataType,
			boolean isAutoGetSMS) throws ApplicationException {

		// Same cache read as getBaseDataElements, but with no storage step. On a miss it returns
		// null when isAutoGetSMS is false. Otherwise it fetches from the SMS module and caches the
		// result under type 12, whatever dataType was. With no SMS module it returns null instead
		// of throwing.
		BaseDataElement[] bdes = null;

		if (dataType >= 0 && dataType < 15) {
			synchronized (m_cache[dataType]) {
				if (m_cache[dataType].size() > 0) {
					if (ids != null && ids.length > 0) {
						bdes = new BaseDataElement[ids.length];
						for (int i = 0; i < bdes.length; i++) {
							if (ids[i] != null && ids[i].length() > 0) {
								bdes[i] = (BaseDataElement) m_cache[dataType]
										.get(ids[i]);
							}
						}
					} else {
						bdes = new BaseDataElement[m_cache[dataType].size()];
						Enumeration e = m_cache[dataType].elements();
						for (int i = 0; e.hasMoreElements(); i++) {
							bdes[i] = (BaseDataElement) e.nextElement();
						}
					}
				}
			}
		}

		if (bdes == null) {
			if (!isAutoGetSMS) {
				return bdes;
			}

			if (m_sms != null) {
				bdes = m_sms.getPersonLastSMS();
				addDataElements(bdes, 12);// 存储到缓存
			} else {
				bdes = null;
			}
		}

		return bdes;
	}

	/**
	 * 删除所有本地数据
	 */
	void deleteAllLocalElements() throws ApplicationException {
		// Clears storage only; cached elements remain, so reads can still return them.
		if (m_ds != null) {
			m_ds.removeAll();
		} else {
			throw new ApplicationException("Null DataModule");
		}
	}

	/*
	 * 删除指定类型的所有 Elements
	 */
	void deleteAllElementsByType(int dataType) throws ApplicationException {
		// Clears the type's cache, removes the type from storage directly rather than through the
		// worker, and clears the phone book for 54. Type 0 also clears type 31; no other type
		// cascades.
		if (dataType >= 0 && dataType < 15) {
			synchronized (m_cache[dataType]) {
				m_cache[dataType].clear();
			}
		}
		if (isPersistent(dataType)) {
			if (m_ds != null) {
				m_ds.remove(dataType);
			} else {
				throw new ApplicationException("Null DataModule");
			}
		}
		if (dataType == 54) {
			if (m_pb != null) {
				m_pb.deleteAll();
			} else {
				throw new ApplicationException("Null PhoneBookModule");
			}
		} else if (dataType == 0) {
			deleteAllElementsByType(31);
		}
	}

	/*
	 * 删除指定类型的所有本地Chat Elements,多表Chat
	 */
	void deleteAllElementsByType(String dataType) throws ApplicationException {

		// Removes a storage table only when Utility.getChatType recognises the name (result not
		// -1). A null name is ignored without logging, and no cache is touched.
		if (m_ds != null) {
			if (dataType != null) {
				if (Utility.getChatType(dataType) != -1) {
					m_ds.remove(dataType);
				} else {
					log(getClass(), "The chat dataType is error"
							+ " and dataType is " + dataType);
				}
			}
		} else {
			throw new ApplicationException("Null DataModule");
		}
	}

	/*
	 * 删除指定类型的所有本地Chat Elements,多表Chat
	 */
	void deleteMutilTableByType(String[] dataType) throws ApplicationException {

		// Each name is checked on its own: unrecognised names are logged and skipped while valid
		// ones are still removed. Null entries are passed to Utility.getChatType unchecked.
		if (m_ds != null) {
			if (dataType != null) {
				int len = dataType.length;
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						if (Utility.getChatType(dataType[i]) != -1) {
							m_ds.remove(dataType[i]);
						} else {
							log(getClass(), "The chat dataType is error"
									+ " and dataType[i] is " + dataType[i]);
						}
					}
				}
			}
		} else {
			throw new ApplicationException("Null DataModule");
		}
	}

	/*
	 * 删除所有数据
	 */
	void deleteAll() throws ApplicationException {
		// Locks the array object rather than the per-type tables the other methods lock, and
		// empties every cache before clearing storage. With no storage module it throws after the
		// caches are already empty.
		synchronized (m_cache) {
			for (int i = 0; i < m_cache.length; i++) {
				m_cache[i].clear();
			}
		}
		if (m_ds != null) {
			m_ds.removeAll();
		} else {
			throw new ApplicationException("Null DataModule");
		}
	}

	/*
	 * 删除NAV之外的所有数据
	 */
	void deleteAllExceptNAV() throws ApplicationException {
		// Skips slot 14 in both cache and storage. Storage is removed by indexes 0–13 only, so
		// persistent types 30–32 stay stored. A missing storage module is ignored here rather than
		// thrown.
		synchronized (m_cache) {
			for (int i = 0; i < m_cache.length; i++) {
				if (i != 14) {
					m_cache[i].clear();
					if (m_ds != null) {
						m_ds.remove(i);
					}
				}
			}
		}
	}

	// -------------------------------------数据操作 End-----------------------------------------------
	private class AsyncDataStorage extends Module {

		/**
		 * Handle to the enclosing container, used to read m_ds each time a request executes. A
		 * storage module registered after a request was queued is therefore still used.
		 */
		private final DataContainer container;

		protected AsyncDataStorage(IRequestHandler rh) {
			super(rh);
			container = DataContainer.this;
		}

		protected byte doDestroy() {
			return 1;
		}

		/**
		 * Dispatches on the action code set by the container: 211/601 add one or many by numeric
		 * type, 253/605 add by string table name, 213/603 update, 212/602 delete by id. Requests
		 * that arrive while m_ds is null are dropped without logging. "type" must be an Integer
		 * for numeric actions and a String for 253/605, otherwise the cast throws.
		 */
		protected void doExecuteRequest(Request req)
				throws ApplicationException {
			if (req != null && container.m_ds != null) {
				switch (req.getActionType()) {
				case 211: {
					int dataType = ((Integer) req.getParameter("type"))
							.intValue();

					BaseDataElement bde = (BaseDataElement) req
							.getParameter("single_element");
					if (bde != null)
						container.m_ds.addElement(bde, dataType, (byte) 0);
				}
					break;
				case 601: {
					int type = ((Integer) req.getParameter("type")).intValue();
					BaseDataElement[] bdes = (BaseDataElement[]) req
							.getParameter("elements");
					if (bdes != null) {
						container.m_ds.addElements(bdes, type, (byte) 0);
					}
				}
					break;
				case 253: {
					String type = (String) req.getParameter("type");

					BaseDataElement bde = (BaseDataElement) req
							.getParameter("single_element");
					if (bde != null)
						container.m_ds.addElement(bde, type, (byte) 0);
				}
					break;
				case 605: {
					String type = (String) req.getParameter("type");
					BaseDataElement[] bdes = (BaseDataElement[]) req
							.getParameter("elements");
					if (bdes != null) {
						container.m_ds.addElements(bdes, type, (byte) 0);
					}
				}
					break;
				case 213: {
					int dataType = ((Integer) req.getParameter("type"))
							.intValue();

					BaseDataElement bde = (BaseDataElement) req
							.getParameter("single_element");
					if (bde != null)
						container.m_ds.updateElement(bde, dataType, (byte) 0);
				}
					break;
				case 603: {
					int type = ((Integer) req.getParameter("type")).intValue();
					BaseDataElement[] bdes = (BaseDataElement[]) req
							.getParameter("elements");
					if (bdes != null) {
						container.m_ds.updateElements(bdes, type, (byte) 0);
					}

				}
					break;
				case 212: {
					int dataType = ((Integer) req.getParameter("type"))
							.intValue();

					String elementId = (String) req
							.getParameter("single_element");
					// The single id is wrapped in a one-element array because deletion goes
					// through deleteElements here as well.
					if (elementId != null)
						container.m_ds.deleteElements(new String[] { elementId }, dataType,
								(byte) 0);
				}
					break;
				case 602: {
					int type = ((Integer) req.getParameter("type")).intValue();

					String[] elementsId = (String[]) req
							.getParameter("elements");
					// An empty id array is skipped; unlike the single delete, no one-element
					// wrapping is needed.
					if (elementsId != null && elementsId.length > 0) {
						container.m_ds.deleteElements(elementsId, type, (byte) 0);
					}
				}
					break;
				default:
					break;
				}
			}
		}
	}
}
