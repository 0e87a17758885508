/*
 * Reads a binary sound-expression container from a file path or from an already open FileChannel,
 * pulls out one picture chunk and one audio chunk, and writes each into the public emotion
 * directory under a name built from the lowercased emotion id. parserEmAudio walks the bytes with
 * a running offset, decodes the little-endian header fields with byteToIntd, and calls
 * checkChunkLength before copying each variable-length chunk. It then hands the bytes to
 * writeEmFile and writeAudioFile. Any exception makes it delete the .aem, .amr and .fae files for
 * that id and return false.
 */
package cn.com.prinofen.expression.shop;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AudioExpressionDataParser {

	private static final String TAG = "AudioExpressionDataParser";

	static int length = 1024000;

	/**
	 * 解析声音表情，保存到公共目录
	 * 
	 * @param filePath
	 *            文件路径或者FileChannel
	 * @param type
	 *            0为文件路径，否则为FileChannel
	 * @param emotionId
	 *            表情的id
	 * @return 是否解析成功
	 */
	public boolean parserEmAudio(Object filePath, int type, String emotionId) {

		FileChannel inch = null;
		try {
			PrinofenLog.debug(TAG, "==声音表情开始解码==mId=== " + emotionId);
			if (type == 0) {
				inch = new RandomAccessFile((String) filePath, "rw")
						.getChannel();
			} else {
				inch = (FileChannel) filePath;
			}
			// The whole channel is read into one heap buffer sized from the channel size, starting
			// at the channel's current position, so the file length is limited to the int range.
			int size = (int) inch.size();
			ByteBuffer bb = ByteBuffer.allocate(size);
			inch.read(bb);
			// array() returns the buffer's backing array, so later offsets index the read bytes
			// directly; clear() only resets the buffer position.
			byte[] binarys = bb.array();
			bb.clear();

			// 只有文件路径时才有路径字符串
			String path = type == 0 ? (String) filePath : null;

			// Layout: bytes 0 to 7 are skipped, picture type at 8 to 9, picture length at 10 to
			// 13, picture data from 14. With a picture length of 100, the audio type sits at 114
			// to 115, the duration at 116 to 119, the audio length at 120 to 123 and the audio
			// data from 124.
			int shiftNum = 0;
			// 取图片格式,两个字节
			byte[] PicModebt = new byte[2];
			shiftNum += 8;
			// Fixed-width fields are not range-checked, so a file that is too short throws
			// ArrayIndexOutOfBoundsException, which the catch treats like any other failure.
			System.arraycopy(binarys, shiftNum, PicModebt, 0, 2);
			int mPicModeBt = this.byteToIntd(PicModebt);
			PrinofenLog.debug(TAG, " mPicMode==表情的图片类型== " + mPicModeBt);

			// 取图片长度
			shiftNum += 2;
			byte[] picLength = new byte[4];
			System.arraycopy(binarys, shiftNum, picLength, 0, 4);
			int mPicLength = this.byteToIntd(picLength);
			PrinofenLog.debug(TAG, mPicLength + "mPicLength ==声音表情图片的长度== "
					+ mPicLength);

			// 取图片
			shiftNum += 4;
			// The length is checked before the array is allocated, so a negative or oversized
			// value throws IOException instead of reaching new byte[].
			checkChunkLength(mPicLength, shiftNum, binarys.length);
			byte[] mPicData = new byte[mPicLength];
			System.arraycopy(binarys, shiftNum, mPicData, 0, mPicLength);
			this.writeEmFile(mPicData, emotionId, path, mPicModeBt);

			// ----------------声音表情数据格式--------------------
			shiftNum += mPicLength;
			byte[] mAudioDataMode = new byte[2];
			System.arraycopy(binarys, shiftNum, mAudioDataMode, 0, 2);

			int mAudioDataModels = this.byteToIntd(mAudioDataMode);
			PrinofenLog.debug(TAG, " mAudioDataMode==表情的声音类型== "
					+ mAudioDataModels);

			// 音频时长（未使用）
			shiftNum += 2;
			byte[] AudioChunk_AudioDurationLen = new byte[4];
			System
					.arraycopy(binarys, shiftNum, AudioChunk_AudioDurationLen,
							0, 4);

			// 取音频长度
			shiftNum += 4;
			byte[] AudioChunkDataLength = new byte[4];
			System.arraycopy(binarys, shiftNum, AudioChunkDataLength, 0, 4);
			int AudioChunkDataLen = this.byteToIntd(AudioChunkDataLength);
			PrinofenLog.debug(TAG, "AudioChunkDataLength ===声音数据长度== "
					+ AudioChunkDataLen);

			// 取音频
			shiftNum += 4;
			checkChunkLength(AudioChunkDataLen, shiftNum, binarys.length);
			byte[] AudioChunkData = new byte[AudioChunkDataLen];
			System.arraycopy(binarys, shiftNum, AudioChunkData, 0,
					AudioChunkDataLen);
			this.writeAudioFile(AudioChunkData, emotionId, path,
					mAudioDataModels);
			// The channel is closed on success even when the caller passed it in.
			inch.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, only a channel this method opened itself is closed, so a caller-supplied
			// channel stays open.
			if (type == 0 && inch != null) {
				try {
					inch.close();
				} catch (IOException ignored) {
				}
			}
			// All three possible outputs are deleted, including .aem, which this class never
			// writes, so an interrupted parse leaves no partial picture or audio behind.
			String emotionPath = null;
			emotionPath = PrinofenConfig
					.getPublicDir(PrinofenConfig.emotionDir).toString()
					+ "/EmShop_" + emotionId.toLowerCase() + ".aem";
			FileUtils2.deleteFile(new File(emotionPath));

			emotionPath = PrinofenConfig
					.getPublicDir(PrinofenConfig.emotionDir).toString()
					+ "/EmShop_" + emotionId.toLowerCase() + ".amr";
			FileUtils2.deleteFile(new File(emotionPath));

			emotionPath = PrinofenConfig
					.getPublicDir(PrinofenConfig.emotionDir).toString()
					+ "/EmShop_" + emotionId.toLowerCase() + ".fae";
			FileUtils2.deleteFile(new File(emotionPath));
		}

		return false;
	}

	/**
	 * 将图片写入公共目录
	 */
	private void writeEmFile(byte[] book, String emotionId, String filePath,
			int type) throws Exception {

		// The switch has only a default branch, so every type value is written the same way as a
		// .fae file.
		switch (type) {
		default:
			// 文件名为EmShop_表情id.fae
			File file = new File(PrinofenConfig
					.getPublicDir(PrinofenConfig.emotionDir), "EmShop_"
					+ emotionId.toLowerCase() + ".fae");

			// A file that already exists is left untouched and still counts as success; a failed
			// create also returns without error.
			if (file.exists() || !FileUtils2.createFile(file)) {
				// 表情本来已经存在,或创建失败
				break;
			}

			// 保存图片
			FileOutputStream outStream = new FileOutputStream(file);
			// Write errors are printed and rethrown, so the parse reports failure.
			try {
				outStream.write(book);
				outStream.flush();
			} catch (Exception es) {
				es.printStackTrace();
				throw es;
			} finally {
				if (null != outStream)
					outStream.close();
			}
			break;
		}
	}

	/**
	 * 将音频写入公共目录
	 */
	private void writeAudioFile(byte[] book, String emotionId,
			String filePath, int type) throws Exception {

		switch (type) {
		default:
			// 文件名为EmShop_表情id.amr
			String AudioPath = PrinofenConfig.getPublicDir(
					PrinofenConfig.emotionDir).toString()
					+ "/EmShop_" + emotionId.toLowerCase() + ".amr";

			File f = new File(AudioPath);

			// As with the picture, an existing .amr file or a failed create skips the write, and
			// the parse still reports success.
			if (f.exists() || !FileUtils2.createFile(f)) {
				// 表情本来已经存在,或创建失败
				break;
			}

			// 保存音频
			FileOutputStream outStream = new FileOutputStream(AudioPath);
			try {
				outStream.write(book);
				outStream.flush();
			} catch (Exception es) {
				es.printStackTrace();
				throw es;
			} finally {
				if (null != outStream)
					outStream.close();
			}
			break;
		}
	}

	/**
	 * 校验数据块长度是否在文件范围内
	 */
	private static void checkChunkLength(int chunkLength, int offset,
			int total) throws IOException {
		// The chunk must fit in the bytes after offset. The subtraction avoids int overflow in
		// offset plus length. Example: total 50, offset 14, length 40 gives 40 > 36, so it throws.
		if (chunkLength < 0 || offset < 0 || offset > total
				|| chunkLength > total - offset) {
			throw new IOException("chunk length out of range: " + chunkLength);
		}
	}

	/**
	 * 小端转换
	 */
	public int byteToIntd(byte[] value) {

		// Reads 2 or 4 bytes as little-endian; any other length reads only the first two. Example:
		// {0x10, 0x27} gives 0x2710, which is 10000. A 4-byte value whose top bit is set becomes
		// negative, and checkChunkLength rejects it.
		int intValue = 0;

		intValue += (value[0] & 0xFF) | ((value[1] << 8) & 0xFF00);
		if (value.length == 4)
			intValue = intValue | ((value[2] << 16) & 0xFF0000)
					| ((value[3] << 24) & 0xFF000000);

		return intValue;
	}

}
