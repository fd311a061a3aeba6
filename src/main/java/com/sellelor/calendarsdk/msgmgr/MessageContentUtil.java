/*
 * Copies the operator, name, URL, size and content id of a conference upload into a
 * DocumentContent, so it can be sent as an ordinary document message.
 */
package com.sellelor.calendarsdk.msgmgr;

import com.sellelor.calendarsdk.thrift.ConfUploadContent;
import com.sellelor.calendarsdk.thrift.DocumentContent;

public class MessageContentUtil {

    public static DocumentContent createDocumentContent(ConfUploadContent confUploadContent) {
        DocumentContent documentContent = new DocumentContent();
        // The int casts keep only the low 32 bits if the source values are wider; the same applies
        // to size below.
        documentContent.setOperatorid((int)confUploadContent.operatorid);
        documentContent.setDoc_name(confUploadContent.doc_name);
        documentContent.setDown_url(confUploadContent.down_url);
        documentContent.setSize((int)confUploadContent.size);
        documentContent.setContentId(confUploadContent.contentId);
        return documentContent;
    }
}
