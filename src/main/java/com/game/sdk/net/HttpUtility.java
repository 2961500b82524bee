/*
 * Sends one HTTP GET or POST through HttpURLConnection and turns the reply into a string that is
 * only written to the log. callHttpRequestAndResponse sets browser-like headers and 20-second
 * timeouts, then writes the parameters as UTF-8 bytes through the inner UTFwriter. It then picks a
 * reader by status and encoding: a 200 with a gzip Content-Encoding goes through readZipResponse
 * and decompressGZIPContent, any other 200 through readTextResponse, and other statuses through
 * the URL-decoded Exception header. The static httpContext is shared by all instances and is read
 * for the user agent, so it has to be assigned before a request.
 */
package com.game.sdk.net;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;

import com.game.sdk.net.exception.NetworkException;
import com.game.sdk.util.common.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpUtility {
    /**
     * Milliseconds, used for both the connect and the read timeout, so each of those phases gives
     * up after 20 seconds.
     */
    protected static final int REQUEST_HTTP_TIMEOUT = 20000;
    /**
     * Static and public, so whichever caller assigns it last sets the context that every instance
     * reads.
     */
    public static Context httpContext;


    /**
     * HTTP请求方式
     */
    public enum HttpMethod {
        GET,
        POST
    }

    /**
     * A 200 status is the only one that makes callHttpRequestAndResponse read the response body.
     */
    public final static int CALLRESULT_OK = 200;
    public final static int CALLRESULT_TIMEOUT = 408;
    public final static int CALLRESULT_SERVER_ERROR = 555;
    public final static int CALLRESULT_USER_ERROR = 444;


    /**
     * Synchronized on the instance, so calls on one HttpUtility run one at a time while separate
     * instances can overlap. Every exception, such as a malformed URL or a failed read, is caught
     * and printed. The result is then logged as the text "null" when nothing was set.
     */
    public synchronized void callHttpRequestAndResponse(String httpUrl,
                                                        String charSet,
                                                        String rawParameters,
                                                        HttpMethod connMethod) {

        String responseResult = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            // The enum constant's name is exactly the HTTP verb, GET or POST.
            conn.setRequestMethod(connMethod.toString());
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Charset", charSet);

            conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
            conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The user agent is the system WebView default with "; SHZT" appended; WebSettings
            // needs a Context, which is why httpContext must be set.
            conn.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(httpContext) + "; " + "SHZT");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Pragma", "no-cache");

            conn.setReadTimeout(REQUEST_HTTP_TIMEOUT);
            conn.setConnectTimeout(REQUEST_HTTP_TIMEOUT);
            conn.setInstanceFollowRedirects(true);

            // A body is sent only for non-blank parameters, and setDoOutput is set before
            // getOutputStream is requested.
            if (StringUtil.isNotBlank(rawParameters)) {
                conn.setDoOutput(true);
                //utf-8写法兼容
                DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                // UTFwriter writes the encoded bytes with no length prefix, unlike
                // DataOutputStream.writeUTF, so the server receives only the parameter text. More
                // than 65535 encoded bytes throws, and the request then ends in the catch below.
                new UTFwriter(outputStream).writeUTF(rawParameters);
                outputStream.close();
            }

            // getResponseCode sends the request and blocks until the status line arrives or the
            // read timeout expires.
            int responseCode = conn.getResponseCode();
            if (responseCode == CALLRESULT_OK) {
                Map<String, List<String>> headerFields = conn.getHeaderFields();
                // The header map keeps the server's key casing, so both spellings are checked.
                // Only the first value is compared, and it must equal "gzip" exactly; any other
                // encoding is read as it came.
                boolean bGzip = headerFields.containsKey("Content-Encoding") || headerFields.containsKey("content-encoding");
                if (bGzip) {
                    List<String> strings = headerFields.get("Content-Encoding");
                    if (strings == null)
                        strings = headerFields.get("content-encoding");
                    bGzip = strings.get(0).equals("gzip");
                    if (bGzip) {
                        responseResult = readZipResponse(conn);//Zip读取返回
                    } else {
                        responseResult = readTextResponse(conn);
                    }
                } else {
                    responseResult = readTextResponse(conn);
                }
            } else {
                // On a non-200 status the body is not read. The server's Exception header,
                // URL-decoded as UTF-8, becomes the result, or an empty string when the header is
                // absent; for example "bad%20token" becomes "bad token".
                responseResult = conn.getHeaderField("Exception");
                if (responseResult == null)
                    responseResult = "";

                else
                    responseResult = URLDecoder.decode(responseResult, "utf8");
            }
            conn.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Disconnecting here releases the connection when any step after openConnection threw.
            if (conn != null)
                conn.disconnect();
        }
        Log.i("llhy--httputility", String.valueOf(responseResult));
    }


    /**
     * With a positive Content-Length it reads exactly that many bytes, decodes them as UTF-8, and
     * throws NetworkException if the stream ends early. When the length is -1 or 0, it decodes the
     * body as UTF-8 and returns only its first line, or null for an empty body, as
     * BufferedReader.readLine does at end of stream.
     */
    public static String readTextResponse(HttpURLConnection conn)
            throws IOException, UnsupportedEncodingException,
            NetworkException {
        // 获取返回数据,马上转成string返回
        int length = conn.getContentLength();
        InputStream inputStream = conn.getInputStream();
        if (length > 0) {
            byte[] readTextResponse = null;
            byte[] tempbytes = new byte[length];
            int byteArraySize = 0;
            int percount;
            // Example with length 10: a first read of 6 keeps tempbytes itself as the result,
            // allocates a fresh buffer and sets byteArraySize to 6. A second read of 4 is copied
            // to indexes 6 to 9, and the loop stops at 10. If the stream ends after 8 bytes, read
            // returns -1 and the check below throws.
            do {
                percount = inputStream.read(tempbytes, 0, length);
                if (percount > 0) {
                    // Rejects a read that would carry the total past Content-Length, since the
                    // result array holds exactly length bytes.
                    if (percount > (length - byteArraySize)) {
                        throw new NetworkException("\u8bfb\u53d6\u7f51\u7edc\u6570\u636e\u65f6\u51fa\u73b0\u6570\u636e\u903b\u8f91\u9519\u8bef");
                    }

                    if (readTextResponse == null) {
                        // 首次读取的数据已位于缓冲区开头
                        readTextResponse = tempbytes;
                        tempbytes = new byte[length];
                    } else {
                        for (int i = 0; i < percount; i++) {
                            readTextResponse[byteArraySize + i] = tempbytes[i];
                            // Zeroing each copied byte leaves the scratch buffer clear for the
                            // next read.
                            tempbytes[i] = 0;
                        }
                    }

                    byteArraySize += percount;
                }
                // 判断长度是否全部读完了,如果是没读完,再去读
            } while (byteArraySize < length && percount != -1);
            inputStream.close();
            if (readTextResponse == null) {
                readTextResponse = tempbytes;
            }

            // Reached when the stream ended before Content-Length bytes arrived.
            if (byteArraySize != length) {
                throw new NetworkException("\u8bfb\u53d6\u7f51\u7edc\u6570\u636e\u65f6\u51fa\u73b0\u6570\u636e\u4e0d\u4e00\u81f4\u7684\u7f3a\u9677");
            } else {
                return new String(readTextResponse, "utf-8");
            }
        } else {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String firstLine = reader.readLine();
            inputStream.close();
            return firstLine;
        }

    }

    /**
     * Collects the whole compressed body first, because decompressGZIPContent works on a byte
     * array. Each chunk allocates an array one chunk longer, then copies the old bytes and the
     * count new bytes; for example, reads of 128 and then 40 bytes leave content at 168 bytes.
     */
    public static String readZipResponse(HttpURLConnection conn) throws IOException {
        InputStream inputStream;
        int count = -1;

        byte[] buffer = new byte[128];
        byte[] content = new byte[0];
        inputStream = conn.getInputStream();
        while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
            byte[] grown = new byte[content.length + count];
            System.arraycopy(content, 0, grown, 0, content.length);
            System.arraycopy(buffer, 0, grown, content.length, count);
            content = grown;
        }
        inputStream.close();
        return decompressGZIPContent(content);
    }

    /**
     * 解压内容
     */
    private static String decompressGZIPContent(byte[] zipContent) throws IOException {
        // Inflates the gzip bytes in memory with the same grow-and-copy loop and decodes the
        // result as UTF-8. A corrupt or truncated gzip stream raises IOException, which is
        // rethrown after finally closes the stream, so readZipResponse and its caller see the
        // failure.
        int count;
        byte[] buffer = new byte[128];
        GZIPInputStream zipStream = null;
        byte[] result = new byte[0];

        try {
            zipStream = new GZIPInputStream(new ByteArrayInputStream(zipContent));
            while ((count = zipStream.read(buffer)) != -1) {
                byte temp[] = new byte[result.length + count];
                System.arraycopy(result, 0, temp, 0, result.length);
                System.arraycopy(buffer, 0, temp, result.length, count);
                result = temp;
            }

        } catch (IOException e) {
            throw e;
        } finally {
            if (zipStream != null) {
                zipStream.close();
            }
        }
        return new String(result, "utf8");
    }

    /**
     * An inner, non-static class, so each UTFwriter is created from an HttpUtility instance, as
     * callHttpRequestAndResponse does. It encodes each UTF-16 char on its own: 1 byte for values 1
     * to 127, 2 bytes up to 2047 and for char 0, and 3 bytes otherwise, so a surrogate pair
     * becomes 6 bytes.
     */
    private class UTFwriter {
        public DataOutputStream dataOutputStream;

        public UTFwriter(DataOutputStream dataOutputStream) {
            this.dataOutputStream = dataOutputStream;
        }

        /**
         * Uses the same char ranges as writeUTFBytes, so the buffer sized from this count is
         * filled exactly. The count is a long, so a very long string cannot overflow before the
         * 65535 check.
         */
        private long countUTFBytes(String str) {
            long utfCount = 0;
            int length = str.length();
            for (int i = 0; i < length; i++) {
                int charValue = str.charAt(i);

                if (charValue > 0 && charValue <= 127) {
                    utfCount++;
                } else if (charValue <= 2047) {
                    utfCount += 2;
                } else {
                    utfCount += 3;
                }
            }
            return utfCount;
        }

        public final void writeUTF(String str)
                throws IOException {
            long countUTFBytes = countUTFBytes(str);
            // Above 65535 encoded bytes nothing is written; for example, 30000 Chinese characters
            // need 90000 bytes and are rejected.
            if (countUTFBytes > 65535) {
                throw new UTFDataFormatException("UTFwrite");
            } else {
                writeUTFBytes(str, countUTFBytes);
            }
        }

        void writeUTFBytes(String str, long countUTF) throws IOException {
            int length = str.length();
            byte[] buf = new byte[(int) countUTF];
            int index = 0;
            for (int i = 0; i < length; i++) {
                int charValue = str.charAt(i);

                if (charValue > 0 && charValue <= 127) {
                    buf[index++] = (byte) charValue;
                } else if (charValue <= 2047) {
                    // Two-byte form: é (233) gives 0xC0|3 = 0xC3 and 0x80|41 = 0xA9.
                    buf[index++] = (byte) (0xc0 | (0x1f & (charValue >> 6)));
                    buf[index++] = (byte) (0x80 | (0x3f & charValue));
                } else {
                    // Three-byte form: 中 (0x4E2D) gives 0xE4, 0xB8 and 0xAD.
                    buf[index++] = (byte) (0xe0 | (0x0f & (charValue >> 12)));
                    buf[index++] = (byte) (0x80 | (0x3f & (charValue >> 6)));
                    buf[index++] = (byte) (0x80 | (0x3f & charValue));
                }
            }
            try {
                // index equals countUTF here, so the whole buffer goes out in one write; an
                // IOException is printed and rethrown to the caller.
                dataOutputStream.write(buf, 0, index);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
