/*
 * Cuts a byte stream arriving in arbitrary chunks into whole frames, each sized by the field at
 * its start. parse sends a chunk to handleBufferData to start a frame, or to combine to finish one
 * held in byteBuf; both hand a full frame to parser, which fills a ProtocolEntity and queues it.
 * entity, byteBuf and isNeedCombine carry a partial frame between calls, so one instance must see
 * one stream's chunks in order.
 */
package com.obvalin.sdk.protocol;

import java.util.LinkedList;

import org.apache.http.util.ByteArrayBuffer;

public class McpParser {
	/**
	 * Smaller sizes are discarded and smaller offsets rejected, since options start at byte 21.
	 */
	private static final int MIN_HEADER_SIZE = 21;

	ProtocolEntity entity;
	boolean isNeedCombine = false;
	LinkedList<ProtocolEntity> entityLst = new LinkedList<ProtocolEntity>();
	ByteArrayBuffer byteBuf = new ByteArrayBuffer(0);

	private void combine(byte[] data, int length) {
		// Only the under-two-bytes case leaves entity null here, so the bytes are joined and read
		// again from the start.
		if (entity == null) {
			byteBuf.append(data, 0, length);
			byte[] pending = byteBuf.toByteArray();
			isNeedCombine = false;
			handleBufferData(pending, pending.length);
			return;
		}
		int bufferedLength = byteBuf.length();
		if (entity.packageSize == byteBuf.length() + length) {
			byteBuf.append(data, 0, length);
			parser(byteBuf.toByteArray());
			byteBuf.clear();
			isNeedCombine = false;
		} else if (entity.packageSize > byteBuf.length() + length) {
			byteBuf.append(data, 0, length);
			isNeedCombine = true;
		} else {
			// Example: 10 of a 30-byte frame buffered and a 25-byte chunk gives lastLen 20; the
			// last 5 bytes start the next frame.
			int lastLen = entity.packageSize - bufferedLength;
			byteBuf.append(data, 0, lastLen);
			parser(byteBuf.toByteArray());
			byteBuf.clear();
			isNeedCombine = false;
			int currentLength = length - lastLen;
			byteBuf = new ByteArrayBuffer(currentLength);
			byteBuf.append(data, lastLen, currentLength);
			handleBufferData(byteBuf.toByteArray(), currentLength);
		}
	}

	private void parser(byte[] frame) {
		if (entity == null) {
			entity = new ProtocolEntity();
			if (frame.length <= 0)
				return;
			entity.packageSize = BitConverter.getUshort(frame, 0);
		}
		parserHeader(frame);
		// A bad offset or incomplete frame is dropped without error.
		if (entity.offset < MIN_HEADER_SIZE || entity.offset > entity.packageSize
				|| entity.packageSize > frame.length) {
			entity = null;
			return;
		}
		parserOpt(frame);
		entity.bodyLength = entity.packageSize - entity.offset;
		entity.body = new byte[entity.bodyLength];
		System.arraycopy(frame, entity.offset, entity.body, 0,
				entity.bodyLength);
		entityLst.add(entity);
		entity = null;
	}

	private void handleBufferData(byte[] data, int length) {
		if (entity == null) {
			if (length <= 0)
				return;
			// One byte cannot hold the size, so it waits for the next chunk.
			if (length < 2) {
				byteBuf.clear();
				byteBuf.append(data, 0, length);
				isNeedCombine = true;
				return;
			}
			entity = new ProtocolEntity();
			entity.packageSize = BitConverter.getUshort(data, 0);
		}
		if (entity.packageSize < MIN_HEADER_SIZE) {
			discard();
			return;
		}
		byteBuf.clear();
		byteBuf = new ByteArrayBuffer(entity.packageSize);
		int curLength = entity.packageSize;
		if (entity.packageSize == length) {
			byteBuf.append(data, 0, entity.packageSize);
			parser(byteBuf.toByteArray());
			byteBuf.clear();
		} else if (entity.packageSize < length) {
			byteBuf.append(data, 0, entity.packageSize);
			parser(byteBuf.toByteArray());
			byteBuf.clear();
			int currentLength = length - curLength;
			byteBuf = new ByteArrayBuffer(currentLength);
			byteBuf.append(data, curLength, currentLength);
			// Example: a 50-byte chunk holding a 30-byte frame parses bytes 0 to 29, then recurses
			// on the other 20.
			handleBufferData(byteBuf.toByteArray(), currentLength);
		} else if (entity.packageSize > length) {
			byteBuf.append(data, 0, length);
			isNeedCombine = true;
		}
	}

	public synchronized LinkedList<ProtocolEntity> parse(byte[] data, int length) {
		if (isNeedCombine) {
			combine(data, length);
		} else {
			handleBufferData(data, length);
		}
		// Returns a copy and clears the queue; null means no frame completed.
		if (entityLst != null && entityLst.size() > 0){
			LinkedList<ProtocolEntity> entList = new LinkedList<ProtocolEntity>();
			for (ProtocolEntity ent : entityLst) {
				entList.add(ent);
			}
			entityLst.clear();
			return entList;
		}else
			return null;
	}

	/**
	 * Needs entity set and data through index 19. Layout: size 0 (2 bytes), ver 2, userId 3 (4),
	 * cmd 7 (4), seq 11 (2), offset 13, format 14, zipFlag 15, ct 16 (2), cv 18 (2).
	 */
	public void parserHeader(byte[] data) {
		entity.packageSize = BitConverter.getUshort(data, 0);
		entity.ver = data[2] & 0xff;
		entity.userId = (int) BitConverter.getUnInt(data, 3);
		entity.cmd = (int) BitConverter.getUnInt(data, 7);
		entity.seq = BitConverter.getUshort(data, 11);
		entity.offset = data[13] & 0xff;
		entity.format = data[14] & 0xff;
		entity.zipFlag = data[15] & 0xff;
		entity.ct = BitConverter.getUshort(data, 16);
		entity.cv = BitConverter.getUshort(data, 18);
	}

	private void discard() {
		entity = null;
		byteBuf.clear();
		isNeedCombine = false;
	}

	private void parserOpt(byte[] data) {
		// Example: offset 25 gives 4 opt bytes from index 21, and offset 21 gives none.
		int length = entity.offset - 21;
		entity.opt = new byte[length];
		System.arraycopy(data, 21, entity.opt, 0, length);
	}

}
