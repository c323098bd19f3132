package com.pelvinia.serverswitcher;

public final class R {
    private R() {
    }
}
