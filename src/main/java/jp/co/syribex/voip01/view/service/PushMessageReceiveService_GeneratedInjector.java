/*
 * Declares the method through which a component fills a PushMessageReceiveService's fields.
 */
package jp.co.syribex.voip01.view.service;

public interface PushMessageReceiveService_GeneratedInjector {
  void injectPushMessageReceiveService(PushMessageReceiveService pushMessageReceiveService);
}
