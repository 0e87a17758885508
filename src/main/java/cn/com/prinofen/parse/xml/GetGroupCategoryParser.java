/*
 * Reads an XML buffer with XPath and turns each category directly under /results/group-category
 * into a GroupCategory carrying id, value, version and a list of the category elements nested
 * inside it. Results live in fields: xPathParserXml fills arrayCategory and version, and callers
 * read them afterwards through the getters. The group-category version attribute is read from the
 * first category's parent and cached in the version field. Later categories, and later calls on
 * the same instance, reuse the cached value while it is non-empty.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GetGroupCategoryParser
{
	private ArrayList<GroupCategory> arrayCategory;
	private ArrayList<SubCategory> subArray;
	private String version;

	public ArrayList<GroupCategory> getArrayCategory()
	{
		return arrayCategory;
	}

	public void setArrayCategory(ArrayList<GroupCategory> arrayCategory)
	{
		this.arrayCategory = arrayCategory;
	}

	public ArrayList<SubCategory> getSubArray()
	{
		return subArray;
	}

	public void setSubArray(ArrayList<SubCategory> subArray)
	{
		this.subArray = subArray;
	}

	public String getVersion()
	{
		// Never returns null: an unset version reads as "", which the parse loop treats as "not
		// yet read".
		return version != null ? version : "";
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * A null buffer leaves every field unchanged; otherwise arrayCategory is replaced by a new
	 * list before evaluation, so a failed evaluation leaves it empty.
	 */
	public void xPathParserXml(byte[] Buffer)
	{
		if (Buffer != null)
		{
			XPathFactory factory = XPathFactory.newInstance();
			XPath xPath = factory.newXPath();

			try
			{
				InputStream in = new ByteArrayInputStream(Buffer, 0, Buffer.length);
				InputSource input = new InputSource(in);
				arrayCategory = new ArrayList<GroupCategory>();

				NodeList groupCategorylist = (NodeList) xPath
						.evaluate("/results/group-category/category", input, XPathConstants.NODESET);

				if (groupCategorylist != null && groupCategorylist.getLength() > 0)
				{
					Element categoryElement = null;
					Element parentElement = null;
					for (int i = 0; i < groupCategorylist.getLength(); i++)
					{
						categoryElement = (Element) groupCategorylist.item(i);
						// getElementsByTagName searches all descendants, so category elements
						// nested at any depth below this one are collected, not only direct
						// children.
						NodeList subGroupCategorylist = categoryElement.getElementsByTagName("category");
						String categoryElementID = categoryElement.getAttribute("id");
						String categoryElementValue = categoryElement.getAttribute("value");
						GroupCategory groupCategory = new GroupCategory();
						groupCategory.setId(categoryElementID);
						groupCategory.setValue(categoryElementValue);
						String version = "";
						// Because getVersion() never returns null, the empty check alone decides;
						// the version is read from the parent only while the cached value is "".
						if (getVersion().equals("") || getVersion() == null)
						{
							parentElement = (Element) categoryElement.getParentNode();
							version = parentElement.getAttribute("version");
							setVersion(version);
							groupCategory.setVersion(version);
						}
						else
						{
							groupCategory.setVersion(getVersion());
						}

						if (subGroupCategorylist != null && subGroupCategorylist.getLength() > 0)
						{

							// subArray is a scratch field for the current category; it is set to
							// null after use so a category with no nested elements does not take
							// the previous category's list.
							subArray = new ArrayList<SubCategory>();
							Element subCategoryElement = null;
							for (int m = 0; m < subGroupCategorylist.getLength(); m++)
							{
								subCategoryElement = (Element) subGroupCategorylist.item(m);
								String subCategoryElementID = subCategoryElement
										.getAttribute("id");
								String subCategoryElementValue = subCategoryElement
										.getAttribute("value");
								// Nested entries sharing the top-level id are dropped: a category
								// with id "5" holding nested ids "5" and "7" gets only "7".
								if (!subCategoryElementID.equals(groupCategory.getId()))
								{
									SubCategory subCategory = new SubCategory();
									subCategory.setId(subCategoryElementID);
									subCategory.setValue(subCategoryElementValue);
									subArray.add(subCategory);
								}
							}
						}
						if (subArray != null)
						{
							groupCategory.setSubCategory(subArray);
							subArray = null;
						}

						arrayCategory.add(groupCategory);
					}
				}

			}
			catch (Exception e)
			{
				// On failure the trace is printed and arrayCategory keeps the categories added
				// before the exception.
				e.printStackTrace();
			}
		}
	}
}
