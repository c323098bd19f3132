// Stand-in for Hyphenate's EMOptions (see EMClient for why the chat SDK is replaced). The in-memory
// client has nothing to configure, so the options carry nothing.
package com.hyphenate.chat;

public class EMOptions {
}
