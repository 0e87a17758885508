/*
 * Keeps an in-memory cache of data elements split into 15 numbered types, each in its own
 * Hashtable keyed by element id, with one version string per type. Each type's table is created
 * lazily on first access by init. When a storage agent is set and the type's persistent flag is
 * on, init also deserializes every stored record into it. Mutators change a table while holding
 * that table's lock. When the core module asks for notifications, they then queue add, update,
 * remove or clear events on the DataEventDispatcher thread. After that they pass serialized bytes
 * to PersistentThread or delete entries through the storage agent. setDataStorageAgent must be
 * called before a type is first touched, or that type stays memory-only until clearAll resets the
 * tables.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.interfaces.DataEventListener;
import cn.com.prinofen.javacore.v11.interfaces.DataStorageAgent;
import cn.com.prinofen.javacore.v11.models.AmsData;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.ClusterCategoryItem;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.ContactInfo;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Group;
import cn.com.prinofen.javacore.v11.models.HttpData;
import cn.com.prinofen.javacore.v11.models.Portrait;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 数据容器类，用于存储各种数据，并负责静态通知数据内容改变。
 */
public class DataContainer {

	/**
	 * 指定数据类型未通过网络存储或同步过，则以此版本存储到本地。
	 */
	private static final String DEFAULT_VERSION = "0";

	/**
	 * 是否设置了数据存储实例。
	 */
	private boolean hasPA;

	
	/**
	 * 是否有从远端刷新过，如果没有刷新过，在注册监听的时候，给出刷新数据事件。
	 */
	boolean[] m_isRemoteRefreshed = null;
	
	
	/**
	 * 数据存储实例类，将数据存储至某种介质，如果为空则仅在内存中进行数据维护。
	 */
	private DataStorageAgent m_rmsData;

	/**
	 * Value stored into m_isRemoteRefreshed for types that must never get the synthetic empty
	 * notification that addDataEventListener sends to a new listener.
	 */
	private static final boolean DONT_CARE = true;

	private final CoreModule m_coreModule;

	/**
	 * 数据事件通知线程类，执行线程统一使用DataEventDispatcher，在其中进行维护。
	 */
	private final DataEventDispatcher m_dataEventDispatcher;

	/**
	 * 数据持久化保存线程，在变更记录中将将数据持久化保存至相应目标。
	 */
	private final PersistentThread m_persistenThread;

	/**
	 * 有序的数据持久化标记，标识指定数据实例的类别是否需要持久化保持。
	 */
	private final boolean[] m_persistentFlag;

	/**
	 * 数据内容，以Hashtable存储，在各类数据根据类别，按照唯一标识进行更改、获取、移除操作，内容影响立即通过事件进行通知。
	 */
	private Hashtable[] m_data;

	/**
	 * 按数据类别排列的数据版本信息（轮子号）。
	 */
	private String[] m_dataVersion;

	/**
	 * DataContainer的标准实例化方式。
	 * 
	 * @param cm
	 *            当前模块，此要素不可为空或者Null。
	 */
	protected DataContainer(CoreModule cm) {

		// The core module supplies logging and the m_needDataEventNotification switch, so every
		// later method depends on it being present.
		if (cm == null) {
			throw new IllegalArgumentException(
					"CoreModule instance must be specified!");
		}
		m_coreModule = cm;
		// The dispatcher's constructor starts its own thread, so events can be queued as soon as
		// this container exists.
		m_dataEventDispatcher = new DataEventDispatcher(cm);
		m_persistenThread = new PersistentThread(cm);
		
		// Types 6, 7, 10 and 12 start as already refreshed. All other types start false and flip
		// to true on their first put or refreshData call.
		m_isRemoteRefreshed = new boolean[15];
		m_isRemoteRefreshed[6] = DONT_CARE;
		m_isRemoteRefreshed[7] = DONT_CARE;
		m_isRemoteRefreshed[10] = DONT_CARE;
        m_isRemoteRefreshed[12] = DONT_CARE;
		

		/**
		 * 此为是否保存标记，true为有对应数据类别的持久化存储动作，false为没有相应持久化动作。
		 */
		m_persistentFlag = new boolean[15];
		
		// Only types whose flag is true are loaded from and written to the storage agent. Types 1,
		// 5, 6 and the unset 13 and 14 stay memory-only, though clearDataElements and clearAll
		// still erase storage for them.
		m_persistentFlag[0] = true;
		m_persistentFlag[1] = false;
		m_persistentFlag[2] = true;
		m_persistentFlag[3] = true;
		m_persistentFlag[4] = true;
		m_persistentFlag[5] = false;
		m_persistentFlag[6] = false;
		m_persistentFlag[7] = true;
		m_persistentFlag[8] = true;
		m_persistentFlag[9] = true;
		m_persistentFlag[10] = true;
		m_persistentFlag[11] = true;
		m_persistentFlag[12] = true;

		// There is one slot per type, each null until init fills it on first access. The length of
		// 15 matches the 0..14 bounds checks below.
		m_data = new Hashtable[15];
		m_dataVersion = new String[15];
	}

	/**
	 * 清除某一类数据，清除的同时会生成BaseDataElement类别的数组以返回至事件监听的调用者。
	 * 
	 * @param dataType
	 *            DataEventListener中标识的数据类别。
	 */
	protected void clearDataElements(int dataType) {
		if (dataType < 0
				|| dataType >= 15) {
			log(getClass(), "Wrong data element type to remove!");
			return;
		}
		BaseDataElement[] bdes;

		// Initializing first means a never-loaded type is loaded from storage and then immediately
		// reported as cleared.
		if (m_data[dataType] == null) {
			this.init(dataType);
		}

		synchronized (m_data[dataType]) {

			// The elements are snapshotted before clearing so the clear event carries exactly what
			// was removed. For example, a table of 4 entries yields a 4-element array.
			bdes = new BaseDataElement[m_data[dataType].size()];

			Enumeration e = m_data[dataType].elements();

			int i = 0;

			while (e.hasMoreElements()) {

				bdes[i] = (BaseDataElement) e.nextElement();

				++i;
			}

			m_data[dataType].clear();

			// With storage set, the whole type is dropped there even if its persistent flag is
			// off. The version is then re-read from the agent instead of being reset locally.
			if (hasPA) {
				m_rmsData.remove(dataType);

				m_dataVersion[dataType] = m_rmsData.getVersion(dataType);
			}

		}

		// The event is queued outside the lock and skipped for an already empty table, so clearing
		// nothing sends no event.
		if (m_coreModule.m_needDataEventNotification && bdes != null
				&& bdes.length > 0) {
			m_dataEventDispatcher
					.handleDataEvent(
							3,
							dataType, bdes, null, 0);
		}
	}

	/**
	 * 初始化单独一种类别的数据内容，在必要的时候，从本地持久化存储中对所有同类数据进行加载。
	 * 
	 * @param dataType
	 *            要初始化的数据类别，请参考DataEventListener中的内容。
	 */
	private synchronized void init(int dataType) {
		// The null check repeats inside this synchronized method because callers test m_data
		// outside any lock. Without it, two threads racing on first access could each create a
		// table, and one would replace the other.
		if (m_data[dataType] == null) {						// 没有进行过初始化，完成一次初始化。
			m_data[dataType] = new Hashtable();
			// Loading needs both the persistent flag and a storage agent. Otherwise the table
			// starts empty and m_dataVersion stays null, so getVersion falls back to the default.
			if (m_persistentFlag[dataType] && hasPA) {				// 是否有本地数据
				byte[][] data = m_rmsData.get(dataType);// 执行数据获取

				if (data != null) {								// 对本地数据逐一进行反序列化
					for (int i = 0; i < data.length; ++i) {
						if (data[i] != null) {
							// Each stored record is rebuilt by the class chosen for this type in
							// externalizeElement and indexed by its own id. A repeated id in
							// storage keeps the later record.
							BaseDataElement bde = this.externalizeElement(
									dataType, data[i]);

							m_data[dataType].put(bde.getId(), bde);
						}
					}
				}
				m_dataVersion[dataType] = m_rmsData.getVersion(dataType);
			}
		}
	}

	/**
	 * 日志记录接口，直接调用CoreModule中的同名接口直接完成日志记录。
	 */
	protected void log(Class c, String s) {
		m_coreModule.log(c, s);
	}

	/**
	 * 日志记录接口，直接调用CoreModule中的同名接口直接完成日志记录。
	 */
	protected void log(Class c, Exception e) {
		m_coreModule.log(c, e);
	}

	/**
	 * 更新或添加一个数据项目到数据存储池。如果在池中找到该(id: getId()的方法值)数据项，则用新的数据来代替旧的数据项
	 * ，否则做为新的数据项添加到数据存储池中
	 * 
	 * @param bde
	 *            要更新或添加的数据项目
	 */
	protected void putDataElement(BaseDataElement bde, int dataType) {
		// Any local put marks the type as refreshed, which stops addDataEventListener from sending
		// its empty notification for this type afterwards.
		if (!m_isRemoteRefreshed[dataType])
		{
			m_isRemoteRefreshed[dataType] = true;
		}		
		if (bde == null) {
			log(getClass(), "Null data element can not be operated!");
			return;
		}
		if (dataType < 0
				|| dataType >= 15) {
			log(getClass(), "Wrong data element type to put!");
			return;
		}

		if (m_data[dataType] == null) {
			this.init(dataType);
		}

		synchronized (m_data[dataType]) {

			// Hashtable.put returns the previous value for this id. That value decides between
			// event code 0 for a new id and code 1 for a replaced one.
			Object obj = m_data[dataType].put(bde.getId(), bde);

			if (m_coreModule.m_needDataEventNotification) {
				if (obj == null) {
					m_dataEventDispatcher.handleDataEvent(
							0,
							dataType, bde, null, 0);

				} else {
					m_dataEventDispatcher.handleDataEvent(
							1,
							dataType, bde, null, 0);
				}

				// After any change to type 5 (deserialized as Conversation), reDispathConv
				// re-sends the full set of that type as event code 4, queued after the add or
				// update event.
				if (dataType == 5) {
					this.reDispathConv();
				}
			}
		}

		/*
		 * Let this thread be out of the synchronization block, avoid the
		 * efficiency.
		 */
		if (m_persistentFlag[dataType] && hasPA) {
			try {
				// Serialization happens outside the table lock. A failure or null result is only
				// logged, so the cached entry and its event remain while storage misses the
				// change.
				byte[] data = bde.externalize();
				if (data == null) {
					throw new IllegalArgumentException(
							"null byte of data can not be put to local DB");
				}
				m_persistenThread.put(dataType, bde.getId(), data);
			} catch (Exception e) {
				this.log(getClass(), e);
			}
		}
	}

	/**
	 * 将多条指定的数据加入到数据池里
	 * 
	 * @param bdes
	 *            待更新的数据数组。
	 * @param dataType
	 *            数据内容类别。
	 */
	protected void putDataElements(BaseDataElement[] bdes, int dataType) {
		if (!m_isRemoteRefreshed[dataType])
		{
			m_isRemoteRefreshed[dataType] = true;
		}		
		if (bdes == null) {
			log(getClass(), "Null data element can not be operated!");
			return;
		}

		// An empty array still queues an add event, before the type is even checked, so listeners
		// receive an add notification carrying zero elements.
		if (bdes.length == 0) {
			if (m_coreModule.m_needDataEventNotification) {
				m_dataEventDispatcher.handleDataEvent(
						0, dataType,
						bdes, null, 0);
			}
			return;
		}

		if (dataType < 0
				|| dataType >= 15) {
			log(getClass(), "Wrong data element type to put!");
			return;
		}

		Vector added, updated;

		added = new Vector();

		updated = new Vector();

		// datas and dataIds are indexed like bdes, so a null input element leaves null at its
		// position in both arrays handed to PersistentThread.
		byte[][] datas = new byte[bdes.length][];

		String[] dataIds = new String[bdes.length];

		BaseDataElement[] addedBdes;

		BaseDataElement[] updatedBdes;

		Object obj;

		if (m_data[dataType] == null) {
			this.init(dataType);
		}

		/**
		 * For efficiency reason, the data event should be notified outsides of
		 * 'synchronized'. However, the filtering data should be inside of it,
		 * otherwise we might not get the 'last modification' in the list, and
		 * get the state contradiction.
		 */
		synchronized (m_data[dataType]) {
			// Example: of three elements where only the second id is already cached, the second
			// goes into one update event and the other two into one add event. The update event is
			// queued first.
			for (int i = 0; i < bdes.length; ++i) {
				// Put it to Hashtable.
				if (bdes[i] != null) {
					if (bdes[i].getId() == null) {
						this.log(getClass(), "");
					}
					// Element ids must be non-null, because Hashtable.put throws
					// NullPointerException on a null key.
					obj = m_data[dataType].put(bdes[i].getId(), bdes[i]);

					// Prepare to put it to DB.
					try {
						// Externalize the DataElement.
						datas[i] = bdes[i].externalize();
					} catch (IOException e) {
						// An element that fails to serialize still stays in the cache and in the
						// events; only its bytes are null.
						datas[i] = null;
						this.log(getClass(), e);
					}
					dataIds[i] = bdes[i].getId();

					// Prepare to notify DataEvent.
					if (obj != null) {
						updated.addElement(bdes[i]);
					} else {
						added.addElement(bdes[i]);
					}
				}
			}

			// Notify update event on this data.
			if (m_coreModule.m_needDataEventNotification) {
				if (updated.size() > 0) {
					updatedBdes = new BaseDataElement[updated
							.size()];

					updated.copyInto(updatedBdes);

					m_dataEventDispatcher.handleDataEvent(
							1,
							dataType, updatedBdes, null, 0);
				}

				// Notify add event on mew data.
				if (added.size() > 0) {
					addedBdes = new BaseDataElement[added.size()];
					added.copyInto(addedBdes);
					// Add data event for ADD operation.
					m_dataEventDispatcher.handleDataEvent(
							0,
							dataType, addedBdes, null, 0);
				}

				if (dataType == 5) {
					this.reDispathConv();
				}
			}
		}

		// Persistent the data.
		if (m_persistentFlag[dataType] && hasPA) {
			// The whole batch goes to PersistentThread in one call, outside the table lock.
			m_persistenThread.put(dataType, dataIds, datas);
		}
	}

	/**
	 * 从数据池里直接删除指定ID的数据项，删除成功后会删除持久化存储实例中的数据，同时发出数据修改事件。
	 * 
	 * @param id
	 *            待删除的数据元素的id。
	 * @param dataType
	 *            当前数据内容的类别。
	 */
	protected void removeDataElement(String id, int dataType) {
		if (id == null) {
			log(getClass(), "Null data element can not be operated!");
			return;
		}
		if (dataType < 0
				|| dataType >= 15) {
			log(getClass(), "Wrong data element type to remove!");
			return;
		}

		if (m_data[dataType] == null) {
			this.init(dataType);
		}

		Object obj;

		synchronized (m_data[dataType]) {

			// The removed element itself is sent with event code 2. A missing id is only logged,
			// and only when notifications are on.
			obj = m_data[dataType].remove(id);

			if (m_coreModule.m_needDataEventNotification) {
				if (obj != null) {
					m_dataEventDispatcher.handleDataEvent(
							2,
							dataType, (BaseDataElement) obj, null, 0);
				} else {
					log(getClass(), "data element to remove not found!");
				}
			}
		}

		/*
		 * Let this thread be out of the synchronization block, avoid the
		 * efficiency.
		 */
		if (m_persistentFlag[dataType] && hasPA) {
			// Storage is updated directly through the agent rather than queued. The delete is
			// attempted even when the id was not in the cache.
			m_rmsData.remove(dataType, id);
		}
	}

	/**
	 * 从数据池和存储实例中批量删除指定的数据项，应保证存储介质的即时更新，删除操作完成时，通过事件进行通知。
	 * 
	 * @param ids
	 *            待删除目标的id数组。
	 * @param dataType
	 *            内容数据的内容类别。
	 */
	protected void removeDataElements(String[] ids, int dataType) {
		if (ids == null) {
			log(getClass(), "Null data element can not be operated!");
			return;
		}

		if (dataType < 0
				|| dataType >= 15) {
			log(getClass(), "Wrong data element type to remove!");
			return;
		}

		Vector removed = new Vector();

		if (m_data[dataType] == null) {
			this.init(dataType);
		}

		Object obj;

		synchronized (m_data[dataType]) {

			for (int i = 0; i < ids.length; ++i) {
				obj = m_data[dataType].remove(ids[i]);

				// Here storage deletions run inside the table lock, one per id. Ids absent from
				// the cache are still deleted from storage but left out of the event.
				if (m_persistentFlag[dataType] && hasPA) {
					m_rmsData.remove(dataType, ids[i]);
				}

				if (obj != null) {
					removed.addElement(obj);
				}
			}

			if (m_coreModule.m_needDataEventNotification) {
				if (removed.size() > 0) {
					BaseDataElement[] removedBdes = new BaseDataElement[removed
							.size()];
					removed.copyInto(removedBdes);
					m_dataEventDispatcher.handleDataEvent(
							2,
							dataType, removedBdes, null, 0);
				} else {
					log(getClass(), "No data element type removed!");
				}
			}
		}
	}

	/**
	 * 通过对应id可以取得此元素所对应的具体数据内容：数据项对象。
	 * 
	 * @param id
	 *            目标元素的id，不应该为null。
	 * @param dataType
	 *            元素对应的数据内容的类别。
	 * @return 对应的返回为BaseDataElement的一类实例，如果找不到则会返回null。
	 */
	protected BaseDataElement getDataById(String id, int dataType) {
		if (id == null) {
			log(getClass(), "Null data element can not be operated!");
			return null;
		}
		if (dataType < 0
				|| dataType >= 15) {
			log(getClass(), "Wrong data element type to get!");
			return null;
		}

		if (m_data[dataType] == null) {
			this.init(dataType);
		}

		// Reads take the table lock too, so a lookup never observes a batch put half-applied.
		synchronized (m_data[dataType]) {
			return (BaseDataElement) m_data[dataType].get(id);
		}
	}

	/**
	 * 通过数据内容类别获取大批同类数据内容，内容通过数组返回。数据类别定义请参见DataEventListener。
	 * 
	 * @param dataType
	 *            目标数据类别。
	 * @return 同类数据内容，用BaseDataElement数组的形式返回；没有数据时返回null。
	 */
	protected BaseDataElement[] getDataByType(int dataType) {
		BaseDataElement[] bdes;

		if (dataType < 0
				|| dataType >= 15) {
			log(getClass(), "Wrong data element type to get!");
			return null;
		}

		if (m_data[dataType] == null) {
			this.init(dataType);
		}

		synchronized (m_data[dataType]) {
			bdes = null;

			// An empty table yields null rather than a zero-length array, which
			// addDataEventListener uses to detect that nothing is cached.
			if (m_data[dataType].size() > 0) {
				bdes = new BaseDataElement[m_data[dataType].size()];

				Enumeration e = m_data[dataType].elements();

				int i = 0;

				while (e.hasMoreElements()) {
					bdes[i] = (BaseDataElement) e.nextElement();
					++i;
				}
			}
		}

		return bdes;
	}

	/**
	 * 注册数据事件监听，并将当前已有的同类数据通知给该监听。
	 * 
	 * @param dataType
	 *            数据类别。
	 * @param listener
	 *            数据事件监听。
	 */
	protected void addDataEventListener(int dataType,
			DataEventListener listener) {
		// dataType must already be within 0..14, since this method does not check it.
		if (m_data[dataType] == null) {
			this.init(dataType);
		}

		synchronized (m_data[dataType]) {
			// Registration and the priming event happen under the table lock, so the priming event
			// is queued ahead of any later change to this type.
			m_dataEventDispatcher.addDataEventListener(dataType, listener);

			BaseDataElement[] bdes;

			if (m_coreModule.m_needDataEventNotification) {

				bdes = this.getDataByType(dataType);
				/*
				 * 如果是空的且尚未从远端刷新过，模仿长度为0，发个这个通知
				 */
				if(bdes == null){
					// For an empty type not yet refreshed, an add event with a null element goes
					// only to this listener. Types preset with DONT_CARE, or already put into,
					// never get it.
					if(!m_isRemoteRefreshed[dataType]){
						m_dataEventDispatcher.handleDataEvent(
								0, dataType,
								(BaseDataElement) null, listener, 0);
					}
				}else{
					if(bdes.length > 0){
						// A non-empty type is replayed to this listener alone as one add event
						// holding every cached element.
						m_dataEventDispatcher.handleDataEvent(
								0, dataType,
								this.getDataByType(dataType), listener, 0);
					}
				}
			}
		}
	}
	
	/**
	 * 获取指定轮子号
	 * 
	 * @param dataType
	 *            目标数据类别。
	 * @return 返回是对应的轮子号，字符串类型表现。
	 */
	protected String getVersion(int dataType) {

		// A null version triggers init, which fills the version only on the type's first load with
		// a storage agent. Otherwise the version becomes DEFAULT_VERSION and stays cached.
		if (m_dataVersion[dataType] == null) {
			this.init(dataType);
		}

		if (m_dataVersion[dataType] == null) {
			m_dataVersion[dataType] = DataContainer.DEFAULT_VERSION;
		}
		return m_dataVersion[dataType];
	}

	/**
	 * 设置数据存储实例，为null时仅在内存中维护数据。
	 * 
	 * @param dataStorage
	 *            DataStorageAgent接口的实例类。
	 */
	protected void setDataStorageAgent(DataStorageAgent dataStorage) {
		m_rmsData = dataStorage;
		m_persistenThread.setDataStorageAgent(dataStorage);
		// hasPA gates every storage access in this class, so passing null switches all later
		// operations to memory only.
		hasPA = 	m_rmsData != null;
	}

	/**
	 * 设置指定数据的轮子号，轮子号来源与网络或者用户输入。
	 * 
	 * @param dataType
	 *            目标数据类别。
	 * @param version
	 *            对应数据类别的轮子号。
	 */
	protected void setVersion(int dataType, String version) {
		m_dataVersion[dataType] = version;
		// The version is always kept in memory but persisted only for types with storage enabled.
		if (m_persistentFlag[dataType] && hasPA) {
			m_persistenThread.setVersion(dataType, version);
		}
	}

	/**
	 * 清除所有数据内容，同时发出所有数据清空事件。背景线程也会被清空
	 */
	protected void clearAll() {
		if (hasPA) {
			m_persistenThread.clearPool();

			synchronized (m_rmsData) {
				m_rmsData.removeAll();
			}
		}

		// A clear event with a null array is queued for each of the 15 types regardless of
		// m_needDataEventNotification. The dispatcher accepts a null array only for code 3.
		for (int i = 0; i < 15; ++i) {
			m_dataEventDispatcher.handleDataEvent(
					3, i,
					(BaseDataElement[]) null, null, 0);
		}

		// Fresh arrays make each type load lazily again on next access. Listeners survive because
		// they live in the dispatcher.
		m_data = new Hashtable[15];

		m_dataVersion = new String[15];

	}

	/**
	 * 获取指定数据的数量。
	 * 
	 * @param dataType
	 *            目标数据类别。
	 * @return 对应类别的数据数量。
	 */
	protected int size(int dataType) {
		// This does not call init, so the type's table must already exist through an earlier
		// access.
		return m_data[dataType].size();
	}

	/**
	 * 反序列化操作，将字节数组转化为相应的对象，此处需要根据数据类别进行转化，必须要将这些数据内容保持一致。
	 * 
	 * @param dataType
	 *            目标数据内容的类别。
	 * @param data
	 *            序列化的数据。
	 * @return 对应类别的某种数据项目。
	 */
	private BaseDataElement externalizeElement(int dataType, byte[] data) {
		BaseDataElement element;

		// The type-to-class mapping must match the bytes stored for that type. Types 0, 2 and 6
		// all use Contact, and an unmapped type returns null.
		switch (dataType) {
		case 0:
			element = Contact.internalize(data);
			break;

		case 1:
			element = ContactInfo.internalize(data);
			break;

		case 2:
			element = Contact.internalize(data);
			break;

		case 3:
			element = Cluster.internalize(data);
			break;

		case 4:
			element = Group.internalize(data);
			break;

		case 5:
			element = Conversation.internalize(data);
			break;

		case 6:
			element = Contact.internalize(data);
			break;

		case 7:
			element = HttpData.internalize(data);
			break;

		case 8:
			element = AmsData.internalize(data);
			break;

		case 9:
			element = UserProperties.internalize(data);
			break;

		case 10:
			element = ConfigElement.internalize(data);
			break;

		case 11:
			element = ClusterCategoryItem.internalize(data);
			break;

		case 12:
			element = Portrait.internalize(data);
			break;

		default:
			element = null;
			break;
		}

		return element;
	}
	
	/**
	 * 移除数据事件监听
	 * @param dataType
	 * @param del
	 */
	public void removeDataEventListener(int dataType, DataEventListener del){
		m_dataEventDispatcher.removeDataEventListener(dataType, del);
	}

	protected void reDispathConv() {
		// Event code 4 carries the complete current set of type 5. When that set is empty,
		// getDataByType returns null, so the dispatcher logs and drops the event instead of
		// queuing it.
		m_dataEventDispatcher.handleDataEvent(
				4,
				5,
				this.getDataByType(5), null, 0);
	}

	/**
	 * 此数据内容是从远端刷新过来的。
	 * 
	 */
	public void refreshData(int dataType) {
		// Callers use this after a remote fetch, even an empty one, so later listeners are not
		// sent the empty notification.
		if (!m_isRemoteRefreshed[dataType])
		{
			m_isRemoteRefreshed[dataType] = true;
		}
	}
	
	public void close(){
		// Requires a non-null agent to have been set through setDataStorageAgent.
		m_rmsData.close();
	}
}
