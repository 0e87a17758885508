package com.cmcc.security;

import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CmccUtil {
    private static final String TAG = "CmccUtil";
    private static boolean isDecrypt = false;
    protected static String MyReflector_reinforce = "";
    protected static String classes = "";
    protected static String data_reinforce = "";
    protected static String classesdex = "";
    protected static String asserdata_rei = "";
    
    protected static int[] MyReflector_reinforcebufname = {27, 97,101,102,81,122,88,121,79,136,91,134,75,134,81,125,90,122,91,134,79,121};
    protected static int[] str = new int[128];
    protected static byte[] test = new byte[22];
    
    protected static int[] classesbufname = {27,119,88,117,95,135,81,135,26, 120,81,140};
    protected static byte[] classessrc = new byte[12];
    
    protected static int[] datareinforcebufname = {23,124,73,140,73,119,90, 125,81,134,78,135,90,123,77};
    protected static byte[] datareinfsrc = new byte[15];
    
    protected static int[] clasdexbufname = {114,93,112,100,130,86,130,31,115,86,135};
    protected static byte[] classdexsrc = new byte[11];
    
    protected static int[] asserdata_reibufname = {116,96,134,82, 135,96,66,81,116,97,116,76,133,82,124,91,121,92,133,80,120};
    protected static byte[] asserdata_reisrc = new byte[21];
    
    /**
     * Extracts the bundled files, then decrypts at most once per process. If extraction throws,
     * the method returns before unzipFlag is set, so that flag is only true after a successful
     * pass.
     */
    protected static void prepareDex(String zipDirPath, String apkName) {
        try {
            unZipAll(zipDirPath, "/data/data/" + apkName);
        } catch (Exception e) {
            Log.e(TAG,"unzip exception.");
            return;
        }
        CmccInterface.unzipFlag = true;
        // When loadFlag is false, nothing is decrypted and isDecrypt stays false, so a later call
        // will try again.
        if(!isDecrypt) {
            if(nativeC.loadFlag) {
                int ret = nativeC.DecryptDex(apkName, zipDirPath, "test.jar");
                if(ret == 0) {
                    isDecrypt = true;
                } else {
                    Log.e(TAG,"DecryptDex failed");
                    // A non-zero result ends the current process rather than returning to the
                    // caller.
                    Process.killProcess(Process.myPid());
                }
            }
        }
    }

    // 解压assets里面的文件到data/data/<应用名> 目录中
    private static void unZipAll(String zipDirPath, String appDir) throws Exception  {
        
        // The str buffer is shared by every decode. Each copy loop must run straight after its
        // decode, because the next decode overwrites the same slots.
        CharacterDecoder(CmccUtil.MyReflector_reinforcebufname, CmccUtil.str, CmccUtil.test.length, 20);
        int i = 0;
        for (i = 0; i < test.length; i++)
        {
        	test[i] = (byte) str[i];
        }
        // Converts the bytes with the platform default charset.
        MyReflector_reinforce = new String(test);
        
        CharacterDecoder(CmccUtil.classesbufname, CmccUtil.str, CmccUtil.classessrc.length, 20);
        for (i = 0; i < classessrc.length; i++)
        {
        	classessrc[i] = (byte) str[i];
        }
        classes = new String(classessrc);
        
        CharacterDecoder(CmccUtil.datareinforcebufname, CmccUtil.str, CmccUtil.datareinfsrc.length, 24);
        for (i = 0; i < datareinfsrc.length; i++)
        {
        	datareinfsrc[i] = (byte) str[i];
        }
        data_reinforce = new String(datareinfsrc);
        
        CharacterDecoder(CmccUtil.clasdexbufname, CmccUtil.str, CmccUtil.classdexsrc.length, 15);
        for (i = 0; i < classdexsrc.length; i++)
        {
        	classdexsrc[i] = (byte) str[i];
        }
        classesdex = new String(classdexsrc);
        
        CharacterDecoder(CmccUtil.asserdata_reibufname, CmccUtil.str, CmccUtil.asserdata_reisrc.length, 19);
        for (i = 0; i < asserdata_reisrc.length; i++)
        {
        	asserdata_reisrc[i] = (byte) str[i];
        }
        asserdata_rei = new String(asserdata_reisrc);

        File noah = new File(appDir + "/" + "cmcc_noah");
        File zoe = new File(appDir + "/"+"cmcc_zoe.so");
        File march = new File(appDir + "/"+"cmcc_march");
        File noahv7 = new File(appDir + "/"+"cmcc_noah_v7");
        File zoev7 = new File(appDir + "/"+"cmcc_zoe_v7.so");
        File noahmips = new File(appDir + "/"+"cmcc_noah_mips");
        File zoemips = new File(appDir + "/"+"cmcc_zoe_mips.so");
        File noahx86 = new File(appDir + "/"+"cmcc_noah_x86");
        File zoex86 = new File(appDir + "/"+"cmcc_zoe_x86.so");
        // Extraction happens only when at least one of the nine files is absent. Clearing
        // isDecrypt makes prepareDex decrypt again after fresh files are written.
        if(!march.exists() || !noah.exists() || !zoe.exists() ||!noahv7.exists() || !zoev7.exists()|| !noahmips.exists() || !zoemips.exists()|| !noahx86.exists() || !zoex86.exists()) {
            isDecrypt = false;
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipDirPath));
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName().trim();
                if (zipEntry.isDirectory()) {
                } else {
                        // Names must match exactly after trimming, and entries outside this list
                        // are skipped.
                        if(szName.equals("assets/cmcc_march")){
                            // 复制解压文件到对应目录
                        	unZipFile(inZip, zipDirPath, appDir, "cmcc_march");
                        }else if(szName.equals("assets/cmcc_zoe.so")){
                            // 复制解压文件到对应目录
                        	unZipFile(inZip, zipDirPath, appDir,"cmcc_zoe.so");     
                        }else if(szName.equals("assets/cmcc_noah")){
                            // 复制解压文件到对应目录
                        	unZipFile(inZip, zipDirPath, appDir,"cmcc_noah");   
                        }else if(szName.equals("assets/cmcc_zoe_v7.so")){
                            // 复制解压文件到对应目录
                        	unZipFile(inZip, zipDirPath, appDir,"cmcc_zoe_v7.so");   
                        }else if(szName.equals("assets/cmcc_noah_v7")){
                            // 复制解压文件到对应目录
                        	unZipFile(inZip, zipDirPath, appDir,"cmcc_noah_v7");   
                        }else if(szName.equals("assets/cmcc_zoe_mips.so")){
                            // 复制解压文件到对应目录
                        	unZipFile(inZip, zipDirPath, appDir,"cmcc_zoe_mips.so");   
                        }else if(szName.equals("assets/cmcc_noah_mips")){
                            // 复制解压文件到对应目录
                        	unZipFile(inZip, zipDirPath, appDir,"cmcc_noah_mips");   
                        }else if(szName.equals("assets/cmcc_zoe_x86.so")){
                            // 复制解压文件到对应目录
                        	unZipFile(inZip, zipDirPath, appDir,"cmcc_zoe_x86.so");   
                        }else if(szName.equals("assets/cmcc_noah_x86")){
                            // 复制解压文件到对应目录
                        	unZipFile(inZip, zipDirPath, appDir,"cmcc_noah_x86");   
                        }
                }
            }
            
            inZip.close();
        }
    }

    // 解压文件到指定目录
    private static void unZipFile(ZipInputStream inZip, String zipDirPath, String appDir, String saveName) throws Exception{

        // createNewFile leaves an existing file in place, but the output stream then truncates it,
        // so stale content is replaced.
        File file = new File(appDir + File.separator + saveName);
        // 创建对应解压文件
        file.createNewFile();
        FileOutputStream outStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        // 从压缩流中读取数据写入文件
        while ((len = inZip.read(buffer)) != -1) {
            outStream.write(buffer,0,len);
            outStream.flush();
        }
        outStream.close();
    }



	/**
	 * Reads Len entries from the input, which must hold at least that many, and writes the first
	 * Len slots of the output. An even val adds val at even indexes and subtracts it at odd ones.
	 * For example, with val 20 an input of 10 at index 0 gives 30 and at index 1 gives -10. An odd
	 * or negative odd val reverses the signs.
	 */
	private static void CharacterDecoder (int []CharacterInput, int [] CharacterOutput, int Len, int val)
	{
		int j = 0;
		if (0 == (val % 2))
		{
			for (j = 0; j < Len; j++)
			{
				int a = CharacterInput[j];
				if (0 == (j % 2))
				{
					CharacterOutput[j] = a + 1*val;
				}
				else
				{
					CharacterOutput[j] = a + (-1)*val;
				}
			}
		}
		else
		{
			for (j = 0; j < Len; j++)
			{
				int a = CharacterInput[j];
				if (0 == (j % 2))
				{
					CharacterOutput[j] = a + (-1)*val;
				}
				else
				{
					CharacterOutput[j] = a + 1*val;
				}
			}
		}
	}


}
