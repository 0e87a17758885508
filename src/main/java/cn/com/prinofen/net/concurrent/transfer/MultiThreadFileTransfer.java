/*
 * Splits a file transfer into parts, runs them on the shared ThreadPoolManager pool, and gives the
 * combined outcome to a listener. Downloads cut the given length into 32 KiB ranges with one
 * DownloadRunnable each, while uploads read the file and send it as a single UploadRunnable. Each
 * runnable receives this object. onDownloadPartFinished and onUploadPartFinished collect results
 * until partLeng + 1 have arrived. partLeng is one field shared by both directions, so starting
 * either direction resets the count the other one uses.
 */
package cn.com.prinofen.net.concurrent.transfer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.concurrent.ThreadPoolManager;
import cn.com.prinofen.http.transfer.RequestParams2;
import cn.com.prinofen.net.concurrent.task.DownloadRunnable;
import cn.com.prinofen.net.concurrent.task.UploadRunnable;
import cn.com.prinofen.parse.xml.contacts.FileDownload;
import cn.com.prinofen.parse.xml.contacts.FileUpload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class MultiThreadFileTransfer
{
	/**
	 * 单次分块大小  32k
	 */
	private static long CHUNK_SIZE = 32 * 1024;
	/**
	 * Shared with every part task; the upload also records the file size in it as "filesize".
	 */
	private RequestParams2 resultCallback;
	private String url;
	private String filePath;
	/**
	 * 上传任务数组
	 */
	private List<FileUpload> uploads;
	/**
	 * Results from finished download parts, recreated by each startDownload.
	 */
	private List<FileDownload> downloads;

	private UploadListener taskListener;
	private DownloadListener2 executor;

	public MultiThreadFileTransfer(String url, String filePath, RequestParams2 resultCallback)
	{
		this.url = url;
		this.filePath = filePath;
		this.resultCallback = resultCallback;
	}

	public void startDownload(long length, DownloadListener2 executor)
	{
		downloads = new ArrayList<FileDownload>();
		this.executor = executor;
		startDownloadRanges(length);
	}

	public void startUpload(UploadListener taskListener)
	{
		this.taskListener = taskListener;
		uploads = new ArrayList<FileUpload>();
		try
		{
			PrinofenLog.debug("MultThreadFileDownload", "uploadFile");
			uploadChunks();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			PrinofenLog.debug("MultThreadFileDownload", "uploadFile-->IOException:" + e.getMessage());
			// An IOException while opening, reading or closing the file is reported as a failed
			// upload.
			taskListener.onUploadFailed();
		}
	}

	/**
	 * 每一个上传分块回调
	 * @param fileUpload
	 */
	public void onUploadPartFinished(FileUpload fileUpload)
	{
		PrinofenLog.debug("MultThreadFileDownload", "uploadState-->fileUpload:" + fileUpload.toString());
		boolean isUploadSucceeded = false;
		String url = "";
		uploads.add(fileUpload);
		PrinofenLog.debug("MultThreadFileDownload", "size:" + uploads.size() + ",partLeng:" + partLeng);
		// 若上传任务执行结束  (判断条件 :list的大小)
		if (uploads.size() == partLeng+1)
		{
			// The upload succeeds if any part returned "200" with a non-empty URL; when several
			// do, the URL of the last such part in the list is reported.
			for (FileUpload fu : uploads)
			{
				if (fu.getResultcode().equals("200") && fu.getUrl() != null && !fu.getUrl().equals(""))
				{
					isUploadSucceeded = true;
					url = fu.getUrl();
				}
			}
			
			if (isUploadSucceeded)
			{
				taskListener.onUploadSucceeded(url, fileLength);
			}
			else
			{
				taskListener.onUploadFailed();
			}
		}
	}

	// Synchronized: the parts finish on the pool's threads, and a part lost from the list would
	// leave the download unreported.
	public synchronized void onDownloadPartFinished(FileDownload fileDownload)
	{
		PrinofenLog.debug("MultThreadFileDownload", "downloadState-->fileDownload:" + fileDownload.toString());
		// 下载任务若执行结束 
		boolean taskState = true;
		downloads.add(fileDownload);
		PrinofenLog.debug("MultThreadFileDownload", "listUploadSize:" + downloads.size() + ",partLeng:" + partLeng);
		// Fires once, when the count reaches partLeng + 1; a 100000-byte file has partLeng 3, so
		// it reports after the fourth part.
		if (downloads.size() == partLeng+1)
		{
			// Any part whose result code is not "200" makes the whole download fail.
			for (FileDownload fu : downloads)
			{
				if (!fu.getResultcode().equals("200"))
				{
					taskState = false;
				}
			}
			if (taskState)
			{
				executor.onDownloadSucceeded();
			}
			else
			{
				executor.onDownloadFailed();
			}
		}
	}
	
	/*******************************************************下载***********************************************/

	private int partLeng;

	public void startDownloadRanges(long length)
	{
		try
		{
			// A FileNotFoundException is only printed, so the listener then receives neither
			// callback.
			dispatchDownloadRanges(length);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Cuts 0..length into parts: partLeng = (length - 1) / CHUNK_SIZE full chunks are submitted,
	 * then the rest. For 100000 bytes, 99999 / 32768 = 3, giving parts starting at 0, 32768 and
	 * 65536, then 98304 to 100000. For 65536 bytes partLeng is 1, giving 0 to 32768 and 32768 to
	 * 65536. Subtracting 1 keeps the part count at partLeng + 1 when length is an exact multiple.
	 * A length of 0 or less submits nothing, so nothing is ever reported.
	 */
	private void dispatchDownloadRanges(long length) throws FileNotFoundException
	{
		// 若文件小于0 的话, 不需要分块
		if (length > 0)
		{
			// 获取分块份数.
			partLeng = (int) ((length - 1) / CHUNK_SIZE);
			PrinofenLog.debug("MultThreadFileDownload", "partLength:" + partLeng);
			File file = new File(filePath);
			// 若小于分块临界值. 用单线程下载.
			if (partLeng <= 0)
			{
				// Files of up to one chunk, where partLeng is 0, go as a single range from 0 to
				// length.
				submitDownloadTask(url, 0, length, file,length);
			}
			else
			{
				int n = 0;
				for (; n < partLeng; n++)
				{
					submitDownloadTask(url, 0 + CHUNK_SIZE * n, CHUNK_SIZE * (n + 1), file,length);
				}
				// 若有剩余文件, 再次开启线程下载
				if ((CHUNK_SIZE * n) < length)
				{
					// The remainder runs from the end of the last full chunk to length; since
					// partLeng comes from length - 1, CHUNK_SIZE * partLeng is always below
					// length, so this part is never empty.
					submitDownloadTask(url, CHUNK_SIZE * n, length, file,length);
				}
			}
		}
	}

	/*******************************************************上传***********************************************/

	private long fileLength;

	private void uploadChunks() throws IOException
	{
		// 获取文件长度
		RandomAccessFile raf = new RandomAccessFile(filePath, "r");
		try
		{
			fileLength = raf.length();
			PrinofenLog.debug("MultThreadFileDownload", "length:" + fileLength);
			// 若文件小于0 的话, 不需要分块
			if (fileLength > 0)
			{
				// Sent as a string parameter before any part is submitted.
				resultCallback.addParam("filesize", fileLength + "");
				// Fixed at 0, so the file goes as one part covering 0 to fileLength, and the
				// completion check waits for a single result.
				partLeng = 0;
				PrinofenLog.debug("MultThreadFileDownload", "partLeng:" + partLeng);
				if (partLeng <= 0)
				{
					submitUploadTask(url, 0, fileLength, readFileChunk(0, fileLength, raf));
				}
				else
				{
					int n = 0;
					for (; n < partLeng; n++)
					{
						submitUploadTask(url, n * CHUNK_SIZE, (n + 1) * CHUNK_SIZE, readFileChunk(n * CHUNK_SIZE, (n + 1) * CHUNK_SIZE, raf));
					}
					if ((partLeng * n) < fileLength)
					{
						submitUploadTask(url, (n * CHUNK_SIZE), fileLength, readFileChunk(n * CHUNK_SIZE, fileLength, raf));
					}
				}
			}
		}
		finally
		{
			raf.close();
		}
	}

	private byte[] readFileChunk(long startPos, long endPos, RandomAccessFile raf)
	{
		// The part is read into one array of endPos - startPos bytes, cast to int, so the whole
		// part is held in memory.
		int mLength = (int) (endPos - startPos);
		PrinofenLog.debug("MultThreadFileDownload", "mLength:" + mLength);
		byte[] buffer = new byte[mLength];
		try
		{
			raf.seek(startPos);
			// 如果读到了末尾，就返回 -1。
			while (raf.read(buffer, 0, mLength) != -1)
			{

			}
		}
		catch (IOException e)
		{
			// A read error is logged, and the buffer is still returned as it stands, so the caller
			// sends it without learning of the error.
			PrinofenLog.info("MultThreadFileDownload", "getByteFile-->IOException");
			e.printStackTrace();
		}
		return buffer;
	}

	/*******************************下载提交线程***********************************/

	/**
	 * 提交线程任务
	 * @param url
	 * @param startPos
	 * @param endPos
	 * @param file
	 * @param fileSize
	 * @throws FileNotFoundException
	 */
	private void submitDownloadTask(String url, long startPos, long endPos, File file,long fileSize) throws FileNotFoundException
	{
		PrinofenLog.debug("MultThreadFileDownload", "url:" + url + ",startPos:" + startPos + ",endPos:" + endPos);
		// Each part gets this object, the shared parameters and the total file size.
		ThreadPoolManager.getInstance().execute(new DownloadRunnable(url, startPos, endPos, file,this, resultCallback,fileSize));
	}

	/**
	 * 提交上传任务
	 * @param url
	 * @param startPos
	 * @param endPos
	 * @param file
	 * @throws IOException
	 */
	private void submitUploadTask(String url, long startPos, long endPos, byte[] file) throws IOException
	{
		PrinofenLog.debug("MultThreadFileDownload", "url:" + url + ",startPos:" + startPos + ",endPos:" + endPos + ",buffer:" + file.length);
		// Each upload part carries bytes that were already read, so the task does not open the
		// file itself.
		ThreadPoolManager.getInstance().execute(new UploadRunnable(url, startPos, endPos,this, resultCallback, file));
	}

	/****************************************************回调******************************************************/
	/**
	 * 上传回调
	 */
	public interface UploadListener
	{
		void onUploadFailed();

		/**
		 * url is the one taken from a successful part, and fileSize is the length read from the
		 * file.
		 */
		void onUploadSucceeded(String url, long fileSize);
	}

	/**
	 * 下载回调
	 */
	public interface DownloadListener2
	{
		void onDownloadSucceeded();
		void onDownloadFailed();
	}

}
