package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 파일읽기 채널의 버퍼링 용 클래스
 *
 */
public class FileChannelBuffer {

    private static final int DEFAULT_BUFFER_SIZE = Integer.getInteger("ds.structured.file.channel.buffer.size", 65536);

    private final FileChannel channel;
    private final long size;
    private long channelPosition;
    private final ByteBuffer buffer;
    private long bufferPosition;

    public FileChannelBuffer(FileChannel channel) throws IOException {
        this(channel, DEFAULT_BUFFER_SIZE);
    }

    public FileChannelBuffer(FileChannel channel, int bufferCapacity) throws IOException {
        this.channel = channel;
        // The size is read once here; later file growth is not reflected.
        this.size = channel.size();
        this.channelPosition = channel.position();

        this.buffer = ByteBuffer.allocate(bufferCapacity);
        this.bufferPosition = channelPosition;
        // Start with an empty buffer so the first read loads from the channel.
        this.buffer.limit(0);
    }

    /**
     * 파일 사이즈 return
     * @return 파일 사이즈
     */
    public long size() {
        return this.size;
    }

    /**
     * Bufering하면서 Reading합니다.
     * @param dst 읽은 데이터를 담을 변수
     * @return 읽은 len 반환(데이터가 없을 경우 -1 return)
     * @throws IOException IOException
     */
    public int read(ByteBuffer dst) throws IOException {
        setBufferPosition(position());
        int readLength = bufferRead(dst);
        position(getBufferPosition());
        return readLength;
    }

    /**
     * 파일의 특정 포지션부터 데이터를 읽습니다. 현재 읽기 포지션은 변경되지 않습니다.
     * @param dst 버퍼
     * @param position 읽기 시작할 포지션
     * @return 읽은 데이터의 길이(데이터가 없을 경우 -1 return)
     * @throws IOException IOException
     */
    public int read(ByteBuffer dst, long position) throws IOException {
        // The logical position is untouched, but the channel position and buffer contents may
        // change.
        setBufferPosition(position);
        return bufferRead(dst);
    }

    /**
     * 읽기 포지션을 변경합니다.
     * @param position 변경할 포지션
     */
    public void position(long position) {
        this.channelPosition = position;
    }

    /**
     * 현재 읽기 포지션을 반환합니다.
     * @return position 현재 위치를 반환
     */
    public long position() {
        return this.channelPosition;
    }

    /**
     * Bufering하면서 Reading합니다.
     * @param dst 읽은 데이터를 담을 변수
     * @return 읽은 len 반환(데이터가 없을 경우 -1 return)
     * @throws IOException IOException
     */
    private int bufferRead(ByteBuffer dst) throws IOException {
        int readLength = 0;
        int len;

        while (dst.hasRemaining()) {
            if (!this.buffer.hasRemaining()) {
                // Record the file offset of buffer[0] before refilling, because the read advances
                // the channel past it.
                bufferPosition = channel.position();
                this.buffer.clear();
                len = channel.read(this.buffer);
                this.buffer.position(0);        // 읽으면 버퍼의 position이 변경되기 때문에 처음으로 이동함
                // End of file returns -1 only when nothing was copied; a partial fill returns its
                // byte count.
                if (len == -1) {
                    this.buffer.limit(0);
                    return readLength == 0 ? -1 : readLength;
                }

                this.buffer.limit(len);
            }
            dst.put(this.buffer.get());
            readLength++;
        }

        return readLength;
    }

    /**
     * 버퍼의 position을 설정합니다.
     * @param position 변경할 포지션
     * @throws IOException IOException
     */
    private void setBufferPosition(long position) throws IOException {
        // 버퍼에 존재하는 범위인지 체크
        // 버퍼의 범위가 아니면 채널에서 다시 로드
        if (bufferPosition <= position && position < bufferPosition + this.buffer.limit()) {
            // The cast is bounded because the offset is below limit, which is at most the
            // capacity.
            this.buffer.position((int) (position - bufferPosition));
        } else {
            this.channel.position(position);
            this.bufferPosition = position;
            this.buffer.clear();
            // A zero limit leaves the buffer empty, so the next bufferRead refills from the new
            // channel position.
            this.buffer.limit(0);
        }
    }

    /**
     * Bufering된 데이터의 현재 위치(buffer 시작 position + buffer 내 position)를 return
     * @return buffer 시작 position + buffer 내 position
     */
    private long getBufferPosition() {
        // For example, bufferPosition 65536 and buffer position 10 give file offset 65546.
        return bufferPosition + buffer.position();
    }
}
