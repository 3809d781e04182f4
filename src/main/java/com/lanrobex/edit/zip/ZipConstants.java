package com.lanrobex.edit.zip;

/**
 * This interface contains constants commonly used in Zip files.
 */
interface ZipConstants {
	/*
	 * 固定长度的头部字段位于本地头部的最开始,在文件数据域之前;固定长度的头部字段位于中央目录头部的开始部分;
	 * 固定长度的头部字段位于中央目录记录的最结束部分.所有的多字节值,都是按照低位字节在前高位字节在后的顺序存储.
	 */
	/**
	 * LOCSIG:
	 * 每一个区块都以它的签名为起始字段，对于本地文件头部，该值通常为0x04034b50.能在档案里找到这个签名的话，基本上可以确定档案不会有什么大问题。
	 */
	long LOCAL_FILE_HEADER_SIG = 0x04034b50;

	/** EXTSIG: 数据描述符的签名值为0x08074b50 */
	long DATA_DESCRIPTOR_SIG = 0x08074b50;

	/**
	 * CENSIG: 中央目录头部的签名值0x02014b50也不一定是在一个档案里只会出现一次，如果档案被分成跨档案来储存，
	 * 或者档案里包含另一个档案(如:self-extracting executable,即自解压文件)
	 */
	long CENTRAL_HEADER_SIG = 0x02014b50;

	/**
	 * ENDSIG: 中央目录记录的签名值为0x06054b50,这个值在档案里只会出现一次
	 * ，这里必定要先找到该签名值，才能确定整个中央目录的位置。
	 */
	long END_OF_CENTRAL_DIR_SIG = 0x06054b50;

	/**
	 * LOCLEN: 本地文件头的长度,即从LOCSIG签名开始到FileName(或ExtraField)
	 * 结束的总长度。为30，以byte为单位。
	 */
	int LOCAL_HEADER_MIN_SIZE = 30;

	/**
	 * fixed sized fields start after the 16 bit independantly encoded field
	 */
	int LOCAL_HEADER_FIELDS_END = 16;

	/**
	 * CENLEN: 中央目录头的长度,即从CENSIG签名开始到FileComment(或
	 * Extra-field)结束的总长度
	 */
	int CENTRAL_HEADER_MIN_SIZE = 46;

	/**
	 * ENDLEN: 中央目录记录的最小长度
	 */
	int END_RECORD_MIN_SIZE = 22;

	/**
	 * LOCLEN: Local File Header VERSION字段的偏移量
	 * 固定长度头部字段开始于上一个16字节中不相互关联的字段结束后，第一个头部字段位于偏移4相对于本地头部的偏移，
	 * 下面的字段都是相对于固定长度头部字段表格开始位置的偏移.
	 */
	int LOCAL_VERSION_OFFSET = 4;

	/** LOCLEN: Local File Header FLAGS字段的偏移量 */
	int LOCAL_FLAGS_OFFSET = 6;

	/** LOCLEN: Local File Header METHOD字段的偏移量 */
	int LOCAL_METHOD_OFFSET = 8;

	/** LOCLEN: Local File Header CRC字段的偏移量 */
	int LOCAL_CRC_OFFSET = 12;

	/** LOCLEN: Local File Header 压缩数据大小字段的偏移量 */
	int LOCAL_COMP_SIZE_OFFSET = 16;

	/** LOCLEN: Local File Header 未压缩数据大小字段的偏移量 */
	int LOCAL_UNCOMP_SIZE_OFFSET = 20;

	/** LOCLEN: Local File Header 文件修改时间字段的偏移量 */
	int LOCAL_TIME_OFFSET = 10;

	/** LOCLEN: Local File Header 文件修改日期字段的偏移量 */
	int LOCAL_DATE_OFFSET = 14;

	/** LOCLEN: Local File Header 文件名字长度字段的偏移量 */
	int LOCAL_NAME_LEN_OFFSET = 18;

	/** LOCLEN: Local File Header 扩展数据字段长度字段的偏移量 */
	int LOCAL_EXTRA_LEN_OFFSET = 22;

	/** LOCLEN: Local File Header 文件名字段的偏移量 */
	int LOCAL_NAME_OFFSET = 26;

	/** LOCLEN: Local File Header 扩展数据字段的偏移量 */
	int LOCAL_EXTRA_OFFSET = 28;

	/** CENLEN: Central Directory VERSIONMADE字段的偏移量*/
	int CD_VERSION_MADE_OFFSET = 4;

	/** CENLEN: Central Directory VERSION Needd To Extract 字段的偏移量*/
	int CD_VERSION_NEEDED_OFFSET = 8;

	/** CENLEN: Central Directory FLAGS 字段的偏移量*/
	int CD_FLAGS_OFFSET = 12;

	/** CENLEN: Central Directory METHOD 字段的偏移量*/
	int CD_METHOD_OFFSET = 4;

	/** CENLEN: Central Directory TIME 字段的偏移量*/
	int CD_TIME_OFFSET = 6;

	/** CENLEN: Central Directory DATE 字段的偏移量*/
	int CD_DATE_OFFSET = 8;

	/** CENLEN: Central Directory CRC 字段的偏移量*/
	int CD_CRC_OFFSET = 10;

	/** CENLEN: Central Directory Compressed Size 字段的偏移量*/
	int CD_COMP_SIZE_OFFSET = 12;

	/** CENLEN: Central Directory UnCompressed 字段的偏移量*/
	int CD_UNCOMP_SIZE_OFFSET = 16;

	/** CENLEN: Central Directory File Name Length 字段的偏移量*/
	int CD_NAME_LEN_OFFSET = 20;

	/** CENLEN: Central Directory Extra Length 字段的偏移量*/
	int CD_EXTRA_LEN_OFFSET = 24;

	/** CENLEN: Central Directory File Comment Length 字段的偏移量*/
	int CD_COMMENT_LEN_OFFSET = 28;

	/** CENLEN: Central Directory Disk Number Start 字段的偏移量*/
	int CD_DISK_START_OFFSET = 30;

	/** CENLEN: Central Directory Internal Attributes 字段的偏移量*/
	int CD_INTERNAL_ATTR_OFFSET = 32;

	/** CENLEN: Central Directory External Attributes 字段的偏移量*/
	int CD_EXTERNAL_ATTR_OFFSET = 34;

	/** CENLEN: Central Directory Offset Of Local Header 字段的偏移量*/
	int CD_LOCAL_OFFSET_OFFSET = 36;

	/** CENLEN: Central Directory FileName 字段的偏移量*/
	int CD_NAME_OFFSET = 38;

	/** CENLEN: Central Directory Extra Field 字段的偏移量*/
	int CD_EXTRA_OFFSET = 42;

	/** ENDLEN: End Of Central Directory Disk Number 字段的偏移量*/
	int EOCD_DISK_NUM_OFFSET = 8;

	/** ENDLEN: End Of Central Directory Central Directory Disk 字段的偏移量*/
	int EOCD_CD_DISK_OFFSET = 10;
}
