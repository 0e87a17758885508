/*
 * Implements the shop as a process-wide singleton: init picks an external-storage folder and
 * creates <files>/EmShop/, then InitUserInfo creates a per-user folder and the EmPkgsInfo that
 * every later package operation goes through. On a user's first run the bundled default package
 * zip is copied from assets, unzipped into the shop folder and registered. Installing unzips
 * <shop>/<id>.zip and marks the package installed, while deleting keeps it listed with state "0".
 * mEmPkgsInfo is static and replaced on each InitUserInfo, and IFeixinCallback, when set, hears
 * install and delete outcomes.
 */
package cn.com.prinofen.expression.shop;

import android.os.Environment;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

public class FeixinEmShop implements IFeixinEmShop
{
    private String mUserId;
    
    private String mEmShopUserPath;
    
    private String mEmShopPath;
    
    /**
     * Set only after a successful init; further init calls return 0 at once until uninit clears
     * it.
     */
    private boolean mInit;
    
    /**
     * Holds an IEC_* code; starts as IEC_FAILED until init resets it to IEC_OK.
     */
    private int mInitErrorCode;
    
    private String mInitUnknownErrorMessage;
    
    private FxEmContext mContext;
    
    private static FeixinEmShop mInstance;
    
    private IFeixinCallback mFeixinCallback;
    
    private static EmPkgsInfo mEmPkgsInfo;
    
    private volatile boolean mExit = false;
    
    private FeixinEmShop()
    {
        mInit = false;
        mInitErrorCode = IEC_FAILED;
        mInitUnknownErrorMessage = null;
    }
    
    public boolean ismInit()
    {
        return mInit;
    }
    
    public void setmInit(boolean mInit)
    {
        this.mInit = mInit;
    }
    
    public int getInitErrorCode()
    {
        return mInitErrorCode;
    }
    
    public String getInitUnknownErrorMessage()
    {
        return mInitUnknownErrorMessage;
    }
    
    /**
     * Lazily creates the single instance on first call.
     */
    public static FeixinEmShop getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new FeixinEmShop();
        }
        return mInstance;
    }
    
    public String getEmShopPath()
    {
        return mEmShopPath;
    }
    
    public String getEmShopUserPath()
    {
        return mEmShopUserPath;
    }
    
    /**
     * True when at least one flag is true: {false, true} counts 1 of 2 and returns true, {false,
     * false} returns false, and an empty array also returns false because 0 equals its length.
     */
    public boolean isAll(boolean[] lets)
    {
        int count = 0;
        for (boolean let : lets)
        {
            if (!let)
                count++;
        }
        if (count == lets.length)
            return false;
        return true;
    }
    
    /**
     * Returns the contents of the last listed file under path whose extension is "recommd", or ""
     * when there is none or the folder cannot be listed; a read failure is printed and keeps the
     * earlier value.
     */
    public String getRecommdJson(String path)
    {
        String recommdJson = "";
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null)
        {
            for (File f : files)
            {
                String n = f.getName();
                // A name without a dot gives index 0 here, so the whole name is compared.
                String s = n.substring(n.lastIndexOf(".") + 1);
                if (s.equals("recommd"))
                {
                    String parentPath = f.getAbsolutePath();
                    try
                    {
                        recommdJson = Util.fileToString(parentPath);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return recommdJson;
    }
    
    /**
     * Removes the user entry, then re-adds it from the package descriptor with state "0", so it
     * stays listed but not installed; the callback fires only when that descriptor was found.
     */
    public void deleteEmPackageByPkgId(String pkgId) throws IOException
    {
        mEmPkgsInfo.removeLocalEmPkgs(pkgId);
        EmPackagef EmPackage = mEmPkgsInfo.getPkgInfo(pkgId);
        if (EmPackage != null)
        {
            EmPackage.setmState("0");
            mEmPkgsInfo.addEmPkg(EmPackage);
            if (mFeixinCallback != null)
            {
                mFeixinCallback.onDeleteEmPackage(pkgId);
            }
        }
    }
    
    /**
     * Does nothing for an installed package; otherwise copies <id>.zip from assets only if
     * missing, unzips only if the folder is missing, then registers the package from its
     * descriptor.
     */
    private void releasePreEmPkg(String pkgId) throws IOException
    {
        if (!mEmPkgsInfo.emPkgIsInstalled(pkgId))
        {
            File preEmPkg = new File(getPkgPath(pkgId));
            if (!preEmPkg.exists())
            {
                Util.releaseAssetsFile(mContext.ctx, preEmPkg.getName(),
                        preEmPkg.getAbsolutePath());
            }
            // Drops the last four characters (".zip"): /x/EmShop/5.zip gives the folder
            // /x/EmShop/5 that the unzip into the shop folder is expected to create.
            String extractPath = preEmPkg.getAbsolutePath().substring(0,
                    preEmPkg.getAbsolutePath().length() - 4);
            File extractFolder = new File(extractPath);
            if (!extractFolder.exists())
            {
                Util.unzipfile(preEmPkg.getAbsolutePath(), mEmShopPath);
            }
            EmPackagef EmPackage = mEmPkgsInfo.getPkgInfo(pkgId);
            if (EmPackage == null)
            {
                throw new IOException(
                        "Cann't find empackage info with pkgid = " + pkgId);
            }
            else
            {
                mEmPkgsInfo.empkgInsert(EmPackage);
            }
        }
    }
    
    /**
     * Needs mEmShopPath from init and returns mInitErrorCode, which init has already set to
     * IEC_OK.
     */
    public int InitUserInfo(String appKey, String userId)
    {
        mUserId = userId;
        mEmShopUserPath = mEmShopPath + mUserId + "/";
        boolean initial = false;
        // A missing user folder marks a first run, which triggers the default package install
        // below.
        if (!new File(mEmShopUserPath).exists())
        {
            new File(mEmShopUserPath).mkdirs();
            initial = true;
        }
        try
        {
            mEmPkgsInfo = new EmPkgsInfo(mEmShopPath, mEmShopUserPath);
        }
        catch (ParserConfigurationException e)
        {
            mInitErrorCode = IEC_FAILED;
            mInitUnknownErrorMessage = e.getMessage();
            return mInitErrorCode;
        }
        if (initial)
        {
            try
            {
                String defaultEmPkgId = "81386935789004";
                long size = Util.getAssetsFileLength(mContext.ctx, defaultEmPkgId + ".zip");
                // Stops when free space is below the zipped size of the default package asset.
                if (Util.getSdcardFreeSpace() < size)
                {
                    mInitErrorCode = IEC_LESS_EXTERNAL_STORAGE;
                    // Deleting the user folder makes the next call treat the user as new again and
                    // retry the default install.
                    FileUtils2.deleteFile(new File(mEmShopUserPath));
                    return mInitErrorCode;
                }
                releasePreEmPkg(defaultEmPkgId);
            }
            catch (IOException e)
            {
                mInitErrorCode = IEC_FAILED;
                mInitUnknownErrorMessage = e.getMessage();
                FileUtils2.deleteFile(new File(mEmShopUserPath));
                return mInitErrorCode;
            }
        }
        return mInitErrorCode;
    }
    
    @Override
    public int init(String appKey, String secretKey, String userId,
                    FxEmContext context, IFeixinCallback callback)
    {
        int resultMark = 0;
        if (mInit)
            return resultMark;
        mExit = false;
        mContext = context;
        mFeixinCallback = callback;
        mInitErrorCode = IEC_OK;
        mInitUnknownErrorMessage = null;
        StringBuilder sb = new StringBuilder();
        // When the app-specific folder is null but storage is mounted, the path is built by hand
        // under Android/data/<package>/files/.
        File extralFile = mContext.ctx.getExternalFilesDir(null);
        String state = Environment.getExternalStorageState();
        if (extralFile == null && Environment.MEDIA_MOUNTED.equals(state))
        {
            sb.append(Environment.getExternalStorageDirectory().getPath())
                    .append("/Android/data/")
                    .append(mContext.ctx.getPackageName()).append("/files/");
            extralFile = new File(sb.toString());
            if (!extralFile.exists())
            {
                extralFile.mkdirs();
            }
        }
        // Either condition fails init without setting mInit.
        if (!Environment.MEDIA_MOUNTED.equals(state) || extralFile == null)
        {
            
            mInitErrorCode = IEC_NO_EXTERNAL_STORAGE;
            return mInitErrorCode;
        }
        mEmShopPath = extralFile.getAbsolutePath() + "/EmShop/";

        File emshopFile = new File(mEmShopPath);
        if (!emshopFile.exists())
            emshopFile.mkdirs();

        // Success returns 1 rather than IEC_OK, a repeat call while initialized returns 0, and
        // failures return the IEC_* code.
        resultMark = InitUserInfo(appKey, userId);
        if (resultMark == IEC_OK)
        {
            mInit = true;
            resultMark = 1;
        }
        return resultMark;
    }
    
    /**
     * Requires a prior init. Unzips the already present <shop>/<id>.zip into the shop folder and
     * registers it; errors reach onInstallEmPackageError with code -1, success reaches
     * onInstallCompleteEmPackage, and an installed package gets no callback.
     */
    public void installEmPkg(final String pkgId)
    {
        PrinofenLog.log("kami", " installEmPkg = "+mEmPkgsInfo.emPkgIsInstalled(pkgId));
        if (!mEmPkgsInfo.emPkgIsInstalled(pkgId))
        {
            try
            {
                Util.unzipfile(getPkgPath(pkgId), mEmShopPath);
                EmPackagef EmPackage = mEmPkgsInfo.getPkgInfo(pkgId);
                if (EmPackage == null)
                {
                    throw new IOException(
                            "Cann't find empackage info with pkgid = " + pkgId);
                }
                else
                {
                    mEmPkgsInfo.empkgInsert(EmPackage);
                }
            }
            catch (IOException e)
            {
                if (mFeixinCallback != null)
                {
                    mFeixinCallback.onInstallEmPackageError(pkgId, -1,
                            e.toString());
                }
                return;
            }
            if (mFeixinCallback != null)
            {
                mFeixinCallback.onInstallCompleteEmPackage(pkgId);
            }
        }
    }
    
    public boolean isInstalled(String pkgId)
    {
        return mEmPkgsInfo.emPkgIsInstalled(pkgId);
    }
    
    /**
     * E.g. shop folder /x/EmShop/ and id 7 give /x/EmShop/7.zip.
     */
    public String getPkgPath(String pkgId){
        return mEmShopPath + pkgId + ".zip";
    }
    
    @Override
    public void uninit()
    {
        // Only flags change; mEmPkgsInfo and the paths stay, so later calls still act on the last
        // user's data.
        mExit = true;
        if (mInit)
        {
            mInit = false;
        }
    }
    
    @Override
    public String getLocalEmPathById(String imgUrl)
    {
        return mEmPkgsInfo != null ? mEmPkgsInfo.getLocalEmPathById(imgUrl)
                : null;
    }
    
    /**
     * Returns installed packages in reverse file order, so the most recently appended comes first,
     * or null before any user is set up.
     */
    @Override
    public List<EmPackage> getLocalEmPkgs()
    {
        List<EmPackagef> emPkgs = new ArrayList<EmPackagef>();
        List<EmPackage> currPkgList = null;
        if (mEmPkgsInfo != null)
        {
            mEmPkgsInfo.getLocalEmPkgs(emPkgs);
            currPkgList = new ArrayList<EmPackage>();
            for (int i = 0; i < emPkgs.size(); i++)
            {
                String state;
                EmPackagef pEmPack = emPkgs.get(i);
                state = pEmPack.getmState();
                if (state != null && state.equals("1"))
                {
                    EmPackage emp = new EmPackage(pEmPack.mId,pEmPack.mName,pEmPack.mType,pEmPack.mIconColor,
                            pEmPack.mIconGray,pEmPack.mState ,"");
                    currPkgList.add(emp);
                }
            }
            Collections.reverse(currPkgList);
        }
        return currPkgList;
    }
    
     public void deleteAllEmPkgs()
    {
        List<EmPackagef> emPkgs = new ArrayList<EmPackagef>();
        mEmPkgsInfo.getLocalEmPkgs(emPkgs);
        // Walks from the end because each removal rereads the list, so lower positions keep their
        // indexes; packages of type "4" or "5" are kept.
        for (int i = emPkgs.size() - 1; i >= 0; i--)
        {
            String pkgType = emPkgs.get(i).getmType();
            if ("4".equals(pkgType) || "5".equals(pkgType))
            {
                continue;
            }
            else
            {
                removeLocalEmPkgsByPos(i);
            }
        }
    }
    
    public void insertEmPkgs(String pkgid) throws IOException
    {
        EmPackagef EmPackage = mEmPkgsInfo.getPkgInfo(pkgid);
        if (EmPackage == null)
        {
            throw new IOException("Cann't find empackage info with pkgid = "
                    + pkgid);
        }
        else
        {
            mEmPkgsInfo.empkgInsert(EmPackage);
        }
    }
    
    @Override
    public List<Em> getLocalEms(String pkgId)
    {
        return mEmPkgsInfo != null ? mEmPkgsInfo.getLocalEms(pkgId) : null;
    }
    
    @Override
    public boolean removeLocalEmPkgs(String pkgId)
    {
        return mEmPkgsInfo != null ? mEmPkgsInfo.removeLocalEmPkgs(pkgId)
                : false;
    }
    
    /**
     * The position indexes the full, freshly read list including not-installed entries; an
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public boolean removeLocalEmPkgsByPos(int postion)
    {
        List<EmPackagef> getlist = new ArrayList<EmPackagef>();
        mEmPkgsInfo.getLocalEmPkgs(getlist);
        return this.removeLocalEmPkgs(getlist.get(postion).mId);
    }
    
    @Override
    public boolean swapEmPacks(int srcPackId, int disPackId)
    {
        return mEmPkgsInfo != null ? mEmPkgsInfo.swapEmPacks(srcPackId,
                disPackId) : false;
    }
    
    @Override
    public boolean swapEm(String pkgId, int srcEmId, int disEmId)
    {
        return mEmPkgsInfo != null ? mEmPkgsInfo.swapEm(pkgId, srcEmId,
                disEmId) : false;
    }
    
    /**
     * Returns a value only when the package is installed and its descriptor yields info; with
     * mEmPkgsInfo null the block is entered but still gives null.
     */
    @Override
    public EmPackage getLocalEmPkg(String pkgId)
    {
        if (mEmPkgsInfo == null || mEmPkgsInfo.emPkgIsInstalled(pkgId))
        {
            EmPackagef pkg = mEmPkgsInfo != null ? mEmPkgsInfo.getPkgInfo(pkgId) : null;
            if(pkg != null){
                return new EmPackage(pkg.mId,pkg.mName,pkg.mType,pkg.mIconColor,pkg.mIconGray,pkg.mState,"");
            }else{
                return null;
            }
        }
        return null;
    }

    @Override
    public void clearEmShopCache()
    {
        
    }
    
}
