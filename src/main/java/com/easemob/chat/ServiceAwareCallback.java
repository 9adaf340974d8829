/*
 * Wraps a caller's EMCallBack so the manager's service is started on success or stopped on error
 * before the caller hears the result; progress reports are dropped.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.core.h_2;

class ServiceAwareCallback
  implements EMCallBack
{
  private final EMCallBack callback;
  final EMChatManager manager;

  ServiceAwareCallback(EMChatManager manager, EMCallBack callback)
  {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void onError(int code, String message)
  {
    h_2.a().i();
    this.manager.doStopService();
    this.callback.onError(code, message);
  }

  @Override
  public void onProgress(int progress, String status)
  {
  }

  @Override
  public void onSuccess()
  {
    // Starting first means the service is already running when the caller's onSuccess runs.
    this.manager.doStartService();
    this.callback.onSuccess();
  }
}
