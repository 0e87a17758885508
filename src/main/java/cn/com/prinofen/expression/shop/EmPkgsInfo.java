/*
 * Keeps the per-user list of expression packages in an empkg.xml file of Group elements under an
 * EmPack root, and reads each package's own descriptor <shop path><id>/<id>.xml for its details
 * and Em items. Every query rereads the user file from disk through XmlHelper, while mPackage and
 * mEms hold in-memory copies refreshed on add, update and remove. A Group's state attribute
 * decides installation: "1" means installed, and getLocalEmPkgs writes "1" back into any Group
 * whose state is blank. Most public methods are synchronized on the instance, so those calls
 * serialize their read-modify-write of the file.
 */
package cn.com.prinofen.expression.shop;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EmPkgsInfo
{
    /**
     * Root of unpacked package folders; package ids are appended to it directly, so it must end
     * with a separator.
     */
    private String mEmShopPath;
    
    /**
     * Folder holding empkg.xml; the constructor joins it to the file name with no separator, so it
     * is expected to end with one.
     */
    private String mEmShopUserPath;
    
    private String mEmPkgXml = "empkg.xml";
    
    private XmlHelper mXmlHelper;
    
    /**
     * Copy of each listed package keyed by package id, replaced on every add or update.
     */
    private Map<String, EmPackagef> mPackage = new HashMap<String, EmPackagef>();
    
    /**
     * Em items of each listed package keyed by package id, loaded from the package descriptor and
     * searched by getLocalEmPathById.
     */
    private Map<String, List<Em>> mEms = new HashMap<String, List<Em>>();
    
    public EmPkgsInfo(String emShopPath, String emShopUserPath) throws ParserConfigurationException
    {
        mEmShopPath = emShopPath;
        mEmShopUserPath = emShopUserPath;
        mXmlHelper = new XmlHelper();
        // On first use an empty document with only the EmPack root is written, so later reads
        // always find a file.
        String path = emShopUserPath + mEmPkgXml;
        File f = new File(path);
        if (!f.exists())
        {
            Document doc = mXmlHelper.newDoc();
            mXmlHelper.appendNewNode(doc, "EmPack");
            mXmlHelper.writeDoc(doc, path);
        }
        // Loads every listed Group, whatever its state, into both caches.
        List<EmPackagef> Pkgs = new ArrayList<EmPackagef>();
        getLocalEmPkgs(Pkgs);
        for (int i = 0; i < Pkgs.size(); i++)
        {
            addMemEmPkg(Pkgs.get(i));
        }
    }
    
    /**
     * Returns all listed packages, installed or not, in file order, freshly parsed from disk.
     */
    public List<EmPackagef> getPkgList(){
        List<EmPackagef> pkgList = new ArrayList<EmPackagef>();
        getLocalEmPkgs(pkgList);
        return pkgList;
    }
    
    /**
     * Rereads the file; true only when some Group with this id has state "1", so an entry left at
     * "0" counts as not installed.
     */
    public synchronized boolean emPkgIsInstalled(String id)
    {
        List<EmPackagef> Pkgs = new ArrayList<EmPackagef>();
        getLocalEmPkgs(Pkgs);
        if (Pkgs != null)
        {
            for (EmPackagef pkg : Pkgs)
            {
                if (pkg.getmId().equals(id))
                {
                    if (pkg.getmState().equals("1"))
                    {
                        return true;
                    }
                    
                }
            }
        }
        return false;
    }
    
    public synchronized void empkgInsert(EmPackagef pkg)
    {
        // Drops any existing Group for this id first so the id is listed once; the new Group is
        // then appended, which moves the package to the end of the list.
        removeLocalEmPkgs(pkg.getmId());
        pkg.setmState("1");
        List<EmPackagef> Pkgs = new ArrayList<EmPackagef>();
        // This read may backfill blank states in the file before the append.
        getLocalEmPkgs(Pkgs);
        if (Pkgs != null && Pkgs.size() >= 1)
        {
            addEmPkg(pkg);
        }
        else
        {
            addEmPkg(pkg);
        }
    }
    
    /**
     * Stores a separate object built from the same fields and reloads the items from the package
     * descriptor; with no Em nodes found the item list is empty.
     */
    private void addMemEmPkg(EmPackagef pkg)
    {
        EmPackagef newEmpackage = new EmPackagef(pkg.mId, pkg.mName,
                pkg.mType, pkg.mIconColor, pkg.mIconGray, pkg.mState, pkg.mVip,
                pkg.mExpired, pkg.mCopyright);
        mPackage.put(pkg.mId, newEmpackage);
        mEms.put(pkg.mId, getLocalEms(pkg.mId));
    }
    
    public synchronized void addEmPkg(EmPackagef pkg)
    {
        // The caches are updated even when the user file cannot be read.
        addMemEmPkg(pkg);
        String path = mEmShopUserPath + "/" + mEmPkgXml;
        Document doc = mXmlHelper.readDoc(path);
        if (doc != null)
        {
            Element rootEle = doc.getDocumentElement();
            Element emPkgEle = doc.createElement("Group");
            emPkgEle.setAttribute("Name", pkg.mId);
            emPkgEle.setAttribute("type", pkg.mType);
            emPkgEle.setAttribute("ShortCut", pkg.mName);
            // Icon attributes are fixed file names; readers rebuild icon paths from the shop path
            // and id, so the package's own icon fields are not stored.
            emPkgEle.setAttribute("iconGray", "gray.png");
            emPkgEle.setAttribute("iconColor", "color.png");
            emPkgEle.setAttribute("state", pkg.mState);
            emPkgEle.setAttribute("vip", pkg.mVip);
            emPkgEle.setAttribute("expired", pkg.mExpired);
            emPkgEle.setAttribute("copyright", pkg.mCopyright);
            rootEle.appendChild(emPkgEle);
            mXmlHelper.writeDoc(doc, path);
        }
    }
    
    /**
     * Only the state attribute of the first Group with this id is rewritten in the file; other
     * changed fields reach only the caches.
     */
    public synchronized void updateEmPkg(EmPackagef pkg)
    {
        addMemEmPkg(pkg);
        String path = mEmShopUserPath + "/" + mEmPkgXml;
        Document doc = mXmlHelper.readDoc(path);
        NodeList emList = mXmlHelper.getXmlNodeListByDoc(doc, "/EmPack/Group");
        for (int i = 0; i < emList.getLength(); i++)
        {
            Element ele = (Element)emList.item(i);
            if (ele.getAttribute("Name").equals(pkg.getmId()))
            {
                ele.setAttribute("state", pkg.getmState());
                break;
            }
        }
        mXmlHelper.writeDoc(doc, path);
    }
    
    /**
     * Same file update as updateEmPkg but leaves mPackage and mEms untouched.
     */
    public void addStateInEmPkg(EmPackagef pkg)
    {
        String path = mEmShopUserPath + "/" + mEmPkgXml;
        Document doc = mXmlHelper.readDoc(path);
        NodeList emList = mXmlHelper.getXmlNodeListByDoc(doc, "/EmPack/Group");
        for (int i = 0; i < emList.getLength(); i++)
        {
            Element ele = (Element)emList.item(i);
            if (ele.getAttribute("Name").equals(pkg.getmId()))
            {
                ele.setAttribute("state", pkg.getmState());
                break;
            }
        }
        mXmlHelper.writeDoc(doc, path);
    }
    
    /**
     * Serializes every listed package, installed or not, with its id, name and state via Gson.
     */
    public String getJson()
    {
        List<EmLocal> classes = new ArrayList<EmLocal>();
        List<EmPackagef> EmPackagefs = new ArrayList<EmPackagef>();
        getLocalEmPkgs(EmPackagefs);
        for (EmPackagef temp : EmPackagefs)
        {
            EmLocal em = new EmLocal();
            em.setIdname(temp.mId);
            em.setName(temp.mName);
            em.setState(temp.mState);
            classes.add(em);
        }
        Gson gson = new Gson();
        return gson.toJson(classes);
    }
    
    /**
     * Clears and refills emPkgs with every Group in file order, and returns a separate list
     * holding only those with state "1".
     */
    public synchronized List<EmPackagef> getLocalEmPkgs(List<EmPackagef> emPkgs)
    {
        List<EmPackagef> ins = new ArrayList<EmPackagef>();
        emPkgs.clear();
        String path = mEmShopUserPath + "/" + mEmPkgXml;
        NodeList emList = mXmlHelper.getXmlNodeList(path, "/EmPack/Group");
        if (null != emList)
        {
            for (int i = 0; i < emList.getLength(); i++)
            {
                Element ele = (Element) emList.item(i);
                String id = ele.getAttribute("Name");
                String name = ele.getAttribute("ShortCut");
                String type = ele.getAttribute("type");
                if(type == null){
                    type = "0";
                }
                // Icon paths come from the shop folder and id, e.g. shop path /x/EmShop/ and id 12
                // give /x/EmShop/12/color.png.
                String iconColorPath = mEmShopPath + id + "/" + "color.png";
                String iconGrayPath = mEmShopPath + id + "/" + "gray.png";
                
                String vip = ele.getAttribute("vip");
                String expired = ele.getAttribute("expired");
                String copyright = ele.getAttribute("copyright");
                String state = ele.getAttribute("state");
                EmPackagef emPkg = new EmPackagef(id, name, type, iconColorPath,
                        iconGrayPath, state, vip, expired, copyright);
                // A blank state is treated as installed: it is persisted as "1" through
                // updateEmPkg, so this read also rewrites the file and refreshes the caches.
                if (state == null || state.trim().equals(""))
                {
                    emPkg.setmState("1");
                    updateEmPkg(emPkg);
                    emPkg.setmState(emPkg.mState);
                }
                emPkgs.add(emPkg);
                if (emPkg.mState != null && emPkg.mState.equals("1"))
                {
                    ins.add(emPkg);
                }
                
            }
        }
        return ins;
    }
    
    /**
     * Builds package info from the first Group of the package's own descriptor, or returns null
     * when there is none; the state comes from the descriptor, not from the user list.
     */
    public EmPackagef getPkgInfo(String pkgid)
    {
        EmPackagef pkg = null;
        String path = mEmShopPath + pkgid + "/" + pkgid + ".xml";
        NodeList pkgList = mXmlHelper.getXmlNodeList(path, "/EmPack/Group");
        if (pkgList == null || pkgList.getLength() == 0)
        {
            return null;
        }
        Element ele = (Element) pkgList.item(0);
        String id = ele.getAttribute("Name");
        String name = ele.getAttribute("ShortCut");
        String type = ele.getAttribute("type");
        if(type == null){
            type = "0";
        }
        
        String iconGrayPath = mEmShopPath + id + "/" + "gray.png";
        String iconColorPath = mEmShopPath + id + "/" + "color.png";
        String vip = ele.getAttribute("vip");
        String expired = ele.getAttribute("expired");
        String copyright = ele.getAttribute("copyright");
        String state = ele.getAttribute("state");
        pkg = new EmPackagef(id, name, type, iconColorPath, iconGrayPath, state, vip, expired, copyright);
        return pkg;
    }
    
    
    /**
     * Lists the descriptor's Em items in file order; file paths use each item's GroupName rather
     * than pkgId.
     */
    public synchronized List<Em> getLocalEms(String pkgId)
    {
        List<Em> emPkgs = new ArrayList<Em>();
        String path = mEmShopPath + pkgId + "/" + pkgId + ".xml";
        NodeList emList = mXmlHelper.getXmlNodeList(path,
                "/EmPack/Group/Em");
        if (null != emList)
        {
            for (int i = 0; i < emList.getLength(); i++)
            {
                Element ele = (Element) emList.item(i);
                String id = ele.getAttribute("FileName");
                String emPkgId = ele.getAttribute("GroupName");
                String name = ele.getAttribute("Name");
                String shortcut = ele.getAttribute("ShortCut");
                // E.g. FileName "a" and GroupName "g" give the thumbnail <shop path>g/a.thumb.
                String image = mEmShopPath + emPkgId + "/" + ele.getAttribute("FileName") + ".thumb";
                String path1 = mEmShopPath + emPkgId + "/" + ele.getAttribute("FileName");
                String type = ele.getAttribute("type");
                // Extension by type: "0" gives .fse, "3" gives .aem, "1" or null gives .fae with
                // type set to "1"; any other value, including an absent attribute read as an empty
                // string, gets no extension.
                if (type != null && !type.equals("1"))
                {
                    if(type.equals("0")){
                        path1 += ".fse";
                    }else if(type.equals("3")){
                        path1 += ".aem";
                    }
                }
                else
                {
                    path1 += ".fae";
                    type = "1";
                }
                Em emPkg = new Em(id, name, type, shortcut,
                        image, path1, emPkgId);
                emPkgs.add(emPkg);
            }
        }
        return emPkgs;
    }
    
    /**
     * Searches the cached items of every listed package for one whose name equals the argument and
     * returns its thumbnail path, or null; when names repeat across packages, HashMap iteration
     * order decides which wins.
     */
    public String getLocalEmPathById(String filePath)
    {
        String emPath = null;
        for (Map.Entry<String, List<Em>> ems : mEms.entrySet())
        {
            
            List<Em> emPkgs = ems.getValue();
            
            for (Em expressionItem : emPkgs)
            {
                if (expressionItem.mName.equals(filePath))
                {
                    return expressionItem.mImage;
                }
            }
            
        }
        return emPath;
    }
    
    /**
     * Removes the id from both caches, deletes the Group matched by an XPath predicate on Name,
     * and returns the result of writing the file.
     */
    public synchronized boolean removeLocalEmPkgs(String pkgId)
    {
        mPackage.remove(pkgId);
        mEms.remove(pkgId);
        String path = mEmShopUserPath + mEmPkgXml;
        Document document = mXmlHelper.readDoc(path);
        mXmlHelper.removeNode(document, "/EmPack/Group[@Name=\"" + pkgId + "\"]");
        return mXmlHelper.writeDoc(document, path);
    }
    
    /**
     * Positions refer to Group elements of the user file in document order, so a swap changes the
     * listed package order.
     */
    public synchronized boolean swapEmPacks(int srcPackId, int disPackId)
    {
        boolean swapsucess = false;
        String path = mEmShopUserPath + mEmPkgXml;
        swapsucess = mXmlHelper.swapDocNode(path, "/EmPack/Group", srcPackId,
                disPackId);
        return swapsucess;
    }
    
    /**
     * Swaps two Em entries by position inside the package descriptor, changing the item order that
     * getLocalEms reports.
     */
    public synchronized boolean swapEm(String pkgId, int srcEmId, int disEmId)
    {
        boolean swapsucess = false;
        String path = mEmShopPath + pkgId + "/" + pkgId + ".xml";
        swapsucess = mXmlHelper.swapDocNode(path, "/EmPack/Group/Em", srcEmId,
                disEmId);
        return swapsucess;
    }
    
}
