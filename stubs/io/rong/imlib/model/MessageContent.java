/*
 * Stand-in for RongCloud IM (io.rong.imlib): the body of a message, encoded as JSON bytes.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
    public abstract byte[] encode();
}
