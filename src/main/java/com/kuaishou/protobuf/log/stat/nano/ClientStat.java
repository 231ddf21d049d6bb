/*
 * Protobuf nano messages with public fields. Each writes a field only when it differs from its
 * default, and computes its size under the same test, so computeSerializedSize and writeTo agree.
 * Parsing reads tags until 0 and skips unknown ones, so bytes carrying extra fields still parse.
 * Classes nested in an interface are implicitly public and static, so they are created without a
 * ClientStat instance.
 */
package com.kuaishou.protobuf.log.stat.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Holder for the client statistics messages: app launch and app usage.
 */
public interface ClientStat {

  /**
   * An app launch; cold when the process was started for it.
   */
  final class LaunchEvent extends MessageNano {

    public boolean cold;

    public LaunchEvent() {
      clear();
    }

    public LaunchEvent clear() {
      cold = false;
      // -1 marks the cached size as stale, so the size is computed again on next use.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // false is the default and adds nothing to the output.
      if (cold) {
        output.writeBool(1, cold);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Must test the same condition as writeTo, or the size and the written bytes disagree.
      if (cold) {
        size += CodedOutputByteBufferNano.computeBoolSize(1, cold);
      }
      return size;
    }

    @Override
    public LaunchEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // readTag returns 0 at the end of the input, which ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tag 8 is field 1 with wire type 0, a varint: 1 << 3 | 0 = 8.
          case 8:
            cold = input.readBool();
            break;
          default:
            // Unknown fields are skipped; parseUnknownField returns false for an end-group tag,
            // which also stops parsing.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static LaunchEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      // Throws InvalidProtocolBufferNanoException on malformed bytes.
      return MessageNano.mergeFrom(new LaunchEvent(), data);
    }
  }

  /**
   * Time spent in the foreground, with the page shown last.
   */
  final class AppUsageEvent extends MessageNano {

    public long durationMs;

    public String page;

    public AppUsageEvent() {
      clear();
    }

    public AppUsageEvent clear() {
      durationMs = 0L;
      // page starts as an empty string, not null, and must stay non-null because writeTo and
      // computeSerializedSize call equals on it.
      page = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (durationMs != 0L) {
        // writeInt64 uses a varint, so a negative duration takes ten bytes.
        output.writeInt64(1, durationMs);
      }
      if (!page.equals("")) {
        output.writeString(2, page);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (durationMs != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, durationMs);
      }
      if (!page.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, page);
      }
      return size;
    }

    @Override
    public AppUsageEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 8:
            durationMs = input.readInt64();
            break;
          // Tag 18 is field 2 with wire type 2, length-delimited: 2 << 3 | 2 = 18.
          case 18:
            page = input.readString();
            break;
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static AppUsageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new AppUsageEvent(), data);
    }
  }
}
