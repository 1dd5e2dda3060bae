/*
 * Declares the single method a component uses to set a DataSaverIncomingService's injected fields.
 */
package jp.co.syribex.voip01.view.service;

public interface DataSaverIncomingService_GeneratedInjector {
  void injectDataSaverIncomingService(DataSaverIncomingService dataSaverIncomingService);
}
