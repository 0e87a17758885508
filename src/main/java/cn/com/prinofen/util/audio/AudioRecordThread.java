/*
 * Records microphone audio on its own thread, encodes it frame by frame, groups the encoded bytes
 * into fixed-size chunks and saves them to a per-message file. run() opens the recorder and
 * reports a startup code through the blocking queue. It then starts a countdown timer, whose ticks
 * report elapsed seconds and decide auto-send, and reads PCM until stopRecording or abort changes
 * the shared state. State is guarded by lock: 1 after construction, 3 once stopped, 4 once
 * aborted. After the loop, leftover bytes become a final chunk and the file may be written;
 * finishRecording later streams the chunks to the listener.
 */
package cn.com.prinofen.util.audio;

import android.os.CountDownTimer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.ByteCodec;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.util.CardMessage;

import com.bambuser.broadcaster.AmrEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;

public class AudioRecordThread extends Thread {
	/**
	 * Written at the start of each output file, before any chunk data.
	 */
	private static final byte[] AMR_HEADER = {35, 33, 65, 77, 82, 10};
    /**
     * Shared by all instances; if construction throws it stays null and run() falls back to
     * AmrInputStreamAdapter with passThroughEncode.
     */
    private static AmrEncoder encoder = null;
    public static boolean encoderReady = true;
    private AudioRecordInputStream2 recorder;
    private File outputFile;
    private final long messageId;
    private String filePath;
    private final CountDownTimer timer;
    private long remainingSeconds;
    private final RecordListener listener;
    private final String tag = "AudioRecordThread";
    private BlockingQueue<Integer> resultQueue;
    /**
     * Filled chunks are 1600 bytes, and a shorter final chunk may be appended after the loop;
     * writeAmrFile and sendPendingAudio read them.
     */
    private final Vector<byte[]> audioChunks = new Vector(5);
    /**
     * Guards state together with recorder start and stop, so stopRecording, abort and the startup
     * in run() do not interleave.
     */
    private final Object lock = new Object();
    /**
     * 1 on construction, 3 after stopRecording, 4 after abort; stopRecording never moves 4 back to
     * 3.
     */
    private int state;
    private byte[] encodeBuffer;
    public boolean noInputData;
    private boolean autoSend;
    /**
     * Index of the next chunk to hand to sendAudioBodyMessage.
     */
    private int sentChunks;
    /**
     * Set when finishRecording arrives before the state reached 3; once set, later finishRecording
     * calls do nothing.
     */
    private boolean stopPending;
    private String receiver;
    /**
     * Lets cancelTimer win even if it runs before run() reaches the timer start.
     */
    private boolean timerCancelled;
    private long recordedSeconds;

    static {
        try {
            encoder = new AmrEncoder();
        } catch (Exception e) {
            encoderReady = true;
        }
    }

    public AudioRecordThread(AudioRecordThread.RecordListener listener, long messageId, BlockingQueue<Integer> resultQueue) {
        this.state = 1;
        this.encodeBuffer = new byte[1600];
        this.noInputData = false;
        this.listener = listener;
        this.resultQueue = resultQueue;
        this.messageId = messageId;
        // File is named after the message id, e.g. id 42 gives .../42.amr in the message audio
        // directory.
        this.filePath = PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir).getAbsolutePath() + "/" + this.messageId + ".amr";
        // Runs 62 seconds with one tick per second; remainingSeconds set here feeds getDuration.
        this.timer = new CountDownTimer(62000L, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Rounding up keeps whole seconds: 59400 ms left gives 60, so elapsed is 2.
                AudioRecordThread.this.remainingSeconds = (long)Math.ceil((double)millisUntilFinished / 1000.0D);
                PrinofenLog.debug("AudioRecordThread", "mMillisUntilFinished==" + AudioRecordThread.this.remainingSeconds);
                long duration = AudioRecordThread.this.getDuration();
                if(duration >= 0L) {
                    AudioRecordThread.this.listener.recordTimeLength(duration);
                }

                long elapsedSeconds = 62L - AudioRecordThread.this.remainingSeconds;
                // After at least one elapsed second, isAboveRecordBtn returning false marks the
                // recording for automatic sending; ticks never reset it afterwards.
                if(!AudioRecordThread.this.autoSend && elapsedSeconds >= 1L && !AudioRecordThread.this.listener.isAboveRecordBtn()) {
                    AudioRecordThread.this.autoSend = true;
                    PrinofenLog.debug("AudioRecordThread", "SendAudioMsg:  to create two people audio conversation.");
                }

            }

            public void onFinish() {
                // At timeout, isAboveRecordBtn returning true clears auto-send so no message is
                // built from the file.
                if(AudioRecordThread.this.listener.isAboveRecordBtn()) {
                    AudioRecordThread.this.autoSend = false;
                    PrinofenLog.debug("AudioRecordThread", "SendAudioMsg:  60S 上滑取消");
                }

                AudioRecordThread.this.listener.audioRecordFinish();
            }
        };
    }

    @SuppressWarnings("unused")
	public void run() {
        // The recorder is created once; argument or state errors post 1, any other failure posts
        // -1, and the thread ends.
        if(this.recorder == null) {
            try {
                this.recorder = new AudioRecordInputStream2();
            } catch (IllegalArgumentException e) {
                PrinofenLog.error("audio_msg", e.toString());
                this.postResult(1);
                return;
            } catch (IllegalStateException e) {
                PrinofenLog.error("audio_msg", e.toString());
                this.postResult(1);
                return;
            } catch (Exception e) {
                PrinofenLog.error("audio_msg", e.toString());
                this.postResult(-1);
                return;
            }
        }

        this.outputFile = new File(this.filePath);
        FileUtils2.prepareFile(this.outputFile);
        this.filePath = this.outputFile.getAbsolutePath();
        synchronized(this.lock) {
            // A stopRecording that got in first has set state 3, so recording never starts and -1
            // is posted.
            if(this.state == 3) {
                this.postResult(-1);
                return;
            }

            try {
                this.recorder.startRecording2();
                // 0 tells the waiting caller that recording began; on IllegalStateException 1 is
                // posted and the recorder reset instead.
                this.resultQueue.put(Integer.valueOf(0));
            } catch (IllegalStateException e) {
                try {
                    this.resultQueue.put(Integer.valueOf(1));
                    this.recorder.reset();
                    return;
                } catch (Exception e2) {
                    this.postResult(-1);
                    PrinofenLog.error("audio_msg", e2.toString());
                    return;
                }
            } catch (Exception e) {
                this.postResult(-1);
                PrinofenLog.error("audio_msg", e.toString());
                e.printStackTrace();
                return;
            }
        }

        // Synchronizing on timer pairs with cancelTimer, so a cancel that came first suppresses
        // the start.
        synchronized(this.timer) {
            if(!this.timerCancelled) {
                this.timer.start();
            }
        }

        this.listener.startToRecord();
        // pcmBuffer collects one 320-byte frame across partial reads; chunkBuffer collects encoded
        // frames until it holds 1600 bytes.
        byte[] pcmBuffer = new byte[320];
        byte[] chunkBuffer = new byte[1600];
        AmrInputStreamAdapter inputStreamAdapter = null;
        if(encoder == null) {
            inputStreamAdapter = new AmrInputStreamAdapter(this.recorder);
        }
        int index = 0;
        int chunkSize = 0;
        int bufferedSize = 0;
        int readSize = 0;

        try {
            while(true) {
                try {
                    // Abort returns before the code after the loop, so there is no final chunk, no
                    // updateAudioTime call and no file write.
                    if(this.state == 4) {
                        // aborted: release the stream and skip writing the file
                        if(inputStreamAdapter != null) {
                            try {
                                inputStreamAdapter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            inputStreamAdapter = null;
                        }
                        return;
                    }

                    index++;
                    if(encoder != null) {
                        // Reads only into the unfilled tail, e.g. with 200 bytes buffered it asks
                        // for 120 at offset 200.
                        readSize = this.recorder.read(pcmBuffer, bufferedSize, 320 - bufferedSize);
                    } else {
                        try {
                            readSize = inputStreamAdapter.read(pcmBuffer, bufferedSize, 320 - bufferedSize);
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                    PrinofenLog.debug("prinofen", "AudioRecordThread readSize:" + readSize + ",index:" + index);
                    if(readSize > 0) {
                        bufferedSize += readSize;
                        // Volume is reported on every positive read, not only on full frames.
                        byte volume = computeVolume(readSize, pcmBuffer);
                        this.listener.volumeChange(volume);
                        if(bufferedSize == 320) {
                            int encodedSize;
                            if(encoder != null) {
                                encodedSize = encoder.encode(pcmBuffer, 0, bufferedSize, this.encodeBuffer, 4);
                            } else {
                                encodedSize = passThroughEncode(pcmBuffer, 0, bufferedSize, this.encodeBuffer, 4);
                            }

                            System.arraycopy(this.encodeBuffer, 0, chunkBuffer, chunkSize, encodedSize);
                            chunkSize += encodedSize;
                            // A full chunk is stored and a new array allocated, so stored chunks
                            // are not overwritten by later frames.
                            if(chunkSize >= 1600) {
                                this.audioChunks.add(chunkBuffer);
                                chunkBuffer = new byte[1600];
                                chunkSize = 0;
                            }

                            // Fresh arrays let the next frame start at offset 0.
                            pcmBuffer = new byte[320];
                            this.encodeBuffer = null;
                            this.encodeBuffer = new byte[1600];
                            bufferedSize = 0;
                        }
                        continue;
                    }

                    // Zero bytes on the very first pass means no input: it is flagged and
                    // reported, and the loop ends. Any other non-positive read keeps looping until
                    // state is 3.
                    if(readSize == 0 && index < 2) {
                        this.noInputData = true;
                        this.listener.isAudioRecordUsed(true);
                    } else if(this.state != 3) {
                        continue;
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

            if(inputStreamAdapter != null) {
                try {
                    inputStreamAdapter.close();
                    inputStreamAdapter = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if(inputStreamAdapter != null) {
                try {
                    inputStreamAdapter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A partial frame left at stop is encoded only by the native encoder; in fallback mode it
        // is dropped.
        if(bufferedSize > 0 && encoder != null) {
            int encodedSize = encoder.encode(pcmBuffer, 0, bufferedSize, this.encodeBuffer, 4);
            if(encodedSize != 0) {
                System.arraycopy(this.encodeBuffer, 0, chunkBuffer, chunkSize, encodedSize);
                chunkSize += encodedSize;
            }
        }

        int totalSize = 0;
        // The leftover chunk is trimmed to its exact length, so the last element of audioChunks
        // may be shorter than 1600.
        if(chunkSize > 0) {
            byte[] lastChunk = new byte[chunkSize];
            System.arraycopy(chunkBuffer, 0, lastChunk, 0, lastChunk.length);
            this.audioChunks.add(lastChunk);
            totalSize += lastChunk.length;
        }

        this.listener.updateAudioTime(this.getDuration(), this.filePath);
        // With state 3 the file is written only if auto-send is set; loop exits for other reasons,
        // such as no input or a read error, still write it.
        if(this.autoSend || this.state != 3) {
            this.writeAmrFile();
        }
    }

    /**
     * Blocks until the queue accepts the code; on interrupt it removes the head entry and retries.
     */
    private void postResult(int code) {
        try {
            this.resultQueue.put(Integer.valueOf(code));
        } catch (InterruptedException e) {
            this.resultQueue.poll();
            this.postResult(code);
            e.printStackTrace();
        }

    }

    /**
     * Writes the header, then every chunk in order. With auto-send it also builds a CardMessage
     * from the file's MD5, name, path, recordedSeconds and size, and passes it to recordFinish. If
     * the stream cannot be opened, nothing is written and no message is built.
     */
    private void writeAmrFile() {
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(this.outputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if(os != null) {
                os.write(AMR_HEADER);
                int size = this.audioChunks.size();

                for(int i = 0; i < size; ++i) {
                    os.write(this.audioChunks.elementAt(i));
                }

                PrinofenLog.debug("AudioRecordThread", "SendAudioMsg: 录音文件<" + this.filePath + ">已写入sd卡");
                if(this.autoSend) {
                    CardMessage message = new CardMessage("AUDIO", Md5Util.computeFileMd5(this.outputFile), this.outputFile.getName(), this.filePath, String.valueOf(recordedSeconds), String.valueOf(this.outputFile.length()), String.valueOf(7400),"...");
                    PrinofenLog.debug("audio_msg", "SendAudioMsg: 发送的audioMsgObj对象" + message.toString());
                    this.listener.recordFinish(message);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Combines byte pairs into shorts through ByteCodec, e.g. 320 bytes give 160 samples, and
     * returns TextFormatter.peakHighByte of them; an odd trailing byte is ignored.
     */
    private byte computeVolume(int length, byte[] data) {
        byte max = 0;
        short[] buffer = new short[length / 2];
        int temp = 0;

        for(int i = 0; i < buffer.length; ++i) {
            byte[] b = new byte[]{data[temp], data[temp + 1]};
            buffer[i] = ByteCodec.readShort(b, 0);
            temp += 2;
        }

        max = TextFormatter.peakHighByte(buffer, buffer.length);
        return max;
    }

    /**
     * Returns the live vector the recording thread appends to.
     */
    public Vector<byte[]> getAudioChunks() {
        return this.audioChunks;
    }

    private void sendPendingAudio() {
        int size;
        // Resumes at sentChunks, so repeated calls send only new chunks; sequence numbers start at
        // 1, and empty chunks are skipped but still counted.
        for(size = this.audioChunks.size(); this.sentChunks < size; ++this.sentChunks) {
            if(this.audioChunks.elementAt(this.sentChunks).length > 0) {
                this.listener.sendAudioBodyMessage(this.audioChunks.elementAt(this.sentChunks), this.sentChunks + 1, this.receiver);
            }
        }

        this.sentChunks = size;
    }

    /**
     * If already stopped, sends all pending chunks and the finish message at once; otherwise it
     * only sets stopPending.
     */
    public void finishRecording(String receiver) {
        this.receiver = receiver;
        if(!this.stopPending) {
            synchronized(this.lock) {
                if(this.state == 3) {
                    this.sendPendingAudio();
                    this.listener.sendAudioFinishMessage(this.audioChunks.size(), 0, this.receiver, this.messageId, this.filePath, this.getDuration());
                } else {
                    this.stopPending = true;
                }

            }
        }
    }

    /**
     * Cancels the countdown and flags it, so a run() that has not yet reached the timer start
     * leaves it stopped.
     */
    public void cancelTimer() {
        synchronized(this.timer) {
            this.timer.cancel();
            this.timerCancelled = true;
        }
    }

    /**
     * Returns elapsed whole seconds as 62 minus remainingSeconds, e.g. 45 left gives 17, and
     * stores it in recordedSeconds for the CardMessage. Before the first tick remainingSeconds is
     * 0, so it returns 62. The byte-based time is only logged.
     */
    private long getDuration() {
    	long byteAllSize = this.audioChunks.size() * 1600;
        double time = byteAllSize / 148L / 8.0D + 0.15D;
        this.recordedSeconds = 62L - this.remainingSeconds;
        PrinofenLog.debug("AudioRecordThread", "STATE_AUDIO_RECORD_FINISH =========byteAllSize =" + byteAllSize);
        PrinofenLog.debug("AudioRecordThread", "STATE_AUDIO_RECORD_FINISH =========mTime =" + this.recordedSeconds + " --- time = " + time + " -- timeValue = " + recordedSeconds);
        return recordedSeconds;
    }

    /**
     * Sets state 3 unless aborted, then stops the recorder; run() leaves its loop once a read
     * returns no data while state is 3.
     */
    public void stopRecording(boolean changeToFalse) {
        synchronized(this.lock) {
            if(this.state != 4) {
                this.state = 3;
            }

            if(this.recorder != null) {
                this.recorder.stopRecording();
            }
            if(changeToFalse) {
            	// Reported as too short only when auto-send is off, isAboveRecordBtn is false and
            	// input was seen.
            	this.listener.isRecordTimeTooShort(!this.autoSend && !this.listener.isAboveRecordBtn() && !this.noInputData);
            }

            // Deletes the file when it is not marked for auto-send, or when the recording was
            // aborted.
            if(this.outputFile != null && (!this.autoSend && this.outputFile.exists() || this.state == 4)) {
                this.outputFile.delete();
            }

        }
    }

    /**
     * State 4 makes run() return at its next loop pass without writing.
     */
    public void abort() {
        synchronized(this.lock) {
            this.state = 4;
        }
    }

    // Fallback used when no AMR encoder is available: copies the raw PCM data unchanged
    public final int passThroughEncode(byte[] source, int offset, int length, byte[] target, int targetOffset) {
        // Offsets are not applied: bytes are copied from index 0 into index 0, and the return
        // value equals length, e.g. 320 in gives 320 out.
        System.arraycopy(source, 0, target, 0, length);
        return length;
    }

    /**
     * Callbacks invoked from the recording thread, the countdown timer, finishRecording and
     * stopRecording.
     */
    public interface RecordListener {
        void recordTimeLength(long seconds);

        void isRecordTimeTooShort(boolean tooShort);

        void audioRecordFinish();

        boolean isAboveRecordBtn();

        void startToRecord();

        void volumeChange(byte volume);

        void isAudioRecordUsed(boolean used);

        void updateAudioTime(long duration, String filePath);

        void recordFinish(CardMessage message);

        void sendAudioFinishMessage(int chunkCount, int flag, String receiver, long messageId, String filePath, long duration);

        void sendAudioBodyMessage(byte[] data, int sequence, String receiver);
    }
}
