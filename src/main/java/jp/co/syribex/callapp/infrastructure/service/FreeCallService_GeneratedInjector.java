/*
 * Declares the one call that fills a FreeCallService's injected fields from a component that
 * implements it.
 */
package jp.co.syribex.callapp.infrastructure.service;

public interface FreeCallService_GeneratedInjector {
  void injectFreeCallService(FreeCallService freeCallService);
}
