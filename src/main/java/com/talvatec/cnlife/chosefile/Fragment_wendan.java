/*
 * Picker page that scans storage for files with common office and text extensions.
 */
package com.talvatec.cnlife.chosefile;

/** 添加文件的"文档"页：存储卡上的文档文件 */
public class Fragment_wendan extends Fragment_All {
	@Override
	protected String[] suffixes() {
		return new String[] { ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt" };
	}
}
