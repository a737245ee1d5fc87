package com.zenlatix.ds.dp.web.common.wizard;

/**
 * ViewerのData Modelインターフェースです。
 * 
 */
public interface InfViewerDataModel extends InfWizardData {
}
