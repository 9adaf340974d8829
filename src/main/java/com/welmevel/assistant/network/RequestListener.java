package com.welmevel.assistant.network;

import com.duowan.mobile.netroid.Listener;

/**
 * The app's request callback: Netroid's Listener, delivered on the main thread.
 */
public abstract class RequestListener<T> extends Listener<T> {
}
