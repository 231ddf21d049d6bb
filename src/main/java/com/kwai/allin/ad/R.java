package com.kwai.allin.ad;

public final class R {
}
