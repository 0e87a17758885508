/*
 * Groups three kinds of local I/O for an Android Context: typed reads and writes to the package's
 * private SharedPreferences, opening a file by sending an ACTION_VIEW intent with a MIME type
 * guessed from its extension, and reading, writing, listing and deleting files. The preference
 * getters return fixed defaults for missing keys (false, -1, -1, null), and each put commits at
 * once. readFile and writeFile resolve names under the fixed FILE_PATH directory and keep their
 * file, stream and text in instance fields between calls.
 */
package cn.com.prinofen.android.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class IOoperate {

	Context context;
	SharedPreferences.Editor edit;
	SharedPreferences sp;
	File file;
	final String FILE_PATH = "/data/data/cn.com.prinofen.android/";
	final String FILE_NAME = "luyou.txt";
	final String TAG = "I/O IOoperate :";
	final String TEXT_ENCODING = "UTF-8";
	public static final String FILE_TYPE[] = { "*", "text", "image", "audio", "video" };
	public static final String FILE_ROOT = "file://";
	public static final String FILE_TYPE_IMAGE = ".jpg.png.gif.bmp.jpeg";
	public static final String FILE_TYPE_AUDIO = ".mp3.wav.mid.amr.wma";
	public static final String FILE_TYPE_VOIDE = ".mp4.wmv.3gp.3g2.avi";
	public static final String FILE_TYPE_TEXT = ".txt.chm.html.htm.pdf";
	FileInputStream in;
	FileOutputStream out;
	String display;
	private File fileDir;
	private File sdcardDir = Environment.getExternalStorageDirectory();

	public IOoperate(Context _ct) {
		context = _ct;
		// The preferences file takes the package name and is opened MODE_PRIVATE, so every
		// instance for the same package shares it.
		sp = _ct.getSharedPreferences(_ct.getPackageName(),
				Context.MODE_PRIVATE);
	}

	/*
	 * 获取数据
	 */
	public boolean getBoolean(String name) {
		return sp.getBoolean(name, false);
	}

	public int getInt(String name) {
		return sp.getInt(name, -1);
	}

	public long getLong(String name) {
		return sp.getLong(name, -1);
	}

	public String getString(String name) {
		return sp.getString(name, null);
	}

	/*
	 * 设置数据
	 */
	public void putBoolean(String name, boolean data) {
		edit = sp.edit();
		edit.putBoolean(name, data);
		// commit writes synchronously and returns whether it succeeded; that result is dropped
		// here.
		edit.commit();
	}

	public void putInt(String name, int data) {
		edit = sp.edit();
		edit.putInt(name, data);
		edit.commit();
	}


	public void putLong(String name, long data) {
		edit = sp.edit();
		edit.putLong(name, data);
		edit.commit();
	}

	public void puString(String name, String data) {
		edit = sp.edit();
		edit.putString(name, data);
		edit.commit();
	}
	
	
	public void openFile(String fileName) {
        if (fileName == null || fileName.length() < 1) {
                return;
        }

        // The MIME type comes from getFileType; if no activity can handle the intent,
        // startActivity throws ActivityNotFoundException.
        final File file = new File(fileName);
        Uri uri = Uri.parse("file://" + file.getPath());
        Intent in = new Intent(Intent.ACTION_VIEW, uri);
        
        in.setDataAndType(uri, getFileType(fileName));
        context.startActivity(in);// 执行
	}
	
    /**
     * Takes the text after the last dot of the whole path and lowercases it, so "Photo.JPG" gives
     * "jpg", "a." gives "" and "dir.v2/readme" gives "v2/readme". No dot gives "".
     */
    public static final String getFileNameExtension(String _fileName) {
            final int pot = _fileName.lastIndexOf('.');
            final int slah = _fileName.length();
            if (pot < 0 || pot >= slah) {
                    return "";
            }
            return _fileName.substring(pot + 1, _fileName.length()).toLowerCase();
    }
    
    public static final String getFileType(String _fileName) {

        String fileType = "*";
        final String fileExtName = getFileNameExtension(_fileName);
        if (null == fileExtName || fileExtName.length() < 1) {
            return FILE_TYPE[0] + "/" + fileType;
        }
        if (-1 != FILE_TYPE_TEXT.indexOf(fileExtName)) {
            fileType = "*/*";// 无法识别具体文件类型，交给用户选择文件打开方式
            return fileType;
        }
        if (-1 != FILE_TYPE_IMAGE.indexOf(fileExtName)) {
            fileType = FILE_TYPE[2] + "/" + fileExtName;
            return fileType;
        }

        if (-1 != FILE_TYPE_AUDIO.indexOf(fileExtName)) {
            fileType = FILE_TYPE[3] + "/" + fileExtName;
            return fileType;
        }
        if (-1 != FILE_TYPE_VOIDE.indexOf(fileExtName)) {
            fileType = FILE_TYPE[4] + "/" + fileExtName;
            return fileType;
        }

        // 无法识别具体文件类型，交给用户选择文件打开方式
        return "*/*";

    }

	
	/**
	 * Returns null when external storage is removed. Otherwise it creates the directory if absent
	 * (one level only, through mkdir) and lists it; listFiles returns null if the path is not a
	 * readable directory.
	 */
	public File[] DIR(String path) {// 统计文件
		File[] files;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)) {
			files = null;
		} else {
			File sdFile = new File(path);
			if (!sdFile.exists()) {
				sdFile.mkdir();
			}
			files = sdFile.listFiles();
		}


		return files;
	}
	
	
	/**
	 * 删除文件
	 * @param filePath 全路径
	 */
	public void deleteFile(String filePath){
		File file = new File(filePath);
		// The boolean from delete is dropped, so a missing or locked file goes unreported.
		file.delete();
	}

	/**
	 * 写文件
	 * 
	 * @param fileName
	 *            ：文件名
	 * @param data
	 *            ：需要写入文件的数据
	 * @param append
	 *            ： true 续写 ，false 覆盖
	 * @return boolean
	 */
	public boolean writeFile(String fileName, byte[] data, boolean append) {

		boolean open=false;
		try {
			// createNewFile does nothing if the file exists, and append chooses between adding to
			// it and replacing it. Returns true only when the write and the first close both
			// succeed.
			file = new File(FILE_PATH, fileName);
			file.createNewFile();
			out = new FileOutputStream(file, append);
			out.write(data);
			out.close();
			open=true;
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return open;
	}

	/**
	 * 读文件
	 * 
	 * @param fileName
	 *            ：文件名
	 */
	public String readFile(String fileName) {
		try {

			file = new File(FILE_PATH, fileName);
			// A missing file is created empty, so it reads as "" rather than raising an error. The
			// buffer is sized by file.length() and decoded as UTF-8, and any IOException gives "".
			file.createNewFile();
			in = new FileInputStream(file);
			int length = (int) file.length();
			byte[] temp = new byte[length];

			in.read(temp, 0, length);
			display = EncodingUtils.getString(temp, TEXT_ENCODING);
			in.close();
		} catch (IOException e1) {
			display = "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e2) {
				}
			}
		}

		return display;
	}

}
