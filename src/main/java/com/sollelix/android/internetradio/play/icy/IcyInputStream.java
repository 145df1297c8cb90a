package com.sollelix.android.internetradio.play.icy;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.StringTokenizer;

/*
* An audio stream filter which facilitates metadata extraction
* from Shoutcast or Icecast audio streams
*/
public final class IcyInputStream extends BufferedInputStream {

    protected int bytesUntilMeta;
    protected int metaInterval;
    ListenerDispatcher dispatcher;
    HashMap<String, StreamTag> tags;

    public IcyInputStream(final InputStream in, final int metaInterval) {
        super(in);
        this.metaInterval = -1;
        this.bytesUntilMeta = -1;
        this.tags = new HashMap<String, StreamTag>();
        this.dispatcher = new ListenerDispatcher();

        this.metaInterval = metaInterval;
        this.bytesUntilMeta = this.metaInterval;
    }

    private static String decodeText(byte[] textBuffer) {
        int textBufferOffset = 0;
        String string = null;
        byte[] b = new byte[4];

        b[0] = textBuffer[textBufferOffset];
        b[1] = textBuffer[textBufferOffset + 1];
        b[2] = textBuffer[textBufferOffset + 2];
        b[3] = textBuffer[textBufferOffset + 3];


        String charset = "EUC-KR";

        if ((b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf) {
            // UTF-8
            charset = "UTF-8";
        } else if ((b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff) {
            // UTF-16 BE
            charset = "UTF-16BE";
        } else if ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe) {
            // UTF-16 LE
            charset = "UTF-16LE";
        } else if ((b[0] & 0xff) == 0x00 && (b[1] & 0xff) == 0x00 && (b[2] & 0xff) == 0xfe && (b[3] & 0xff) == 0xff) {
            // UTF-32 BE
            charset = "UTF-32BE";
        } else if ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe && (b[2] & 0xff) == 0x00 && (b[3] & 0xff) == 0x00) {
            // UTF-32 LE
            charset = "UTF-32LE";
        } else {
            // EUC-KR
        }


        try {
            string = new String(textBuffer, charset);
        } catch (UnsupportedEncodingException e) {
            string = new String(textBuffer);
        }

        return string;
    }


    private void readMetadata() throws IOException {
        int read = 0;
        int offset = 0;
        final int metadataLength = super.read() * 16;
        if (metadataLength < 0) {
            return;
        }
        final byte[] metadataBuffer = new byte[metadataLength];
        for (int remainingBytes = metadataLength; remainingBytes > 0; remainingBytes -= read) {
            read = super.read(metadataBuffer, offset, remainingBytes);
            if (read < 0) {
                throw new EOFException();
            }
            offset += read;
        }
        if (metadataLength > 0) {
            String metadata = decodeText(metadataBuffer);


            final StringTokenizer st = new StringTokenizer(metadata, ";\u0000");
            while (st.hasMoreTokens()) {
                final String token = st.nextToken();
                final int n = token.indexOf('=');
                if (n != -1) {

                    final int valBegin = (n + 1 < token.length() && token.charAt(n + 1) == '\'') ? (n + 2) : (n + 1);
                    final int valEnd = (token.charAt(token.length() - 1) == '\'') ? (token.length() - 1) : token.length();
                    final String key = token.substring(0, n);
                    final String value = token.substring(valBegin, valEnd);


                    final StreamTag tag = new StreamTag(key, value);

                    this.tags.put(tag.getKey(), tag);
                    this.dispatcher.dispatch(new MetadataEvent(tag.getKey(), tag));
                }
            }
        }
    }

    public final void addListener(final MetadataListener l) {
        this.dispatcher.listeners.add(l);
    }

    @Override
    public final int read() throws IOException {
        int b = -1;
        if (this.bytesUntilMeta > 0) {
            --this.bytesUntilMeta;
            b = super.read();
        } else if (this.bytesUntilMeta == 0) {
            this.readMetadata();
            this.bytesUntilMeta = this.metaInterval - 1;
            b = super.read();
        } else {
            b = super.read();
        }
        return b;
    }

    @Override
    public final int read(final byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public final int read(final byte[] b, final int offset, final int length) throws IOException {
        int read = -1;
        if (this.bytesUntilMeta > 0) {
            read = super.read(b, offset, Math.min(length, this.bytesUntilMeta));
            this.bytesUntilMeta -= read;
        } else if (this.bytesUntilMeta == 0) {
            this.readMetadata();
            this.bytesUntilMeta = this.metaInterval;
            read = super.read(b, offset, Math.min(length, this.bytesUntilMeta));
            this.bytesUntilMeta -= read;
        } else {
            read = super.read(b, offset, length);
        }
        return read;
    }
}
