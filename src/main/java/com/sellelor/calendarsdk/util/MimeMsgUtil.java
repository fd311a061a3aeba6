/*
 * Parses a MIME string into an ordered list of TextContent and MediaContent objects using mime4j's
 * streaming parser. parseMimeContent encodes the string as UTF-8, runs MimeStreamParser with a
 * fresh MimeContentHandler and returns that handler's list. The handler's callbacks arrive in
 * document order: startMessage creates the list and header map, field records each header of the
 * current part, and body turns a text part into plain text or an image part into a media item. The
 * header map is cleared at each part start and end, so body sees only the current part's headers.
 */
package com.sellelor.calendarsdk.util;

import android.text.TextUtils;

import com.sellelor.calendarsdk.thrift.ChatMediaType;
import com.sellelor.calendarsdk.thrift.MediaContent;
import com.sellelor.calendarsdk.thrift.TextContent;
import com.sellelor.calendarsdk.thrift.TextContentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.dom.TextBody;
import org.apache.james.mime4j.message.BodyPart;
import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.storage.StorageBodyFactory;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;

/**
 * Description: 邮件解析
 */
public class MimeMsgUtil {
    /**
     * Holds per-parse state across callbacks, so one instance serves a single parse.
     */
    static class MimeContentHandler extends AbstractContentHandler {
        /**
         * Null until startMessage; keeps items in the order their bodies appear.
         */
        private List<Object> contentList;
        /**
         * Header name to raw value for the current part; a repeated header keeps its last value.
         */
        private Map<String, String> curFieldList;

        public MimeContentHandler() {
        }

        @Override
        public void body(BodyDescriptor bd, InputStream is) throws MimeException, IOException {
            System.out.println("Body detected, contents = " + is + ", header data = " + bd);
            // Uses the declared charset if the platform supports it; missing, unsupported or
            // malformed names (isSupported throws on those) fall back to UTF-8.
            String tmpCharset = null;
            try {
                if (StringUtil.isEmpty(bd.getCharset())) {
                    tmpCharset = "UTF-8";
                } else {
                    tmpCharset = Charset.isSupported(bd.getCharset()) ? bd.getCharset() : "UTF-8";
                }
            } catch (IllegalCharsetNameException e) {
                tmpCharset = "UTF-8";
                LogUtil.i(TAG, "body->unsupport charset %s", bd.getCharset());
            }
            if ("text".equals(bd.getMediaType())) {
                // Text bodies are decoded as UTF-8 whatever tmpCharset says; tmpCharset is applied
                // only to images.
                String text = getContentString(getBodyContent(is), "UTF-8");
                if (!TextUtils.isEmpty(text)) {
                    // Consecutive text parts merge into one item: "Hi " followed by "there"
                    // becomes a single TextContent "Hi there".
                    Object preObj = getPreContent();
                    if (preObj instanceof TextContent) {
                        TextContent textContent = (TextContent) preObj;
                        text = textContent.text + text;
                        textContent.text = text;
                    } else {
                        TextContent textContent = new TextContent((byte) TextContentType.PlainText.getValue(), text);
                        contentList.add(textContent);
                    }
                }
            } else if ("image".equals(bd.getMediaType())) {
                MediaContent mediaContent = new MediaContent();
                // Only base64-encoded images are read, and their encoded text is stored as the
                // thumbnail; other encodings leave media_thumb unset.
                if ("base64".equals(bd.getTransferEncoding())) {
                    String thumb = getContentString(getBodyContent(is), tmpCharset);
                    mediaContent.media_thumb = thumb;
                }
                mediaContent.media_filesize = (int) bd.getContentLength();
                // Marks the primitive size field as present so it counts as set.
                mediaContent.setMedia_filesizeIsSet(true);
                mediaContent.media_type = ChatMediaType.MediaTypeImage;
                // Download URL comes from the part's "url" header and is null if that header is
                // absent.
                String url = curFieldList.get("url");
                mediaContent.media_down_url = url;
                contentList.add(mediaContent);
            }
        }

        @Override
        public void startMessage() throws MimeException {
            System.out.println("startMessage");
            // Keeps an existing list so a nested message's items append to the same results; the
            // header map is replaced each time.
            if (contentList == null) {
                contentList = new ArrayList<Object>();
            }
            curFieldList = new HashMap<String, String>();
            super.startMessage();
        }

        @Override
        public void startMultipart(BodyDescriptor bd) throws MimeException {
            System.out.println("Multipart message detexted, header data = " + bd);
            // --[the boundary] 开始Multipart Message的定义
        }

        @Override
        public void startBodyPart() throws MimeException {
            System.out.println("startBodyPart");
            // Stops headers of the previous part from leaking into this one.
            curFieldList.clear();
            super.startBodyPart();
        }

        @Override
        public void field(Field field) throws MimeException {
            System.out.println("field");
            curFieldList.put(field.getName(), field.getBody());
            super.field(field);
        }

        @Override
        public void endBodyPart() throws MimeException {
            System.out.println("endBodyPart");
            curFieldList.clear();
            super.endBodyPart();
        }

        @Override
        public void endMultipart() throws MimeException {
            System.out.println("endMultipart");// Multipart Message定义结束
            super.endMultipart();
        }

        @Override
        public void endMessage() throws MimeException {
            System.out.println("endMessage");
            this.curFieldList.clear();
            super.endMessage();
        }

        private String getContentString(byte[] a, String cs) {
            String result = null;
            // Unsupported names fall back to UTF-8; returns null on UnsupportedEncodingException.
            cs = Charset.isSupported(cs) ? cs : "UTF-8";
            try {
                result = new String(a, cs);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Reads the stream to the end in 256-byte chunks; returns null on IOException.
         */
        private byte[] getBodyContent(InputStream is) {
            ByteArrayOutputStream bo = null;
            byte[] retByte = null;
            try {
                bo = new ByteArrayOutputStream();
                byte[] a = new byte[256];
                int ch = 0;
                while ((ch = is.read(a)) != -1) {
                    bo.write(a, 0, ch);
                }
                retByte = bo.toByteArray();
            } catch (IOException e) {
                retByte = null;
                e.printStackTrace();
            } finally {
                try {
                    if (bo != null)
                        bo.close();
                } catch (Exception e) {
                }
            }
            return retByte;
        }

        /**
         * Returns the last item, or null when the list is missing or empty.
         */
        private Object getPreContent() {
            return contentList != null && contentList.size() > 0 ? contentList.get(contentList.size() - 1) : null;
        }

        public List<Object> getContentList() {
            return contentList;
        }

        /**
         * Drops the list; the next startMessage creates a new one.
         */
        public void clear() {
            if (contentList != null) {
                contentList.clear();
                contentList = null;
            }
        }
    }

    public static final String TAG = MimeMsgUtil.class.getSimpleName();

    /**
     * 将Mime消息解析为ContentList
     *
     * @param rawContent 数据字符串
     * @return 解析后的消息结果对象监合
     */
    public static List<Object> parseMimeContent(String rawContent) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(rawContent.getBytes("UTF-8"));
        MimeStreamParser mimeStreamParser = new MimeStreamParser();
        MimeContentHandler mimeContentHandler = new MimeContentHandler();
        mimeStreamParser.setContentHandler(mimeContentHandler);
        mimeStreamParser.parse(bais);

        // Null if the parser never called startMessage.
        return mimeContentHandler.getContentList();
    }

    /**
     * 创建文本消息Part.
     */
    private static BodyPart createTextPart(StorageBodyFactory bodyFactory, String content) {
        // Builds a UTF-8 text body sent as quoted-printable.
        final TextBody textBody = bodyFactory.textBody(content, "UTF-8");
        BodyPart textPart = new BodyPart();
        textPart.setText(textBody);
        textPart.setContentTransferEncoding("quoted-printable");
        return textPart;
    }
}
