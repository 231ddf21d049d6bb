/*
 * Defines the MusicType constants and a nano-protobuf MusicIdentity message that names a music
 * item by type and numeric id. The message serializes through writeTo and computeSerializedSize,
 * which leave out default-valued fields. It parses through mergeFrom, which reads tags until the
 * end of input and skips unknown fields.
 */
package com.kuaishou.protobuf.music.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MusicProto {
  /**
   * Source-only annotation: the constants are plain ints that MusicIdentity.type stores directly,
   * so nothing checks them when the field is assigned.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface MusicType {
    int UNKNOWN_TYPE = 0;
    /**
     * <pre>
     * 酷我
     * </pre>
     */
    int KUWO = 1;
    /**
     * <pre>
     * K歌
     * </pre>
     */
    int KARA = 2;
    /**
     * <pre>
     * 唇型
     * </pre>
     */
    int LIP = 3;
    /**
     * <pre>
     * BGM
     * </pre>
     */
    int BGM_LOCAL = 4;
    /**
     * <pre>
     * 百度音乐
     * </pre>
     */
    int BAIDU = 5;
    /**
     * <pre>
     * 本地音乐
     * </pre>
     */
    int DEVICE_LOCAL = 6;
    /**
     * <pre>
     * 原创
     * </pre>
     */
    int ORIGINAL = 7;
    /**
     * <pre>
     * 翻唱
     * </pre>
     */
    int COVER = 8;
    /**
     * <pre>
     * 音轨
     * </pre>
     */
    int PHOTO_SOUND_TRACK = 9;
    /**
     * <pre>
     * 海外UGS
     * </pre>
     */
    int OVERSEA_UGS = 10;
  }
  final class MusicIdentity extends
      MessageNano {
    private static volatile MusicIdentity[] _emptyArray;
    /**
     * Returns one shared zero-length array, created on first use under the library's lazy-init
     * lock with a second null check inside it.
     */
    public static MusicIdentity[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicIdentity[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * <pre>
     * 音乐类型, 参考MusicType
     * </pre>
     */
    public int type;

    /**
     * <pre>
     * 音乐ID
     * </pre>
     *
     * <code>optional uint64 id = 2;</code>
     */
    public long id;

    public MusicIdentity() {
      clear();
    }

    public MusicIdentity clear() {
      type = 0;
      id = 0L;
      // Invalidates any cached serialized size so it is recomputed after fields change.
      cachedSize = -1;
      return this;
    }

    @Override
    public void
        writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Zero values are omitted, and a parser then leaves the field at the zero that clear set.
      if (type != 0) {
        output.writeInt32(1, type);
      }
      if (id != 0L) {
        output.writeUInt64(2, id);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += CodedOutputByteBufferNano
          .computeInt32Size(1, type);
      }
      if (id != 0L) {
        size += CodedOutputByteBufferNano
          .computeUInt64Size(2, id);
      }
      return size;
    }

    @Override
    public MusicIdentity mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 as a varint (1 * 8 + 0); only MusicType values 0 through 10 are
          // stored, so 11 is consumed but leaves type unchanged.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
              case 10:
                type = value;
                break;
            }
            break;
          }
          // Tag 16 is field 2 as a varint; a later occurrence overwrites the earlier id.
          case 16: {
            id = input.readUInt64();
            break;
          }
        }
      }
    }

    /**
     * Parses a complete byte array into a new instance; malformed input raises
     * InvalidProtocolBufferNanoException.
     */
    public static MusicIdentity parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicIdentity(), data);
    }

    public static MusicIdentity parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new MusicIdentity()
          .mergeFrom(input);
    }
  }
}
