/*
 * Serialises the queue's Thrift head and body and reads them back, checking equality and the isset
 * flags field by field. roundTrip frames the message as the sender does. It serialises the body
 * first so its size can go into head.length, then serialises the head and joins the two. On
 * reading, the head is decoded from the start of the frame and the body from its last head.length
 * bytes. A third test checks that Message packs its three priorities into one value and unpacks
 * them unchanged.
 */
package com.sellelor.calendarsdk.thrift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import com.sellelor.calendarsdk.msgmgr.Message;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.junit.Test;

/**
 * A chat text message, framed as the message queue sends it (head, then body; head.length is the
 * body's size), survives a round trip: through TCompactProtocol, and through the binary factory
 * that IMessageParser hands to MessageSerializer and MessageDeserializer.
 */
public class UcMessageRoundTripTest {

    /**
     * Strict read is off and strict write is on; strings are limited to 2097152 bytes (2 * 1024 *
     * 1024), and -1 means Thrift applies no container limit.
     */
    private static final TProtocolFactory MQ_FACTORY = new TBinaryProtocol.Factory(false, true, 2097152, -1);

    @Test
    public void headAndTextBodySurviveTheRoundTrip() throws Exception {
        // The same checks run under both protocols; each pass builds a fresh head and body so one
        // run cannot affect the next.
        for (TProtocolFactory factory : new TProtocolFactory[] {new TCompactProtocol.Factory(), MQ_FACTORY}) {
            UcMessageBody body = new UcMessageBody();
            body.setText(new TextContent((byte) TextContentType.PlainText.getValue(), "会议改到 3 点"));
            UcMessageHead head = textHead();
            head.setId(1001);
            head.setConversation(5);
            // A list field is included so that containers are checked as well.
            head.setGroupAtUsers(Collections.singletonList(new JID(12, 7, 0)));

            UcMessageHead readHead = new UcMessageHead();
            UcMessageBody readBody = new UcMessageBody();
            roundTrip(factory, head, body, readHead, readBody);

            // Whole-struct equality holds only because roundTrip wrote head.length into the
            // original head before serialising it.
            assertEquals(head, readHead);
            assertEquals(11, readHead.from.userID);
            assertEquals(12, readHead.to.userID);
            assertEquals(body, readBody);
            assertTrue(readBody.isSetText());
            // Only the text field was set, so every other content field stays unset after reading.
            assertFalse(readBody.isSetMedia());
            assertEquals("会议改到 3 点", readBody.text.text);
            assertEquals(TextContentType.PlainText.getValue(), readBody.text.type);
        }

        // the body field's id leads to the content class (MessageParserUtil.findClassByContentFieldId)
        short fieldId = UcMessageBody._Fields.TEXT.getThriftFieldId();
        StructMetaData meta = (StructMetaData) UcMessageBody.metaDataMap
                .get(UcMessageBody._Fields.findByThriftId(fieldId)).valueMetaData;
        assertSame(TextContent.class, meta.structClass);
    }

    /** Heartbeat and presence heads mark id and conversation unset so that they are not sent. */
    @Test
    public void unsetIdAndConversationAreNotSent() throws Exception {
        UcMessageHead head = textHead();
        head.id = 77;
        head.conversation = 9;
        // The values 77 and 9 stay in the object. Only their isset flags are cleared, and the
        // writer decides from those flags whether to send the fields.
        head.setIdIsSet(false);
        head.setConversationIsSet(false);

        UcMessageHead readHead = new UcMessageHead();
        roundTrip(MQ_FACTORY, head, new UcMessageBody(), readHead, new UcMessageBody());

        assertFalse(readHead.isSetId());
        assertFalse(readHead.isSetConversation());
        // The field was skipped, so the reader keeps the default 0 rather than 77.
        assertEquals(0, readHead.id);
        // The rest of the head still crosses unchanged.
        assertEquals(head.seq, readHead.seq);
    }

    /** A message's three priorities share one database column and come back from it unchanged, high bits too. */
    @Test
    public void prioritiesSurviveTheDatabaseColumn() {
        Message msg = new Message();
        // Both values have the top bit set, so as bytes they are negative (0x91 is -111 and 0x8F
        // is -113). A packing that sign-extends them would overwrite the other priorities.
        msg.pri = (byte) 0x91;
        msg.controlPri = (byte) 0x8F;
        // 17 is 0x11, so all three priorities differ from one another.
        msg.channelPri = 17;
        Message read = new Message();
        read.setDBPri(msg.getDBPri());
        assertEquals(msg.pri, read.pri);
        assertEquals(msg.controlPri, read.controlPri);
        assertEquals(msg.channelPri, read.channelPri);
    }

    /**
     * Fills a plain chat text head from user 11 to user 12; callers set or clear id and
     * conversation themselves.
     */
    private static UcMessageHead textHead() {
        UcMessageHead head = new UcMessageHead();
        head.version = 256;
        head.seq = 1700000000123L;
        head.appid = (short) AppId.AppChat.getValue();
        head.protocoltype = (byte) ChatMessageType.NormalChat.getValue();
        head.protocolid = (short) ChatMessageId.TextContent.getValue();
        head.pri = 1;
        head.from = new JID(11, 7, 0);
        head.to = new JID(12, 7, 0);
        head.timestamp = 1700000000L;
        return head;
    }

    /** Frames head and body as MessageSerializer does and reads them back as MessageDeserializer does. */
    private static void roundTrip(TProtocolFactory factory, UcMessageHead head, UcMessageBody body,
            UcMessageHead readHead, UcMessageBody readBody) throws Exception {
        TSerializer serializer = new TSerializer(factory);
        byte[] bodyBytes = serializer.serialize(body);
        // Must be set before the head is serialised, because the reader uses it to find where the
        // body starts.
        head.length = bodyBytes.length;
        byte[] headBytes = serializer.serialize(head);
        byte[] frame = new byte[headBytes.length + bodyBytes.length];
        System.arraycopy(headBytes, 0, frame, 0, headBytes.length);
        System.arraycopy(bodyBytes, 0, frame, headBytes.length, bodyBytes.length);

        TDeserializer deserializer = new TDeserializer(factory);
        // Deserialising the head from the whole frame reads one struct up to its stop marker and
        // leaves the trailing body bytes unread.
        deserializer.deserialize(readHead, frame);
        // For example, a 40-byte head and a 30-byte body make a 70-byte frame, and the body is
        // read from bytes 40 to 70.
        deserializer.deserialize(readBody, Arrays.copyOfRange(frame, frame.length - readHead.length, frame.length));
    }
}
