package cn.com.prinofen.ftlb.core;

import static org.junit.Assert.assertEquals;

import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A one-to-one session with chat recording on keeps its history for the chat buddy once. The
 * core's data container is one that notes what the session hands it to keep.
 */
public class IMSessionTest {

	@Test
	public void buddyUpdateSavesTheHistoryOnce() throws Exception {
		final List<BaseDataElement[]> saved = Collections.synchronizedList(new ArrayList<BaseDataElement[]>());
		CoreModule cm = LogicSet.getLogicModule(LogicSet.getLogicSet());
		Field container = CoreModule.class.getDeclaredField("m_dataContainer");
		container.setAccessible(true);
		container.set(cm, new DataContainer(cm) {
			@Override
			void addDataElements(BaseDataElement[] elements, String dataType) {
				saved.add(elements);
			}
		});

		Contact buddy = new Contact("sip:700200@example");
		IMSession session = new IMSession(7, 1, buddy.getId(), "sip:700100@example", IMSession.IM_1V1);
		session.addAttendContact(buddy);
		for (int i = 0; i < 3; i++) {
			session.addMessage("10:0" + i, buddy, "hello " + i, 0, false, false);
		}
		LogicSet.getLogicSet().getProperties().setBool(Properties.SYSTEM_RECORD_CHATS, true);

		session.updateChatBuddyMessage(buddy);
		// the session saves two seconds later
		Thread.sleep(3000);
		assertEquals(1, saved.size());
		assertEquals(3, saved.get(0).length);
	}
}
