/*
 * Defines protobuf nano message classes for search client logs, nested in one holder interface.
 * SearchClientLog is an envelope that carries at most one of three logs: a real-show log with a
 * session id and repeated items, an action log with a session id, an action type and one item, or
 * a keyword real-show log with a source page and repeated keyword items. Every class follows the
 * same cycle: the constructor calls clear, writeTo and computeSerializedSize emit only fields with
 * non-default values in field-number order, and mergeFrom reads tags until it sees tag 0. Integer
 * enum fields draw their values from the source-retained constant annotations at the bottom, and
 * mergeFrom discards values outside each set's range.
 */
package com.kuaishou.protobuf.search.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SearchClientLogProto {
    /**
     * Action record; it travels as oneof member 2 of SearchClientLog, and its item field nests one
     * SearchItem as field 3.
     */
    public static final class SearchActionLog extends MessageNano {
        /**
         * Volatile so that a thread reading outside the lock in emptyArray sees a fully built
         * array once another thread has published it.
         */
        private static volatile SearchActionLog[] _emptyArray;

        /**
         * Holds a SearchActionType constant; mergeFrom only stores wire values 0 through 9.
         */
        public int actionType = 0;
        /**
         * Null means the item is absent, and writeTo then leaves field 3 out entirely.
         */
        public SearchItem item = null;
        public String sessionId = "";

        /**
         * Builds one shared zero-length array lazily; the second null check inside the lock keeps
         * a thread that waited on the lock from creating another one.
         */
        public static SearchActionLog[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchActionLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calling clear here keeps the defaults and the cachedSize reset in a single place.
         */
        public SearchActionLog() {
            clear();
        }

        public SearchActionLog clear() {
            this.sessionId = "";
            this.actionType = 0;
            this.item = null;
            // Setting -1 marks the cached size as stale, so it is computed again before the next
            // use.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field order and skips defaults; the conditions here must
         * match computeSerializedSize exactly, because a parent writing this message as a nested
         * field uses that size as the length prefix.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sessionId.equals("")) {
                output.writeString(1, this.sessionId);
            }
            if (this.actionType != 0) {
                output.writeInt32(2, this.actionType);
            }
            if (this.item != null) {
                output.writeMessage(3, this.item);
            }
            super.writeTo(output);
        }

        /**
         * Adds tag bytes plus payload for each non-default field; for example, sessionId "ab" adds
         * 1 tag byte, 1 length byte and 2 data bytes, which is 4.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
            }
            if (this.actionType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.actionType);
            }
            if (this.item != null) {
                // Returning here for the last field gives the same total as adding it and falling
                // through.
                return size + CodedOutputByteBufferNano.computeMessageSize(3, this.item);
            }
            return size;
        }

        /**
         * Reads tag after tag until readTag returns 0 at the end of input; scalars take the last
         * value seen, while the nested item merges into the existing instance.
         */
        public SearchActionLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    // Tag 10 is field 1 shifted left by three bits, ORed with wire type 2
                    // (length-delimited).
                    case 10:
                        this.sessionId = input.readString();
                        break;
                    // Tag 16 is field 2 with wire type 0 (varint).
                    case 16:
                        int value = input.readInt32();
                        // The varint is always consumed, but a value outside 0 through 9 is
                        // dropped; for example, 12 is read and actionType keeps its previous
                        // value.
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
                                this.actionType = value;
                                // continue goes straight to the next loop iteration, which has the
                                // same effect as the break used by the string case.
                                continue;
                            default:
                                continue;
                        }
                    // Tag 26 is field 3, length-delimited.
                    case 26:
                        // Reusing the existing item means repeated occurrences of field 3 combine;
                        // if one occurrence sets type and a later one sets stringId, both are
                        // kept.
                        if (this.item == null) {
                            this.item = new SearchItem();
                        }
                        input.readMessage(this.item);
                        continue;
                    default:
                        // Unknown fields are skipped; when parseUnknownField returns false, as it
                        // does for an end-group tag, parsing stops and returns this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        /**
         * Builds a fresh instance and fills it from the whole buffer; malformed bytes surface as
         * InvalidProtocolBufferNanoException.
         */
        public static SearchActionLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchActionLog(), data);
        }

        /**
         * Reads from the stream's current position until tag 0 or an end-group tag, so the caller
         * is responsible for setting the limits.
         */
        public static SearchActionLog parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SearchActionLog().mergeFrom(input);
        }
    }

    /**
     * Envelope whose log_ and logCase_ together form a oneof; each case number equals the field
     * number used on the wire.
     */
    public static final class SearchClientLog extends MessageNano {
        /**
         * These constants have the same numbers as the logCase_ values and the field numbers
         * passed to writeMessage.
         */
        public static final int ACTION_LOG_FIELD_NUMBER = 2;
        public static final int KEYWORD_REAL_SHOW_LOG_FIELD_NUMBER = 3;
        public static final int REAL_SHOW_LOG_FIELD_NUMBER = 1;
        private static volatile SearchClientLog[] _emptyArray;
        // Message of the oneof field selected by logCase_ (0 = none).
        private Object log_;
        /**
         * 0 means no member is selected, and 1, 2 and 3 select real-show, action and keyword logs;
         * log_ must hold the matching class, or the casts in the getters, writeTo and
         * computeSerializedSize throw ClassCastException.
         */
        private int logCase_ = 0;

        public static SearchClientLog[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchClientLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchClientLog() {
            clear();
        }

        public boolean hasRealShowLog() {
            return this.logCase_ == 1;
        }

        /**
         * Returns null whenever another member is selected, even though log_ is not null in that
         * case.
         */
        public SearchRealShowLog getRealShowLog() {
            if (this.logCase_ == 1) {
                return (SearchRealShowLog) this.log_;
            }
            return null;
        }

        /**
         * Selecting a member replaces whatever was set before; after setActionLog and then
         * setRealShowLog, getActionLog returns null. A null argument is rejected, so a selected
         * case never points at null.
         */
        public SearchClientLog setRealShowLog(SearchRealShowLog value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.logCase_ = 1;
            this.log_ = value;
            return this;
        }

        public boolean hasActionLog() {
            return this.logCase_ == 2;
        }

        public SearchActionLog getActionLog() {
            if (this.logCase_ == 2) {
                return (SearchActionLog) this.log_;
            }
            return null;
        }

        public SearchClientLog setActionLog(SearchActionLog value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.logCase_ = 2;
            this.log_ = value;
            return this;
        }

        public boolean hasKeywordRealShowLog() {
            return this.logCase_ == 3;
        }

        public SearchKeywordRealShowLog getKeywordRealShowLog() {
            if (this.logCase_ == 3) {
                return (SearchKeywordRealShowLog) this.log_;
            }
            return null;
        }

        public SearchClientLog setKeywordRealShowLog(SearchKeywordRealShowLog value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.logCase_ = 3;
            this.log_ = value;
            return this;
        }

        /**
         * Returns 0 through 3, matching the field number of the member that is set.
         */
        public int getLogCase() {
            return this.logCase_;
        }

        /**
         * Resets both halves of the oneof together so that the case and the stored object never
         * disagree.
         */
        public SearchClientLog clearLog() {
            this.logCase_ = 0;
            this.log_ = null;
            return this;
        }

        /**
         * The oneof is the only state besides cachedSize, so clearing it is enough.
         */
        public SearchClientLog clear() {
            clearLog();
            this.cachedSize = -1;
            return this;
        }

        /**
         * logCase_ holds a single value, so at most one of these branches writes anything.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.logCase_ == 1) {
                output.writeMessage(1, (SearchRealShowLog) this.log_);
            }
            if (this.logCase_ == 2) {
                output.writeMessage(2, (SearchActionLog) this.log_);
            }
            if (this.logCase_ == 3) {
                output.writeMessage(3, (SearchKeywordRealShowLog) this.log_);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.logCase_ == 1) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, (SearchRealShowLog) this.log_);
            }
            if (this.logCase_ == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, (SearchActionLog) this.log_);
            }
            if (this.logCase_ == 3) {
                return size + CodedOutputByteBufferNano.computeMessageSize(3, (SearchKeywordRealShowLog) this.log_);
            }
            return size;
        }

        /**
         * Each member tag selects that member; a later, different member replaces an earlier one.
         * For example, field 2 followed by field 1 leaves case 1 and drops the action log.
         */
        public SearchClientLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 10:
                        // A fresh message is created only when switching members; if the same
                        // member appears again, readMessage merges into the object already stored.
                        if (this.logCase_ != 1) {
                            this.log_ = new SearchRealShowLog();
                        }
                        input.readMessage((SearchRealShowLog) this.log_);
                        this.logCase_ = 1;
                        break;
                    case 18:
                        if (this.logCase_ != 2) {
                            this.log_ = new SearchActionLog();
                        }
                        input.readMessage((SearchActionLog) this.log_);
                        this.logCase_ = 2;
                        break;
                    case 26:
                        if (this.logCase_ != 3) {
                            this.log_ = new SearchKeywordRealShowLog();
                        }
                        input.readMessage((SearchKeywordRealShowLog) this.log_);
                        this.logCase_ = 3;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static SearchClientLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchClientLog(), data);
        }

        public static SearchClientLog parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SearchClientLog().mergeFrom(input);
        }
    }

    /**
     * Item carrying a type and a string id; SearchActionLog nests one as field 3, and
     * SearchRealShowLog repeats it as field 2.
     */
    public static final class SearchItem extends MessageNano {
        private static volatile SearchItem[] _emptyArray;

        public String stringId = "";
        /**
         * Holds a SearchItemType constant; mergeFrom only stores 0 through 7.
         */
        public int type = 0;

        public static SearchItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchItem() {
            clear();
        }

        public SearchItem clear() {
            this.type = 0;
            this.stringId = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * type goes out as field 1 before stringId as field 2, matching the order in
         * computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (!this.stringId.equals("")) {
                output.writeString(2, this.stringId);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (!this.stringId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.stringId);
            }
            return size;
        }

        public SearchItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    // Tag 8 is field 1, varint.
                    case 8:
                        int value = input.readInt32();
                        // Values outside 0 through 7 are consumed and discarded, so type keeps its
                        // previous value.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                this.type = value;
                                continue;
                            default:
                                continue;
                        }
                    // Tag 18 is field 2, length-delimited; a later occurrence overwrites stringId.
                    case 18:
                        this.stringId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static SearchItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchItem(), data);
        }

        public static SearchItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SearchItem().mergeFrom(input);
        }
    }

    /**
     * Wraps a single keyword string; SearchKeywordRealShowLog repeats it as field 3.
     */
    public static final class SearchKeywordItem extends MessageNano {
        private static volatile SearchKeywordItem[] _emptyArray;

        public String keyword = "";

        public static SearchKeywordItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchKeywordItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchKeywordItem() {
            clear();
        }

        public SearchKeywordItem clear() {
            this.keyword = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty keyword writes nothing, so such an item still shows up in its parent as a
            // zero-length entry.
            if (!this.keyword.equals("")) {
                output.writeString(1, this.keyword);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.keyword.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(1, this.keyword);
            }
            return size;
        }

        public SearchKeywordItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    // Tag 10 is field 1, length-delimited; the last occurrence wins.
                    case 10:
                        this.keyword = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static SearchKeywordItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchKeywordItem(), data);
        }

        public static SearchKeywordItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SearchKeywordItem().mergeFrom(input);
        }
    }

    /**
     * Keyword display record: a session id, a source page from SearchFromPage, and repeated
     * keyword items.
     */
    public static final class SearchKeywordRealShowLog extends MessageNano {
        private static volatile SearchKeywordRealShowLog[] _emptyArray;

        public int fromPage = 0;
        /**
         * Starts as the shared empty array; null elements are allowed and both writeTo and
         * computeSerializedSize skip them.
         */
        public SearchKeywordItem[] keywordItem = SearchKeywordItem.emptyArray();
        public String sessionId = "";

        public static SearchKeywordRealShowLog[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchKeywordRealShowLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchKeywordRealShowLog() {
            clear();
        }

        public SearchKeywordRealShowLog clear() {
            this.sessionId = "";
            this.fromPage = 0;
            this.keywordItem = SearchKeywordItem.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each non-null keyword item is written as its own field 3 entry rather than as one packed
         * block.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sessionId.equals("")) {
                output.writeString(1, this.sessionId);
            }
            if (this.fromPage != 0) {
                output.writeInt32(2, this.fromPage);
            }
            if (this.keywordItem != null && this.keywordItem.length > 0) {
                for (SearchKeywordItem element : this.keywordItem) {
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
            }
            if (this.fromPage != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.fromPage);
            }
            if (this.keywordItem != null && this.keywordItem.length > 0) {
                for (SearchKeywordItem element : this.keywordItem) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        public SearchKeywordRealShowLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 10:
                        this.sessionId = input.readString();
                        break;
                    case 16:
                        // The range 0 through 5 matches SearchFromPage; any other value leaves
                        // fromPage unchanged.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.fromPage = value;
                                continue;
                            default:
                                continue;
                        }
                    case 26:
                        // Append the run of consecutive repeated entries to the existing array.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // Counting starts at the existing length so that new entries land after
                        // earlier ones; with 2 existing items and a run of 3, the new array has 5
                        // slots and reading starts at index 2.
                        int i = this.keywordItem == null ? 0 : this.keywordItem.length;
                        SearchKeywordItem[] newArray = new SearchKeywordItem[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.keywordItem, 0, newArray, 0, i);
                        }
                        // Each pass reads one message and then consumes the next tag, which the
                        // counted run guarantees is 26; with 5 slots, indices 2 and 3 are read
                        // here.
                        while (i < newArray.length - 1) {
                            newArray[i] = new SearchKeywordItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        // The last slot, index 4 in that example, is read without consuming the
                        // following tag, so the outer loop's readTag sees whatever field comes
                        // next.
                        newArray[i] = new SearchKeywordItem();
                        input.readMessage(newArray[i]);
                        this.keywordItem = newArray;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static SearchKeywordRealShowLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchKeywordRealShowLog(), data);
        }

        public static SearchKeywordRealShowLog parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SearchKeywordRealShowLog().mergeFrom(input);
        }
    }

    /**
     * Real-show record: a session id and repeated SearchItem entries as field 2.
     */
    public static final class SearchRealShowLog extends MessageNano {
        private static volatile SearchRealShowLog[] _emptyArray;

        /**
         * Starts as the shared empty array; null elements are skipped when writing and sizing.
         */
        public SearchItem[] item = SearchItem.emptyArray();
        public String sessionId = "";

        public static SearchRealShowLog[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchRealShowLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchRealShowLog() {
            clear();
        }

        public SearchRealShowLog clear() {
            this.sessionId = "";
            this.item = SearchItem.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * sessionId is written as field 1, then each non-null item as a separate field 2 entry.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sessionId.equals("")) {
                output.writeString(1, this.sessionId);
            }
            if (this.item != null && this.item.length > 0) {
                for (SearchItem element : this.item) {
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
            }
            if (this.item != null && this.item.length > 0) {
                for (SearchItem element : this.item) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        public SearchRealShowLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 10:
                        this.sessionId = input.readString();
                        break;
                    case 18:
                        // Append the run of consecutive repeated entries to the existing array.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Same append scheme as the keyword log; with 1 existing item and a run of
                        // 2 entries tagged 18, the array grows to 3 and reading starts at index 1.
                        int i = this.item == null ? 0 : this.item.length;
                        SearchItem[] newArray = new SearchItem[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.item, 0, newArray, 0, i);
                        }
                        // Reads every entry of the run except the last, consuming each following
                        // tag 18; the final entry is read below without consuming the next tag.
                        while (i < newArray.length - 1) {
                            newArray[i] = new SearchItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new SearchItem();
                        input.readMessage(newArray[i]);
                        this.item = newArray;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static SearchRealShowLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchRealShowLog(), data);
        }

        public static SearchRealShowLog parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SearchRealShowLog().mergeFrom(input);
        }
    }

    /**
     * Source retention keeps these constants out of class files; SearchKeywordRealShowLog.fromPage
     * accepts exactly this range, 0 through 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchFromPage {
        public static final int CORRECTION = 3;
        public static final int HISTORY = 4;
        public static final int SUGGESTION = 2;
        public static final int TRENDING = 5;
        public static final int UNKNOWN_PAGE = 0;
        public static final int USER_INPUT = 1;
    }

    /**
     * SearchActionLog.mergeFrom accepts exactly this range, 0 through 9, with 0 as the unknown
     * action.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchActionType {
        public static final int CLICK = 1;
        public static final int CLICK_COMBO_TAB = 8;
        public static final int CLICK_FEED_TAB = 9;
        public static final int CLICK_TAG_MORE = 6;
        public static final int CLICK_TAG_TAB = 7;
        public static final int CLICK_USER_MORE = 4;
        public static final int CLICK_USER_TAB = 5;
        public static final int FOLLOW = 2;
        public static final int LIKE = 3;
        public static final int UNKNOWN_SEARCH_ACTION = 0;
    }

    /**
     * SearchItem.mergeFrom accepts exactly this range, 0 through 7, with 0 as the unknown item
     * type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchItemType {
        public static final int LIVE_STREAM = 6;
        public static final int MMU_TAG = 3;
        public static final int MUSIC = 4;
        public static final int MUSIC_ARTIST = 7;
        public static final int PHOTO = 5;
        public static final int TEXT_TAG = 2;
        public static final int UNKNOWN_SEARCH_ITEM = 0;
        public static final int USER = 1;
    }

    /**
     * Source-retained constant set numbered 0 through 5, with UNKNOWN_SUG_ITEM as 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchSugItemType {
        public static final int BIGV = 2;
        public static final int CONTACT = 4;
        public static final int QQ_FRIEND = 5;
        public static final int QUERY = 1;
        public static final int UNKNOWN_SUG_ITEM = 0;
        public static final int USER_FOLLOW = 3;
    }
}
