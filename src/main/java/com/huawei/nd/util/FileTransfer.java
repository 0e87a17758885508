/*
 * Moves file contents between local storage or memory and HTTP endpoints: full and resumed
 * downloads to disk, a whole-body fetch into a byte array, resumed and chunked uploads from files,
 * and multipart uploads of an in-memory buffer. The streaming methods copy in 10 KiB chunks,
 * gunzip responses marked gzip, and after each chunk call pieceNotify, which builds a progress
 * response matching the request type and hands it to the request's observers. Apart from resumed
 * downloads, each transfer that reports progress first stores its context in a per-thread slot
 * that pieceNotify reads, and clears it in a finally block. Stopping is cooperative: loops check
 * the Interruptable between chunks and, once stopped, close their streams and throw
 * InterruptedException; the int-returning methods report most other failures as -1.
 */
package com.huawei.nd.util;

import android.text.TextUtils;

import com.huawei.nd.bean.share.NewContent;
import com.huawei.nd.bean.share.UploadContentInfo;
import com.huawei.nd.bean.share.UploadResult;
import com.huawei.nd.bean.trans.DownloadFileReq;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.bean.trans.DownloadProgressResp;
import com.huawei.nd.bean.trans.ResumeDownloadFileReq;
import com.huawei.nd.bean.trans.ResumeDownloadFileResp;
import com.huawei.nd.bean.trans.ResumeDownloadProgressResp;
import com.huawei.nd.bean.trans.ResumeUploadFileReq;
import com.huawei.nd.bean.trans.ResumeUploadProgressResp;
import com.huawei.nd.bean.trans.UpFileFirstResultResp;
import com.huawei.nd.bean.trans.UploadFileReq;
import com.huawei.nd.bean.trans.UploadProgressResp;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.interruptable.InterruptedException;
import com.huawei.nd.util.interruptable.Interruptable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Observer;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class FileTransfer {

	/**
	 * Checked between chunks by every streaming loop; never null after construction.
	 */
	private Interruptable interruptable;
	/**
	 * Per-thread context for pieceNotify: a DownloadFileResp during downLoadFile, the upload task
	 * ID String during resumeUpLoadFile, and an UpFileFirstResultResp during the chunked
	 * upLoadFile. Each of those methods sets it first and removes it in finally so a pooled thread
	 * keeps no stale value.
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	private ThreadLocal localResult = new ThreadLocal();

	/**
	 * A null argument is replaced by a no-op Interruptable that never reports interruption, so
	 * transfers then run until the stream ends or fails.
	 */
	public FileTransfer(Interruptable interruptable) {
		if (interruptable == null) {
			this.interruptable = new Interruptable() {

				@Override
				public void interrupt() {
				}

				@Override
				public boolean isInterrupted() {
					return false;
				}

				@Override
				public void attachThread(Thread thread) {
				}

				@Override
				public Thread attachedThread() {
					return Thread.currentThread();
				}

			};
		} else {
			this.interruptable = interruptable;
		}
	}

	/**
	 * True when the name holds a percent sign, one or more letters, digits or hyphens, then
	 * another percent sign. For example "a%E4%B8.txt" matches on "%E4%", while "a%20b" has no
	 * closing percent and does not match; null gives false.
	 */
	private static boolean matchURLEncode(String fileName) {
		if (fileName == null) {
			return false;
		}
		Pattern pattern = Pattern.compile("%[-a-zA-Z0-9]+%");
		return pattern.matcher(fileName).find();
	}

	/**
	 * Keeps only the text after the last forward slash or backslash, so "dir\\sub/a.txt" becomes
	 * "a.txt". With no separator the index is -1 and the whole name is returned.
	 */
	private static String baseFileName(String name) {
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(idx + 1);
	}

	/**
	 * Null is skipped and an IOException from close is swallowed, so finally blocks can call this
	 * on streams that were never opened or are already closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns 0 only when the first resultCode element's text parses to the integer 0, and -1 for
	 * any other number or for a parser, SAX or I/O failure. Only those three checked exceptions
	 * are mapped to -1; a runtime exception from a missing or non-numeric resultCode reaches the
	 * caller.
	 */
	private int parseSimpleXML(InputStream is) {

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		documentBuilderFactory.setIgnoringComments(true);
		documentBuilderFactory
				.setIgnoringElementContentWhitespace(true);
		documentBuilderFactory.setCoalescing(true);
		try {
			// 禁止DOCTYPE，防止外部实体注入
			documentBuilderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时忽略
		}
		try {
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			Document doc = documentBuilder.parse(is);
			doc.normalize();
			Element topLevelElement = doc.getDocumentElement();
			Element resultCode = (Element) (topLevelElement
					.getElementsByTagName("resultCode").item(0));
			String resultStatus = resultCode.getFirstChild().getNodeValue();
			if (Integer.parseInt(resultStatus) == 0) {
				return 0;
			} else {
				return -1;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return -1;
		} catch (SAXException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;	
		}
	}

	/**
	 * Clamps the received count to the total before reporting, so with total 100 and received 120
	 * the listeners see 100 of 100.
	 */
	@SuppressWarnings("rawtypes")
	private void pieceNotify(NDRequest request, int totolSize, int recvedSize) {
		if (recvedSize >= totolSize) {
			recvedSize = totolSize;
		}

		NDResponse ndResponse = null;
		// The request's concrete type picks the progress response class and the thread-local
		// context to read: the chunked upload copies the task ID only when an
		// UpFileFirstResultResp with an upload result is stored, the resumed upload reads a
		// String, the download reads the DownloadFileResp's URL, and the resumed download reads
		// nothing.
		if (request.getRequest() instanceof UploadFileReq) {
			ndResponse = new NDResponse(UploadProgressResp.class);
			UploadProgressResp resp = (UploadProgressResp) ndResponse
					.getResponse();
			resp.setDescription("");
			resp.setResultCode(0);
			resp.setTotalSize(totolSize);
			resp.setUploadedSize(recvedSize);
			resp.setContentID("");
			UpFileFirstResultResp uffResp = (UpFileFirstResultResp) localResult
					.get();
			if (uffResp != null && uffResp.getUploadResult() != null) {
				resp.setUploadTaskID(uffResp.getUploadResult()
						.getUploadTaskID());
			}
		} else if (request.getRequest() instanceof ResumeUploadFileReq) {
			ndResponse = new NDResponse(ResumeUploadProgressResp.class);
			ResumeUploadProgressResp resp = (ResumeUploadProgressResp) ndResponse
					.getResponse();
			resp.setDescription("");
			resp.setResultCode(0);
			resp.setTotalSize(totolSize);
			resp.setUploadedSize(recvedSize);
			String uploadTaskId = (String) this.localResult.get();
			resp.setUploadTaskID(uploadTaskId);
		} else if (request.getRequest() instanceof DownloadFileReq) {
			ndResponse = new NDResponse(DownloadProgressResp.class);
			DownloadProgressResp resp = (DownloadProgressResp) ndResponse
					.getResponse();
			resp.setDescription("");
			resp.setResultCode(0);
			resp.setTotalSize(totolSize);
			resp.setDownloadSize(recvedSize);
			DownloadFileResp dfResp = (DownloadFileResp) this.localResult.get();
			resp.setDownloadUrl(dfResp.getDownloadURL());
		} else if (request.getRequest() instanceof ResumeDownloadFileReq) {
			ndResponse = new NDResponse(ResumeDownloadProgressResp.class);
			ResumeDownloadProgressResp resp = (ResumeDownloadProgressResp) ndResponse
					.getResponse();
			resp.setDescription("");
			resp.setResultCode(0);
			resp.setTotalSize(totolSize);
			resp.setDownloadSize(recvedSize);
		}

		// Observers registered on the request are attached to this fresh response so that
		// notifyLoaded reaches the same listeners on every chunk.
		List<Observer> list_Obserber = request.getObservers();
		for (int i = 0; i < list_Obserber.size(); i++) {
			ndResponse.addObserver(list_Obserber.get(i));
		}

		ndResponse.notifyLoaded();
	}

	/**
	 * Starts the request, skips recvedSize bytes of the input so sending resumes at that offset,
	 * and streams the rest in 10 KiB chunks, gzip-compressed when compress is true. Progress
	 * counts uncompressed input bytes starting from recvedSize, so with recvedSize 20480 the first
	 * full chunk reports 30720 of contentSize.
	 */
	private int postLargeFileByPiece(NDRequest request, int recvedSize,
			HttpURLConnection conn, InputStream ins, Boolean compress,
			int contentSize) {
		byte[] bytes = new byte[10 * 1024];
		int len;
		int proSize;

		try {
			conn.connect();
			ins.skip(recvedSize);

			proSize = recvedSize + 0;
			OutputStream os = conn.getOutputStream();
			GZIPOutputStream gzip = null;
			if (compress) {
				gzip = new GZIPOutputStream(os);
			}

			if (compress) {
				len = ins.read(bytes);
				// Reads return -1 at end of input, which ends the loop; an interrupt also ends it
				// after the current chunk.
				while (len > 0 && !interruptable.isInterrupted()) {
					gzip.write(bytes, 0, len);
					proSize = proSize + len;
					pieceNotify(request, contentSize, proSize);
					len = ins.read(bytes);
				}
			} else {
				len = ins.read(bytes);
				while (len > 0 && !interruptable.isInterrupted()) {
					os.write(bytes, 0, len);
					proSize = proSize + len;
					pieceNotify(request, contentSize, proSize);
					len = ins.read(bytes);
				}
			}
			// finish writes the gzip trailer into the connection stream; it has to happen before
			// os is flushed and closed or the server receives a truncated gzip body.
			if (compress) {
				gzip.finish();
			}
			os.flush();
			os.close();
			// The output is closed before an interrupt is signalled, so a paused upload has
			// already sent every chunk read so far.
			if (interruptable.isInterrupted()) {
				
				throw new InterruptedException("user paused."); // 手动暂停
			}
			// 0 means only that the body was written; the callers then read and parse the server's
			// reply.
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/*
	 * 下载文件到指定的目录
	 */
	public int downLoadFile(DownloadFileResp resp, NDRequest request) {
		// Stored before any network call so that pieceNotify can fill the download URL into each
		// progress report; cleared in finally.
		this.localResult.set(resp);
		DownloadFileReq req = (DownloadFileReq) request.getRequest();
		InputStream ins = null;
		OutputStream os = null;
		try {
			URL url = new URL(resp.getDownloadURL());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.addRequestProperty("charset", "UTF-8");
			int rangeEnd = req.getRangeEnd();
			// A positive rangeEnd asks only for bytes 0 through rangeEnd, so 4095 sends
			// "bytes=0-4095"; zero or negative asks for the whole body.
			if (rangeEnd > 0) {
				conn.addRequestProperty("Range", "bytes=" + 0 + "-"
						+ rangeEnd);
			}
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.connect();

			ins = conn.getInputStream();
			String gzip = conn.getHeaderField("Content-Encoding");
			String contentDis = conn.getHeaderField("Content-Disposition");
			// The file name comes only from Content-Disposition, so a response without that header
			// is rejected before anything touches the disk.
			if (TextUtils.isEmpty(contentDis)) {
				return -1;
			}
			// Keeps the text after the first equals sign and strips one pair of surrounding
			// quotes, so attachment; filename="a.txt" gives a.txt.
			int pos = contentDis.indexOf("=");
			contentDis = contentDis.substring(pos + 1);
			String fileName = contentDis.replaceAll("^\"(.*)\"$", "$1");
			// Names with percent escapes are URL-decoded; any other name has its ISO-8859-1 header
			// bytes reread as GB2312 text.
			if (matchURLEncode(fileName)) {
				fileName = URLDecoder.decode(fileName);
			} else {
				fileName = new String(fileName.getBytes("ISO-8859-1"),
						"GB2312").intern();
			}
			// Dropping any directory part and refusing empty, "." and ".." keeps the saved file
			// directly inside the saved path.
			fileName = baseFileName(fileName);
			if (fileName.length() == 0 || fileName.equals(".")
					|| fileName.equals("..")) {
				return -1;
			}

			// Long names keep their last 200 characters so the extension survives; a 250-character
			// name loses its first 50.
			if (fileName.length() > 200) {
				fileName = fileName.substring(fileName.length() - 200);
			}
			File file = new File(req.getSavedPath() + File.separator
					+ fileName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
			}
			// Opening without append truncates an existing file of the same name, so a repeated
			// download replaces it.
			os = new FileOutputStream(file);
			int len;
			int progress = 0;
			// Progress is counted in bytes written to disk, which after gunzipping can differ from
			// the content size it is reported against.
			int fileSize = req.getContentSize();
			byte[] bytes = new byte[10 * 1024];
			if (gzip != null && gzip.equalsIgnoreCase("gzip")) {
				GZIPInputStream gin = new GZIPInputStream(ins);
				while (!interruptable.isInterrupted()) {
					len = gin.read(bytes);
					if (len == -1) {
						break;
					}
					os.write(bytes, 0, len);
					progress = progress + len;
					pieceNotify(request, fileSize, progress);
				}
				os.flush();
				gin.close();
			} else {
				while (!interruptable.isInterrupted()) {
					len = ins.read(bytes);
					if (len == -1) {
						break;
					}
					os.write(bytes, 0, len);
					progress = progress + len;
					pieceNotify(request, fileSize, progress);
				}
				os.flush();
			}
			os.close();
			ins.close();
			// Streams are closed before an interrupt is signalled, so the partial file stays on
			// disk for a later resumed download.
			if (interruptable.isInterrupted()) {
				
				throw new InterruptedException("user paused."); // 手动暂停
			}
			return 0;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			// Runs on every exit, including the early -1 returns, so the streams are released and
			// the thread-local context is cleared.
			closeQuietly(os);
			closeQuietly(ins);
			localResult.remove();
		}

	}

	/*
	 * 获取文件的二进制数据
	 */
	public byte[] downloadFile(String url) {

		// Reads the whole response body into memory, gunzipping it when Content-Encoding is gzip,
		// then tries Base64.decode with flag 2 and falls back to the raw bytes if decoding throws.
		// I/O failures are rethrown as RuntimeException rather than returned as a code.
		HttpURLConnection conn = null;
		try {

			URL url1 = new URL(url);
			conn = (HttpURLConnection) url1.openConnection();
			conn.addRequestProperty("charset", "UTF-8");

			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.connect();

			InputStream ins = conn.getInputStream();
			String gzip = conn.getHeaderField("Content-Encoding");
			int len;
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			if (gzip != null && gzip.equalsIgnoreCase("gzip")) {
				GZIPInputStream gin = new GZIPInputStream(ins);
				len = gin.read(bytes);
				while (len > 0) {
					bao.write(bytes, 0, len);
					len = gin.read(bytes);
				}
				bao.flush();
				gin.close();
			} else {
				len = ins.read(bytes);
				while (len > 0) {
					bao.write(bytes, 0, len);
					len = ins.read(bytes);
				}
				bao.flush();
			}
			byte[] bytes_t = bao.toByteArray();
			try {
				bytes = Base64.decode(bytes_t, 2);
			} catch (Exception e) {
				bytes = bytes_t;
			}
			bao.close();
			ins.close();
			return bytes;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				// Any exception here is swallowed, including the one raised when the URL was
				// invalid and conn was never assigned.
				conn.disconnect();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * filePath may name the partial file itself or a directory; when it is not an existing file,
	 * fileName is appended to it. The file is opened for append and its current length becomes the
	 * resume offset.
	 */
	public int resumeDownLoadFile(NDRequest req, String url, String filePath,
			String fileName, ResumeDownloadFileResp resp) {

		OutputStream os = null;
		InputStream ins = null;
		try {
			URL url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.addRequestProperty("charset", "UTF-8");
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			File fP = new File(filePath);
			if (!fP.isFile()) {
				fP = new File(filePath + File.separator + fileName);
			}
			os = new FileOutputStream(fP, true);
			int progressSize = (int) fP.length();
			// With 4096 bytes already on disk the request asks for "bytes=4096-" and progress
			// starts counting from 4096.
			conn.addRequestProperty("Range", "bytes=" + progressSize + "-");
			conn.connect();
			ins = conn.getInputStream();
			String gzip = conn.getHeaderField("Content-Encoding");
			// Progress is reported against the content size from the request, not against the
			// remaining byte count.
			int fileSize = ((ResumeDownloadFileReq) req.getRequest())
					.getContentSize();
			int len;
			byte[] bytes = new byte[1024 * 10];
			if (gzip != null && gzip.equalsIgnoreCase("gzip")) {
				GZIPInputStream gin = new GZIPInputStream(ins);
				len = gin.read(bytes);
				while (len > 0 && !interruptable.isInterrupted()) {
					os.write(bytes, 0, len);
					progressSize = progressSize + len;
					pieceNotify(req, fileSize, progressSize);
					len = gin.read(bytes);
				}
				os.flush();
				gin.close();
			} else {
				len = ins.read(bytes);
				while (len > 0 && !interruptable.isInterrupted()) {
					os.write(bytes, 0, len);
					progressSize = progressSize + len;
					pieceNotify(req, fileSize, progressSize);
					len = ins.read(bytes);
				}
				os.flush();
			}
			os.close();
			ins.close();
			
			// The partial file is closed before the interrupt is signalled, so the next call
			// resumes from its new length.
			if (interruptable.isInterrupted()) {
				throw new InterruptedException("user pause");
			}
			return 0;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(os);
			closeQuietly(ins);
		}
		return -1;
	}

	/**
	 * cursor must be a decimal integer string: it is parsed for the Content-Length header and as
	 * the number of file bytes to skip. The upload task ID is stored for pieceNotify and removed
	 * in finally.
	 */
	public int resumeUpLoadFile(NDRequest req, String url,
			String uploadTaskID, String filePath, String fileName,
			String cursor, String contentName) {

		localResult.set(uploadTaskID);
		InputStream ins = null;
		try {
			URL url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.addRequestProperty("charset", "UTF-8");
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			File fP = new File(filePath);
			if (!fP.isFile()) {
				fP = new File(filePath + File.separator + fileName);
			}
			ins = new FileInputStream(fP);
			// 下面这段用于判断是否需要GZIP
			boolean gzip = false;
			// Only .doc and .txt files of at least 102400 bytes are gzip-compressed; a smaller
			// text file or any other type is sent as is.
			if (fP.getName().endsWith(".doc") || fP.getName().endsWith(".txt")) {
				if (ins.available() >= 102400) {
					gzip = true;
				}
			}
			String rcsToken = MyApp.rcsToken;
			String userName = MyApp.userName;

			HttpHandler.makeAuthInfo(conn,MyApp.accessName,userName,rcsToken,1);
			// The name's bytes in the platform default charset are reread as ISO-8859-1, so each
			// byte becomes exactly one header character.
			conn.addRequestProperty(
					"Content-Type",
					"*/*;name="
							+ new String(fileName.getBytes(), "ISO-8859-1"));
			// Both headers use the stream's available() count as the file size: for a 300000-byte
			// file with cursor "100000" they send "bytes=100000-300000" and Content-Length 200000.
			conn.addRequestProperty("Range", "bytes=" + cursor + "-"
					+ ins.available());
			conn.addRequestProperty("contentSize", "" + ins.available());
			conn.addRequestProperty("UploadtaskID", uploadTaskID);
			conn.addRequestProperty(
					"Content-Length",
					""
							+ (ins.available() - Integer
									.parseInt(cursor)));
			conn.addRequestProperty("UploadName", "contentName=" + contentName);

			if (gzip) {
				conn.addRequestProperty("Accept-Encoding", "gzip");
			}
			// 此处获取的fileSize为待发送的大小
			int fileSize = ins.available();
			// available() can be 0 even for a non-empty file, so the file length is used as the
			// total for progress reports.
			if (fileSize == 0) {
				fileSize = (int) fP.length();
			}

			conn.connect();
			// The cursor offset passed here matches the Range header, so the body starts where the
			// server's copy ends.
			int result = postLargeFileByPiece(req,
					Integer.parseInt(cursor), conn, ins, gzip, fileSize);
			if (result == -1) {
				return -1;
			}
			// A fully sent body still counts as failure unless the server's XML reply has a
			// resultCode of 0.
			InputStream reIns = conn.getInputStream();
			int res = parseSimpleXML(reIns);
			if (res == -1) {
				return -1;
			}

			return 0;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeQuietly(ins);
			localResult.remove();
		}
	}

	/**
	 * 上传文件
	 */
	
	public int upLoadFile(UploadResult result, byte[] data) {

		// Stays -1 unless the loop completes, so an exception or a rejected entry returns -1.
		int res = -1;
		HttpURLConnection con = null;
		OutputStream dos = null;
		try {

			NewContent[] nct = result.getNewContentIDList();
			String tail = "\r\n";
			String BOUNDARY = "---------------------------7d9950509b4";
			String PREFIX = "--";
			String MULTIPART_FORM_DATA = "multipart/related";

			// One POST per NewContent entry, each sending the same data. Each connection and stream
			// is closed before the next entry is sent.
			for (int i = 0; i < nct.length; i++) {
				String name = nct[i].getContentName();

				URL url2 = new URL(result.getRedirectionUrl());
				con = (HttpURLConnection) url2.openConnection();
				con.addRequestProperty("charset", "UTF-8");
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				String rcsToken = MyApp.rcsToken;
				String userName = MyApp.userName;
				HttpHandler.makeAuthInfo(con,MyApp.accessName,userName,rcsToken,1);
				// Every entry sends the whole buffer, so Range runs from 0 to its last index: 1000
				// bytes give "bytes=0-999".
				int sSize = data.length;
				con.addRequestProperty("Content-Type", MULTIPART_FORM_DATA
						+ ";" + "boundary=\"" + BOUNDARY + "\"");
				StringBuilder sb = new StringBuilder();

				sb.append(tail);
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(PREFIX);
				sb.append(tail);

				StringBuilder sb_head = new StringBuilder();
				sb_head.append(PREFIX);
				sb_head.append(BOUNDARY);
				sb_head.append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"");
				sb_head.append(name);
				sb_head.append("\"");
				sb_head.append("\r\n");
				sb_head.append("Content-Type: application/octet-stream");
				sb_head.append("\r\n");
				sb_head.append("\r\n");

				con.addRequestProperty("Range", "bytes=" + 0 + "-" + (sSize - 1));
				con.addRequestProperty("contentSize", "" + sSize);
				con.addRequestProperty("UploadtaskID", result.getUploadTaskID());
				StringBuilder sb_filename = new StringBuilder();
				sb_filename.append(PREFIX);
				sb_filename.append(BOUNDARY);
				sb_filename.append("\r\nContent-Disposition:form-data; name=\"Filename\"");
				sb_filename.append("\r\n");
				sb_filename.append("\r\n");
				sb_filename.append(name);
				sb_filename.append("\r\n");

				StringBuilder sb_doc = new StringBuilder();
				sb_doc.append(PREFIX);
				sb_doc.append(BOUNDARY);
				sb_doc.append("\r\nContent-Disposition:form-data; name=\"uploadCode\"");
				sb_doc.append("\r\n");
				sb_doc.append("\r\n");

				// The uploadCode part carries Base64 of "userName:uploadTaskID" followed by CRLF.
				String s = String.valueOf(MyApp.userName) + ":"
						+ String.valueOf(result.getUploadTaskID());
				byte[] b = s.getBytes("UTF-8");
				s = Base64.encodeToString(b, 2) + "\r\n";
				// The length is the UTF-8 byte count of every piece written below;
				// setFixedLengthStreamingMode requires the body to match it exactly, so any change
				// to the written pieces must be mirrored here.
				int length = sb.toString().getBytes("UTF-8").length + sSize
						+ sb_head.toString().getBytes("UTF-8").length
						+ sb_doc.toString().getBytes("UTF-8").length
						+ s.getBytes("UTF-8").length
						+ sb_filename.toString().getBytes("UTF-8").length;
				con.addRequestProperty("Content-Length", "" + length);

				con.setFixedLengthStreamingMode(length);

				con.connect();
				dos = con.getOutputStream();
				
				// Body order is the uploadCode part, the Filename part, the file part's header,
				// the raw data, then the closing boundary, which starts with its own CRLF to end
				// the data.
				dos.write((sb_doc.toString().getBytes("UTF-8")));
				dos.write(s.getBytes("UTF-8"));
				dos.write(sb_filename.toString().getBytes("UTF-8"));
				dos.write((sb_head.toString().getBytes("UTF-8")));

				dos.write(data, 0, sSize);
				dos.write(sb.toString().getBytes("UTF-8"));

				dos.flush();
				dos.close();
				int code = con.getResponseCode();
				con.disconnect();
				// A status of 400 or above stops the loop at once, so later entries are never
				// sent.
				if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
					return res;
				}
			}
			// 0 only when every entry was sent and accepted. An empty list sends nothing and still
			// returns 0.
			res = 0;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		} finally {
			try {
				// Any exception here is swallowed, including the one raised when the first
				// connection never opened and dos or con is still null.
				dos.close();
				con.disconnect();
			} catch (Exception es) {
			}
		}
		return res;
	}

	/*
	 * 传递 UpFileFirstResultResp, pos（要上传内容的下标）, cursor（文件传递的进度）
	 */
	public int upLoadFile(UpFileFirstResultResp uffResp, int pos,
			int cursor, NDResponse response, NDRequest request) {
		// pos indexes both the server's new-content list, which supplies the name sent in
		// Content-Type, and the request's upload content list, which supplies the file path and
		// size. The first-result response is stored so that pieceNotify can add the upload task ID
		// to each progress report.
		localResult.set(uffResp);
		NewContent[] nct = uffResp.getUploadResult().getNewContentIDList(); //复数形式
		UploadFileReq req = (UploadFileReq) request.getRequest();
		UploadContentInfo[] uCotent = req.getUploadContentList();		//目前視為單數形式
		UploadContentInfo content = uCotent[pos];
		InputStream ins = null;
		try {
			URL url1 = new URL(uffResp.getUploadResult()
					.getRedirectionUrl());
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.addRequestProperty("charset", "UTF-8");
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			String rcsToken = MyApp.rcsToken;
			String userName = MyApp.userName;
			HttpHandler.makeAuthInfo(conn,MyApp.accessName,userName,rcsToken,1);
			conn.addRequestProperty(
					"Content-Type",
					"*/*;name="
							+ new String(nct[pos].getContentName()
									.getBytes(), "ISO-8859-1"));
			// Both Range and Content-Length use the declared content size, so with cursor 2048 and
			// size 8192 the Range is "bytes=2048-8192".
			conn.addRequestProperty("Range", "bytes=" + cursor + "-"
					+ content.getContentSize());
			conn.addRequestProperty("contentSize", ""
					+ content.getContentSize());
			conn.addRequestProperty("UploadtaskID",
					uffResp.getUploadResult().getUploadTaskID());
			conn.addRequestProperty("Content-Length",
					"" + content.getContentSize());
			// Chunked streaming sends the body without a preset length, in pieces of up to 1024
			// bytes.
			conn.setChunkedStreamingMode(1024);

			// Only content with a file path is uploaded; an empty path skips the transfer and the
			// method returns -1.
			if (!TextUtils.isEmpty(content.getFilePath())) { // 传递文件
				String fileP = content.getFilePath();
				File fP = new File(fileP);
				ins = new FileInputStream(fP);
				// 此处获取的fileSize为待发送的大小
				int contentSize = ins.available();
				// available() can be 0 for a non-empty file, so the file length is used as the
				// total for progress reports instead.
				if (contentSize == 0) {
					contentSize = (int) fP.length();
				}
				// 判断是否需要GZIP压缩
				boolean gizp = false;
				// As in resumeUpLoadFile, only .doc and .txt files of at least 100 KiB are
				// gzip-compressed.
				if (fP.getName().endsWith(".doc")
						|| fP.getName().endsWith(".txt")) {
					if (ins.available() >= 1024 * 100) {
						gizp = true;
					}
				}
				if (gizp) {
					conn.addRequestProperty("Accept-Encoding", "gzip");
				}
				
				// Sends from the cursor, matching the Range header.
				int result = postLargeFileByPiece(request, cursor, conn, ins,
						gizp, contentSize);
				if (result == -1) {
					return -1;
				}
				// A fully sent body still counts as failure unless the server's XML reply has a
				// resultCode of 0.
				InputStream reIns = conn.getInputStream();
				int res = parseSimpleXML(reIns);
				if (res == -1) {
					return -1;
				}
				return 0;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the file stream on every exit and clears the thread-local context, even when
			// no file was opened.
			closeQuietly(ins);
			localResult.remove();
		}
		
		return -1;
	}

}
