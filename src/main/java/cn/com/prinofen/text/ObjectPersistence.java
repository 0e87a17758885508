/*
 * Serializes one object with Java serialization into a file in the app's private storage,
 * overwriting any earlier content; errors are logged and not passed to the caller.
 */
package cn.com.prinofen.text;

import android.content.Context;

import cn.com.prinofen.PrinofenLog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ObjectPersistence {

	private static final String TAG = ObjectPersistence.class.getName();
	
	/**
	 * Synchronized on the class so only one write runs at a time; filePath must be a plain file
	 * name, since openFileOutput rejects path separators.
	 */
	public static synchronized void writeObjectToFile(Context context,
			Object object, String filePath) {

		FileOutputStream outStream = null;
		ObjectOutputStream objectOutStream = null;

		try {
			outStream = context.openFileOutput(filePath, Context.MODE_PRIVATE);
			objectOutStream = new ObjectOutputStream(outStream);
			// A non-Serializable object raises NotSerializableException, an IOException, which is
			// logged like other write errors.
			objectOutStream.writeObject(object);
			objectOutStream.flush();
			// Forces the written bytes to the storage device before the streams close.
			outStream.getFD().sync();
		} catch (FileNotFoundException e) {
			PrinofenLog.debug(TAG,"ObjectPersistence-writeObjectToFile-FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			PrinofenLog.debug(TAG,"ObjectPersistence-writeObjectToFile-IOException");
			e.printStackTrace();
		} finally {
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
					PrinofenLog.debug(TAG,"ObjectPersistence-writeObjectToFile-IOException");
					e.printStackTrace();
				}
			if (objectOutStream != null)
				try {
					objectOutStream.close();
				} catch (IOException e) {
					PrinofenLog.debug(TAG,"ObjectPersistence-writeObjectToFile-IOException");
					e.printStackTrace();
				}
		}
	}
}
