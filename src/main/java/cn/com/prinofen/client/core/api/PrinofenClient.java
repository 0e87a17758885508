package cn.com.prinofen.client.core.api;

import cn.com.prinofen.client.core.model.BaseSession;
import cn.com.prinofen.core.data.ElementStore;

import java.util.List;

/**
 * The client core as the SMS screen sees it: the lists of elements by kind (0 contacts, 12 their
 * photos).
 */
public class PrinofenClient {

	private final ElementStore store = new ElementStore();

	public BaseSession[] getList(int kind) {
		List elements = new java.util.ArrayList();
		for (Object element : store.list(kind)) {
			if (element instanceof BaseSession) {
				elements.add(element);
			}
		}
		return (BaseSession[]) elements.toArray(new BaseSession[elements.size()]);
	}
}
