package com.sellelor.calendarsdk.thrift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.junit.Test;

/**
 * A chat text message, framed as the message queue sends it (head, then body; head.length is the
 * body's size), survives a round trip through TCompactProtocol.
 */
public class UcMessageRoundTripTest {

    @Test
    public void headAndTextBodySurviveCompactProtocol() throws Exception {
        UcMessageBody body = new UcMessageBody();
        body.setText(new TextContent((byte) TextContentType.PlainText.getValue(), "会议改到 3 点"));

        UcMessageHead head = new UcMessageHead();
        head.version = 256;
        head.setId(1001);
        head.seq = 1700000000123L;
        head.appid = (short) AppId.AppChat.getValue();
        head.protocoltype = (byte) ChatMessageType.NormalChat.getValue();
        head.protocolid = (short) ChatMessageId.TextContent.getValue();
        head.pri = 1;
        head.from = new JID(11, 7, 0);
        head.to = new JID(12, 7, 0);
        head.setConversation(5);
        head.timestamp = 1700000000L;
        head.setGroupAtUsers(Collections.singletonList(new JID(12, 7, 0)));

        TSerializer serializer = new TSerializer(new TCompactProtocol.Factory());
        byte[] bodyBytes = serializer.serialize(body);
        head.length = bodyBytes.length;
        byte[] headBytes = serializer.serialize(head);
        byte[] frame = new byte[headBytes.length + bodyBytes.length];
        System.arraycopy(headBytes, 0, frame, 0, headBytes.length);
        System.arraycopy(bodyBytes, 0, frame, headBytes.length, bodyBytes.length);

        // the reader takes the head from the front of the frame and the body from its last head.length bytes
        TDeserializer deserializer = new TDeserializer(new TCompactProtocol.Factory());
        UcMessageHead readHead = new UcMessageHead();
        deserializer.deserialize(readHead, frame);
        UcMessageBody readBody = new UcMessageBody();
        deserializer.deserialize(readBody, Arrays.copyOfRange(frame, frame.length - readHead.length, frame.length));

        assertEquals(head, readHead);
        assertEquals(11, readHead.from.userID);
        assertEquals(12, readHead.to.userID);
        assertTrue(readHead.isSetId());
        assertEquals(body, readBody);
        assertTrue(readBody.isSetText());
        assertFalse(readBody.isSetMedia());
        assertEquals("会议改到 3 点", readBody.text.text);
        assertEquals(TextContentType.PlainText.getValue(), readBody.text.type);

        // the body field's id leads to the content class (MessageParserUtil.findClassByContentFieldId)
        short fieldId = UcMessageBody._Fields.TEXT.getThriftFieldId();
        StructMetaData meta = (StructMetaData) UcMessageBody.metaDataMap
                .get(UcMessageBody._Fields.findByThriftId(fieldId)).valueMetaData;
        assertSame(TextContent.class, meta.structClass);
    }
}
