package com.kuaishou.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.music.nano.MusicClientLogProto.MusicClientLog;
import com.kuaishou.protobuf.music.nano.MusicClientLogProto.MusicIdentityClient;
import com.kuaishou.protobuf.music.nano.MusicClientLogProto.MusicRealShowLog;

import org.junit.Test;

public class MessageRoundTripTest {

    @Test
    public void aMessageWrittenIsParsedBack() throws Exception {
        MusicIdentityClient music = new MusicIdentityClient();
        music.type = 2;
        music.id = 1234567890123L;
        music.eId = "e-1";
        MusicRealShowLog show = new MusicRealShowLog();
        show.sessionId = "session";
        show.musicId = new MusicIdentityClient[]{music};
        MusicClientLog log = new MusicClientLog();
        log.businessType = 2;
        log.setRecoRealShow(show);

        MusicClientLog parsed = MusicClientLog.parseFrom(MessageNano.toByteArray(log));

        assertEquals(2, parsed.businessType);
        assertTrue(parsed.hasRecoRealShow());
        assertEquals("session", parsed.getRecoRealShow().sessionId);
        assertEquals(1234567890123L, parsed.getRecoRealShow().musicId[0].id);
        assertEquals("e-1", parsed.getRecoRealShow().musicId[0].eId);
    }
}
