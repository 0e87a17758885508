/*
 * Copies each bundled plugin archive from the app's assets into a private plugfile directory and
 * appends it to the application's class loader, so its classes load like the app's own.
 * loadPlugins decides whether to copy by comparing the asset's .MD5 companion file with a local
 * copy. It copies the archive and then the digest, and calls loadDexPlugin. loadDexPlugin takes
 * one of two reflective paths: injectDexElements merges the dexElements arrays held in
 * BaseDexClassLoader's pathList, and injectPathFields extends PathClassLoader's mPaths, mFiles,
 * mZips and mDexs. Both build a DexClassLoader over the archive to get the extra entries. The
 * first failure stops the loop, and loadPlugins then returns false.
 */
package cn.com.prinofen.util;

import android.app.Application;
import android.content.Context;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class PlugLoader {

	/**
	 * 缺省插件包列表<br/>
	 * <br/>
	 * 加载方法内部进行步骤：<br/>
	 * 1. 比较apk中的md5文件与本地md5文件, 本地md5文件不存在或内容不一致时<br/>
	 * 2. 从原apk拷贝插件包到当前路径, 同时拷贝md5文件<br/>
	 * 3. 反射将插件包注入应用程序的类加载器<br/>
	 * 如果有一个插件包加载失败，则不再对其他插件包进行加载处理.<br/>
	 */
    private static String[] pluginFiles = new String[] { "plug.jar" };
	
    /**
     * 加载系统原来配备的插件
     * @return
     */
	public static boolean loadPlugins(App app) {

		// Stays true only while every plugin handled so far was copied when needed and injected;
		// it is also the return value, which is true for an empty list.
		boolean expect = true;

		// 加载缺省插件
		for (String fileName : pluginFiles) {
			
			//插件包对应的Md5文件名
			final String fileMD5Name = fileName + ".MD5";
			
			//本地插件目录
			final File localpath = app.getDir("plugfile",Context.MODE_PRIVATE);
						
			//对应插件本地包名或md5d的对象
			final File localPlug = new File(localpath.getAbsolutePath(), fileName);
			final File localPlugMd5 = new File(localpath.getAbsolutePath(), fileMD5Name);
			
			
			// True means the archive and digest get copied. It stays true when there is no local
			// digest, or when opening or reading either digest throws IOException.
			boolean justCheckDigest = true;
			
			if(!localPlug.exists()){
				// 是否拷贝只由md5文件决定
			}
			
			if(localPlugMd5.exists()){
				
				//如果本地md5文件存在 比较asset包md5文件与手机md5文件内容是否相同
				InputStream InputAssetsMd5 = null;
				FileInputStream fileWithInputStreamMd5 = null;
				try {
					InputAssetsMd5 = app.getAssets().open(fileMD5Name);
					fileWithInputStreamMd5 = new FileInputStream(localPlugMd5);
					// The copy is skipped only when the asset digest and the local digest are
					// byte-for-byte identical.
					justCheckDigest = !PlugLoader.contentEquals(InputAssetsMd5, fileWithInputStreamMd5);
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(InputAssetsMd5 != null){
						try {
							InputAssetsMd5.close();
						} catch (IOException e) {}
					}
					if(fileWithInputStreamMd5 != null){
						try {
							fileWithInputStreamMd5.close();
						} catch (IOException e) {}
					}
				}
			}
			
			
			/**copy plug to application work directory*/
			if(justCheckDigest){
				FileOutputStream fileWithOutput = null;
				InputStream inputFromAssets = null;
				try {
					inputFromAssets = app.getAssets().open(fileName);
					// false truncates any earlier local archive before writing.
					fileWithOutput =  new FileOutputStream(localPlug, false);
					PlugLoader.copyStream(inputFromAssets, fileWithOutput);
				} catch (IOException e) {
					// Deleting the local digest after a failed copy makes the next run find no
					// digest and try the copy again.
					localPlugMd5.delete();
					expect = false;
				}finally{
					if(inputFromAssets != null){
						try {
							inputFromAssets.close();
						} catch (IOException e) {}
					}
					if(fileWithOutput != null){
						try {
							fileWithOutput.close();
						} catch (IOException e) {}
					}
				}
			}

			
			/**copy plug digest to application work directory*/
			if(expect && justCheckDigest){
                FileOutputStream fileWithOutput = null;
				InputStream inputFromAssetsMd5 = null;
				try {
					// The digest is written only after the archive copied fully. A failure here is
					// only printed and does not change expect.
					inputFromAssetsMd5 = app.getAssets().open(fileMD5Name);
					fileWithOutput =  new FileOutputStream(localPlugMd5, false);
					PlugLoader.copyStream(inputFromAssetsMd5, fileWithOutput);
				} catch (IOException e2) {
					e2.printStackTrace();
				}finally{
					if(inputFromAssetsMd5 != null){
						try {
							inputFromAssetsMd5.close();
						} catch (IOException e2) {}
					}
					if(fileWithOutput != null){
						try {
							fileWithOutput.close();
						} catch (IOException e2) {}
					}
				}
			}


			final String dexPath = localPlug.getAbsolutePath();
			/**load plug file to application classloader*/
			if(expect){
				// Injection is attempted whether or not a copy happened, using whatever archive is
				// in the local directory.
				LoadResult inject = PlugLoader.loadDexPlugin(app, dexPath);
				expect = inject.success;
				if(!expect){
					PrinofenLog.log("PlugsClassLoaderUtil", "Load " + fileName + " failed!");
				}else{
					PrinofenLog.log("PlugsClassLoaderUtil", "Load " + fileName + " succeeded!");
				}
			}

			
			//如果有一个插件包加载失败则不再 继续加载处理
            if (!expect) {
				// Any plugins after a failed one are neither copied nor loaded.
				break;
			}
			
		}

		return expect;
	}
	
	private static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		// Moves data in 8192-byte chunks until read returns -1. Neither stream is closed here; the
		// callers close both.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer, 0, buffer.length)) != -1) {
			out.write(buffer, 0, len);
		}
	}
	
    private static boolean contentEquals(InputStream input1, InputStream input2)
            throws IOException {
        // Wrapping keeps the single-byte reads below from going to the underlying stream each
        // time.
        if (!(input1 instanceof BufferedInputStream)) {
            input1 = new BufferedInputStream(input1);
        }
        if (!(input2 instanceof BufferedInputStream)) {
            input2 = new BufferedInputStream(input2);
        }

        // Returns true only when every byte matches and both streams end together: "abc" against
        // "abcd" matches three bytes, then input2 still yields 'd', so the result is false.
        int ch = input1.read();
        while (-1 != ch) {
            final int ch2 = input2.read();
            if (ch != ch2) {
                return false;
            }
            ch = input1.read();
        }

        final int ch2 = input2.read();
        return ch2 == -1;
    }

	/**
	 * For injecting almost pure class loaders(e.g. PathClassLoader) with dex.
	 * Called when 'dalvik.system.BaseDexClassLoader' is available: the
	 * dexElements of both loaders are combined.
	 */
	private static LoadResult injectDexElements(Application application,
			String dexPath) {
		LoadResult result = null;

		// The cast assumes the app loader is a PathClassLoader; otherwise ClassCastException is
		// thrown, which the catches below do not cover.
		PathClassLoader pathClassLoader = (PathClassLoader) application
				.getClassLoader();

        //创建 dex loader 对象指向应用程序目录下
		final File dexInternalStoragePath = application.getDir("dex",
				Context.MODE_PRIVATE);
		// The DexClassLoader opens the archive, with the private dex directory as its
		// optimized-output directory and the archive path as its library search path. Its pathList
		// then holds the archive's elements for copying into the app loader.
		final DexClassLoader dexClassLoader = new DexClassLoader(dexPath,
				dexInternalStoragePath.getAbsolutePath(), dexPath, application
						.getClassLoader());

		try {
			// Get original dexElements of pathClassLoader
			Object pathList = getPathList(pathClassLoader);
			Object originalDexElements = getDexElements(pathList);

			// Get dexElements of dexClassLoader
			Object dexList = getPathList(dexClassLoader);
			Object extraDexElements = getDexElements(dexList);

			// Combine two elements arrays
			Object allDexElements = concatArrays(originalDexElements,
					extraDexElements);

			// Write back;
			pathList = getPathList(pathClassLoader);
			// The app's own elements come first in the merged array, so a class present in both
			// resolves to the app's copy. The merged array replaces dexElements on the app
			// loader's pathList.
			writeField(pathList, pathList.getClass(), "dexElements",
					allDexElements);
		} catch (IllegalArgumentException e) {
			result = createResult(false, e);
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			result = createResult(false, e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			result = createResult(false, e);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			result = createResult(false, e);
			e.printStackTrace();
		}

		// A null result means none of the caught exceptions occurred.
		if (null == result) {
			return createResult(true, null);
		} else {
			return result;
		}
	}	

	/**
	 * For injecting almost pure class loaders(e.g. PathClassLoader) with dex.
	 * Called when 'dalvik.system.BaseDexClassLoader' is not available: the
	 * mPaths, mFiles, mZips and mDexs fields of both loaders are combined.
	 */
	private static LoadResult injectPathFields(Application application,
			String fileName) {
		LoadResult result = null;

		PathClassLoader pathClassLoader = (PathClassLoader) application
				.getClassLoader();

        //创建 dex loader 对象指向应用程序目录下
        final File dexInternalStoragePath = application.getDir("dex",Context.MODE_PRIVATE);
		final DexClassLoader dexClassLoader = new DexClassLoader(fileName,dexInternalStoragePath.getAbsolutePath(), fileName,application.getClassLoader());
		
		try {
            {

                // If the archive lacks this class, ClassNotFoundException ends injection with a
                // failed result before any field of the app loader is changed.
                dexClassLoader.loadClass("cn.com.prinofen.activity.Prinofen");

                final Class<?> pathClassLoaderCLS = PathClassLoader.class;
                
                final String FIELD_MPATHS="mPaths";
                final String FIELD_MRAWDEXPATH="mRawDexPath";
                
                Object mPathsValue = readField(pathClassLoader, pathClassLoaderCLS,FIELD_MPATHS);
				Object elementPaths = readField(dexClassLoader, DexClassLoader.class,FIELD_MRAWDEXPATH);
				// mPaths gains the archive's raw path as one extra element, while mFiles, mZips
				// and mDexs are joined as arrays.
				Object allPaths = appendElement(mPathsValue, elementPaths);

                // Each field is written as soon as it is built, so a failure on a later field
                // leaves the earlier ones already extended.
                writeField(pathClassLoader, pathClassLoaderCLS, FIELD_MPATHS, allPaths);
                
                final String FIELD_MFILES="mFiles";
                Object mFilesValue = readField(pathClassLoader, pathClassLoaderCLS,FIELD_MFILES);
                Object mFilesElement = readField(dexClassLoader, DexClassLoader.class,FIELD_MFILES);
                Object allMFiles = concatArrays(mFilesValue, mFilesElement);
                writeField(pathClassLoader, pathClassLoaderCLS, FIELD_MFILES, allMFiles);

                final String FIELD_MZIPS="mZips";
                Object mZipsValue = readField(pathClassLoader, pathClassLoaderCLS,FIELD_MZIPS);
                Object mZipsElement = readField(dexClassLoader, DexClassLoader.class,FIELD_MZIPS);
                Object allMZips = concatArrays(mZipsValue, mZipsElement);
                writeField(pathClassLoader, pathClassLoaderCLS, FIELD_MZIPS, allMZips);

                final String FIELD_MDEXS="mDexs";
                Object mDexsValue = readField(pathClassLoader, pathClassLoaderCLS,FIELD_MDEXS);
                Object mDexsElement = readField(dexClassLoader, DexClassLoader.class,FIELD_MDEXS);
                Object allDexs = concatArrays(mDexsValue, mDexsElement);
                writeField(pathClassLoader, pathClassLoaderCLS, FIELD_MDEXS, allDexs);


            }
			
		} catch (NoSuchFieldException e) {
			result = createResult(false, e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			result = createResult(false, e);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			result = createResult(false, e);
			e.printStackTrace();
		}

        // Success is reported only when no caught exception set a result.
        return result == null ? PlugLoader.createResult(true, null) : result;
	}

	/**
	 * The throwable is accepted but not stored; LoadResult carries only the success flag.
	 */
	public static LoadResult createResult(boolean success, Throwable th) {
		LoadResult result = new LoadResult();
		result.success = success;
		return result;
	}

	public static class LoadResult {
		public boolean success;
	}

	/**
	 * Try to load a 'dex' file into application class loader.
	 * 
	 * @param application
	 *            Application.
	 * @param dexFile
	 *            Dex file.
	 */
	public static LoadResult loadDexPlugin(Application application,
			String dexFile) {

		boolean hasBaseDexClassLoader = true;

		// The injection method depends on whether BaseDexClassLoader exists
		try {
			// Whether this class exists decides between the dexElements merge and the
			// field-by-field path.
			Class.forName("dalvik.system.BaseDexClassLoader");
		} catch (ClassNotFoundException e) {
			hasBaseDexClassLoader = false;
		}

        LoadResult result = (hasBaseDexClassLoader) ?
                PlugLoader.injectDexElements(application, dexFile)
                :
                PlugLoader.injectPathFields(application, dexFile);
        return result;
	}

	/**
	 * pathList is looked up on BaseDexClassLoader because getDeclaredField does not search
	 * superclasses, and the loaders passed in are subclasses.
	 */
	private static Object getPathList(Object baseDexClassLoader)
			throws IllegalArgumentException, NoSuchFieldException,
			IllegalAccessException, ClassNotFoundException {
		return readField(baseDexClassLoader,
				Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
	}

	private static Object getDexElements(Object pathList)
			throws IllegalArgumentException, NoSuchFieldException,
			IllegalAccessException {
		// Uses the runtime class of pathList, so dexElements must be declared directly on that
		// class.
		return readField(pathList, pathList.getClass(), "dexElements");
	}

	private static Object readField(Object target, Class<?> targetClass,
			String field) throws NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {
		// setAccessible lets private fields be read. A name not declared on targetClass itself
		// throws NoSuchFieldException.
		Field declaredField = targetClass.getDeclaredField(field);
		declaredField.setAccessible(true);
		return declaredField.get(target);
	}

	private static void writeField(Object target, Class<?> targetClass,
			String field, Object value) throws NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		Field declaredField = targetClass.getDeclaredField(field);
		declaredField.setAccessible(true);
		declaredField.set(target, value);
	}

	/**
	 * The result takes array1's component type. Example: lengths 2 and 3 give length 5, with
	 * array2's items at indexes 2 to 4.
	 */
	private static Object concatArrays(Object array1, Object array2) {
		Class<?> type = array1.getClass().getComponentType();
		int len1 = Array.getLength(array1);
		int len2 = Array.getLength(array2);
		int allLen = len1 + len2;
		Object allElements = Array.newInstance(type, allLen);
		for (int k = 0; k < allLen; k++) {
			if (k < len1) {
				Array.set(allElements, k, Array.get(array1, k));
			} else {
				Array.set(allElements, k, Array.get(array2, k - len1));
			}
		}
		return allElements;
	}

	private static Object appendElement(Object array, Object value) {
		Class<?> type = array.getClass().getComponentType();
		int len = Array.getLength(array);
		// Example: a length-3 array plus value gives length 4, with value at index 3.
		Object allElements = Array.newInstance(type, len + 1);
		for (int k = 0; k < len + 1; k++) {
			if (k < len) {
				Array.set(allElements, k, Array.get(array, k));
			} else {
				Array.set(allElements, k, value);
			}
		}
		return allElements;
	}
}
