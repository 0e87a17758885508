/*
 * Builds GroupCategory objects from a category XML string using XPath. Each category directly
 * under /results/group-category gives one group with its id, value, secid and secidlist
 * attributes. The value attributes of category elements nested inside it become SubCategory
 * objects, and the group takes the version from the group-category element.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RecommendTagParser {
	
	private String version;
	private ArrayList<GroupCategory> arrayCategory;
	private ArrayList<SubCategory> subArray;
	private static final String TAG = "RecommendTagParser";
	
	public ArrayList<GroupCategory> getArrayCategory() {
		return arrayCategory;
	}

	public void setArrayCategory(ArrayList<GroupCategory> arrayCategory) {
		this.arrayCategory = arrayCategory;
	}

	public ArrayList<SubCategory> getSubArray() {
		return subArray;
	}

	public void setSubArray(ArrayList<SubCategory> subArray) {
		this.subArray = subArray;
	}

	/**
	 * Returns an empty string in place of null, so callers can call equals on it without a null
	 * check.
	 */
	public String getVersion() {
		return version == null ? "" : version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public RecommendTagParser(){
		
	}
	
	public void parserXml(String xml){
		if (xml != null) {
			XPath xPath = XPathFactory.newInstance().newXPath();
			try {
				// getBytes encodes the string with the platform default charset before the parser
				// reads it.
				InputSource inputSource = new InputSource(new ByteArrayInputStream(xml.getBytes(),0,xml.getBytes().length));
				// Replaced on every non-null parse, so a failure midway leaves a list holding only
				// the groups added before it.
				arrayCategory = new ArrayList<GroupCategory>();
				NodeList nodeList = (NodeList)xPath.evaluate("/results/group-category/category",inputSource,XPathConstants.NODESET);
				if(nodeList != null && nodeList.getLength() > 0){
					for (int nodeIndex = 0; nodeIndex < nodeList.getLength(); nodeIndex++) {
						Element groupElement = (Element) nodeList.item(nodeIndex);
						// getElementsByTagName returns descendants at any depth, so deeper nested
						// category elements also become subcategories.
						NodeList group = groupElement.getElementsByTagName("category");
						String categoryID = groupElement.getAttribute("id");
						String categoryValue = groupElement.getAttribute("value");
						String categorySecid = groupElement.getAttribute("secid");
						String categorySecidList = groupElement.getAttribute("secidlist");
						GroupCategory groupCategoy = new GroupCategory();
						groupCategoy.setId(categoryID);
						groupCategoy.setValue(categoryValue);
						groupCategoy.setSecid(categorySecid);
						groupCategoy.setSecidlist(categorySecidList);
						// The version is read from the parent once and kept in the field across
						// calls. For example, a first parse with version 3 makes later parses
						// stamp 3, even if their group-category says otherwise.
						if (getVersion().equals("") || getVersion() == null) {
							// 版本号取自父节点 group-category
							Element elementVersion = (Element) groupElement.getParentNode();
							String tempVersion = elementVersion.getAttribute("version");
							setVersion(tempVersion);
							groupCategoy.setVersion(tempVersion);
						}else {
							groupCategoy.setVersion(getVersion());
						}
						if( group != null && group.getLength() > 0) {
							subArray = new ArrayList<SubCategory>();
							for (int i = 0; i < group.getLength(); i++) {
								Element subGroup = (Element)group.item(i);
								String groupValue = subGroup.getAttribute("value");
								if(groupValue != null){
									SubCategory subCategory = new SubCategory();
									subCategory.setValue(groupValue);
									subArray.add(subCategory);
								}
							}
						}
						if(subArray != null) {
							groupCategoy.setSubCategory(subArray);
							// Nulling the shared list stops a group with no nested categories from
							// receiving the previous group's subcategories.
							subArray = null;
						}
						arrayCategory.add(groupCategoy);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
