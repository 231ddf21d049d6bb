/*
 * Defines nano-protobuf messages for client logs of music shown to, or acted on by, a user, plus
 * source-only int constant groups used as enum values. MusicClientLog is the outer record: it
 * carries a business type and at most one of four payloads (two MusicRealShowLog slots and two
 * MusicActionLog slots), tracked by a case number. MusicRealShowLog holds a list of
 * MusicIdentityClient entries, and MusicActionLog holds a single one. Each message serializes
 * through writeTo and computeSerializedSize, which skip fields at their default value. Each parses
 * through mergeFrom, which dispatches on wire tags and merges into the current instance.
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

public interface MusicClientLogProto {
  /**
   * Source-retention annotation whose constants are plain ints; message fields store them as ints,
   * and only the range checks in mergeFrom limit which values are kept.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface MusicActionType {
    int MUSIC_ACTION_TYPE_UNKNOWN = 0;
    int CLICK = 1;
    int CONFIRM = 2;
    int CLICK_TAG = 3;
    int COLLECT = 4;
  }
  /**
   * 业务类型
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface BusinessType {
    int CLOUD = 0;
    int KARAOKE = 1;
    int PLAY_SCRIPT = 2;
  }
  /**
   * Identifies one music item by type, numeric id and the string eId; compared with MusicIdentity,
   * it adds eId as field 3.
   */
  final class MusicIdentityClient extends
      MessageNano {
    /**
     * Shared zero-length array cached after the first request; volatile, so the double-checked
     * lock in emptyArray publishes it safely to other threads.
     */
    private static volatile MusicIdentityClient[] _emptyArray;
    public static MusicIdentityClient[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an array.
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicIdentityClient[0];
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

    /**
     * <code>optional string eId = 3;</code>
     */
    public String eId;

    public MusicIdentityClient() {
      clear();
    }

    public MusicIdentityClient clear() {
      type = 0;
      id = 0L;
      eId = "";
      // Marks the cached serialized size as stale, so the next size query recomputes it.
      cachedSize = -1;
      return this;
    }

    @Override
    public void
        writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Fields equal to their default (0, 0L, empty string) are not written, and a parser then
      // leaves them at the values clear sets.
      if (type != 0) {
        output.writeInt32(1, type);
      }
      if (id != 0L) {
        output.writeUInt64(2, id);
      }
      // eId must be non-null here because equals is called on it; clear sets it to the empty
      // string.
      if (!eId.equals("")) {
        output.writeString(3, eId);
      }
      super.writeTo(output);
    }

    /**
     * Must total exactly the bytes writeTo emits, using the same default checks, because this
     * value becomes the length prefix when the message is nested.
     */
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
      if (!eId.equals("")) {
        size += CodedOutputByteBufferNano
          .computeStringSize(3, eId);
      }
      return size;
    }

    /**
     * Reads tag by tag until the end of input, merging into this instance: scalars seen on the
     * wire overwrite current values, and fields not seen keep theirs.
     */
    @Override
    public MusicIdentityClient mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        // A tag is field number * 8 + wire type, so 8 is field 1 as a varint, 16 is field 2 as a
        // varint, and 26 is field 3 length-delimited (3 * 8 + 2).
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unrecognized fields are skipped; a false result means an end-group tag was reached,
            // which ends this message.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            // Only values 0 through 10 are stored; any other number is consumed and dropped, so
            // type keeps its previous value, e.g. reading 11 after 4 leaves 4.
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
          // If a scalar field appears more than once, the last occurrence on the wire wins.
          case 16: {
            id = input.readUInt64();
            break;
          }
          case 26: {
            eId = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Builds a fresh instance and parses the whole byte array into it; malformed bytes raise
     * InvalidProtocolBufferNanoException.
     */
    public static MusicIdentityClient parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicIdentityClient(), data);
    }

    /**
     * Parses from an already positioned stream until tag 0 or an end-group tag, so the stream's
     * limits decide where the message ends.
     */
    public static MusicIdentityClient parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new MusicIdentityClient()
          .mergeFrom(input);
    }
  }
  /**
   * Records one real-show event: a session id and the music items displayed, in order.
   */
  final class MusicRealShowLog extends
      MessageNano {
    private static volatile MusicRealShowLog[] _emptyArray;
    public static MusicRealShowLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicRealShowLog[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * <pre>
     * session_id
     * </pre>
     *
     * <code>optional string sessionId = 1;</code>
     */
    public String sessionId;

    /**
     * <pre>
     * 展示的音乐列表
     * </pre>
     */
    public MusicIdentityClient[] musicId;

    public MusicRealShowLog() {
      clear();
    }

    public MusicRealShowLog clear() {
      sessionId = "";
      // Uses the shared empty array rather than null, so the field is non-null after clear;
      // writeTo and the size code still accept null.
      musicId = MusicIdentityClient.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void
        writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!sessionId.equals("")) {
        output.writeString(1, sessionId);
      }
      if (musicId != null && musicId.length > 0) {
        for (int i = 0; i < musicId.length; i++) {
          MusicIdentityClient element = musicId[i];
          // Null slots are skipped both when writing and when computing size, so they never reach
          // the wire and the two stay consistent.
          if (element != null) {
            output.writeMessage(2, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!sessionId.equals("")) {
        size += CodedOutputByteBufferNano
          .computeStringSize(1, sessionId);
      }
      if (musicId != null && musicId.length > 0) {
        for (int i = 0; i < musicId.length; i++) {
          MusicIdentityClient element = musicId[i];
          if (element != null) {
            size += CodedOutputByteBufferNano
              .computeMessageSize(2, element);
          }
        }
      }
      return size;
    }

    @Override
    public MusicRealShowLog mergeFrom(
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
          case 10: {
            sessionId = input.readString();
            break;
          }
          // Field 2 length-delimited (2 * 8 + 2 = 18): a whole run of consecutive entries is
          // parsed at once and appended after any existing ones.
          case 18: {
            // Counts how many consecutive tag-18 entries start here, without consuming them, to
            // size the new array.
            int arrayLength = WireFormatNano
                .getRepeatedFieldArrayLength(input, 18);
            // Example: with 2 existing entries and a run of 3, newArray has 5 slots; slots 0 and 1
            // are copied and slots 2 to 4 are parsed.
            int i = musicId == null ? 0 : musicId.length;
            MusicIdentityClient[] newArray = new MusicIdentityClient[i + arrayLength];
            if (i != 0) {
              System.arraycopy(musicId, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new MusicIdentityClient();
              input.readMessage(newArray[i]);
              // Consumes the tag of the next entry, already known to be 18 from the count.
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new MusicIdentityClient();
            input.readMessage(newArray[i]);
            musicId = newArray;
            break;
          }
        }
      }
    }

    public static MusicRealShowLog parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicRealShowLog(), data);
    }

    public static MusicRealShowLog parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new MusicRealShowLog()
          .mergeFrom(input);
    }
  }
  /**
   * Records one user action on a single music item within a session; actionType holds
   * MusicActionType values.
   */
  final class MusicActionLog extends
      MessageNano {
    private static volatile MusicActionLog[] _emptyArray;
    public static MusicActionLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicActionLog[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * <pre>
     * session id
     * </pre>
     *
     * <code>optional string sessionId = 1;</code>
     */
    public String sessionId;

    /**
     * <pre>
     * Action类型, 参考MusicActionType
     * </pre>
     */
    public int actionType;

    /**
     * <pre>
     * 操作的音乐
     * </pre>
     */
    public MusicIdentityClient musicId;

    public MusicActionLog() {
      clear();
    }

    public MusicActionLog clear() {
      sessionId = "";
      actionType = 0;
      // The nested message defaults to null rather than an empty instance, and while null it is
      // left out of both output and size.
      musicId = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void
        writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!sessionId.equals("")) {
        output.writeString(1, sessionId);
      }
      if (actionType != 0) {
        output.writeInt32(2, actionType);
      }
      if (musicId != null) {
        output.writeMessage(3, musicId);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!sessionId.equals("")) {
        size += CodedOutputByteBufferNano
          .computeStringSize(1, sessionId);
      }
      if (actionType != 0) {
        size += CodedOutputByteBufferNano
          .computeInt32Size(2, actionType);
      }
      if (musicId != null) {
        size += CodedOutputByteBufferNano
          .computeMessageSize(3, musicId);
      }
      return size;
    }

    @Override
    public MusicActionLog mergeFrom(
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
          case 10: {
            sessionId = input.readString();
            break;
          }
          case 16: {
            int value = input.readInt32();
            // Only MusicActionType values 0 through 4 are kept; other numbers are read and
            // ignored, leaving actionType unchanged.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
                actionType = value;
                break;
            }
            break;
          }
          case 26: {
            // A repeated field 3 merges into the existing nested message instead of replacing it,
            // so later fields override or add to earlier ones.
            if (musicId == null) {
              musicId = new MusicIdentityClient();
            }
            input.readMessage(musicId);
            break;
          }
        }
      }
    }

    public static MusicActionLog parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicActionLog(), data);
    }

    public static MusicActionLog parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new MusicActionLog()
          .mergeFrom(input);
    }
  }
  /**
   * <pre>
   * 上报日志实体
   * </pre>
   */
  final class MusicClientLog extends
      MessageNano {
    private static volatile MusicClientLog[] _emptyArray;
    public static MusicClientLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new MusicClientLog[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Holds the single active payload; its runtime type is MusicRealShowLog for cases 1 and 3 and
     * MusicActionLog for cases 2 and 4.
     */
    private Object log_;
    public static final int SEARCH_REAL_SHOW_FIELD_NUMBER = 1;
    public static final int SEARCH_ACTION_FIELD_NUMBER = 2;
    public static final int RECO_REAL_SHOW_FIELD_NUMBER = 3;
    public static final int RECO_ACTION_FIELD_NUMBER = 4;
    /**
     * Which payload log_ holds: 0 for none, otherwise the field number 1 to 4 from the constants
     * above; it and log_ must change together.
     */
    private int logCase_ = 0;

    /**
     * <pre>
     * 业务, 参考BusinessType
     * </pre>
     */
    public int businessType;

    public MusicClientLog() {
      clear();
    }

    public int getLogCase() {
      return this.logCase_;
    }
    /**
     * Resets to no payload and leaves businessType untouched.
     */
    public MusicClientLog clearLog() {
      logCase_ = 0;
      log_ = null;
      return this;
    }

    public boolean hasSearchRealShow() {
      return logCase_ == 1;
    }

    /**
     * Returns null unless the case matches, so log_ is never cast to the wrong type.
     */
    public MusicRealShowLog getSearchRealShow() {
      if (logCase_ == 1) {
        return (MusicRealShowLog) this.log_;
      }
      return null;
    }

    /**
     * Setting any payload replaces the previous one whatever its case, e.g. setSearchAction after
     * setSearchRealShow leaves only the action; null is rejected, so a nonzero case here always
     * comes with a payload.
     */
    public MusicClientLog setSearchRealShow(MusicRealShowLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase_ = 1;
      this.log_ = value;
      return this;
    }

    public boolean hasSearchAction() {
      return logCase_ == 2;
    }

    public MusicActionLog getSearchAction() {
      if (logCase_ == 2) {
        return (MusicActionLog) this.log_;
      }
      return null;
    }

    public MusicClientLog setSearchAction(MusicActionLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase_ = 2;
      this.log_ = value;
      return this;
    }

    public boolean hasRecoRealShow() {
      return logCase_ == 3;
    }

    public MusicRealShowLog getRecoRealShow() {
      if (logCase_ == 3) {
        return (MusicRealShowLog) this.log_;
      }
      return null;
    }

    /**
     * Same type as the search real-show payload but under case and field number 3, so the two stay
     * distinct on the wire.
     */
    public MusicClientLog setRecoRealShow(MusicRealShowLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase_ = 3;
      this.log_ = value;
      return this;
    }

    public boolean hasRecoAction() {
      return logCase_ == 4;
    }

    public MusicActionLog getRecoAction() {
      if (logCase_ == 4) {
        return (MusicActionLog) this.log_;
      }
      return null;
    }

    public MusicClientLog setRecoAction(MusicActionLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      logCase_ = 4;
      this.log_ = value;
      return this;
    }

    public MusicClientLog clear() {
      businessType = 0;
      clearLog();
      cachedSize = -1;
      return this;
    }

    @Override
    public void
        writeTo(CodedOutputByteBufferNano output) throws IOException {
      // At most one branch runs because logCase_ holds one value; the payload is written under its
      // case number as field number, ahead of businessType as field 5.
      if (logCase_ == 1) {
        output.writeMessage(1, (MessageNano) this.log_);
      }
      if (logCase_ == 2) {
        output.writeMessage(2, (MessageNano) this.log_);
      }
      if (logCase_ == 3) {
        output.writeMessage(3, (MessageNano) this.log_);
      }
      if (logCase_ == 4) {
        output.writeMessage(4, (MessageNano) this.log_);
      }
      if (businessType != 0) {
        output.writeInt32(5, businessType);
      }
      super.writeTo(output);
    }

    /**
     * Mirrors writeTo branch by branch, so the computed size matches the bytes written.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (logCase_ == 1) {
        size += CodedOutputByteBufferNano
          .computeMessageSize(1, (MessageNano) this.log_);
      }
      if (logCase_ == 2) {
        size += CodedOutputByteBufferNano
          .computeMessageSize(2, (MessageNano) this.log_);
      }
      if (logCase_ == 3) {
        size += CodedOutputByteBufferNano
          .computeMessageSize(3, (MessageNano) this.log_);
      }
      if (logCase_ == 4) {
        size += CodedOutputByteBufferNano
          .computeMessageSize(4, (MessageNano) this.log_);
      }
      if (businessType != 0) {
        size += CodedOutputByteBufferNano
          .computeInt32Size(5, businessType);
      }
      return size;
    }

    @Override
    public MusicClientLog mergeFrom(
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
          // Tag 10 is field 1 length-delimited; tags 18, 26 and 34 are fields 2 to 4 in the same
          // way.
          case 10: {
            // The current payload is reused only when it is already case 1, so a repeated field 1
            // merges; a payload of another case is discarded for a new message.
            if (logCase_ != 1) {
              log_ = new MusicRealShowLog();
            }
            input.readMessage((MessageNano) this.log_);
            // Setting the case after reading makes this field the active payload, so the last
            // payload field on the wire wins.
            logCase_ = 1;
            break;
          }
          case 18: {
            if (logCase_ != 2) {
              log_ = new MusicActionLog();
            }
            input.readMessage((MessageNano) this.log_);
            logCase_ = 2;
            break;
          }
          case 26: {
            if (logCase_ != 3) {
              log_ = new MusicRealShowLog();
            }
            input.readMessage((MessageNano) this.log_);
            logCase_ = 3;
            break;
          }
          case 34: {
            if (logCase_ != 4) {
              log_ = new MusicActionLog();
            }
            input.readMessage((MessageNano) this.log_);
            logCase_ = 4;
            break;
          }
          case 40: {
            // Tag 40 is field 5 as a varint (5 * 8 + 0); only BusinessType values 0 through 2 are
            // kept, and other numbers are consumed and ignored.
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                businessType = value;
                break;
            }
            break;
          }
        }
      }
    }

    public static MusicClientLog parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new MusicClientLog(), data);
    }

    public static MusicClientLog parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new MusicClientLog()
          .mergeFrom(input);
    }
  }
}
