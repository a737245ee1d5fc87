package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.Codec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Produces Base64 one line at a time from an input stream. Each call encodes at most byteLen raw
 * bytes, so every line except the last covers a multiple of 3 bytes and carries no padding.
 */
public class Base64Encoder
{
    private static final int BUFSIZ = 8096;

    private final InputStream is;

    private final byte[] buf = new byte[BUFSIZ];

    private final int bytesPerLine;

    private final int byteLen;

    private int pos;

    private int maxPos;

    public static int MAX_BYTES_PER_LINE = 76;

    public Base64Encoder(InputStream is)
    {
        this(is, MAX_BYTES_PER_LINE);
    }

    public Base64Encoder(InputStream is, int bytesPerLine)
    {
        Assert.notNull(is, "is");

        // bytesPerLine is limited by MAX_BYTES_PER_LINE and must be positive.
        Assert.notMoreThan(MAX_BYTES_PER_LINE, bytesPerLine, "bytesPerLine");
        Assert.greaterThan(0, bytesPerLine, "bytesPerLine");

        this.bytesPerLine = bytesPerLine;
        // This rounds down to whole 4-character groups, each holding 3 bytes. For example, 76
        // gives 19 groups, so 57 bytes per line.
        byteLen = (this.bytesPerLine / 4) * 3;

        this.is = is;
    }

    /** 
     * InputSream에서 bytesPerLine에 해당하는 byte배열을 읽어들여 Base64로 인코딩하여 
     * 문자열로 리턴한다. 
     */
    public String readLine() throws Exception
    {
        // 버퍼에 있는 내용이 byteLen 미만이면 새로 가져온다.
        if((pos + byteLen) >= maxPos)
        {
            // When no more than one line is left in the buffer, the unread tail is moved to the
            // front so that the next read appends after it.
            int remain = maxPos - pos;
            // 남아 있는 문자가 있으면 앞으로 땡긴다.
            if(remain > 0)
            {
                System.arraycopy(buf, pos, buf, 0, remain);
            }
            maxPos = remain;
            pos = 0;
        }
        
        // 더 가져올 수 있으면 데이터를 읽어들인다.
        while(maxPos < byteLen)
        {
            // A read call may return fewer bytes than asked for, so reading repeats until a full
            // line is buffered or the stream ends.
            int nRead = is.read(buf, maxPos, buf.length - maxPos);
            if(nRead == -1)
            {
                // null means end of stream with nothing left buffered. If bytes remain at end of
                // stream, they still form a final, shorter line.
                if(maxPos == 0)
                {
                    return null;
                }
                break;
            }
            else
            {
                maxPos += nRead;
            }
        }
        
        ByteArrayOutputStream baOs = new ByteArrayOutputStream(bytesPerLine);
        try
        {
            // This is usually byteLen. It is less only for the final line.
            int length = Math.min(byteLen, maxPos - pos);
            baOs.write(buf, pos, length);
            baOs.close();
            pos += length;
        }
        finally
        {
            baOs.close();
        }

        String lineString = Codec.Base64.encode(baOs.toByteArray());
        
        // Remove line breaks from the encoded line
        return LotusNotesCompatWorkaround.stripLineBreakFromBase64String(lineString);
    }

}
