// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.cache.DiskCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs requests on a pool of worker threads and delivers their results to the listeners on the
 * main thread.
 */
public class RequestQueue {

    /** Selects requests for {@link #cancelAll}. */
    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final Network mNetwork;
    private final int mThreadPoolSize;
    private final BlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();
    /** Requests added and not yet finished (queued or running). */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private Thread[] mWorkers = new Thread[0];

    public RequestQueue(Network network, int threadPoolSize, DiskCache cache) {
        mNetwork = network;
        mThreadPoolSize = Math.max(1, threadPoolSize);
    }

    /** Starts the worker threads (restarting them if already started). */
    public synchronized void start() {
        stop();
        mWorkers = new Thread[mThreadPoolSize];
        for (int i = 0; i < mThreadPoolSize; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    workLoop();
                }
            }, "Netroid-worker-" + i);
            worker.setDaemon(true);
            mWorkers[i] = worker;
            worker.start();
        }
    }

    /** Stops the worker threads; queued requests stay queued until the next start. */
    private synchronized void stop() {
        for (Thread worker : mWorkers) {
            worker.interrupt();
        }
        mWorkers = new Thread[0];
    }

    /** Enqueues the request and returns it. Safe to call from any thread. */
    public <T> Request<T> add(Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mQueue.add(request);
        return request;
    }

    /** Cancels every queued or running request the filter accepts. */
    public void cancelAll(RequestFilter filter) {
        List<Request<?>> current;
        synchronized (mCurrentRequests) {
            current = new ArrayList<Request<?>>(mCurrentRequests);
        }
        for (Request<?> request : current) {
            if (filter.apply(request)) {
                request.cancel();
            }
        }
    }

    private void workLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            Request<?> request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            process(request);
        }
    }

    private <T> void process(final Request<T> request) {
        if (request.isCanceled()) {
            deliver(request, null);
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                Listener<T> listener = request.getListener();
                if (listener != null && !request.isCanceled()) {
                    listener.onPreExecute();
                }
            }
        });

        Response<T> response;
        try {
            NetworkResponse networkResponse = request.perform();
            if (networkResponse == null) {
                networkResponse = mNetwork.performRequest(request);
            }
            response = request.parseNetworkResponse(networkResponse);
            if (response == null) {
                response = Response.error(new ParseError(networkResponse));
            }
        } catch (NetroidError e) {
            response = Response.error(e);
        } catch (RuntimeException e) {
            response = Response.error(new NetroidError(e));
        }
        deliver(request, response);
    }

    /**
     * Posts the outcome to the main thread: onCancel if the request is cancelled by then,
     * otherwise onSuccess or onError; onFinish always follows.
     */
    private <T> void deliver(final Request<T> request, final Response<T> response) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // Removed only now, so cancelAll still reaches a request awaiting delivery.
                synchronized (mCurrentRequests) {
                    mCurrentRequests.remove(request);
                }
                Listener<T> listener = request.getListener();
                if (listener == null) {
                    return;
                }
                if (request.isCanceled() || response == null) {
                    listener.onCancel();
                } else if (response.isSuccess()) {
                    listener.onSuccess(response.result);
                } else {
                    listener.onError(response.error);
                }
                listener.onFinish();
            }
        });
    }
}
