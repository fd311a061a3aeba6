/*
 * Turns thrift-encoded bytes into message objects. The byte-array entry point decodes a head from
 * the whole buffer and takes the last head.length bytes as the body. It then merges head and body
 * into a Message through parseMessage. All byte decoding goes through the TBase and byte-array
 * overload, which reuses one TDeserializer per thread and reports failure by logging and returning
 * false rather than throwing. Other overloads choose the struct type from a body field id, or
 * create it by reflection from Base64 text.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import android.util.Base64;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.thrift.UcMessageHead;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.Arrays;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;

/**
 * Deserializes thrift encoded messages.
 */
public class MessageDeserializer implements IMessageParser
{
    private static final String TAG = MessageDeserializer.class.getSimpleName();

    /**
     * Keeps one TDeserializer per thread, so concurrent callers never share a deserializer's
     * internal state and no locking is needed.
     */
    private static final ThreadLocal<TDeserializer> threadLocalDeserialize = new ThreadLocal<TDeserializer>()
    {
        @Override
        protected TDeserializer initialValue()
        {
            // libthrift 0.17 declares TTransportException on this constructor
            try {
                return new TDeserializer(factory);
            } catch (org.apache.thrift.transport.TTransportException e) {
                // Wraps the checked exception so initialValue can throw it. It then surfaces from
                // threadLocalDeserialize.get(), where deserialize(TBase, byte[]) catches it as an
                // Exception and returns false.
                throw new IllegalStateException(e);
            }
        }

    };

    /**
     * Builds a message from the given head and body.
     */
    public static Message parseMessage(UcMessageHead head, UcMessageBody body)
    {
        // Copies the head fields one by one. head.length is stored as contentLen, and the body is
        // handed to ContentParserProxy.parseContent together with this partly filled message.
        Message msg = new Message();
        msg.id = head.id;
        msg.seq = head.seq;
        msg.appid = head.appid;
        msg.from = head.from;
        msg.to = head.to;
        msg.protocolid = head.protocolid;
        msg.protocoltype = head.protocoltype;
        msg.pri = head.pri;
        msg.conversation = head.conversation;
        msg.version = head.version;
        msg.timestamp = head.timestamp;
        msg.contentLen = head.length;
        msg.toPrivate = head.toPrivate;
        msg.controlPri = head.controlPri;
        msg.channelPri = head.channelPri;
        msg.groupAtUsers = head.groupAtUsers;
        ContentParserProxy.parseContent(msg, body);
        return msg;
    }

    /**
     * Deserializes the content into the given thrift object.
     * @return true on success
     */
    public static boolean deserialize(TBase param, byte[] content)
    {
        // Stays false for null or empty content and for any exception, so callers only ever see a
        // boolean.
        boolean generated = false;
        try {
            if (content != null && content.length > 0)
            {
                TDeserializer deserializer = threadLocalDeserialize.get();
                if (deserializer == null)
                {
                    LogUtil.w(TAG, "deserialize->deserializer is null ");
                    return false;
                }
                deserializer.deserialize(param, content);
                generated = true;
            }
            else
            {
                LogUtil.w(TAG, "deserialize->content is null or length less than 0");
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "deserialize->exception: %s", e.getMessage());
        }

        return generated;
    }

    /**
     * Deserializes the content into the body struct type with the given field id.
     * @return the struct, or null on failure
     */
    public static TBase deserialize(short fieldId, byte[] content)
    {
        // Maps a UcMessageBody field id to a new, empty instance of that field's struct type. An
        // unknown id or a non-struct field gives null.
        TBase tBase = MessageParserUtil.findClassByContentFieldId(fieldId);
        if (tBase == null)
        {
            LogUtil.w(TAG, "deserialize->invalid tBaseObj null, thriftId = %d", fieldId);
            return null;
        }

        // Fills the fresh instance in place; null is returned instead of a partly read struct.
        if (!deserialize(tBase, content))
        {
            LogUtil.w(TAG, "deserialize->deserialize failure, thriftId = %d, tBase = %s", fieldId, tBase);
            return null;
        }

        return tBase;
    }

    /**
     * Deserializes a complete message (head followed by body).
     * @return the message, or null on failure
     */
    public static Message deserialize(byte[] content)
    {
        Message parsedMsg = null;
        LogUtil.d(TAG, "deserialize->content.length : %d", content.length);

        // deserialize message head.
        UcMessageHead head = new UcMessageHead();
        UcMessageBody body = new UcMessageBody();

        // The head is read from the start of the full buffer, while the body is expected at the
        // end of the same buffer.
        if (deserialize(head, content))
        {
            LogUtil.d(TAG, "deserialize->head success, %s", head);
            // With 100 content bytes and head.length 60, the body is bytes 40 to 99. A length of
            // 0, or one reaching the whole buffer, leaves no room for both parts and is rejected.
            if (head.length > 0 && head.length < content.length)
            {
                // the body occupies the last head.length bytes
                byte[] bodyBuffer = Arrays.copyOfRange(content, content.length - head.length, content.length);
                LogUtil.d(TAG, "deserialize->body length = %d", bodyBuffer.length);
                if (deserialize(body, bodyBuffer))
                {
                    // Only a fully decoded head and body produce a Message; every other path
                    // returns null.
                    parsedMsg = parseMessage(head, body);
                }
                else
                {
                    LogUtil.w(TAG, "deserialize->body deserialize error:head =  %s", head);
                }
            }
            else
            {
                LogUtil.e(TAG, "deserialize->invalid head.length = %d, head : %s", head.length, head);
            }
        }
        else
        {
            LogUtil.e(TAG, "deserialize->head deserialize error: %s", content);
        }

        return parsedMsg;
    }

    /**
     * Deserializes a Base64 encoded string into a new instance of the given class.
     */
    public static TBase deserialize(Class clz, String msg)
    {
        // clz needs an accessible no-argument constructor, and a class that is not a TBase fails
        // the cast with an exception this method does not catch. Malformed Base64 makes
        // Base64.decode throw IllegalArgumentException, which is also not caught here.
        TBase tBase = null;
        try
        {
            byte[] buffer = Base64.decode(msg, Base64.DEFAULT);
            tBase = (TBase) clz.newInstance();
            deserialize(tBase, buffer);
        }
        catch (InstantiationException e)
        {
            LogUtil.e(TAG, "deserialize->exception:%s", e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            LogUtil.e(TAG, "deserialize->exception:%s", e.getMessage());
        }

        return tBase;
    }
}
