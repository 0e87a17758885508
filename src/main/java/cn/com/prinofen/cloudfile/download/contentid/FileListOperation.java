/*
 * Fetches a range of cloud file entries and reports the outcome by broadcasting the same intent it
 * received. readIntent adds content type and start/end indices to the base fields. doRequest then
 * builds a catalog HTTP request from those fields, the token and the client id. The XML reply is
 * parsed into a ValueHolder whose key holds the result code and whose value holds a CatalogResult.
 * The broadcast always carries a status-code extra, and the file list is attached only when that
 * code is 0.
 */
package cn.com.prinofen.cloudfile.download.contentid;

import android.content.Intent;
import android.util.Xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.cloudfile.ValueHolder;
import cn.com.prinofen.cloudfile.request.CatalogRequest;
import cn.com.prinofen.cloudfile.bean.CatalogResult;
import cn.com.prinofen.cloudfile.bean.ContentInfo;
import cn.com.prinofen.cloudfile.bean.request.GetDiskRequest;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.service.PrinofenService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *         <p>
 *         获取彩云文件列表
 */
public class FileListOperation extends CloudFileOperation
{
	private int contentType;
	private int startNum;
	private int endNum;

	public FileListOperation(PrinofenService service)
	{
		super(service);
	}

	@Override
	protected void doRequest()
	{
		requestFileList();
	}

	@Override
	protected void readIntent(Intent intent)
	{
		super.readIntent(intent);
		// Missing extras default to -1 for the content type and 0 for both range ends.
		contentType = intent.getIntExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_TYPE", -1);
		startNum = intent.getIntExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_START_NUM", 0);
		endNum = intent.getIntExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_END_NUM", 0);
	}

	/**
	 * 请求彩云文件列表，并把结果通过广播发出
	 */
	private void requestFileList()
	{
		GetDiskRequest body = new GetDiskRequest(mobileNo, contentType, startNum, endNum);
		CatalogRequest request = new CatalogRequest(token, body, clientId);
		HttpRequest2 httpRequest = request.buildHttp();

		PrinofenLog.debug("GetCYFileList", "request body:" + request.getBodyText());
		PrinofenLog.debug("GetCYFileList", "request:" + httpRequest.toString());

		
		HttpResponse2 response = service.executeHttpRequest(httpRequest);
		// -100 remains the status for a null response, a non-200 status, an empty body, or a reply
		// with no result key.
		int resultCode = -100;
		if (response != null)
		{
			if (200 == response.getStatusCode())
			{
				byte[] rps = response.getBody();
				if (rps != null && rps.length > 0)
				{
					// Decodes with the platform default charset, whereas parseResponse re-encodes
					// the text as UTF-8 before parsing.
					String responseText = new String(rps);
					PrinofenLog.debug("GetCYFileList", "response body: " + responseText);
					ValueHolder<CatalogResult> holder = parseResponse(responseText);
					if (holder != null && holder.getKey() != null)
					{
						// The key is the text of the result tag's first attribute; for example,
						// "0" becomes 0 and selects the success branch.
						resultCode = Integer.valueOf(holder.getKey());
					}
					if (resultCode == 0)
					{
						CatalogResult result = holder.getValue();
						ArrayList<ContentInfo> contentInfos = (ArrayList<ContentInfo>) result.contents;

						if (contentInfos != null)
						{
							PrinofenLog.info("GetCYFileList", "contentInfos:" + contentInfos.toString());
						}

						// The results go onto the received intent, so the broadcast returns the
						// caller's original extras together with the list.
						intent.putParcelableArrayListExtra("cn.com.prinofen.cloudfile.operation.caiyun.GetCYFileList.EXTRA_CLOUD_FILE_LIST", contentInfos);
					}
					else
					{
						
						PrinofenLog.error("GetCYFileList", "获取彩云列表失败,error code:" + resultCode);
					}
				}
				else
				{
					PrinofenLog.error("GetCYFileList", "获取彩云列表失败,error code:" + -100);
				}
			}
			else
			{

				PrinofenLog.error("GetCYFileList", "获取彩云列表失败,error code:" + -100);
			}
		}
		else
		{

			PrinofenLog.error("GetCYFileList", "获取彩云列表失败,error code:" + -100);
		}

		intent.putExtra("cn.com.prinofen.cloudfile.operation.caiyun.GetCYFileList.EXTRA_STATUS_CODE", resultCode);
		// Reached on every path, so listeners receive a status code even when the request or
		// parsing failed.
		service.sendBroadcast(intent);
	}

	/**
	 * Walks pull-parser events, creating objects on start tags and attaching them on end tags. On
	 * an XML or IO error, it returns whatever the holder had collected before the failure.
	 */
	private ValueHolder<CatalogResult> parseResponse(String xml)
	{
		ByteArrayInputStream is;
		CatalogResult result = null;
		ValueHolder<CatalogResult> value = null;
		ArrayList<ContentInfo> contentInfos = null;
		try
		{
			is = new ByteArrayInputStream(xml.getBytes("UTF-8"));

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");

			int eventType = parser.getEventType();
			ContentInfo contentInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						value = new ValueHolder<CatalogResult>();
						break;
					case XmlPullParser.START_TAG:

						String name = parser.getName();
						if ("result".equals(name))
						{
							// The code is taken from the first attribute by position, whatever
							// that attribute is named.
							value.setKey(parser.getAttributeValue(0));

						}
						else if ("getDiskResult".equals(name))
						{
							result = new CatalogResult();

						}
						else if ("nodeCount".equals(name))
						{
							result.count = Integer.valueOf(parser.nextText());

						}
						else if ("contentList".equals(name))
						{
							contentInfos = new ArrayList<ContentInfo>();
						}
						else if ("contentInfo".equals(name))
						{
							// Each contentInfo start tag makes a fresh object. The child tags that
							// follow fill it in until its end tag adds it to the list.
							contentInfo = new ContentInfo();
						}
						else if ("contentID".equals(name))
						{
							contentInfo.setContentId(parser.nextText());
						}
						else if ("contentName".equals(name))
						{
							contentInfo.setContentName(parser.nextText());
						}
						else if ("contentSize".equals(name))
						{
							// The size text is parsed as an int.
							contentInfo.setContentSize(Integer.valueOf(parser.nextText()));
						}
						else if ("updateTime".equals(name))
						{
							contentInfo.setUpdateTime(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if ("contentInfo".equals(name))
						{
							contentInfos.add(contentInfo);
						}
						else if ("contentList".equals(name))
						{
							// contents is set only when contentList closes, and the result reaches
							// the holder only when getDiskResult closes. A reply cut off earlier
							// therefore leaves the holder without a CatalogResult.
							result.contents = contentInfos;
						}
						else if ("getDiskResult".equals(name))
						{
							value.setValue(result);
						}
						break;
				}

				// After nextText the parser already sits on that element's end tag. The END_TAG
				// case then sees the child's name, which matches none of the branches.
				eventType = parser.next();
			}

		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return value;
	}

}
