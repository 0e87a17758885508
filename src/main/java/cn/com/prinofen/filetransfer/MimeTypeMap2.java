/*
 * Maps dotted file extensions to MIME type strings; a lookup first extracts the extension from a
 * full name with FileUtils2.getFileExtension.
 */
package cn.com.prinofen.filetransfer;

import java.util.HashMap;
import java.util.Map;

public class MimeTypeMap2 {
	private Map<String, String> mimeMap = new HashMap<String, String>();

	public void addMimeType(String extension, String mimeType) {
		mimeMap.put(extension, mimeType);
	}

	public String getMimeType(String fileName) {
		String extension = FileUtils2.getFileExtension(fileName);
		return mimeMap.get(extension);
	}
}
